import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: the canvas, its resources, then its loop. */
public class GameMIDlet extends MIDlet {

  private MainScreen screen;
  private Thread loop;

  protected void startApp() {
    if (screen != null)
      return;
    // 176x220 is the full-screen canvas of the emulator's default device
    screen = new MainScreen(this, 176, 220);
    screen.initResources();
    Display.getDisplay(this).setCurrent(screen);
    loop = new Thread(screen);
    loop.start();
  }

  protected void pauseApp() {
    screen.onPause();
  }

  protected void destroyApp(boolean unconditional) {
    if (loop != null)
      loop.interrupt();
  }
}
