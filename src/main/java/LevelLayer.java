import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A solid block of 16-pixel cells centred on its point, painted in the level's colours, or with
 * a tile image in each cell.
 */
public class LevelLayer extends Entity
{
	private int[] box;
	private Image tile;
	
	public LevelLayer(int x, int y, Image tile, short tilesX, short tilesY)
	{
		super(x, y);
		this.tile = tile;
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
		
		if (tile != null)
		{
			for (int i = 0; i < box[2]; i += 16)
				for (int j = 0; j < box[3]; j += 16)
					g.drawImage(tile, x + i, y + j, Graphics.TOP | Graphics.LEFT);
			return;
		}
		
		int[] color = ColorTable.detailColor;
		g.setColor(color[0], color[1], color[2]);
		g.fillRect(x, y, box[2], box[3]);
		color = ColorTable.accentColor;
		g.setColor(color[0], color[1], color[2]);
		g.drawRect(x, y, box[2] - 1, box[3] - 1);
	}
}
