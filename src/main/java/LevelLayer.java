import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A solid block of 16-pixel cells centred on its point, painted in the level's colours.
 */
public class LevelLayer extends Entity
{
	private int[] box;
	
	/** tile: a picture for the cells; the levels give none, so the cells are painted in colours. */
	public LevelLayer(int x, int y, Image tile, short tilesX, short tilesY)
	{
		super(x, y);
		box = BaseCanvas.rect(-8 * tilesX, -8 * tilesY, 16 * tilesX, 16 * tilesY);
	}
	
	int[] box()
	{
		return box;
	}
	
	void paint(Graphics g, int x, int y)
	{
		x += position[0] + box[0];
		y += position[1] + box[1];
		int[] color = ColorTable.detailColor;
		g.setColor(color[0], color[1], color[2]);
		g.fillRect(x, y, box[2], box[3]);
		color = ColorTable.accentColor;
		g.setColor(color[0], color[1], color[2]);
		g.drawRect(x, y, box[2] - 1, box[3] - 1);
	}
}
