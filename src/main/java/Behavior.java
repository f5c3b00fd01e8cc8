/**
 * Moves an entity along one axis (15 x, 16 y) at a fixed-point velocity, keeping the fraction of a
 * pixel between ticks. Property keys: 0 upper bound, 1 lower bound, 3 speed in whole pixels,
 * 4 what a bound does, 10220220 velocity in fixed point, 10220222 bounces left before a bound
 * reports 10 (-1 no limit).
 */
public abstract class Behavior
{
	protected Entity entity;
	protected int axis;
	protected int velocity;
	protected int upper = Integer.MAX_VALUE;
	protected int lower = Integer.MIN_VALUE;
	/** 7 wrap, 8 bounce, 9 stop, 10 no bounds */
	protected int boundMode = 8;
	protected int count = -1;
	private int fraction;
	
	protected Behavior(Entity entity, int axis)
	{
		this.entity = entity;
		this.axis = axis;
	}
	
	abstract void update();
	
	public void setAxis(int key, int value)
	{
		switch (key)
		{
			case 0:
				upper = value;
				break;
			case 1:
				lower = value;
				break;
			case 3:
				velocity = BaseCanvas.toFixed(value);
				break;
			case 4:
				boundMode = value;
				break;
			case 10220220:
				velocity = value;
				break;
			case 10220222:
				count = value;
				break;
		}
	}
	
	public int getAxis(int key)
	{
		switch (key)
		{
			case 0:
				return upper;
			case 1:
				return lower;
			case 3:
				return BaseCanvas.fromFixed(velocity);
			case 4:
				return boundMode;
			case 10220220:
				return velocity;
			case 10220222:
				return count;
		}
		return 0;
	}
	
	// the whole pixels that velocity moves this tick
	protected int step(int velocity)
	{
		fraction += velocity;
		int whole = BaseCanvas.fromFixed(fraction);
		fraction -= BaseCanvas.toFixed(whole);
		return whole;
	}
	
	/** Tells the entity's owner; true when the behaviour is to do what the code means. */
	protected boolean report(int code)
	{
		return entity.owner == null || entity.owner.onActorKey(entity, axis, code);
	}
}
