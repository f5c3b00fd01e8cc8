/*
 * Wraps a string into lines and draws it as a Frame. lines() breaks the text at each line feed,
 * then adds words until the next one would pass the room between the margins, and caches the
 * result. getBounds sizes a box from those lines and shifts it left according to the anchor, and
 * paintBackground draws every line centred in that box. The setters that change the wrapping
 * (font, width, margins) drop the cache, while colour and anchor only change drawing and keep it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in a font and colour, broken at line feeds and wrapped to a width, inside margins; its box
 * is what it draws, placed around the anchor by the anchor's horizontal part.
 */
public class TextBox implements Frame
{
	private String text;
	private Font font = Font.getDefaultFont();
	private int[] color = {255, 255, 255};
	/** 0: as wide as the longest line. */
	private int width;
	private int anchor = Graphics.TOP | Graphics.HCENTER;
	/** top, right, bottom, left */
	private int[] margins = new int[4];
	private Vector lines;
	
	public TextBox(String text)
	{
		this.text = text;
	}
	
	public void setFont(Font font)
	{
		this.font = font;
		lines = null;
	}
	
	public void setColor(int[] color)
	{
		this.color = color;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
		lines = null;
	}
	
	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
	}
	
	public void setMargins(int[] margins)
	{
		this.margins = margins;
		lines = null;
	}
	
	private Vector lines()
	{
		if (lines != null)
			return lines;
		
		lines = new Vector();
		int room = width - margins[1] - margins[3];
		int start = 0;
		
		// The "<=" makes a text that ends in a line feed, or an empty text, still give one last
		// empty line.
		while (start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			
			String line = "";
			int word = start;
			
			while (word <= end)
			{
				int space = text.indexOf(' ', word);
				if (space < 0 || space > end)
					space = end;
				
				String tried = line.length() == 0 ? text.substring(word, space) : line + " " + text.substring(word, space);
				
				// A word moves down only when the line already holds one, so a word wider than the
				// room stays alone on its own line; with width 0 nothing wraps.
				if (width > 0 && line.length() > 0 && font.stringWidth(tried) > room)
				{
					lines.addElement(line);
					line = text.substring(word, space);
				}
				else
					line = tried;
				
				word = space + 1;
			}
			
			lines.addElement(line);
			start = end + 1;
		}
		
		return lines;
	}
	
	public int[] getBounds()
	{
		Vector lines = lines();
		int w = width;
		
		if (w == 0)
		{
			for (int i = 0; i < lines.size(); i ++)
				w = Math.max(w, font.stringWidth((String)lines.elementAt(i)));
			w += margins[1] + margins[3];
		}
		
		// Only x follows the anchor: a width of 100 gives x -50 for HCENTER, -100 for RIGHT and 0
		// otherwise; y starts at 0 in every case.
		int x = (anchor & Graphics.HCENTER) != 0 ? -w / 2 : (anchor & Graphics.RIGHT) != 0 ? -w : 0;
		return BaseCanvas.rect(x, 0, w, lines.size() * font.getHeight() + margins[0] + margins[2]);
	}
	
	public boolean paintBackground(Graphics g, int x, int y)
	{
		int[] box = getBounds();
		int centre = x + box[0] + margins[3] + (box[2] - margins[1] - margins[3]) / 2;
		y += box[1] + margins[0];
		g.setFont(font);
		g.setColor(color[0], color[1], color[2]);
		
		// The lines field is read directly here; the getBounds call above is what fills it.
		for (int i = 0; i < lines.size(); i ++)
			g.drawString((String)lines.elementAt(i), centre, y + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
		
		return true;
	}
}
