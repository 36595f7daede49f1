/*
 * Thin wrapper that GameCanvas hands to each screen's paint; it forwards drawing calls to the
 * Graphics it was built with and anchors every image at its top-left corner. Images are picked by
 * index into the array the canvas owns, so a slot left null is loaded from /img<index>.png on its
 * next draw and kept in that array for later frames.
 */
import javax.microedition.lcdui.*;

/**
 * Wraps the canvas's Graphics for the screens; drawImage draws the canvas's images, loading one again
 * when it has been emptied.
 */
public final class GameGraphics
{

	private Graphics graphics;
	private Image images[];

	public GameGraphics(Graphics graphics, Image images[])
	{
		this.graphics = graphics;
		this.images = images;
	}

	public void setColor(int rgb)
	{
		graphics.setColor(rgb);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		graphics.fillRect(x, y, width, height);
	}

	public void drawRect(int x, int y, int width, int height)
	{
		graphics.drawRect(x, y, width, height);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		graphics.drawLine(x1, y1, x2, y2);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	public void drawImage(int image, int x, int y)
	{
		if(images[image] == null)
			images[image] = GameManager.loadImage("/img" + image + ".png");
		graphics.drawImage(images[image], x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawRegion(Image image, int x, int y, int width, int height, int transform, int toX, int toY)
	{
		graphics.drawRegion(image, x, y, width, height, transform, toX, toY, Graphics.TOP | Graphics.LEFT);
	}

	public void resetClip()
	{
		// Sets the clip back to the whole 240 by 240 screen, undoing any narrower clip left on the
		// shared Graphics.
		graphics.setClip(0, 0, 240, 240);
	}
}
