import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Draws text with the bitmap font: the sheet holds the glyphs of characters 33 to 126 side by side
 * in one row, widths[c - 33] pixels each.
 */
public final class TextRenderer
{

	private short spaceWidth;
	private Image sheet;
	private byte lineHeight;
	private byte widths[];
	private int offsets[];

	public TextRenderer(short spaceWidth, Image sheet, byte lineHeight, byte widths[])
	{
		this.spaceWidth = spaceWidth;
		this.sheet = sheet;
		this.lineHeight = lineHeight;
		this.widths = widths;
		offsets = new int[widths.length];
		for(int i = 1; i < widths.length; i++)
			offsets[i] = offsets[i - 1] + widths[i - 1];
	}

	public int getLineHeight()
	{
		return lineHeight;
	}

	private int charWidth(char c)
	{
		return c > ' ' && c < 127 ? widths[c - 33] : spaceWidth;
	}

	private int stringWidth(String s)
	{
		int width = 0;
		for(int i = 0; i < s.length(); i++)
			width += charWidth(s.charAt(i));
		return width;
	}

	public void drawString(GameGraphics graphics, int x, int y, String s)
	{
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if(c > ' ' && c < 127)
				graphics.drawRegion(sheet, offsets[c - 33], 0, widths[c - 33], lineHeight, 0, x, y);
			x += charWidth(c);
		}
	}

	/**
	 * Alignment 1 centres s on x.
	 */
	public void drawAligned(GameGraphics graphics, int x, int y, String s, byte align)
	{
		if(align == 1)
			x -= stringWidth(s) / 2;
		drawString(graphics, x, y, s);
	}

	/**
	 * Breaks text at spaces and at each '\n' into lines no wider than width; an empty line stays. A
	 * word wider than width stands alone on its line.
	 */
	public String[] wrapText(char text[], int width)
	{
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		for(int i = 0; i <= text.length; i++)
		{
			int end = i;
			while(end < text.length && text[end] != ' ' && text[end] != '\n')
				end++;
			String word = new String(text, i, end - i);
			if(line.length() > 0 && stringWidth(line + " " + word) > width)
			{
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if(line.length() > 0)
				line.append(' ');
			line.append(word);
			if(end == text.length || text[end] == '\n')
			{
				lines.addElement(line.toString());
				line.setLength(0);
			}
			i = end;
		}
		String result[] = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
