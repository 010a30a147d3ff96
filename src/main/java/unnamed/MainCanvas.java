/*
 * Runs the game on a MIDP canvas. initialize stores the screen size and loads resources. update
 * paints the layer stack into the off-screen buffer with the milliseconds since the last frame,
 * then pushes that buffer to the display. Key events become bit flags that are kept in
 * GameEngine.keys and passed to the top layer, and while paused a key press only resumes the game.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import Main.MainMIDlet;

/**
 * The game's screen: turns device keys into game key bits, runs the layers and shows the screen buffer.
 */
public final class MainCanvas extends Canvas
{
	// game key bits: digits 0-9 are bits 0-9
	public static final int KEY_POUND = 1024;
	public static final int KEY_STAR  = 2048;
	public static final int KEY_LEFT  = 4096;
	public static final int KEY_RIGHT = 8192;
	public static final int KEY_UP    = 32768;
	public static final int KEY_DOWN  = 65536;
	public static final int KEY_FIRE  = 131072;
	public static final int KEY_BACK  = 262144;

	private MainMIDlet midlet;
	private LayerStack layers = new LayerStack();
	private long       lastTime;
	private boolean    paused;

	public MainCanvas( MainMIDlet midlet )
	{
		this.midlet = midlet;
		GameEngine.midlet = midlet;
		GameEngine.canvas = this;
		GameEngine.navigator = new Navigator( layers );
	}

	public final boolean initialize()
	{
		GameEngine.screenWidth = getWidth();
		GameEngine.screenHeight = getHeight();
		// A false from the loader is passed on, and the rest of setup is skipped.
		if( !ResourceLoader.init( layers ) )
			return false;
		GameEngine.navigator.current = GameEngine.menuPages[0];
		// the live session with the game's server, whose address the suite's descriptor sets
		new NetworkSession( 1, midlet.getAppProperty( "Server-URL" ), new ResponseHandler( GameEngine.navigator, MenuState.mainScreen, MenuState.errorScreen, null, null ), null );
		// Starting the clock here gives the first update a small elapsed time rather than the time
		// since the epoch.
		lastTime = System.currentTimeMillis();
		return true;
	}

	public final void update()
	{
		long now = System.currentTimeMillis();
		// The elapsed time is cast to int milliseconds for the layers.
		layers.paint( (int) ( now - lastTime ) );
		lastTime = now;
		render();
	}

	public final void render()
	{
		repaint();
		serviceRepaints();
	}

	public final void onPause()
	{
		paused = true;
		if( SessionBase.instance != null )
			SessionBase.instance.pause();
	}

	public final void onResume()
	{
		paused = false;
		if( SessionBase.instance != null )
			SessionBase.instance.resume();
		// Restarting the clock keeps the paused span out of the next frame's elapsed time.
		lastTime = System.currentTimeMillis();
	}

	protected final void paint( Graphics g )
	{
		if( GameEngine.screen != null )
			g.drawImage( GameEngine.screen, 0, 0, 20 );
	}

	protected final void showNotify()
	{
		if( paused )
			midlet.resume();
	}

	protected final void keyPressed( int keyCode )
	{
		if( paused )
		{
			// The key that wakes a paused game is consumed and not passed to any layer.
			midlet.resume();
			return;
		}
		int key = toGameKey( keyCode );
		GameEngine.keys |= key;
		layers.keyInput( key );
	}

	protected final void keyReleased( int keyCode )
	{
		// Only the released key's bit is cleared, so other held keys stay set.
		GameEngine.keys &= ~toGameKey( keyCode );
	}

	private int toGameKey( int keyCode )
	{
		// Each digit key maps to its own bit: KEY_NUM5 (53) gives 1 << 5 = 32.
		if( keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 )
			return 1 << ( keyCode - KEY_NUM0 );
		if( keyCode == Canvas.KEY_POUND )
			return KEY_POUND;
		if( keyCode == Canvas.KEY_STAR )
			return KEY_STAR;
		switch( getGameAction( keyCode ) )
		{
		case UP:    return KEY_UP;
		case DOWN:  return KEY_DOWN;
		case LEFT:  return KEY_LEFT;
		case RIGHT: return KEY_RIGHT;
		case FIRE:  return KEY_FIRE;
		}
		// soft keys and clear
		return keyCode < 0 ? KEY_BACK : 0;
	}
}
