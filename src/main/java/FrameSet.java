import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames played in turn, a number of ticks each; a set with a repeat count hands over to its next
 * set once it has run that many times, or ends its entity when it has none.
 */
public class FrameSet
{
	public static Frame EMPTY_FRAME = new Cursor(0, 0, 0, 0);
	boolean done;
	int overlay;
	private Frame[] frames = new Frame[0];
	private int index;
	private int delay = 1;
	private int ticks;
	private int step = 1;
	private int repeat;
	private int runs;
	private int playMode;
	private int direction = 1;
	private int facing;
	private int[] collisionBox;
	private FrameSet next;
	
	public FrameSet()
	{
	}
	
	/** mirrored: the frames face left until setFacing says otherwise. */
	public FrameSet(boolean mirrored)
	{
		facing = mirrored ? 2 : 0;
	}
	
	public FrameSet(Image image)
	{
		addFrame(new ImageFrame(0, 0, image, BaseCanvas.rect(0, 0, image.getWidth(), image.getHeight()), null));
	}
	
	public FrameSet(Frame frame)
	{
		addFrame(frame);
	}
	
	/** count frames of width by height, side by side from x, y in the image. */
	public FrameSet(Image image, int x, int y, int width, int height, int count)
	{
		for (int i = 0; i < count; i ++)
			addFrame(new ImageFrame(0, 0, image, BaseCanvas.rect(x + i * width, y, width, height), null));
	}
	
	public void addFrame(Frame frame)
	{
		Frame[] grown = new Frame[frames.length + 1];
		System.arraycopy(frames, 0, grown, 0, frames.length);
		grown[frames.length] = frame;
		frames = grown;
	}
	
	public void addFrames(Frame[] added)
	{
		for (int i = 0; i < added.length; i ++)
			addFrame(added[i]);
	}
	
	public Frame getFrame(int i)
	{
		return frames[i];
	}
	
	public Frame[] getFrames()
	{
		return frames;
	}
	
	/** Makes frame i the current one and returns it (null while the set has no such frame). */
	public Frame selectFrame(int i)
	{
		index = i;
		return i < frames.length ? frames[i] : null;
	}
	
	public int getFrameIndex()
	{
		return index;
	}
	
	public FrameSet getNext()
	{
		return next;
	}
	
	public void setNext(FrameSet next)
	{
		this.next = next;
	}
	
	/** Ticks each frame shows. */
	public void setFrameDelay(int ticks)
	{
		delay = ticks;
	}
	
	/** Frames to move on at each change. */
	public void setStep(int frames)
	{
		step = frames;
	}
	
	/** Runs before the set hands over or ends; 0 loops for ever. */
	public void setRepeat(int runs)
	{
		repeat = runs;
	}
	
	/** 1 plays back and forth, 0 loops from the first frame. */
	public void setPlayMode(int mode)
	{
		playMode = mode;
	}
	
	/** 1 tells the owner (onAnimationFinished) when the set hands over to its next. */
	public void setOverlay(int overlay)
	{
		this.overlay = overlay;
	}
	
	/** 1 right, 2 left (mirrored), 0 as drawn. */
	public void setFacing(int facing)
	{
		this.facing = facing;
	}
	
	public void setCollisionBox(int[] box)
	{
		collisionBox = box;
	}
	
	public void reverse()
	{
		for (int i = 0, j = frames.length - 1; i < j; i ++, j --)
		{
			Frame frame = frames[i];
			frames[i] = frames[j];
			frames[j] = frame;
		}
	}
	
	/** Drops the frames and the collision box. */
	public void clear()
	{
		frames = new Frame[0];
		index = 0;
		collisionBox = null;
	}
	
	/** Starts the set over from its first frame. */
	public void refresh()
	{
		index = 0;
		ticks = 0;
		runs = 0;
		direction = 1;
		done = false;
	}
	
	/** One tick of the animation. */
	public void updateFrames()
	{
		if (++ ticks < delay)
			return;
		
		ticks = 0;
		
		if (playMode == 1 && frames.length > 1)
		{
			if (index + direction < 0 || index + direction >= frames.length)
				direction = -direction;
			index += direction;
		}
		else
		{
			index += step;
			
			if (index >= frames.length)
			{
				index = 0;
				if (++ runs == repeat)
					done = true;
			}
		}
	}
	
	/** The collision box, else the current frame's box, relative to the anchor. */
	public int[] getBounds()
	{
		if (collisionBox != null)
			return collisionBox;
		
		Frame frame = current();
		return frame == null ? new int[4] : frame.getBounds();
	}
	
	private Frame current()
	{
		return frames.length == 0 ? null : frames[index % frames.length];
	}
	
	void paint(Graphics g, int x, int y)
	{
		Frame frame = current();
		
		if (facing == 2 && frame instanceof ImageFrame)
			((ImageFrame)frame).draw(g, x, y, Sprite.TRANS_MIRROR);
		else if (frame != null)
			frame.paintBackground(g, x, y);
	}
}
