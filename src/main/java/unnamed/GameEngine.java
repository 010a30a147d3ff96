package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Main.MainMIDlet;

/**
 * The game's static hub: screen buffer, pages, renderer, race state and settings.
 */
public final class GameEngine
{
	public static MainMIDlet    midlet;
	public static MainCanvas    canvas;
	public static int           screenWidth;
	public static int           screenHeight;
	public static Image         screen;
	public static Graphics      graphics;
	public static Image         loadingPattern;
	public static Layer         baseLayer;
	public static MenuPage[]    menuPages;
	public static Navigator     navigator;
	public static RenderContext renderContext;
	public static Renderer      renderer;
	public static Scene         scene;
	public static byte[]        trackData;
	public static boolean       soundEnabled;
	public static int           pendingTrack = -1;
	public static SoundPlayer   soundPlayer  = new SoundPlayer();
	public static SoundPlayer   musicPlayer;
	public static int           currentMode;
	public static boolean       optionFlag;
	public static int           controlMode;
	public static int[][]       modeScores   = new int[4][27];
	public static String        lastCode     = "AAA";
	public static Profile       profile      = new Profile();
	public static Progress      progress     = new Progress();
	// game key bits held down (see MainCanvas)
	public static int           keys;

	public static void initGraphics()
	{
		screen = Image.createImage( screenWidth, screenHeight );
		graphics = screen.getGraphics();
	}

	/**
	 * Tiles the loading pattern into the screen buffer and shows it.
	 */
	public static void redraw()
	{
		new TiledBackground( loadingPattern ).paintTiles();
		canvas.render();
	}

	public static void setLayout( int mode )
	{
		controlMode = mode;
	}

	public static void resetKeys()
	{
		keys = 0;
	}

	/**
	 * Ends the race: releases its scene and effects, records the run, stops the sound and shows the main menu.
	 */
	public static void reset()
	{
		// the distance driven, in units of 1000, picks the entry; it keeps the longest run
		int driven = ( (ThirdMenuPage) menuPages[2] ).release();
		int slot = Math.min( 26, driven / 1000 );
		modeScores[currentMode][slot] = Math.max( modeScores[currentMode][slot], driven );
		pendingTrack = -1;
		soundPlayer.stopAll();
		navigator.show( menuPages[1] );
	}
}
