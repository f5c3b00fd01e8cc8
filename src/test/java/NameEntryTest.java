import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class NameEntryTest {

  @Test
  public void upDownChangeLettersLeftRightMoveAndFireSavesIntoTheTable() {
    MainScreen canvas = Game.start();
    Emulator.tap("5");
    Game.waitForScreen(1);
    synchronized (canvas) {
      LevelScreen.score = 700;
      canvas.changeScreen((short) 12);
    }
    // A to B; next letter: space down to Z; left twice wraps to the last letter: space up to A
    for (String button : "UP RIGHT DOWN LEFT LEFT UP SELECT".split(" "))
      Emulator.tap(button);
    Emulator.waitFor("the high scores", 5000, () -> Emulator.current() instanceof Form);
    assertEquals("BZ    A 700\n", ((StringItem) ((Form) Emulator.current()).get(0)).getText());
  }
}
