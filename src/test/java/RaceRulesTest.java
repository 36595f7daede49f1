/*
 * Plain unit tests that call Race and Boat directly, without the emulator or the canvas thread;
 * each test clears the key and demo state and reloads track 0, then checks the start pose,
 * steering and speed limits, the view's easing and lap counting.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class RaceRulesTest
{

	@Before
	public void track()
	{
		Race.reset();
		Race.loadTrack(0);
	}

	@Test
	public void loadTrackPutsTheBoatOnTheStartFacingTheSecondWaypoint()
	{
		Boat boat = Race.playerBoat;
		assertEquals(0, Race.trackIndex);
		assertEquals(Race.waypoints[0], boat.posX >> 10);
		assertEquals(Race.waypoints[1], boat.posY >> 10);
		// The heading is the unit vector toward waypoint 1.
		double dx = Race.waypoints[2] - Race.waypoints[0];
		double dy = Race.waypoints[3] - Race.waypoints[1];
		assertEquals(dx / Math.sqrt(dx * dx + dy * dy), boat.headingX, 1e-9);
		assertEquals(dy / Math.sqrt(dx * dx + dy * dy), boat.headingY, 1e-9);
		assertSame(boat, Race.focus);
		assertEquals(Race.waypoints[0] - 120, Race.viewX);
	}

	@Test
	public void updateBoatTurnsSlowsSpeedsUpAndSwitchesTurboOnce()
	{
		Boat boat = Race.playerBoat;
		// At 64 a tick the speed reaches TOP_SPEED, 4096, after 64 updates, so one more update
		// leaves it unchanged.
		for(int i = 0; i < 200; i++)
			Race.updateBoat(boat);
		int topSpeed = boat.speed;
		Race.updateBoat(boat);
		assertEquals(topSpeed, boat.speed);
		Race.fireKey = true;
		Race.updateBoat(boat);
		Race.updateBoat(boat);
		assertTrue(boat.turbo);
		assertFalse(Race.fireKey);
		// Turbo raises the cap to 6144, another 32 updates of acceleration.
		for(int i = 0; i < 200; i++)
			Race.updateBoat(boat);
		assertTrue(boat.speed > topSpeed);
		int turboSpeed = boat.speed;
		Race.downKey = true;
		Race.updateBoat(boat);
		assertTrue(boat.speed < turboSpeed);
		// Track 0 starts heading east; screen y grows downwards, so left turns toward negative y.
		double headingY = boat.headingY;
		Race.leftKey = true;
		Race.updateBoat(boat);
		assertTrue(boat.headingY < headingY);
		Race.leftKey = false;
		Race.rightKey = true;
		Race.updateBoat(boat);
		Race.updateBoat(boat);
		assertTrue(boat.headingY > headingY);
	}

	@Test
	public void theViewFollowsTheFocusAQuarterAtATime()
	{
		Boat boat = Race.playerBoat;
		boat.posX += 400 << 10;
		boat.update(false);
		// The target moved 400 pixels right, and a quarter step moves the view 100.
		assertEquals(Race.waypoints[0] - 120 + 100, Race.viewX);
		for(int i = 0; i < 40; i++)
			boat.update(false);
		// The boat has speed 0, and the quarter step stops moving once the gap is under 4 because
		// of integer division, hence the tolerance of 3.
		assertEquals((boat.posX >> 10) - 120, Race.viewX, 3);
	}

	@Test
	public void lapsCountInWaypointOrderAndTheThirdEndsTheRace()
	{
		Boat boat = Race.playerBoat;
		Race.progress = 0;
		Race.raceState = 1;
		boat.speed = 1000;
		// Still on the start, with waypoint 1 next: no lap.
		boat.update(true);
		assertEquals(0, boat.laps);
		int count = Race.waypoints.length / 2;
		for(int lap = 1; lap <= 3; lap++)
		{
			for(int i = 1; i <= count; i++)
			{
				// Placing the boat on each waypoint in turn and ending on waypoint 0 completes one
				// lap per pass.
				boat.posX = Race.waypoints[i % count * 2] << 10;
				boat.posY = Race.waypoints[i % count * 2 + 1] << 10;
				boat.update(true);
			}
			assertEquals(lap, boat.laps);
			assertEquals(lap * 100, Race.progress);
		}
		assertEquals(2, Race.raceState);
		assertEquals(0, boat.speed);
	}
}
