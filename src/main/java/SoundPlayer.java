import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/***
 * A sound device implementation class for playing sounds.
 */
public final class SoundPlayer implements SoundDevice, PlayerListener
{
	private MathUtil owner;
	private Player[] players;
	private int currentIndex;
	private int activeIndex;
	private boolean playing = false;
	private int volume;
	private int deviceType;
	private boolean restartOnDevice;
	
	public SoundPlayer(MathUtil o)
	{
		this.volume = 100;
		this.currentIndex = -1;
		this.players = new Player[0];
		this.activeIndex = -1;
		this.owner = o;
		this.deviceType = o.getDeviceType();
		// Only this device type restarts a looping sound on deviceAvailable.
		this.restartOnDevice = (this.deviceType == 458758);
	}
	
	/**
	 * id is ignored, and every sound is created as MIDI.
	 */
	public final int load(byte[] data, int id)
	{
		// the data is always loaded as MIDI
		return loadPlayer(data, 0, 1);
	}
	
	/***
	 * Creates a player for the given sound data and appends it to the player list.
	 * @param data    The sound data.
	 * @param len     Not used; the stream is read from its start.
	 * @param type    The media type: 1 MIDI, 3 tone sequence, 4 WAV, 5 unsupported, 6 AMR.
	 * @return the index of the created player, -1 for type 5 or -2 on failure.
	 */
	private int loadPlayer(byte[] data, int len, int type)
	{
		Player[] newArray;
		
		// reading data as input stream
		ByteArrayInputStream inStream = new ByteArrayInputStream(data);
		Player player = null;
		
		// An unlisted type leaves player null. prefetch then throws NullPointerException, which is
		// caught below and returns -2.
		try
		{
			// creating players from the audio-stream
			switch(type)
			{
				case 1:
					player = Manager.createPlayer(inStream, "audio/midi");
					break;
				case 3:
					player = Manager.createPlayer(inStream, "audio/x-tone-seq");
					break;
				case 4:
					player = Manager.createPlayer(inStream, "audio/x-wav");
					break;
				case 5:
					
					return -1;
				case 6:
					player = Manager.createPlayer(inStream, "audio/amr");
					break;
			}
			// prefetching the newly created player
			player.prefetch();
			
			// set volume
			VolumeControl ctrl = (VolumeControl) player.getControl("VolumeControl");
			// New players take the current volume, because setVolume only reaches players already
			// loaded.
			if (ctrl != null)
				ctrl.setLevel(this.volume);
			
			// this sound player listens to the new player's events
			player.addPlayerListener(this);
			
			// Appending this new player to the players-array
			newArray = new Player[this.players.length + 1];
			// Players are only appended, never removed, so returned indices stay valid. The array
			// is copied on every load.
			System.arraycopy(this.players, 0, newArray, 0, this.players.length);
			newArray[this.players.length] = player;
			this.players = newArray;
			return this.players.length - 1;
		}
		catch(Exception e)
		{
			if (player != null)
				player.close();
			return -2;
		}
	}
	
	public final void play(int index, int count)
	{
		// With sound disabled nothing is stored, so a later deviceAvailable does not start this
		// sound.
		if (!MathUtil.soundEnabled)
			return;
		if (index >= 0)
		{
			// Only looping plays (count 0) are remembered in currentIndex, so only they restart on
			// deviceAvailable.
			if (count == 0)
			{
				count = -1;		// loop until stopped
				this.playing = true;
				this.currentIndex = index;
			}
			else
			{
				this.playing = false;
				this.currentIndex = -1;
			}
			
			try
			{
				// Only one player runs at a time; the previously started one is stopped first.
				if(this.activeIndex >= 0 && 		// One Player exists
						this.players[this.activeIndex].getState() == Player.STARTED)
				{  // .. and is started
					if (this.deviceType == 786433) this.players[this.activeIndex].setMediaTime(0);
					this.players[this.activeIndex].stop();
				}
				// then start the new one:
				this.activeIndex = index;
				if (this.deviceType == 458758 || this.deviceType == 786433)
					this.players[index].setMediaTime(0);
				this.players[index].setLoopCount(count);
				this.players[index].start();
			}
			catch(Exception e)
			{	
				e.printStackTrace();
			}
		}
	}
	
	public final void stopAll()
	{
		for(int i = 0; i < this.players.length; i++)
		{
			if(i >= 0)
			{
				try
				{
					// Player exists and Player is started, then stop it
					if(this.players[i].getState() == Player.STARTED)
					{
						this.players[i].stop();
					}
				}
				catch (Exception e)
				{}
			}
			
			if (i == this.currentIndex)
			{
				this.playing = false;
				this.currentIndex = -1;
			}
		}
		
		// Clearing currentIndex keeps deviceAvailable from restarting a stopped loop.
		this.playing = false;
		this.currentIndex = -1;
	}
	
	public final void setFullScreen(Canvas c)
	{
		c.setFullScreenMode(true);
	}
	
	// PlayerListener Interface -----------------------------------------------
	//
	public final void playerUpdate(Player player, String event, Object data)
	{
		if(event.equals("endOfMedia")) {
			return;
		}
		if(event.equals("stopped")) {
			return;
		}
		if(event.equals("closed")) {
			return;
		}
		if(event.equals("started"))	{
			return;
		}
		if (event.equals("deviceUnavailable"))
		{
			// Marking the player as not playing lets deviceAvailable restart the remembered loop.
			this.playing = false;	// no sound device available! 
			return;
		}
		if (event.equals("deviceAvailable"))
		{
			if (this.restartOnDevice && !this.playing && this.currentIndex >= 0)
			{
				play(this.currentIndex, 0);
			}
			return;
		}
	}
	
	public final void setVolume(int volume)
	{
		// The volume is stored for players loaded later and also applied to every current one.
		this.volume = volume;
		for(int i = 0; i < this.players.length; i++)
		{
			VolumeControl volCtrl = (VolumeControl) this.players[i].getControl("VolumeControl");
			if (volCtrl != null)
			{
				volCtrl.setLevel(this.volume);
			}
		}
	}
}
