import javax.microedition.lcdui.Graphics;

/**
 * Shows a number with ten digit frames, right-aligned in room for a number of digits; it may
 * rise a number of pixels each tick.
 */
public class Meter extends Entity
{
	/** One pixel between digits. */
	public static int[] defaultOffset = {1};
	private int digits;
	private FrameSet numerals;
	private int value;
	private int speed;
	/** offset[0]: the gap between digits */
	private int[] offset = new int[1];
	
	public Meter(int x, int y, int digits, FrameSet numerals)
	{
		super(x, y);
		this.digits = digits;
		this.numerals = numerals;
		// a display, not part of the world: no query sees it
		flags |= 0x2000;
	}
	
	int[] box()
	{
		if (numerals.getFrames().length == 0)
			return new int[4];
		
		int[] digit = numerals.getFrame(0).getBounds();
		return BaseCanvas.rect(0, 0, digits * (digit[2] + offset[0]) - offset[0], digit[3]);
	}
	
	void update()
	{
		super.update();
		position[1] -= speed;
	}
	
	void paint(Graphics g, int x, int y)
	{
		Frame[] frames = numerals.getFrames();
		
		if (frames.length < 10)
			return;
		
		int[] digit = frames[0].getBounds();
		String number = String.valueOf(value);
		x += position[0] + (digits - 1) * (digit[2] + offset[0]) - digit[0];
		y += position[1] - digit[1];
		
		for (int i = number.length() - 1; i >= 0 && i >= number.length() - digits; i --)
		{
			frames[number.charAt(i) - '0'].paintBackground(g, x, y);
			x -= digit[2] + offset[0];
		}
	}
	
	public void setValue(int value)
	{
		this.value = value;
	}
	
	public void setOffset(int[] offset)
	{
		this.offset = offset;
	}
	
	/** Pixels it rises each tick. */
	public void setSpeed(int speed)
	{
		this.speed = speed;
	}
	
	/** Its paint depth in the level. */
	public void setLayer(int layer)
	{
		depth = layer;
	}
}
