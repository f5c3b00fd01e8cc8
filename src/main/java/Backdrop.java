import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A picture of pictures.bin: a grid of lines in one colour. The file holds a short count, then
 * four bytes a picture: the grid's cell size and the colour's red, green and blue.
 */
public class Backdrop implements Frame
{
	private int cell;
	private int[] color;
	private int width;
	private int height;
	
	public static Backdrop load(String path, int index, int width, int height) throws IOException
	{
		DataInputStream in = new DataInputStream(Backdrop.class.getResourceAsStream(path));
		Backdrop backdrop = new Backdrop();
		in.skipBytes(2 + index * 4);
		backdrop.cell = in.readUnsignedByte();
		backdrop.color = new int[] {in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte()};
		in.close();
		backdrop.width = width;
		backdrop.height = height;
		return backdrop;
	}
	
	// only the lines inside the clip are drawn
	public boolean paintBackground(Graphics g, int x, int y)
	{
		int left = Math.max(0, g.getClipX() - x);
		int top = Math.max(0, g.getClipY() - y);
		int right = Math.min(width, g.getClipX() + g.getClipWidth() - x);
		int bottom = Math.min(height, g.getClipY() + g.getClipHeight() - y);
		g.setColor(color[0], color[1], color[2]);
		
		for (int i = left / cell * cell; i < right; i += cell)
			g.drawLine(x + i, y + top, x + i, y + bottom);
		for (int j = top / cell * cell; j < bottom; j += cell)
			g.drawLine(x + left, y + j, x + right, y + j);
		
		return true;
	}
	
	public int[] getBounds()
	{
		return BaseCanvas.rect(0, 0, width, height);
	}
}
