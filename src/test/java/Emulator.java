import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs a MIDlet inside the test JVM on the emulator's default device, without a window: records
 * in memory, keys in, Displayable and frames out. One MIDlet per JVM (surefire forks per class).
 */
public final class Emulator {

  private static final NoUiDisplayComponent screen = new NoUiDisplayComponent();

  private Emulator() {
  }

  /** Starts the MIDlet class (loaded by the test's own class loader) and returns it once running. */
  public static MIDlet start(String midletClass) {
    Common common = new Common(new EmulatorContext() {
      final InputMethod input = new J2SEInputMethod();
      final DeviceDisplay display = new J2SEDeviceDisplay(this);
      final FontManager fonts = new J2SEFontManager();
      public DisplayComponent getDisplayComponent() { return screen; }
      public InputMethod getDeviceInputMethod() { return input; }
      public DeviceDisplay getDeviceDisplay() { return display; }
      public FontManager getDeviceFontManager() { return fonts; }
      public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
      public boolean platformRequest(String url) { return false; }
    });
    common.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system", midletClass)),
        new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
        J2SEDevice.class);
    common.initMIDlet(true);
    waitFor("MIDlet " + midletClass + " started", 10000, () -> current() != null);
    return MIDletBridge.getCurrentMIDlet();
  }

  /** The Displayable on screen, or null while none is (Display.setCurrent is asynchronous). */
  public static Displayable current() {
    return MIDletBridge.getMIDletAccess() == null ? null
        : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
  }

  /** Presses (down) or releases a device button by name: UP, DOWN, LEFT, RIGHT, SELECT, SOFT1, SOFT2, 0..9, ... */
  public static void button(String name, boolean down) {
    J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    for (Object b : DeviceFactory.getDevice().getButtons())
      if (((J2SEButton) b).getName().equals(name)) {
        if (down)
          input.buttonPressed((J2SEButton) b, '\0');
        else
          input.buttonReleased((J2SEButton) b, '\0');
        return;
      }
    throw new IllegalArgumentException("no button " + name);
  }

  /**
   * Presses a device button for 100 ms, then waits 100 ms: the device delivers a release 50 ms late
   * and drops it when the same button goes down again before that.
   */
  public static void tap(String name) {
    button(name, true);
    sleep(100);
    button(name, false);
    sleep(100);
  }

  /** Sends a MIDP key code (e.g. -1 up, -5 fire, -6 left soft key, '5') straight to the current Displayable. */
  public static void key(int code, boolean down) {
    if (down)
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    else
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
  }

  /** Waits up to timeoutMs for the condition; fails the test with the description if it stays false. */
  public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for " + what);
      sleep(20);
    }
  }

  public static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** A copy of the last frame the device painted (full screen: 176x220), or null before the first one. */
  public static BufferedImage frame() {
    J2SEMutableImage image = (J2SEMutableImage) screen.getDisplayImage();
    if (image == null)
      return null;
    BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
    copy.getGraphics().drawImage(image.getImage(), 0, 0, null);
    return copy;
  }

  /** Saves the last frame as target/NAME.png and returns the file. */
  public static File screenshot(String name) throws IOException {
    File file = new File("target", name + ".png");
    ImageIO.write(frame(), "png", file);
    return file;
  }
}
