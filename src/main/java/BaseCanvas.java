import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas: its loop updates and paints the current screen and the screens added beside
 * it, it turns key codes into game keys, plays sounds, and holds the shared fixed-point helpers
 * (12 fraction bits).
 */
public abstract class BaseCanvas extends Canvas implements Runnable
{
	public static int screenWidth;
	/** 1.0 in fixed point: the actors' speed factor and their gravity. */
	public static int defaultTurnSpeed = 0x1000;
	public static int[] themeColors = {255, 255, 255};
	public static int[] accentColor = {255, 194, 13};
	public static int[] textColor = {255, 255, 255};
	public static int textAnchor = Graphics.TOP | Graphics.HCENTER;
	public static Object cache;
	private static int level;
	private static Random generator = new Random();
	
	public boolean soundEnabled;
	public boolean inMenu;
	public int sessionKey;
	public int canvasWidth;
	public int canvasHeight;
	/** The player of the sound started last. */
	Player player;
	private Hashtable players = new Hashtable();
	private MIDlet midlet;
	private int frameTime = 50;
	private int heldKeys;
	private int[] backdrop;
	private Screen currentScreen;
	private Vector children = new Vector();
	
	public BaseCanvas(MIDlet midlet, int width, int height)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		canvasWidth = screenWidth = width;
		canvasHeight = height;
	}
	
	public abstract void handleKey(int key);
	
	public abstract void forwardKey(int key);
	
	public abstract void onTick();
	
	public abstract void onPause();
	
	public abstract void onResume();
	
	public void run()
	{
		try
		{
			while (true)
			{
				long start = System.currentTimeMillis();
				
				synchronized (this)
				{
					update();
				}
				
				repaint();
				serviceRepaints();
				long rest = frameTime - (System.currentTimeMillis() - start);
				Thread.sleep(rest > 5 ? rest : 5);
			}
		}
		catch (InterruptedException exception)
		{
		}
	}
	
	// a screen whose mode is 804002 (a menu list shows) is neither updated nor painted
	private void update()
	{
		Screen screen = currentScreen;
		
		if (screen != null && screen.redrawFlags != 804002)
		{
			screen.update();
			
			if (screen instanceof Updatable)
				((Updatable)screen).tick();
		}
		
		for (int i = children.size() - 1; i >= 0; i --)
		{
			Screen child = (Screen)children.elementAt(i);
			
			if (child.removed)
				children.removeElementAt(i);
			else if (child.redrawFlags != 804002)
				child.update();
		}
		
		onTick();
	}
	
	protected synchronized void paint(Graphics g)
	{
		if (backdrop != null)
		{
			g.setColor(backdrop[0], backdrop[1], backdrop[2]);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		
		if (currentScreen != null && currentScreen.redrawFlags != 804002)
			currentScreen.paint(g, 0, 0);
		
		for (int i = 0; i < children.size(); i ++)
			((Screen)children.elementAt(i)).paint(g, 0, 0);
	}
	
	// the soft keys are 13 and 14, every other key its game action
	private int gameKey(int code)
	{
		if (code == -6)
			return 13;
		if (code == -7)
			return 14;
		
		try
		{
			return getGameAction(code);
		}
		catch (Exception exception)
		{
			return 0;
		}
	}
	
	protected synchronized void keyPressed(int code)
	{
		int key = gameKey(code);
		// the key's handlers run before it counts as held
		handleKey(key);
		heldKeys |= 1 << key;
	}
	
	protected synchronized void keyRepeated(int code)
	{
		handleKey(gameKey(code));
	}
	
	protected synchronized void keyReleased(int code)
	{
		int key = gameKey(code);
		clearKey(key);
		forwardKey(key);
	}
	
	protected synchronized void hideNotify()
	{
		onPause();
	}
	
	protected synchronized void showNotify()
	{
		onResume();
	}
	
	public boolean isKeyDown(int key)
	{
		return (heldKeys & 1 << key) != 0;
	}
	
	public void clearKey(int key)
	{
		heldKeys &= ~(1 << key);
	}
	
	public void setFrameRate(int rate)
	{
		frameTime = 1000 / rate;
	}
	
	public void setBackdrop(int[] color)
	{
		backdrop = color;
	}
	
	public Screen getCurrentScreen()
	{
		return currentScreen;
	}
	
	public void setScreen(Screen screen)
	{
		currentScreen = screen;
	}
	
	public void releaseScreen(Screen screen)
	{
		if (currentScreen == screen)
			currentScreen = null;
	}
	
	/** A screen that is updated and painted over the current one until it is removed. */
	public void addChild(Screen screen)
	{
		children.addElement(screen);
	}
	
	public MIDlet getMidlet()
	{
		return midlet;
	}
	
	/** Plays sound id, a MIDI note, for a quarter second; nothing when sound is off or id is -1. */
	public void playSound(int id)
	{
		if (!soundEnabled || id == -1)
			return;
		
		try
		{
			// each sound's player is made once and started again from its beginning
			player = (Player)players.get(new Integer(id));
			
			if (player == null)
			{
				byte[] midi = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
						'M', 'T', 'r', 'k', 0, 0, 0, 12, 0, (byte)0x90, (byte)id, 100,
						48, (byte)0x80, (byte)id, 0, 0, (byte)0xFF, 0x2F, 0};
				player = Manager.createPlayer(new ByteArrayInputStream(midi), "audio/midi");
				players.put(new Integer(id), player);
			}
			else
			{
				player.stop();
				player.setMediaTime(0);
			}
			
			player.start();
		}
		catch (Exception exception)
		{
		}
	}
	
	/** The big-endian number in the first length bytes of data. */
	public int decodeInt(byte[] data, int length)
	{
		int value = 0;
		
		for (int i = 0; i < length; i ++)
			value = value << 8 | data[i] & 0xFF;
		
		return value;
	}
	
	public static Image loadImage(String name) throws Exception
	{
		return Image.createImage("/" + name);
	}
	
	public static void setLevel(int number)
	{
		level = number;
	}
	
	public static int[] rect(int x, int y, int width, int height)
	{
		return new int[] {x, y, width, height};
	}
	
	public static boolean overlaps(int[] a, int[] b)
	{
		return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
	}
	
	public static int toFixed(int value)
	{
		return value << 12;
	}
	
	public static int fromFixed(int value)
	{
		return value >> 12;
	}
	
	public static int fixedMul(int a, int b)
	{
		return (int)((long)a * b >> 12);
	}
	
	public static int scaleValue(int pixels)
	{
		return toFixed(pixels);
	}
	
	/** The fixed-point size scaled by a fixed-point factor, in whole pixels. */
	public static int scaleTo(int size, int factor)
	{
		return fromFixed(fixedMul(size, factor));
	}
	
	/** a / b in fixed point. */
	public static int mapRange(int a, int b)
	{
		return (int)(((long)a << 12) / b);
	}
	
	public static int randomBelow(int bound)
	{
		return generator.nextInt(bound);
	}
	
	public static int[] addVectors(int[] a, int[] b)
	{
		int[] sum = new int[a.length];
		
		for (int i = 0; i < a.length; i ++)
			sum[i] = a[i] + b[i];
		
		return sum;
	}
	
	/** The unit vector, in fixed point, that points from one fixed-point point to the other. */
	public static int[] vectorDelta(int[] from, int[] to)
	{
		long dx = to[0] - from[0];
		long dy = to[1] - from[1];
		long length = (long)Math.sqrt((double)(dx * dx + dy * dy));
		
		if (length == 0)
			return new int[2];
		
		return new int[] {(int)((dx << 12) / length), (int)((dy << 12) / length)};
	}
}
