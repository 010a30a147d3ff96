/*
 * Holds at most one MMAPI Player. play closes any previous one and starts a looping WAV track,
 * pause stops it but keeps it, and stopAll closes and drops it.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sound resources through MMAPI.
 */
public final class SoundPlayer
{
	private Player player;

	public final void select( int mode )
	{
		GameEngine.soundEnabled = mode != 0;
	}

	public final void play( int track )
	{
		GameEngine.pendingTrack = -1;
		stopAll();
		try
		{
			player = Manager.createPlayer( getClass().getResourceAsStream( "/data/sounds/music" + track + ".wav" ), "audio/x-wav" );
			// A loop count of -1 repeats the track without end.
			player.setLoopCount( -1 );
			player.start();
			GameEngine.musicPlayer = this;
		}
		catch( Exception e )
		{
			// Failures are only printed, so the game carries on without music.
			e.printStackTrace();
		}
	}

	public final void pause()
	{
		try
		{
			if( player != null )
				player.stop();
		}
		catch( Exception e )
		{
		}
	}

	public final void stopAll()
	{
		if( player != null )
			player.close();
		player = null;
	}
}
