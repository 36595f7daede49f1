/*
 * Holds the sound and vibration switches and the one music Player; switching sound off or calling
 * stopAll closes and drops that Player, and vibrate buzzes for 200 ms only while vibration is on.
 */
import javax.microedition.media.Player;

/**
 * The sound and vibration switches and the music that GameManager.playMusic starts.
 */
public final class Sound
{

	private static boolean soundOn = false;
	private static boolean vibrationOn = true;
	static Player music;

	public static boolean isSoundOn()
	{
		return soundOn;
	}

	public static void setSoundOn(boolean on)
	{
		soundOn = on;
		if(!on)
			stopAll();
	}

	public static boolean isVibrationOn()
	{
		return vibrationOn;
	}

	public static void setVibrationOn(boolean on)
	{
		vibrationOn = on;
	}

	public static void stopAll()
	{
		if(music != null)
		{
			music.close();
			music = null;
		}
	}

	public static void vibrate()
	{
		if(vibrationOn)
			GameManager.display.vibrate(200);
	}
}
