/*
 * Emulator tests of race screen 11 and the menus around it, sharing one booted MIDlet; before each
 * test a new game is started from the title unless the race is already showing. They cover the New
 * Game question and its save record, race keys, the pause menu, leaving and resuming the race,
 * Continue reading a saved record, and a host pause.
 */
import static org.junit.Assert.*;

import java.io.*;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class RaceTest
{

	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.toTitle();
	}

	@Before
	public void race() throws Exception
	{
		if(Emulator.game.getScreen() != 11)
			Emulator.newGame();
	}

	@Test
	public void newGameAsksBeforeErasingTheSavedGame() throws Exception
	{
		// The left soft key, 21, leaves the race for the title screen 3.
		Emulator.press(-6);
		Emulator.awaitScreen(3);
		Race.progress = 500;
		Boat boat = Race.playerBoat;
		// New Game stands below Resume Game now; No closes the question on it and keeps the race.
		Emulator.select(1);
		Emulator.ticks(12);
		Emulator.press(-7);
		assertEquals(1, MenuScreen.selectedIndex);
		assertSame(boat, Race.playerBoat);
		assertEquals(3, Emulator.game.getScreen());
		Emulator.select(1);
		Emulator.ticks(12);
		Emulator.press(-6);
		Emulator.awaitScreen(11);
		assertEquals(0, Race.progress);
		assertEquals(1, Race.raceState);
		assertEquals(2, GameManager.getGameState());
		RecordStore store = RecordStore.openRecordStore("game", false);
		// Confirming New Game wrote a progress of 0 into record 1.
		assertEquals(0, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();
	}

	@Test
	public void raceKeysSteerSlowAndSwitchTurbo() throws Exception
	{
		GameCanvas canvas = Emulator.game.getCanvas();
		Emulator.await(() -> Race.playerBoat.speed > 1000);
		canvas.keyPressed(52);
		canvas.keyPressed(-4);
		canvas.keyPressed(56);
		// Each key sets its own flag, so left and right can be held together, and releasing one
		// clears only its own.
		assertTrue(Race.leftKey && Race.rightKey && Race.downKey);
		canvas.keyReleased(52);
		canvas.keyReleased(-4);
		assertFalse(Race.leftKey || Race.rightKey);
		// With Down still held, braking takes 128 a tick until the speed rests at 0.
		Emulator.await(() -> Race.playerBoat.speed == 0);
		canvas.keyReleased(56);
		// Both 53 and fire toggle turbo once per press, since the race clears fireKey after using
		// it.
		Emulator.press(53);
		Emulator.await(() -> Race.playerBoat.turbo);
		Emulator.press(-5);
		Emulator.await(() -> !Race.playerBoat.turbo);
	}

	@Test
	public void pauseMenuResumesRestartsSetsAndGoesToTitle() throws Exception
	{
		Emulator.press(-7);
		Emulator.awaitScreen(6);
		Emulator.press(-5);
		Emulator.awaitScreen(11);
		Race.playerBoat.laps = 2;
		Emulator.press(-7);
		Emulator.awaitScreen(6);
		Emulator.press(-2);
		Emulator.press(-5);
		Emulator.awaitScreen(11);
		// The pause menu's second item restarted the race, so the laps set to 2 above are back to
		// 0 and raceState is 1.
		assertEquals(0, Race.playerBoat.laps);
		assertEquals(1, Race.raceState);
		Emulator.press(-7);
		Emulator.awaitScreen(6);
		Emulator.press(56);
		Emulator.press(56);
		Emulator.press(53);
		Emulator.awaitScreen(5);
		Emulator.press(-7);
		Emulator.awaitScreen(6);
		assertEquals(2, MenuScreen.selectedIndex);
		Emulator.press(-2);
		Emulator.press(-5);
		Emulator.awaitScreen(3);
		assertEquals(1, GameManager.getGameState());
	}

	@Test
	public void titleKeyLeavesTheRaceAndResumeGameGoesOnWhereItWas() throws Exception
	{
		Emulator.await(() -> Race.playerBoat.speed > 1000);
		Emulator.press(-6);
		Emulator.awaitScreen(3);
		assertEquals(1, GameManager.getGameState());
		int posX = Race.playerBoat.posX;
		int viewX = Race.viewX;
		// Resume Game is the first item.
		Emulator.select(0);
		Emulator.awaitScreen(11);
		assertEquals(2, GameManager.getGameState());
		// Position is kept in 1/1024 pixels, so 8 << 10 is the same 8-pixel tolerance used for the
		// view.
		assertEquals(posX, Race.playerBoat.posX, 8 << 10);
		assertEquals(viewX, Race.viewX, 8);
	}

	@Test
	public void continueLoadsTheSavedMoneyAndRunsTrackZero() throws Exception
	{
		// New Game saved the record; make it hold 300, as a game saved at exit.
		RecordStore store = RecordStore.openRecordStore("game", false);
		// These four bytes are the big-endian int that DataOutputStream.writeInt produces for 300:
		// 1 * 256 + 44.
		store.setRecord(1, new byte[] { 0, 0, 1, 44 }, 0, 4);
		store.closeRecordStore();
		Emulator.press(-6);
		Emulator.awaitScreen(3);
		// Continue stands below Resume Game and New Game.
		Emulator.select(2);
		Emulator.awaitScreen(11);
		assertEquals(300, Race.progress);
		assertEquals(0, Race.trackIndex);
	}

	@Test
	public void hostPauseWhileRacingOpensThePauseMenu() throws Exception
	{
		// Calls pauseApp as the host would; while racing it switches to pause menu 6 at once, so
		// no wait is needed before checking.
		MIDletBridge.getMIDletAccess(Emulator.game).pauseApp();
		assertEquals(6, Emulator.game.getScreen());
		Emulator.press(-5);
		Emulator.awaitScreen(11);
	}
}
