/*
 * Draws a rectangle outline in a settable colour relative to an anchor point; its bounds are also
 * its box, and while hidden paintBackground draws nothing and returns false.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A rectangle outline in a colour.
 */
public class Cursor implements Frame
{
	private int[] bounds;
	private int[] color = {255, 255, 255};
	private boolean visible = true;
	
	public Cursor(int x, int y, int width, int height)
	{
		bounds = BaseCanvas.rect(x, y, width, height);
	}
	
	public void setColor(int[] color)
	{
		this.color = color;
	}
	
	public int[] getColor()
	{
		return color;
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	public boolean paintBackground(Graphics g, int x, int y)
	{
		if (visible)
		{
			g.setColor(color[0], color[1], color[2]);
			// drawRect covers one pixel more each way, so the minus ones keep the outline inside
			// the box.
			g.drawRect(x + bounds[0], y + bounds[1], bounds[2] - 1, bounds[3] - 1);
		}
		return visible;
	}
	
	public int[] getBounds()
	{
		return bounds;
	}
}
