import javax.microedition.lcdui.Graphics;

/**
 * One picture of a FrameSet: paints itself around an anchor point.
 */
public interface Frame
{
	/** Paints with the anchor at x, y. */
	boolean paintBackground(Graphics g, int x, int y);
	
	/** The box it covers, relative to the anchor: x, y, width, height. */
	int[] getBounds();
}
