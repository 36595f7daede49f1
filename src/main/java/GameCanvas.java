import javax.microedition.lcdui.*;

/**
 * The full-screen canvas: runs the current screen about 15 times a second, paints it, blends the
 * fades over it and hands the keys on in the game's numbers.
 */
public final class GameCanvas extends Canvas implements Runnable
{

	public Image images[] = new Image[2];
	static boolean running;
	private static int fadeX;
	private static int fadeY;
	private static int fadePercent = 0;
	private static int fadeColor;
	private static int effectFrames = 0;

	public void run()
	{
		running = true;
		while(running)
		{
			GameManager.currentScreen.update();
			repaint();
			serviceRepaints();
			try
			{
				Thread.sleep(66);
			}
			catch(InterruptedException e)
			{
			}
		}
	}

	protected void paint(Graphics g)
	{
		GameManager.currentScreen.paint(new GameGraphics(g, images));
		if(Race.fadeActive)
			blend(g, 0, 0, Math.min(Race.fadeStep * 10, 100), 0xffffff);
		if(fadePercent > 0)
		{
			blend(g, fadeX, fadeY, fadePercent, fadeColor);
			if(effectFrames > 0)
				effectFrames--;
			else
				fadePercent = 0;
		}
	}

	/**
	 * Blends the area from (x, y) to (240 - x, 240 - y) toward rgb by percent, a strip of 8 rows at a
	 * time.
	 */
	private static void blend(Graphics g, int x, int y, int percent, int rgb)
	{
		int strip[] = new int[240 * 8];
		for(int i = 0; i < strip.length; i++)
			strip[i] = (percent * 255 / 100) << 24 | rgb;
		Image layer = Image.createRGBImage(strip, 240, 8, true);
		g.setClip(x, y, 240 - 2 * x, 240 - 2 * y);
		for(int row = y; row < 240 - y; row += 8)
			g.drawImage(layer, 0, row, Graphics.TOP | Graphics.LEFT);
	}

	public void fade(int x, int y, int percent, int red, int green, int blue)
	{
		fadeX = x;
		fadeY = y;
		fadePercent = percent;
		fadeColor = red << 16 | green << 8 | blue;
	}

	public void setEffect(int frames)
	{
		effectFrames = frames;
	}

	protected void keyPressed(int keyCode)
	{
		GameManager.currentScreen.keyPressed(gameKey(keyCode));
	}

	protected void keyReleased(int keyCode)
	{
		GameManager.currentScreen.keyReleased(gameKey(keyCode));
	}

	/**
	 * The soft keys become 21 and 22, digits stay, and the game actions UP, DOWN, LEFT and RIGHT keep
	 * their MIDP numbers 1, 6, 2 and 5; FIRE becomes 20.
	 */
	private int gameKey(int keyCode)
	{
		if(keyCode == -6)
			return 21;
		if(keyCode == -7)
			return 22;
		if(keyCode >= 48 && keyCode <= 57)
			return keyCode;
		int action = getGameAction(keyCode);
		return action == FIRE ? 20 : action;
	}
}
