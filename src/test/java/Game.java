import java.lang.reflect.Field;

/** Drives the real game through the emulator: the canvas, its screens and the way into play. */
final class Game {

  static MainScreen canvas;

  private Game() {
  }

  /** Starts the MIDlet and returns its canvas, on the logo screen. */
  static MainScreen start() {
    Emulator.start("GameMIDlet");
    canvas = (MainScreen) Emulator.current();
    return canvas;
  }

  /** The type of the active screen, read under the loop's lock (0 while none is set). */
  static int screenType() {
    synchronized (canvas) {
      Screen screen = canvas.getCurrentScreen();
      return screen == null ? 0 : screen.getType();
    }
  }

  static void waitForScreen(int type) {
    Emulator.waitFor("screen " + type, 10000, () -> screenType() == type);
  }

  /** From the logo (any key) through the main menu's MENU list to a level in play; runs the loop fast. */
  static LevelScreen play() {
    start();
    canvas.setFrameRate(100);
    Emulator.tap("5");
    waitForScreen(1);
    Emulator.tap("SOFT1");
    Emulator.waitFor("the MENU list", 5000, () -> Emulator.current() instanceof javax.microedition.lcdui.List);
    Emulator.tap("SELECT");
    waitForScreen(2);
    LevelScreen level = (LevelScreen) canvas.getCurrentScreen();
    Emulator.waitFor("play", 10000, () -> level.screenState == 6);
    return level;
  }

  /** A private field of the first commit's code that no public member shows. */
  static Object field(Object owner, String name) {
    try {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    }
    catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
