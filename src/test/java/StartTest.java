import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class StartTest
{

	@Test
	public void soundPromptSplashThenPressAnyKey() throws Exception
	{
		GameManager game = Emulator.boot();
		assertEquals(0, game.getScreen());
		// "Enable Sound?" in the bitmap font, dark on white, centred on x 120 in the line at y 120.
		Image frame = Image.createImage(240, 240);
		game.getCanvas().paint(frame.getGraphics());
		int row[] = new int[240];
		frame.getRGB(row, 0, 240, 0, 126, 240, 1);
		int left = 240;
		int right = 0;
		for(int x = 0; x < 240; x++)
			if((row[x] & 0xff) < 128)
			{
				left = Math.min(left, x);
				right = x;
			}
		assertTrue(right - left > 60);
		assertTrue(Math.abs(left + right - 240) < 6);

		Emulator.press(-6);
		assertTrue(Sound.isSoundOn());
		Emulator.awaitScreen(1);
		int splashTicks = 0;
		while(game.getScreen() == 1)
		{
			splashTicks = Math.max(splashTicks, Race.tickCount);
			Thread.sleep(5);
		}
		assertTrue(splashTicks >= 20);
		assertEquals(2, game.getScreen());
		// finishLoading has run: the splash logo's and the menu arrow's sizes are known.
		assertEquals(120, GameManager.imageWidths[0]);
		assertEquals(9, GameManager.spriteHeights[27]);
		Emulator.await(() -> Sound.music != null);
		Emulator.press(48);
		Emulator.awaitScreen(3);
	}
}
