package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Page 2: the race. A ring of track around the origin, seen from above; the car is one particle
 * kept between the outer and the inner ForceField, the trail and the snow spray follow it.
 */
public final class ThirdMenuPage extends MenuPage
{
	// the ring's radii, the grip bands inside its edges, the start point (world units)
	public static final int OUTER  = 2000;
	public static final int INNER  = 1000;
	/**
	 * The grip margin inside each boundary; draw() uses it for the verge rings too.
	 */
	public static final int BAND   = 200;
	public static final int START  = 1500;
	// physics tick (ms), acceleration a tick, steering a tick (degrees)
	public static final int   TICK  = 40;
	/**
	 * Multiplied by the forward vector, whose components are fixed point with 4096 as 1.
	 */
	public static final float ACCEL = 3f;
	public static final int   TURN  = 6;

	public ParticleSystem car;
	public TrailRenderer  trail;
	public SnowEffect     snow;
	public MessageBar     bar;
	public int            heading;
	public float          distance;
	private int           time;

	public ThirdMenuPage()
	{
	}

	/**
	 * On show: loads the track and builds the scene, the car and its effects.
	 */
	public final void reset()
	{
		// Frees any earlier run first, so showing the page again leaves no old trail or snow
		// behind.
		release();
		try
		{
			// A track already in trackData is kept; the shipped one is read only when none is
			// loaded.
			if( GameEngine.trackData == null )
				GameEngine.trackData = Texts.read( "/data/jsr/tracks/t1.w3t" );
		}
		catch( Exception e )
		{
			// A read failure is only printed; loadTrack still runs.
			e.printStackTrace();
		}
		ResourceLoader.loadTrack( 0 );

		// The new Scene must exist before follow() and the effects, which use its player and
		// camera.
		GameEngine.scene = new Scene();
		heading = 0;
		distance = 0;
		time = 0;
		car = new ParticleSystem( 1 );
		car.friction = 0.95f;
		// Starts at x = START, z = 0, midway between the radii: (1000 + 2000) / 2 = 1500.
		car.setPosition( 0, START, 0, 0 );
		// the outer boundary keeps the car inside, the inner one outside; their margins are the verge (grass, sand)
		car.addEffector( new ForceField( -4 * OUTER, 4 * OUTER, -4 * OUTER, 4 * OUTER, OUTER, 0, 0, false, (byte) 2, BAND ) );
		car.addEffector( new ForceField( -2 * OUTER, 2 * OUTER, -2 * OUTER, 2 * OUTER, INNER, 0, 0, true, (byte) 4, BAND ) );
		// Places the player on the car before the trail and the snow are built from it.
		follow();

		trail = new TrailRenderer( 16, new Texture( ResourceLoader.skidResId ), GameEngine.scene );
		trail.initialize();
		// Tied to the player Transform, so the spray starts where the car is.
		snow = new SnowEffect( 16, 8, 64, new Texture( ResourceLoader.sdSnowResId ), 200, 600, 1, 16, GameEngine.scene.player, (byte) 0 );
		snow.addToScene();

		// nextY goes back to 0 so the bar is laid out from the top again.
		widgets.removeAllElements();
		nextY = 0;
		bar = new MessageBar( 0, Image.createImage( 16, 16 ) );
		add( bar );
		super.reset();
		GameEngine.pendingTrack = 0;
	}

	/**
	 * Releases the trail, the snow and the scene; returns the distance driven.
	 */
	public final int release()
	{
		// Read before distance is zeroed below.
		int driven = (int) distance;
		if( trail != null )
			trail.dispose();
		if( snow != null )
			snow.release();
		if( bar != null )
			bar.release();
		trail = null;
		snow = null;
		bar = null;
		car = null;
		distance = 0;
		GameEngine.scene = null;
		return driven;
	}

	public final void keyInput( int key )
	{
		if( key == MainCanvas.KEY_BACK )
			Action.fire( new SimpleScene() );
	}

	public final void paint( int elapsed )
	{
		if( car == null )
			return;
		// Clamped to 5 ticks (200 ms) a frame, so a stall can't trigger a burst of steps. The
		// remainder carries over: elapsed 100 runs two ticks and keeps 20 ms.
		time += Math.min( elapsed, 5 * TICK );
		for( ; time >= TICK; time -= TICK )
			tick();
		snow.update( elapsed );
		trail.render();
		draw();
		bar.paint( elapsed );
	}

	// one physics step with the keys held
	private void tick()
	{
		int keys = GameEngine.keys;
		if( ( keys & MainCanvas.KEY_LEFT ) != 0 )
			heading -= TURN;
		if( ( keys & MainCanvas.KEY_RIGHT ) != 0 )
			heading += TURN;
		// Set before getForward, so acceleration follows this tick's heading.
		GameEngine.scene.player.setRotation( heading );
		if( ( keys & MainCanvas.KEY_UP ) != 0 )
		{
			Vector3 forward = GameEngine.scene.player.getForward();
			car.accelerate( 0, ACCEL * forward.x / 4096, 0, ACCEL * forward.z / 4096 );
		}
		// Position before the step, to measure how far this tick moved.
		int x = GameEngine.scene.player.translateX;
		int z = GameEngine.scene.player.translateZ;
		car.step();
		follow();
		int dx = GameEngine.scene.player.translateX - x;
		int dz = GameEngine.scene.player.translateZ - z;
		distance += Math.sqrt( dx * dx + dz * dz );
		trail.update();
		snow.setTarget( dx, dz, false );
	}

	// the player Transform on the car, the camera over it
	private void follow()
	{
		Transform player = GameEngine.scene.player;
		// data[4], data[5] and data[6] are particle 0's x, y and z.
		player.setTranslation( (int) car.data[4], (int) car.data[5], (int) car.data[6] );
		player.setRotation( heading );
		// Camera 400 units above the car, turned with it.
		GameEngine.scene.cameraTransform.setTranslation( player.translateX, player.translateY + 400, player.translateZ );
		GameEngine.scene.cameraTransform.setRotation( heading );
	}

	// the track ring and the car from above, below the message bar
	private void draw()
	{
		Graphics g = GameEngine.graphics;
		int top = bar.y + bar.height;
		// OUTER maps to r pixels. On a 240x320 screen with the bar ending at 20: min(240, 300) / 2
		// - 4 = 116.
		int r = ( Math.min( GameEngine.screenWidth, GameEngine.screenHeight - top ) >> 1 ) - 4;
		int cx = GameEngine.screenWidth >> 1;
		int cy = top + ( ( GameEngine.screenHeight - top ) >> 1 );
		g.setColor( 0x1E2B25 );
		g.fillRect( 0, 0, GameEngine.screenWidth, GameEngine.screenHeight );
		// Painted largest first, each disc covering the middle of the last: outer margin, track,
		// inner margin, then the hole in the background colour.
		ring( g, cx, cy, r, 0x6B8E4E );
		ring( g, cx, cy, r * ( OUTER - BAND ) / OUTER, 0xE8EEF4 );
		ring( g, cx, cy, r * ( INNER + BAND ) / OUTER, 0xC2A66B );
		ring( g, cx, cy, r * INNER / OUTER, 0x1E2B25 );
		g.setColor( 0 );
		// Across the track on +x at z = 0, where the car starts.
		g.fillRect( cx + r * INNER / OUTER, cy - 1, r * ( OUTER - INNER ) / OUTER, 2 );
		// the trail the renderer was handed and the snow spray, as dots
		Mesh mesh = GameEngine.renderer.lastDrawn;
		g.setColor( 0x3B4C45 );
		for( int i = 0; i < mesh.vertices.length; i += 3 )
			g.fillRect( cx + ( mesh.x + mesh.vertices[i] ) * r / OUTER, cy - ( mesh.z + mesh.vertices[i + 2] ) * r / OUTER, 1, 1 );
		// The first scene object is taken as the snow's buffer.
		int[] flakes = ( (ParticleBuffer) GameEngine.scene.objects.firstElement() ).getPositions();
		g.setColor( 0x9FC8FF );
		// Positions beyond ±OUTER on either axis are skipped, which keeps unplaced flakes off the
		// screen.
		for( int i = 0; i < flakes.length; i += 3 )
			if( Math.abs( flakes[i] ) < OUTER && Math.abs( flakes[i + 2] ) < OUTER )
				g.fillRect( cx + flakes[i] * r / OUTER - 1, cy - flakes[i + 2] * r / OUTER - 1, 2, 2 );
		Transform player = GameEngine.scene.player;
		int px = cx + player.translateX * r / OUTER;
		int py = cy - player.translateZ * r / OUTER;
		Vector3 forward = player.getForward();
		g.setColor( 0xFF9500 );
		g.fillRect( px - 3, py - 3, 7, 7 );
		// forward is fixed point (4096 = 1), so * 8 >> 12 gives a pointer 8 px long.
		g.drawLine( px, py, px + ( forward.x * 8 >> 12 ), py - ( forward.z * 8 >> 12 ) );
	}

	private static void ring( Graphics g, int cx, int cy, int r, int color )
	{
		g.setColor( color );
		// A full 360-degree arc fills a disc of radius r around (cx, cy).
		g.fillArc( cx - r, cy - r, r << 1, r << 1, 0, 360 );
	}
}
