/*
 * Leaves a race for the title, runs the tutorial demo through its steering, braking and turbo
 * steps, then checks that back returns to the title menu with the race intact.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TutorialTest
{

	@Test
	public void demoDrivesTheBoatAndBackReturnsOnTutorial() throws Exception
	{
		Emulator.toTitle();
		// A race left for the title, which the tutorial gives back.
		Emulator.newGame();
		Emulator.press(-6);
		Emulator.awaitScreen(3);
		// Kept so the end can check that the tutorial hands back the same boat.
		Boat race = Race.playerBoat;
		Emulator.select(3);
		Emulator.awaitScreen(7);
		Emulator.await(() -> Race.leftKey);
		Boat boat = Race.playerBoat;
		double headingX = boat.headingX;
		Emulator.await(() -> Race.demoStep == 1);
		assertNotEquals(headingX, boat.headingX, 0.1);
		Emulator.await(() -> Race.rightKey);
		// Slowing, then turbo once the speed is back to 1000.
		Emulator.await(() -> Race.demoStep == 2);
		Emulator.await(() -> boat.turbo);
		assertTrue(boat.speed >= 1000);
		// The camera follows the boat: viewX stays within 30 of its pixel x, posX shifted right by
		// 10, less 120.
		assertEquals((boat.posX >> 10) - 120, Race.viewX, 30);
		Emulator.press(-7);
		Emulator.awaitScreen(3);
		assertEquals(3, MenuScreen.selectedIndex);
		assertFalse(Race.leftKey || Race.rightKey || Race.downKey);
		assertEquals(0, Race.trackIndex);
		assertSame(race, Race.playerBoat);
		assertEquals(12, Race.waypoints.length);
	}
}
