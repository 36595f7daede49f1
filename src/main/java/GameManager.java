/*
 * MIDlet entry point that keeps all game-wide state in statics: startApp reads the font, builds
 * the canvas and the two screens, then starts the canvas thread that drives whichever screen
 * setScreen made current. Screen 11 is the race and every other number is the menu screen, and
 * setupScreen runs on each switch. The saved game is a single int, Race.progress, written by
 * saveGame when stop runs with a nonzero gameState or when startNewGame clears it, and read back
 * by loadGame.
 */
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: loads the font, runs the canvas, switches screens, plays the music and keeps the saved
 * game. All state is static.
 */
public final class GameManager extends MIDlet
{

	public static Image fontSheet;
	public static byte fontMetrics[];
	public static int imageWidths[] = new int[2];
	public static int imageHeights[] = new int[2];
	public static int spriteWidths[] = new int[28];
	public static int spriteHeights[] = new int[28];
	private static Image sprites[] = new Image[28];
	// drawSprite's transforms 0, 1 and 2 as MIDP's: none, mirrored left-right, flipped top-bottom.
	private static final int SPRITE_TRANSFORMS[] = { 0, 2, 1 };
	static Display display;
	private static GameCanvas canvas;
	private static GameScreen menuScreen;
	private static GameScreen raceScreen;
	static GameScreen currentScreen;
	private static byte screen;
	private static byte gameState = 0;

	public void startApp()
	{
		// startApp runs again after a pause; the canvas exists by then, so setup and the canvas
		// thread are not repeated.
		if(canvas != null)
			return;
		fontSheet = loadImage("/font.png");
		fontMetrics = new byte[94];
		try
		{
			// If font.bin holds fewer than 94 bytes, readFully throws, and startup stops with a
			// RuntimeException.
			new DataInputStream(getClass().getResourceAsStream("/font.bin")).readFully(fontMetrics);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e.toString());
		}
		canvas = new GameCanvas();
		menuScreen = new MenuScreen(this);
		raceScreen = new Race(this);
		canvas.setFullScreenMode(true);
		display = Display.getDisplay(this);
		display.setCurrent(canvas);
		menuScreen.resetRace();
		setScreen((byte)0);
		// The thread starts last, once currentScreen is set, because its loop calls
		// currentScreen.update straight away.
		new Thread(canvas).start();
	}

	public void pauseApp()
	{
		currentScreen.pauseGame();
	}

	public void destroyApp(boolean unconditional)
	{
		currentScreen.stopGame();
	}

	public byte getScreen()
	{
		return screen;
	}

	public void setScreen(byte n)
	{
		screen = n;
		currentScreen = n == 11 ? raceScreen : menuScreen;
		currentScreen.setupScreen();
	}

	public GameCanvas getCanvas()
	{
		return canvas;
	}

	public void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	static Image loadImage(String name)
	{
		try
		{
			return Image.createImage(name);
		}
		catch(IOException e)
		{
			// A missing image stops the game with a RuntimeException carrying the resource name.
			throw new RuntimeException(name);
		}
	}

	public static void finishLoading()
	{
		// Fills the canvas's two image slots and sprite slots 26 and 27, recording each one's
		// size.
		for(int i = 0; i < 2; i++)
		{
			canvas.images[i] = loadImage("/img" + i + ".png");
			imageWidths[i] = canvas.images[i].getWidth();
			imageHeights[i] = canvas.images[i].getHeight();
		}
		for(int i = 26; i < 28; i++)
		{
			sprites[i] = loadImage("/sprite" + i + ".png");
			spriteWidths[i] = sprites[i].getWidth();
			spriteHeights[i] = sprites[i].getHeight();
		}
	}

	public static void drawSprite(GameGraphics graphics, int id, int x, int y, int transform)
	{
		// transform 0, 1 or 2 goes through SPRITE_TRANSFORMS; the whole sprite is drawn with its
		// top-left at (x, y).
		graphics.drawRegion(sprites[id], 0, 0, spriteWidths[id], spriteHeights[id], SPRITE_TRANSFORMS[transform], x, y);
	}

	public static void playMusic(int n)
	{
		// Any tune already playing is closed first, so at most one Player is held; with sound off
		// that leaves silence.
		Sound.stopAll();
		if(!Sound.isSoundOn())
			return;
		try
		{
			Sound.music = Manager.createPlayer(GameManager.class.getResourceAsStream("/music" + n + ".mid"), "audio/midi");
			// A loop count of -1 repeats the tune until stopAll closes it.
			Sound.music.setLoopCount(-1);
			Sound.music.start();
		}
		catch(Exception e)
		{
			// No sound device: the game goes on silent.
			e.printStackTrace();
		}
	}

	public static byte getGameState()
	{
		return gameState;
	}

	public static void setGameState(byte state)
	{
		gameState = state;
	}

	public static void stop()
	{
		GameCanvas.running = false;
		Sound.stopAll();
		// While gameState is still 0, as at launch before any game is loaded, nothing is saved.
		if(gameState != 0)
			saveGame();
	}

	/**
	 * The saved game is Race.progress, an int in record 1 of the record store "game".
	 */
	public static void loadGame(boolean fresh)
	{
		// progress is zeroed first, so a fresh start, an empty store or a failed read each leave
		// it at 0.
		Race.progress = 0;
		if(!fresh)
			try
			{
				RecordStore store = RecordStore.openRecordStore("game", true);
				if(store.getNumRecords() > 0)
					Race.progress = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
				store.closeRecordStore();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		gameState = 2;
	}

	public static void startNewGame()
	{
		loadGame(true);
		// Saving the zero at once overwrites any earlier saved progress.
		saveGame();
	}

	private static void saveGame()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(Race.progress);
			byte record[] = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("game", true);
			// The first save adds record 1; later saves overwrite it in place.
			if(store.getNumRecords() == 0)
				store.addRecord(record, 0, record.length);
			else
				store.setRecord(1, record, 0, record.length);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
