/*
 * Emulator tests that boot the MIDlet once at the title menu and drive it with raw key codes
 * through the canvas, checking key translation, menu wrap-around, the settings toggles and
 * instruction scrolling with key repeat. The tests share one running game, so each one leaves it
 * on the title screen 3.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{

	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.toTitle();
	}

	@Test
	public void canvasHandsOnTheGameKeyNumbers() throws Exception
	{
		final StringBuffer keys = new StringBuffer();
		GameScreen menu = GameManager.currentScreen;
		// A proxy screen records the numbers keyPressed receives, so the canvas's mapping shows
		// without the menu reacting.
		GameManager.currentScreen = (GameScreen)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { GameScreen.class }, (proxy, method, args) -> {
			if(method.getName().equals("keyPressed"))
				keys.append(args[0]).append(' ');
			return null;
		});
		// Left and right soft key, digits 0 and 9, then the game actions up, down, left, right, fire.
		for(int keyCode : new int[] { -6, -7, 48, 57, -1, -2, -3, -4, -5 })
			Emulator.game.getCanvas().keyPressed(keyCode);
		// The real menu is restored before asserting, so a failed assertion does not leave the
		// proxy for later tests.
		GameManager.currentScreen = menu;
		assertEquals("21 22 48 57 1 6 2 5 20 ", keys.toString());
	}

	@Test
	public void titleMenuWrapsAroundBothWays() throws Exception
	{
		MenuScreen.selectedIndex = 0;
		Emulator.press(-3);
		// Left from item 0 wraps to the last item, 5; key 54, the 6 key, then wraps back to 0.
		Emulator.await(() -> MenuScreen.selectedIndex == 5);
		Emulator.ticks(3);
		Emulator.press(54);
		Emulator.await(() -> MenuScreen.selectedIndex == 0);
		Emulator.ticks(3);
	}

	@Test
	public void settingsToggleThenConfirmBackOnSettings() throws Exception
	{
		Emulator.select(3);
		Emulator.awaitScreen(4);
		Emulator.press(-5);
		// Toggling changes the labels; Confirm applies them and starts the tune.
		assertFalse(Sound.isSoundOn());
		Emulator.press(56);
		Emulator.press(53);
		Emulator.press(53);
		Emulator.press(53);
		assertTrue(Sound.isVibrationOn());
		Emulator.press(-7);
		Emulator.awaitScreen(3);
		assertEquals(3, MenuScreen.selectedIndex);
		assertTrue(Sound.isSoundOn());
		assertNotNull(Sound.music);
		assertFalse(Sound.isVibrationOn());
	}

	@Test
	public void instructionsScrollAndRepeatThenBack() throws Exception
	{
		Emulator.select(4);
		Emulator.awaitScreen(8);
		Emulator.press(-2);
		Emulator.press(56);
		Emulator.press(-1);
		assertEquals(1, MenuScreen.selectedIndex);
		// A held key repeats every 5 ticks.
		Emulator.game.getCanvas().keyPressed(-2);
		Emulator.await(() -> MenuScreen.selectedIndex >= 4);
		Emulator.game.getCanvas().keyReleased(-2);
		Emulator.press(-7);
		Emulator.awaitScreen(3);
		assertEquals(4, MenuScreen.selectedIndex);
	}
}
