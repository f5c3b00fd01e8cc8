import javax.microedition.lcdui.Graphics;

/**
 * The window of a screen onto a level: panX, panY is the level point at its top left. It updates
 * the level, keeps a followed entity inside margins, and paints what is in view.
 */
public class Camera extends Entity
{
	public int panX;
	public int panY;
	private Level level;
	private int[] field;
	private int[] margins;
	private int followSpeed;
	private byte query;
	
	/** field: x, y, width, height of the window in its screen. */
	public Camera(Level level, int[] field)
	{
		super(field[0], field[1]);
		this.level = level;
		this.field = field;
	}
	
	int[] box()
	{
		return BaseCanvas.rect(0, 0, field[2], field[3]);
	}
	
	void update()
	{
		super.update();
		level.update();
		
		if (target == null)
			return;
		
		// margins: top, left, bottom, right
		int x = target.position[0];
		int y = target.position[1];
		
		if (x < panX + margins[1])
			scrollHorizontal(x - margins[1], followSpeed);
		else if (x > panX + field[2] - margins[3])
			scrollHorizontal(x - field[2] + margins[3], followSpeed);
		
		if (y < panY + margins[0])
			scrollVertical(y - margins[0], followSpeed);
		else if (y > panY + field[3] - margins[2])
			scrollVertical(y - field[3] + margins[2], followSpeed);
	}
	
	void paint(Graphics g, int x, int y)
	{
		x += position[0];
		y += position[1];
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, field[2], field[3]);
		level.paint(g, x - panX, y - panY, getViewport());
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	/** The entities in and around the view, linked through next. */
	public Entity firstEntity()
	{
		if (++ query == 0)
			query = 1;
		
		next = null;
		level.root.collectOverlaps(BaseCanvas.rect(panX - 32, panY - 32, field[2] + 64, field[3] + 64), this, query).next = null;
		return next;
	}
	
	// a pan inside the level
	private int clamp(int pan, int axis)
	{
		int most = level.getSize()[axis + 2] - field[axis + 2];
		return Math.max(0, Math.min(pan, most));
	}
	
	// steps of at most |step| pixels toward to
	private static int approach(int from, int to, int step)
	{
		step = Math.abs(step);
		return Math.max(from - step, Math.min(to, from + step));
	}
	
	public void scrollHorizontal(int to, int step)
	{
		panX = clamp(approach(panX, to, step), 0);
	}
	
	public void scrollVertical(int to, int step)
	{
		panY = clamp(approach(panY, to, step), 1);
	}
	
	public int[] getViewport()
	{
		return BaseCanvas.rect(panX, panY, field[2], field[3]);
	}
	
	/** Keeps entity inside margins (top, left, bottom, right) at speed pixels a tick; null stops. */
	public void follow(Entity entity, int[] margins, int speed)
	{
		target = entity;
		this.margins = margins;
		followSpeed = speed;
	}
	
	public void releaseFollow()
	{
		target = null;
	}
	
	public void setPosition(int x, int y)
	{
		panX = clamp(x, 0);
		panY = clamp(y, 1);
	}
	
	public int[] getPosition()
	{
		return new int[] {panX, panY};
	}
}
