import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TextRendererTest
{

	@Test
	public void wrapTextBreaksAtSpacesAndNewlinesWithinTheWidth()
	{
		byte widths[] = new byte[94];
		for(int i = 0; i < widths.length; i++)
			widths[i] = 6;
		TextRenderer text = new TextRenderer((short)5, null, (byte)14, widths);
		// "aaaa bbbb" is 4 * 6 + 5 + 4 * 6 = 53 pixels wide: it just fits; the empty line stays.
		assertArrayEquals(new String[] { "aaaa bbbb", "cccc", "", "dd" }, text.wrapText("aaaa bbbb cccc\n\ndd".toCharArray(), 53));
		// A word wider than the width stands alone on its line.
		assertArrayEquals(new String[] { "aaaaaaaaaa", "b" }, text.wrapText("aaaaaaaaaa b".toCharArray(), 53));
	}
}
