/*
 * Starts the MIDlet once for the class and checks its resource readers against the raw files. It
 * covers the sound index in /ott, the key table in /properties.txt and the first-match
 * replaceChar. It also checks the high-score table, which is filled through the name-entry screen
 * and read back from the Form that screen shows.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** The resource formats and the high-score table of MainScreen in a started MIDlet. */
public class FormatsTest {

  static MainScreen ms;

  @BeforeClass
  public static void startMidlet() {
    Emulator.start("GameMIDlet");
    ms = (MainScreen) Emulator.current();
  }

  static InputStream ott() {
    return FormatsTest.class.getResourceAsStream("/ott");
  }

  @Test
  public void ottIndexFindsEverySound() throws Exception {
    byte[] bytes = new byte[1024];
    // A single read of up to 1024 bytes has to cover the index and every sound's data sliced
    // below; ByteBuffer reads big-endian, as DataInputStream does.
    ByteBuffer f = ByteBuffer.wrap(bytes, 0, new DataInputStream(ott()).read(bytes));
    String[] keys = {"s", "a", "b", "e", "go", "ll", "lu", "ps", "t"};
    int[] ids = {ms.soundS, ms.soundA, ms.soundB, ms.soundE, ms.soundGo, ms.soundLl, ms.soundLu, ms.soundPs, ms.soundT};
    for (int i = 0; i < keys.length; i++) {
      // entries: short name length, name, int offset counted from the entry's end, int size
      int at = 0;
      // For example, "go" at entry start 0 has its length 2 at byte 0 and its name at bytes 2..3;
      // the offset and size sit at 4 and 8, and the data starts at 12 plus the offset.
      while (!keys[i].equals(new String(bytes, at + 2, f.getShort(at))))
        at += 2 + f.getShort(at) + 8;
      at += 2 + f.getShort(at);
      int from = at + 8 + f.getInt(at);
      byte[] data = Arrays.copyOfRange(bytes, from, from + f.getInt(at + 4));
      assertArrayEquals(keys[i], data, MainScreen.findEntry(ott(), keys[i]));
      // The sound id is the value decodeInt reads from byte 2 of that sound's own data.
      assertEquals(keys[i], ms.decodeInt(data, 2), ids[i]);
      assertTrue(keys[i], ids[i] >= 0 && ids[i] < 128); // a MIDI note
    }
    // A name that is not in the index makes findEntry run off the end of the stream.
    assertThrows(EOFException.class, () -> MainScreen.findEntry(ott(), "x"));
  }

  @Test
  public void propertiesHoldEveryKeyTheCodeAsksFor() {
    Hashtable table = ms.loadTable("/properties.txt");
    for (Object key : table.keySet())
      assertEquals(table.get(key), ms.findString("/properties.txt", (String) key));
    assertNull(ms.findString("/properties.txt", "m99"));
    int[] messages = {0, 1, 2, 3, 4, 7, 8, 52, 53, 54, 56};
    for (int m : messages)
      assertNotNull(ms.getMessage(m));
    for (int m = 9; m <= 37; m++)
      assertNotNull(ms.getMessage(m));
    for (int g = 0; g <= 7; g++)
      assertNotNull(ms.getLabel(g));
    for (int p = 1; p <= 5; p++)
      assertNotNull(table.get("p" + p));
    String result = ms.getMessage(54);
    // A split with limit -1 keeps trailing empty pieces, so the piece count less one gives the
    // number of '*' or '%' marks, here one of each.
    assertEquals(1, result.split("\\*", -1).length - 1);
    assertEquals(1, result.split("%", -1).length - 1);
  }

  @Test
  public void replaceCharReplacesTheFirstOccurrence() {
    assertEquals("a12b%", MainScreen.replaceChar("a%b%", '%', "12"));
    assertEquals("12b%", MainScreen.replaceChar("%b%", '%', "12"));
    assertEquals("ab12", MainScreen.replaceChar("ab%", '%', "12"));
    assertEquals("ab", MainScreen.replaceChar("ab", '%', "12"));
  }

  @Test
  public void scoresStayAscendingAndSurviveTheRecordStore() {
    assertFalse(ms.isHighScore(0));
    assertTrue(ms.isHighScore(1));
    Emulator.tap("5");
    Emulator.waitFor("main menu", 5000, () -> ms.getCurrentScreen() != null && ms.getCurrentScreen().getType() == 1);
    // each score goes in through the name entry (type 12): Up turns the name's letter A into B, C, ...
    Object form = null;
    for (String s : "50 30 70 50 20 40 60 10 80 90 15 15".split(" ")) {
      synchronized (ms) {
        LevelScreen.score = Integer.parseInt(s);
        ms.changeScreen((short) 12);
        ms.handleKey(1);
        ms.handleKey(8);
      }
      Object last = form;
      // last holds the Form shown before, so each wait ends only when a new table appears.
      Emulator.waitFor("high scores", 5000, () -> Emulator.current() instanceof Form && Emulator.current() != last);
      form = Emulator.current();
    }
    // ascending with index 9 on top; a tie (E50, M15) sorts below and never displaces; L15 drops I10
    String shown = "", want = "";
    for (int i = 0; i < ((Form) form).size(); i++)
      shown += ((StringItem) ((Form) form).get(i)).getText();
    for (String s : "K90 J80 D70 H60 B50 E50 G40 C30 F20 L15".split(" "))
      want += s.charAt(0) + "       " + s.substring(1) + "\n";
    assertEquals(want, shown);
    // A score equal to the lowest listed one (15) does not get in; a score one above it does.
    assertFalse(ms.isHighScore(15));
    assertTrue(ms.isHighScore(16));
  }
}
