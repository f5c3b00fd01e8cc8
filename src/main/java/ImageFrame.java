import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A rectangle of an image, drawn around the anchor point.
 */
public class ImageFrame implements Frame
{
	private Image image;
	private int[] region;
	private int[] bounds;
	
	/**
	 * region: x, y, width, height in the image; hotspot: the anchor's place in the region, null for
	 * its centre; x, y move the picture from the anchor.
	 */
	public ImageFrame(int x, int y, Image image, int[] region, int[] hotspot)
	{
		this.image = image;
		this.region = region;
		int[] anchor = hotspot == null ? new int[] {region[2] / 2, region[3] / 2} : hotspot;
		bounds = BaseCanvas.rect(x - anchor[0], y - anchor[1], region[2], region[3]);
	}
	
	void draw(Graphics g, int x, int y, int transform)
	{
		g.drawRegion(image, region[0], region[1], region[2], region[3], transform, x + bounds[0], y + bounds[1], Graphics.TOP | Graphics.LEFT);
	}
	
	public boolean paintBackground(Graphics g, int x, int y)
	{
		draw(g, x, y, 0);
		return true;
	}
	
	public int[] getBounds()
	{
		return bounds;
	}
}
