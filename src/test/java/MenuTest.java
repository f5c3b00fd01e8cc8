/*
 * Walks the running MIDlet's menu with emulated key taps: the help pages, the high-score form, the
 * sound toggle and its saved setting, then exit. select counts DOWN taps from the current
 * highlight. The offsets used imply that the highlight restarts at the top when the menu returns
 * from a form, but stays put after the in-place sound toggle.
 */
import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

  static List menu() {
    Emulator.waitFor("the MENU list", 5000, () -> Emulator.current() instanceof List);
    return (List) Emulator.current();
  }

  /**
   * index is counted from the current highlight, not from the top of the list.
   */
  static void select(int index) {
    for (int i = 0; i < index; i++)
      Emulator.tap("DOWN");
    Emulator.tap("SELECT");
  }

  private static Form choose(int index) {
    select(index);
    Emulator.waitFor("a form", 5000, () -> Emulator.current() instanceof Form);
    return (Form) Emulator.current();
  }

  private static String text(Form form, int item) {
    return ((StringItem) form.get(item)).getText();
  }

  @Test
  public void menuShowsHelpScoresTogglesSoundAndExits() throws Exception {
    MainScreen canvas = Game.start();
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    Emulator.tap("5");
    Game.waitForScreen(1);
    Emulator.tap("SOFT1");
    List list = menu();
    assertEquals(5, list.size());
    // Index 3 shows label 4 while sound is on and label 5 after the toggle.
    assertEquals(canvas.getLabel(4), list.getString(3));

    Form help = choose(1);
    Hashtable pages = canvas.loadTable("/properties.txt");
    assertEquals(5, help.size());
    for (int k = 1; k <= 5; k++)
      assertTrue(text(help, k - 1).startsWith((String) pages.get("p" + k)));
    Emulator.tap("SOFT1");
    menu();

    Form scores = choose(2);
    assertEquals(10, scores.size());
    assertEquals("PLAYER  0\n", text(scores, 0));
    Emulator.tap("SOFT1");

    List again = menu();
    select(3);
    // The same List object is polled, because the toggle relabels it in place.
    Emulator.waitFor("the sound label to swap", 5000, () -> again.getString(3).equals(canvas.getLabel(5)));
    assertFalse(canvas.soundEnabled);
    RecordStore store = RecordStore.openRecordStore("h", false);
    assertEquals("the setting is saved", 0, store.getRecord(store.enumerateRecords(null, null, false).nextRecordId())[0]);
    store.closeRecordStore();

    // One step down from the sound entry reaches the fifth and last entry.
    select(1);
    Emulator.waitFor("the MIDlet to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
  }
}
