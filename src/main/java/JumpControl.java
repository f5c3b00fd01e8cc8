/**
 * Vertical movement under gravity. Keys beside Behavior's: 21100210 gravity, 21100211 ceiling,
 * 21100212 top fall speed (fixed point), 21100213 floor, which reports 8 and bounces back by
 * 21100214 sixteenths of the speed.
 */
public class JumpControl extends Mover
{
	private int gravity = BaseCanvas.defaultTurnSpeed;
	private int ceiling = Integer.MIN_VALUE;
	private int maxFall = BaseCanvas.toFixed(8);
	private int floor = Integer.MAX_VALUE;
	private int bounce;
	
	public JumpControl(Entity entity)
	{
		super(entity, 16);
	}
	
	public void setAxis(int key, int value)
	{
		switch (key)
		{
			case 21100210:
				gravity = value;
				break;
			case 21100211:
				ceiling = value;
				break;
			case 21100212:
				maxFall = value;
				break;
			case 21100213:
				floor = value;
				break;
			case 21100214:
				bounce = value;
				break;
			default:
				super.setAxis(key, value);
		}
	}
	
	void update()
	{
		velocity = Math.min(velocity + gravity, maxFall);
		super.update();
		int[] position = entity.position;
		
		if (position[1] >= floor)
		{
			position[1] = floor;
			if (velocity > 0 && report(8))
				velocity = -velocity * bounce / 16;
		}
		else if (position[1] < ceiling)
		{
			position[1] = ceiling;
			velocity = Math.max(velocity, 0);
		}
	}
}
