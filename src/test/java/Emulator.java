import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the real MIDlet headless through MicroEmulator, once a JVM (each test class has its own),
 * and hands keys to its canvas as the emulator does.
 */
class Emulator
{

	static GameManager game;

	static GameManager boot() throws Exception
	{
		if(game == null)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--resizableDevice", "240", "240", "--propertiesjad", "Program.jad", "--appclassloader", "system", "GameManager" });
			game = (GameManager)MIDletBridge.getCurrentMIDlet();
		}
		return game;
	}

	/**
	 * Boots, answers the sound prompt with No and waits for the title menu.
	 */
	static GameManager toTitle() throws Exception
	{
		boot();
		press(-7);
		awaitScreen(2);
		press(-5);
		awaitScreen(3);
		return game;
	}

	static void press(int keyCode)
	{
		game.getCanvas().keyPressed(keyCode);
		game.getCanvas().keyReleased(keyCode);
	}

	/**
	 * Fire on a title menu item; its screen follows after the 10-tick select delay.
	 */
	static void select(int item)
	{
		MenuScreen.selectedIndex = item;
		press(-5);
	}

	static void await(BooleanSupplier condition) throws InterruptedException
	{
		for(int i = 0; i < 1500 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	static void awaitScreen(int screen) throws InterruptedException
	{
		await(() -> game.getScreen() == screen);
	}

	/**
	 * Waits for n updates of the current screen.
	 */
	static void ticks(int n) throws InterruptedException
	{
		int end = Race.tickCount + n;
		await(() -> Race.tickCount >= end);
	}

	/**
	 * Title → New Game → Yes: the race on track 0.
	 */
	static void newGame() throws InterruptedException
	{
		select(GameManager.getGameState() == 1 ? 1 : 0);
		ticks(12);
		press(-6);
		awaitScreen(11);
	}
}
