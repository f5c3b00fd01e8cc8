/**
 * Flies straight at a target point (10220212, 10220213 in fixed point) at the speed of its
 * velocity, aiming again each time the point is set.
 */
public class Patroller extends Mover
{
	private int[] target = new int[2];
	private int[] exact;
	private int[] direction;
	
	public Patroller(Entity entity)
	{
		super(entity, 15);
	}
	
	public void setAxis(int key, int value)
	{
		if (key == 10220212 || key == 10220213)
		{
			target[key - 10220212] = value;
			direction = null;
		}
		else
			super.setAxis(key, value);
	}
	
	void update()
	{
		int[] position = entity.position;
		
		if (direction == null)
		{
			exact = new int[] {BaseCanvas.toFixed(position[0]), BaseCanvas.toFixed(position[1])};
			direction = BaseCanvas.vectorDelta(exact, target);
		}
		
		for (int i = 0; i < 2; i ++)
		{
			exact[i] += BaseCanvas.fixedMul(direction[i], Math.abs(velocity));
			position[i] = BaseCanvas.fromFixed(exact[i]);
		}
	}
}
