import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Anything in a screen or level: a position in pixels, frames that animate, two behaviour slots
 * that move it, and an owner that hears its reports, timed events and end.
 */
public class Entity
{
	public int[] position = new int[2];
	public int depth;
	public Object userData;
	public Updatable owner;
	/** The link of QuadNode queries. */
	public Entity next;
	/** What the entity follows; a Camera's followed entity. */
	public Entity target;
	/** marks[2]: the QuadNode query that last linked it. */
	public byte[] marks = new byte[3];
	/** 1024 runs the entity: moves, animates and times it; 0x2000 keeps it out of QuadNode queries. */
	public int flags = 1024;
	boolean removed;
	private short type;
	private FrameSet frames;
	private Behavior xMover;
	private Behavior yMover;
	private int[] bounds;
	private byte mode;
	private int sequenceTicks;
	private byte sequenceEvent;
	private int duration;
	private Vector nodes;
	
	public Entity(int x, int y)
	{
		position[0] = x;
		position[1] = y;
	}
	
	public Entity(FrameSet frames)
	{
		this.frames = frames;
	}
	
	public Entity(int x, int y, FrameSet frames)
	{
		this(x, y);
		this.frames = frames;
	}
	
	public static void attachNode(Entity entity, QuadNode node)
	{
		if (entity.nodes == null)
			entity.nodes = new Vector();
		entity.nodes.addElement(node);
	}
	
	// takes the entity out of every QuadNode leaf that holds it
	void detach()
	{
		for (int i = 0; nodes != null && i < nodes.size(); i ++)
			((QuadNode)nodes.elementAt(i)).remove(this);
		nodes = null;
	}
	
	/** The pre-move hook of each tick. */
	public boolean updatePlayer()
	{
		return owner == null || owner.steerTargets(this);
	}
	
	/** The post-move hook of each tick. */
	public boolean updateEntities()
	{
		return owner == null || owner.resolveCollision(this);
	}
	
	void update()
	{
		// without 1024 the entity rests, as pickups, platforms and paused actors do
		if ((flags & 1024) == 0)
			return;
		
		updatePlayer();
		if (xMover != null)
			xMover.update();
		if (yMover != null)
			yMover.update();
		updateEntities();
		
		if (frames != null)
		{
			frames.updateFrames();
			if (frames.done)
				finishFrames();
		}
		
		if (sequenceTicks > 0 && -- sequenceTicks == 0 && owner != null)
			owner.onActorEvent(this, sequenceEvent);
		
		if (duration > 0 && -- duration == 0)
			remove();
		
		// mode 19 ends the entity once it leaves its bounds
		if (mode == 19 && bounds != null && (position[0] < bounds[0] || position[1] < bounds[1]
				|| position[0] > bounds[2] || position[1] > bounds[3]))
			remove();
	}
	
	// a set whose repeats ran out hands over to its next set, or ends the entity
	private void finishFrames()
	{
		FrameSet finished = frames;
		finished.refresh();
		
		if (finished.getNext() == null)
		{
			remove();
			return;
		}
		
		frames = finished.getNext();
		
		if (finished.overlay != 0 && owner != null)
			owner.onAnimationFinished(this, frames);
	}
	
	void paint(Graphics g, int x, int y)
	{
		if (frames != null)
			frames.paint(g, x + position[0], y + position[1]);
	}
	
	// the box relative to position
	int[] box()
	{
		return frames == null ? new int[4] : frames.getBounds();
	}
	
	/** Ends the entity; its owner hears of it once. */
	public void remove()
	{
		if (removed)
			return;
		
		removed = true;
		detach();
		
		if (owner != null)
			owner.onActorState(this);
	}
	
	public short getType()
	{
		return type;
	}
	
	public void setType(short type)
	{
		this.type = type;
	}
	
	public void setFlag(int flag, boolean on)
	{
		if (on)
			flags |= flag;
		else
			flags &= ~flag;
	}
	
	/** Shows nothing and leaves queries until it is given frames again. */
	public void hide()
	{
		frames = null;
		flags |= 0x2000;
	}
	
	public FrameSet getFrames()
	{
		return frames;
	}
	
	public void setFrames(FrameSet frames)
	{
		this.frames = frames;
		flags &= ~0x2000;
	}
	
	/** Restarts the frames from the first. */
	public void resetCombo()
	{
		if (frames != null)
			frames.refresh();
	}
	
	public Entity getTarget()
	{
		return target;
	}
	
	public Behavior getXMover()
	{
		return xMover;
	}
	
	public void setXMover(Behavior mover)
	{
		xMover = mover;
	}
	
	public Behavior getYMover()
	{
		return yMover;
	}
	
	public void setYMover(Behavior mover)
	{
		yMover = mover;
	}
	
	/** After ticks ticks the owner's onActorEvent gets event; 0 ticks cancels. */
	public void setSequence(short ticks, byte event)
	{
		sequenceTicks = ticks;
		sequenceEvent = event;
	}
	
	/** Mode 19 ends the entity once its position leaves the bounds of setBounds. */
	public void setAnimation(byte mode)
	{
		this.mode = mode;
	}
	
	public void setBounds(int left, int top, int right, int bottom)
	{
		bounds = new int[] {left, top, right, bottom};
	}
	
	/** Ends the entity after ticks ticks. */
	public void setDuration(short ticks)
	{
		duration = ticks;
	}
	
	/** The box it covers in its parent: x, y, width, height. */
	public int[] getSize()
	{
		int[] box = box();
		return BaseCanvas.rect(position[0] + box[0], position[1] + box[1], box[2], box[3]);
	}
	
	public int[] getBounds()
	{
		return getSize();
	}
	
	public int getX()
	{
		return getSize()[0];
	}
	
	public int getLeft()
	{
		return getSize()[0];
	}
	
	public int getTop()
	{
		return getSize()[1];
	}
	
	public int getRight()
	{
		int[] size = getSize();
		return size[0] + size[2];
	}
	
	public int getBottom()
	{
		int[] size = getSize();
		return size[1] + size[3];
	}
	
	public void setX(int x)
	{
		position[0] += x - getLeft();
	}
	
	public void setY(int y)
	{
		position[1] += y - getTop();
	}
	
	public void setRight(int x)
	{
		position[0] += x - getRight();
	}
	
	public void setBottom(int y)
	{
		position[1] += y - getBottom();
	}
	
	public boolean intersects(Entity other)
	{
		return BaseCanvas.overlaps(getSize(), other.getSize());
	}
	
	/**
	 * Puts the other entity out of this one and tells the side it came from: 4 it lands on top, 5
	 * it hits from below, 6 it comes from the left, 7 from the right; 0 when they don't touch.
	 */
	public int collidesWith(Entity other)
	{
		int[] a = getSize();
		int[] b = other.getSize();
		
		if (other == this || !BaseCanvas.overlaps(a, b))
			return 0;
		
		int top = b[1] + b[3] - a[1];
		int bottom = a[1] + a[3] - b[1];
		int left = b[0] + b[2] - a[0];
		int right = a[0] + a[2] - b[0];
		int least = Math.min(Math.min(top, bottom), Math.min(left, right));
		
		if (least == top)
		{
			other.position[1] -= top;
			return 4;
		}
		if (least == bottom)
		{
			other.position[1] += bottom;
			return 5;
		}
		if (least == left)
		{
			other.position[0] -= left;
			return 6;
		}
		other.position[0] += right;
		return 7;
	}
}
