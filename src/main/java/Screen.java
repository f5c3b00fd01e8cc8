import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An entity that holds child entities, placed relative to its own position and painted in their
 * order over its background colour.
 */
public class Screen extends Entity
{
	/** 804001 runs, 804002 frozen while a menu list shows, 804003 changed and to be repainted. */
	public int redrawFlags = 804001;
	public int phase;
	private int[] size = new int[4];
	private int[] color;
	private Vector children = new Vector();
	
	public Screen()
	{
		super(0, 0);
	}
	
	public Screen(int x, int y, int width, int height)
	{
		super(x, y);
		size[2] = width;
		size[3] = height;
	}
	
	int[] box()
	{
		return size;
	}
	
	void update()
	{
		super.update();
		Entity[] list = new Entity[children.size()];
		children.copyInto(list);
		
		for (int i = 0; i < list.length; i ++)
			if (!list[i].removed)
				list[i].update();
		
		for (int i = children.size() - 1; i >= 0; i --)
			if (((Entity)children.elementAt(i)).removed)
				children.removeElementAt(i);
	}
	
	void paint(Graphics g, int x, int y)
	{
		x += position[0];
		y += position[1];
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		if (size[2] > 0 && size[3] > 0)
			g.clipRect(x + size[0], y + size[1], size[2], size[3]);
		
		if (color != null)
		{
			g.setColor(color[0], color[1], color[2]);
			g.fillRect(x + size[0], y + size[1], size[2], size[3]);
		}
		
		for (int i = 0; i < children.size(); i ++)
		{
			Entity child = (Entity)children.elementAt(i);
			if (!child.removed)
				child.paint(g, x, y);
		}
		
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	/** Adds the child after the others, so it paints over them. */
	public void addChild(Entity child)
	{
		children.addElement(child);
	}
	
	/** Adds the child at index, or last when there are fewer children. */
	public void insertChild(Entity child, int index)
	{
		children.insertElementAt(child, Math.min(index, children.size()));
	}
	
	public void removeChild(Entity child)
	{
		children.removeElement(child);
	}
	
	/** The background colour as an RGB triple; null paints none. */
	public void setPadding(int[] color)
	{
		this.color = color;
	}
	
	/** Sizes the screen to the box around its children. */
	public void pack()
	{
		int[] box = null;
		
		for (int i = 0; i < children.size(); i ++)
		{
			int[] child = ((Entity)children.elementAt(i)).getSize();
			
			if (box == null)
				box = child;
			else
			{
				int right = Math.max(box[0] + box[2], child[0] + child[2]);
				int bottom = Math.max(box[1] + box[3], child[1] + child[3]);
				box[0] = Math.min(box[0], child[0]);
				box[1] = Math.min(box[1], child[1]);
				box[2] = right - box[0];
				box[3] = bottom - box[1];
			}
		}
		
		size = box == null ? new int[4] : box;
	}
	
	/** Drops every child. */
	public void dispose()
	{
		children.removeAllElements();
	}
	
	public void setPhase(int phase)
	{
		this.phase = phase;
	}
	
	public void handleKeyDown(int key)
	{
	}
	
	public void handleKeyUp(int key)
	{
	}
}
