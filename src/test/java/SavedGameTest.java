/*
 * Starts a new game with some race progress, exits through the soft keys, and checks that the
 * MIDlet stops and the progress reloads.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SavedGameTest
{

	@Test
	public void exitEndsTheMidletAndSavesTheGame() throws Exception
	{
		Emulator.toTitle();
		Emulator.newGame();
		// The money of three laps.
		Race.progress = 300;
		Emulator.press(-6);
		Emulator.awaitScreen(3);
		Emulator.press(-7);
		Emulator.await(() -> MIDletBridge.getCurrentMIDlet() != Emulator.game);
		assertFalse(GameCanvas.running);
		// Clearing it shows the 300 afterwards comes only from loadGame.
		Race.progress = 0;
		GameManager.loadGame(false);
		assertEquals(300, Race.progress);
	}
}
