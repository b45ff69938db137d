/*
 * Plays sound effects and MIDI music through MMAPI players and holds the audio and vibration
 * preferences that SaveData reads and writes. Effects use up to eight per-channel WAV players,
 * reused while a channel keeps the same file, and a single shared flag kept by playerUpdate blocks
 * new effects while one is playing. Music uses one player whose looping is done in playerUpdate at
 * end of media, and starting music first stops and drops all effect players.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager implements PlayerListener {

	public static boolean sfxEnabled;
	public static byte sfxVolume;
	private static String sfxPath;			
	private static InputStream inputStream = null;
	private static Player[] sfxPlayers = null;
	/**
	 * Lets playSoundNow keep a channel's player when the same file is requested again.
	 */
	private static String[] sfxPaths = new String[8];	/* the sound loaded in each channel's player */
	private static boolean sfxPlaying;
	private static Thread sfxThread = null; 																					/* thread used to launch sounds */
	public static boolean musicEnabled;
	public static byte musicVolume;
	private static Player musicPlayer = null;
	private static int musicLoops;
	static boolean vibrationEnabled;
	
	/********************************************************************************************************************/
	
	SoundManager() {
		sfxPlayers = new Player[8];
		
		for(int i = sfxPlayers.length - 1; i >= 0; --i)
			sfxPlayers[i] = null;
		
		sfxPlaying = false;
	}
	
	/********************************************************************************************************************/
	
	/* all sound players update this method when this media or MIDlet state is changed */
	public final void playerUpdate( Player soundPlayer, String state, Object data ) {
		// The flag is shared across channels, and end, stop and close events from the music player
		// also clear it.
		if ( state.compareTo( "started" ) == 0 && soundPlayer != musicPlayer )
			sfxPlaying = true;
		
		if ( state.compareTo( "endOfMedia" ) == 0 )
			sfxPlaying = false;
		else if ( state.compareTo( "stopped" ) == 0 )
			sfxPlaying = false;
		else if ( state.compareTo( "closed" ) == 0 )
			sfxPlaying = false;
		
		if ( soundPlayer == musicPlayer ) {
			if ( state.compareTo( "endOfMedia" ) == 0 ) {
				// Loops of -1 restart from the beginning with the volume reapplied; any other
				// value closes the player after one pass, which then reports "closed" and clears
				// musicPlayer.
				if ( musicLoops == -1 ) {
					try {
						musicPlayer.setMediaTime( 0 );
						setMusicVolume( musicVolume );
						musicPlayer.start();
					} catch (Exception e) {}
				} else
					musicPlayer.close();
			} else if ( state.compareTo( "stopped" ) == 0 )
				musicPlayer.close();
			
			else if ( state.compareTo( "closed" ) == 0 )
				musicPlayer = null;
		}
	}
	
	/* play a sound in background, using a new thread */
	public final void playSoundInBackground(int channel, int sound, int loops) {
		// A request arriving while the previous sound thread is still alive is dropped, not
		// queued.
		if (sfxThread != null && sfxThread.isAlive()) {
			return;
		}
		
		sfxThread = null;
		sfxThread = new SoundThread(this, channel, sound, 0);
		sfxThread.start();
		
		Thread.yield();
	}
	
	private static void closeSfxStream() {
		if (inputStream == null)
			return;
		
		try {
			inputStream.close();
		} catch ( Throwable t2 )	{}
		
		inputStream = null;
		System.gc();
	}
	
	final void playSoundNow(int channel, int sound, int loops) {
		if (!sfxEnabled)
			return;
		
		// Sound IDs 1 to 11 map to WAV resources; any other ID yields an empty path.
		sfxPath = ( sound == 1 ) ? "/gun.wav"
			: ( sound == 2 ) ? "/desert.wav"
				: ( sound == 3 ) ? "/shotgun.wav"
				: ( sound == 4 ) ? "/minigun.wav"
				: ( sound == 5 ) ? "/explosion.wav"
				: ( sound == 6 ) ? "/rpg.wav"
				: ( sound == 7 ) ? "/sniper.wav"
				: ( sound == 8 ) ? "/p.wav"
				: ( sound == 9 ) ? "/death2.wav"
				: ( sound == 10 ) ? "/death3.wav"
				: ( sound == 11 ) ? "/splash1.wav" : "";
		
		closeSfxStream();
		
		try { 
			// Only one effect plays at a time across all channels: a new one is skipped while any
			// is running.
			if (sfxPlaying)
				return;
			
			// A channel's player is rebuilt only when the requested file differs from the one it
			// last loaded; otherwise the existing player is stopped and restarted.
			if (sfxPlayers[channel] != null && !sfxPath.equals( sfxPaths[channel] )) {
				sfxPlayers[channel].close();
				sfxPlayers[channel] = null;
			}
			
			if (sfxPlayers[channel] == null) {
				sfxPaths[channel] = sfxPath;
				inputStream = this.getClass().getResourceAsStream( sfxPath );
				sfxPlayers[channel] = Manager.createPlayer( inputStream, "audio/x-wav" );
				sfxPlayers[channel].addPlayerListener( this );
				sfxPlayers[channel].prefetch(); /* optimize for minimal pause */
			} else
				stopPlayer( sfxPlayers[channel] );
			
			// A player that failed to reach PREFETCHED is discarded so the next call on this
			// channel creates a fresh one.
			if ( sfxPlayers[channel].getState() != Player.PREFETCHED )	{
				sfxPlayers[channel] = null;
				closeSfxStream();
				return;
			}
			
			sfxPlayers[channel].start();
		
		} catch ( Throwable t2 ) {
			System.out.println( "playSound Exception ..." );
			System.out.println( t2.toString() );
		}
		
		closeSfxStream();
	}
	
	private void playMusic( String midiFile, int loops ) {
		if ( !musicEnabled )
			return;
		
		// Effects are stopped before the music player is created, and musicLoops is set before
		// start so playerUpdate reads the right value at end of media.
		stopMusic();
		
		if ( musicPlayer != null )
			musicPlayer.close();
		
		try {
			stopSfxs();/* end all SFXs first */
			
			/* create player */
			musicPlayer = Manager.createPlayer( ( this.getClass() ).getResourceAsStream( midiFile ), "audio/midi" );
			musicPlayer.addPlayerListener( this );
			musicPlayer.realize();
			musicPlayer.prefetch(); /* optimize for minimal pause */

			setMusicVolume( musicVolume );
			musicLoops = loops;
			musicPlayer.start();
			
		} catch (Throwable t2) {
			System.out.println( t2.toString() );
		}
	}
	
	/* only has an effect while a music player exists */
	public static void setMusicVolume( int volume ) {
		if ( musicPlayer != null ) {
			// MMAPI volume levels run from 0 to 100, so the default music volume of 40 is 40% of
			// full.
			VolumeControl vc = (VolumeControl) musicPlayer.getControl( "VolumeControl" );
			vc.setLevel( volume );
		}
	}
	
	/* Returns the status of the MIDI playback. */
	public static boolean isMusicPlaying() {
		if ( musicPlayer == null )
			return false;

		// With MMAPI's state values, the mask test is true only for STARTED (400); PREFETCHED
		// (300) gives 256 and REALIZED (200) gives 0.
		if ( ( musicPlayer.getState() & Player.STARTED ) == Player.STARTED )
			return true;
		
		return false;
	}
	
	/* try to vibrate */
	static void vibrate(int state) {
		// The argument goes to Display.vibrate as a duration in milliseconds; nothing happens when
		// vibration is turned off or the call throws.
		if(SoundManager.vibrationEnabled)
			/* vibrate device */
			try { Display.getDisplay(MainMidlet.instance).vibrate(state); } 
				catch (Throwable t2) { }
	}
	
	/* try to stop the MIDI playback */
	static void stopMusic() {
		try {
			if (musicPlayer != null)
				musicPlayer.stop();
		} catch (Throwable t2) {
			return;
		}
	}
	
	/* end a sound player */
	private static void stopPlayer( Player player ) {
		if ( player != null ) {
			if ( player.getState() == Player.STARTED )
				try {
					player.stop();
				} catch ( Throwable t2 ) { System.out.println( t2 ); }
			
			// Busy-waits on the calling thread until the player leaves STARTED, so stopSfxs
			// returns only after every effect player has stopped.
			do ; while ( player.getState() == Player.STARTED  );
		}
	}
	
	/* if I want to stop all SFXs, just call this method */
	private void stopSfxs() {
		for ( int i = sfxPlayers.length - 1; i >= 0; --i ) {
			stopPlayer( sfxPlayers[i] );
			sfxPlayers[i] = null;
		}
	}
	
	final void playDeathSound()
    {
		int iChance = Rng.nextInt(2); GameCanvas.log("iChance: " + iChance);
		
		// The two cases pick death sounds 9 and 10 on channel 1; any other value plays nothing.
		switch(iChance)
		{
		case 0: playSoundInBackground(1, 9, 0); break;
		case 1: playSoundInBackground(1, 10, 0); break;
		}
    }
	
	final void playLevelMusic()
    {
		// Level and game-over music play once (loops 1), while intro and menu music repeat through
		// playerUpdate (loops -1).
		playMusic("/level.mid",1);
    }
	
	final void playIntroMusic()
    {
		playMusic("/intro.mid", -1);
    }
	
	final void playGameOverMusic()
    {
		playMusic("/over.mid", 1);
    }
	
	final void playMenuMusic() {
		playMusic("/menu.mid", -1);
	}
}
