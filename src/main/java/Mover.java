/**
 * Moves an entity along one axis between its bounds. Moving past a bound: mode 7 wraps to the
 * other bound; 8 reports 0 (upper) or 1 (lower) and bounces back, or reports 10 and stops once
 * its bounces are used up; 9 reports 9 and stops; 10 has no bounds. When the owner answers
 * false it has handled the report, and the entity moves on.
 */
public class Mover extends Behavior
{
	private boolean outside;
	
	public Mover(Entity entity, int axis)
	{
		super(entity, axis);
	}
	
	void update()
	{
		int[] position = entity.position;
		int i = axis - 15;
		position[i] += step(velocity);
		
		boolean over = position[i] > upper && velocity > 0;
		boolean under = position[i] < lower && velocity < 0;
		
		// a bound acts once each time the entity goes past it
		if (!over && !under)
		{
			outside = false;
			return;
		}
		if (outside || boundMode == 10)
			return;
		
		outside = true;
		int bound = over ? upper : lower;
		
		if (boundMode == 7)
			position[i] = over ? lower : upper;
		else if (boundMode == 9 || count == 0)
		{
			if (report(boundMode == 9 ? 9 : 10))
			{
				position[i] = bound;
				velocity = 0;
			}
		}
		else
		{
			if (count > 0)
				count --;
			
			if (report(over ? 0 : 1))
			{
				position[i] = bound;
				velocity = -velocity;
			}
		}
	}
}
