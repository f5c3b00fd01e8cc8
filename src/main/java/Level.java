import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The entities of one map, kept in a QuadNode tree for the queries near the view, with a backdrop
 * behind them.
 */
public class Level
{
	public int[] startPosition = new int[2];
	public int layerDepth;
	QuadNode root;
	private int[] size;
	private Vector entities = new Vector();
	private Entity background;
	
	public Level(int width, int height, int maxContained, int splits)
	{
		size = BaseCanvas.rect(0, 0, width, height);
		root = new QuadNode(size, maxContained, splits, this);
	}
	
	public int[] getSize()
	{
		return size;
	}
	
	public void addEntity(Entity entity)
	{
		entities.addElement(entity);
		root.insert(entity);
	}
	
	/** The moving targets. */
	public void addSpecial(Entity entity)
	{
		addEntity(entity);
	}
	
	public void addBackground(Entity entity)
	{
		background = entity;
	}
	
	/** Drops every entity, telling no owner. */
	public void dispose()
	{
		entities.removeAllElements();
		background = null;
	}
	
	// updates every entity, then drops the ended ones and files the running ones where they now are
	void update()
	{
		for (int i = 0; i < entities.size(); i ++)
		{
			Entity entity = (Entity)entities.elementAt(i);
			if (!entity.removed)
				entity.update();
		}
		
		for (int i = entities.size() - 1; i >= 0; i --)
		{
			Entity entity = (Entity)entities.elementAt(i);
			
			if (entity.removed)
				entities.removeElementAt(i);
			else if ((entity.flags & 1024) != 0)
			{
				entity.detach();
				root.insert(entity);
			}
		}
	}
	
	/** Paints the backdrop, then the entities in view, the deepest first. */
	void paint(Graphics g, int x, int y, int[] view)
	{
		if (background != null)
			background.paint(g, x, y);
		
		Vector shown = new Vector();
		
		for (int i = 0; i < entities.size(); i ++)
		{
			Entity entity = (Entity)entities.elementAt(i);
			
			if (!entity.removed && BaseCanvas.overlaps(entity.getSize(), view))
			{
				int j = shown.size();
				while (j > 0 && ((Entity)shown.elementAt(j - 1)).depth < entity.depth)
					j --;
				shown.insertElementAt(entity, j);
			}
		}
		
		for (int i = 0; i < shown.size(); i ++)
			((Entity)shown.elementAt(i)).paint(g, x, y);
	}
}
