import java.io.*;

/**
 * The race world (track, player boat, view, scenery) and the race screen 11. All state is static
 * and shared with MenuScreen, which runs the tutorial demo on it.
 */
public final class Race implements GameScreen
{

	// Water and wave colours of each scenery setting; setting 0 is the menus'.
	private static final int SETTINGS[][] = { { 0x3c8cd8, 0xa8d8ff }, { 0x3aa890, 0xb0f0e0 } };
	private static final int TOP_SPEED = 4096;
	private static final int TURBO_SPEED = 6144;
	private static final int ACCELERATION = 64;
	private static final int BRAKING = 128;
	// A turn of 0.1 radian a tick.
	private static final double TURN_COS = Math.cos(0.1);
	private static final double TURN_SIN = Math.sin(0.1);
	// What the demo presses at each demoStep, in the instructions' words.
	private static final String DEMO_KEYS[] = { "4/Left: Turn left", "6/Right: Turn right", "8/Down: Decrease Speed", "5/Fire: Turbo On" };
	private static GameManager gameManager;
	public static int tickCount;
	public static int defaultSetting = 0;
	public static int currentSetting;
	static int trackSetting;
	public static boolean fadeActive;
	public static int fadeStep;
	public static int layoutOffset = 80;
	public static int trackIndex;
	// Waypoint x y pairs in world pixels; the first is the start and finish.
	static int waypoints[];
	public static Boat playerBoat;
	public static Boat focus;
	public static boolean leftKey;
	public static boolean rightKey;
	public static boolean downKey;
	public static boolean fireKey;
	public static int demoStep;
	public static int demoTimer;
	public static int demoFrame;
	public static int viewX;
	public static int viewY;
	public static int savedViewX;
	public static int savedViewY;
	public static int raceState;
	public static int progress;

	public Race(GameManager gameManager)
	{
		Race.gameManager = gameManager;
	}

	public static void tick()
	{
		tickCount++;
	}

	/**
	 * Reads /track<n>.txt: the scenery setting, then the waypoints' x y pairs.
	 */
	public static void loadTrack(int n)
	{
		int numbers[] = new int[64];
		int count = 0;
		int value = -1;
		try
		{
			InputStream in = Race.class.getResourceAsStream("/track" + n + ".txt");
			for(int c = in.read(); ; c = in.read())
			{
				if(c >= '0' && c <= '9')
				{
					value = (value < 0 ? 0 : value * 10) + c - '0';
					continue;
				}
				if(value >= 0)
					numbers[count++] = value;
				value = -1;
				if(c < 0)
					break;
			}
			in.close();
		}
		catch(IOException e)
		{
			throw new RuntimeException(e.toString());
		}
		trackIndex = n;
		currentSetting = trackSetting = numbers[0];
		waypoints = new int[count - 1];
		System.arraycopy(numbers, 1, waypoints, 0, count - 1);
		playerBoat = new Boat();
		playerBoat.posX = waypoints[0] << 10;
		playerBoat.posY = waypoints[1] << 10;
		int dx = waypoints[2] - waypoints[0];
		int dy = waypoints[3] - waypoints[1];
		double length = Math.sqrt(dx * dx + dy * dy);
		playerBoat.headingX = dx / length;
		playerBoat.headingY = dy / length;
		focus = playerBoat;
		scrollTo(waypoints[0] - 120, waypoints[1] - 120, true);
	}

	public static void reset()
	{
		leftKey = false;
		rightKey = false;
		downKey = false;
		fireKey = false;
		demoStep = 0;
		demoTimer = 0;
		demoFrame = 0;
		raceState = 0;
		fadeActive = false;
	}

	public static void restart(int lap)
	{
		loadTrack(trackIndex);
		playerBoat.laps = lap;
		raceState = 1;
	}

	public static void updateBoat(Boat boat)
	{
		if(leftKey || rightKey)
		{
			double sin = leftKey ? -TURN_SIN : TURN_SIN;
			double x = boat.headingX;
			boat.headingX = x * TURN_COS - boat.headingY * sin;
			boat.headingY = x * sin + boat.headingY * TURN_COS;
		}
		if(downKey)
			boat.speed = Math.max(boat.speed - BRAKING, 0);
		else
			boat.speed = Math.min(boat.speed + ACCELERATION, boat.turbo ? TURBO_SPEED : TOP_SPEED);
		if(fireKey)
		{
			boat.turbo = !boat.turbo;
			fireKey = false;
		}
	}

	/**
	 * Moves the view's top-left to (x, y) at once, or a quarter of the way there.
	 */
	public static void scrollTo(int x, int y, boolean now)
	{
		if(now)
		{
			viewX = x;
			viewY = y;
		} else
		{
			viewX += (x - viewX) / 4;
			viewY += (y - viewY) / 4;
		}
	}

	public static void paintScene(GameGraphics graphics)
	{
		graphics.resetClip();
		graphics.setColor(SETTINGS[currentSetting][0]);
		graphics.fillRect(0, 0, 240, 240);
		graphics.setColor(SETTINGS[currentSetting][1]);
		for(int y = -viewY & 31; y < 240; y += 32)
			for(int x = (-viewX - tickCount & 31) - 32; x < 240; x += 32)
			{
				graphics.drawLine(x, y + 3, x + 4, y);
				graphics.drawLine(x + 4, y, x + 8, y + 3);
			}

		// The buoys; the next one to pass is yellow.
		for(int i = 0; i < waypoints.length / 2; i++)
		{
			graphics.setColor(i == playerBoat.nextWaypoint ? 0xffe000 : 0xff4000);
			graphics.fillRect(waypoints[i * 2] - viewX - 3, waypoints[i * 2 + 1] - viewY - 3, 7, 7);
		}
	}

	public static void paintBoats(GameGraphics graphics)
	{
		Boat boat = playerBoat;
		int x = (boat.posX >> 10) - viewX;
		int y = (boat.posY >> 10) - viewY;
		// A wedge 20 pixels long and 12 wide, its nose on the heading.
		int noseX = (int)(boat.headingX * 12);
		int noseY = (int)(boat.headingY * 12);
		int sideX = (int)(-boat.headingY * 6);
		int sideY = (int)(boat.headingX * 6);
		graphics.setColor(0xffffff);
		graphics.fillTriangle(x + noseX, y + noseY, x - noseX * 2 / 3 + sideX, y - noseY * 2 / 3 + sideY, x - noseX * 2 / 3 - sideX, y - noseY * 2 / 3 - sideY);
	}

	public static void paintHud(GameGraphics graphics)
	{
		TextRenderer text = MenuScreen.textRenderer;
		graphics.resetClip();
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, 240, text.getLineHeight() + 4);
		text.drawString(graphics, 4, 2, "Speed " + (playerBoat.speed >> 5) + (playerBoat.turbo ? " Turbo On" : " Turbo Off"));
		text.drawString(graphics, 150, 2, "Lap " + Math.min(playerBoat.laps + 1, 3) + "/3 $" + progress);
		if(gameManager.getScreen() != 7)
			return;
		// blink: shown for 4 frames, hidden for 4
		if((demoFrame >> 2 & 1) == 0)
		{
			graphics.fillRect(0, 196, 240, text.getLineHeight() + 4);
			text.drawAligned(graphics, 120, 198, DEMO_KEYS[demoStep], (byte)1);
		}
		MenuScreen.drawSoftKeys(graphics, null, "Back");
	}

	/**
	 * A line of waves across the footer strip, moving with tickCount.
	 */
	public static void paintFooter(GameGraphics graphics)
	{
		graphics.setColor(SETTINGS[currentSetting][0]);
		for(int x = -(tickCount % 16); x < 240; x += 16)
		{
			graphics.drawLine(x, 237, x + 8, 232);
			graphics.drawLine(x + 8, 232, x + 16, 237);
		}
	}

	public void setupScreen()
	{
		currentSetting = trackSetting;
	}

	public void resetRace()
	{
		reset();
	}

	public void stopGame()
	{
		GameManager.stop();
	}

	public void pauseGame()
	{
		if(raceState == 1)
			leaveRace((byte)6);
	}

	public void update()
	{
		tick();
		if(raceState == 1)
		{
			updateBoat(playerBoat);
			playerBoat.update(true);
		}
	}

	public void paint(GameGraphics graphics)
	{
		paintScene(graphics);
		paintBoats(graphics);
		paintHud(graphics);
		MenuScreen.drawSoftKeys(graphics, "Title", "Pause");
	}

	/**
	 * The view is kept for Resume Game, and the menu opens on its first item.
	 */
	private static void leaveRace(byte screen)
	{
		savedViewX = viewX;
		savedViewY = viewY;
		MenuScreen.selectedIndex = 0;
		gameManager.setScreen(screen);
	}

	private static void holdKey(int key, boolean held)
	{
		if(key == 2 || key == 52)
			leftKey = held;
		else
		if(key == 5 || key == 54)
			rightKey = held;
		else
		if(key == 6 || key == 56)
			downKey = held;
	}

	public void keyReleased(int key)
	{
		holdKey(key, false);
	}

	public void keyPressed(int key)
	{
		holdKey(key, true);
		switch(key)
		{
		case 20:
		case 53: // '5'
			fireKey = true;
			break;

		case 21:
			GameManager.setGameState((byte)1);
			GameManager.playMusic(0);
			leaveRace((byte)3);
			break;

		case 22:
			leaveRace((byte)6);
			break;
		}
	}
}
