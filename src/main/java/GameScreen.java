/**
 * A screen that GameManager makes current and GameCanvas runs: MenuScreen for screens 0 to 9, Race
 * for screen 11.
 */
public interface GameScreen
{

	public void setupScreen();

	public void resetRace();

	public void stopGame();

	public void pauseGame();

	public void update();

	public void paint(GameGraphics graphics);

	public void keyReleased(int key);

	public void keyPressed(int key);
}
