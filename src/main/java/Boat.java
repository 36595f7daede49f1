/**
 * A powerboat: its position in world pixels with 10 fractional bits, its speed in 1/1024 pixel a
 * tick, and its heading as a unit vector.
 */
public final class Boat
{

	private static final int WAYPOINT_RADIUS = 40;
	public int posX;
	public int posY;
	public int speed;
	public boolean turbo;
	public double headingX = 1;
	public double headingY;
	public int nextWaypoint = 1;
	public int laps;

	public void update(boolean race)
	{
		posX += (int)(speed * headingX);
		posY += (int)(speed * headingY);
		if(this == Race.focus)
			Race.scrollTo((posX >> 10) - 120, (posY >> 10) - 120, false);
		if(!race)
			return;
		int dx = (posX >> 10) - Race.waypoints[nextWaypoint * 2];
		int dy = (posY >> 10) - Race.waypoints[nextWaypoint * 2 + 1];
		if(dx * dx + dy * dy > WAYPOINT_RADIUS * WAYPOINT_RADIUS)
			return;
		// Waypoint 0 is the start and finish: reaching it again completes a lap.
		if(nextWaypoint == 0)
		{
			laps++;
			Race.progress += 100;
			if(laps == 3)
			{
				Race.raceState = 2;
				speed = 0;
			}
		}
		nextWaypoint = (nextWaypoint + 1) % (Race.waypoints.length / 2);
	}
}
