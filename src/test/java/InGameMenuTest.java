/*
 * Opens the in-game menu with the left soft key and checks that play freezes under it: the flags
 * read 804002 and the player does not move after a push on the jump control. It then checks that
 * the first entry resumes play (804001) and that the second entry goes back to the main menu,
 * screen 1.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class InGameMenuTest {

  static List openMenu() {
    Emulator.tap("SOFT1");
    Emulator.waitFor("the in-game menu", 5000, () -> Emulator.current() instanceof List);
    return (List) Emulator.current();
  }

  @Test
  public void softKeyFreezesPlayUnderTheMenuWhichContinuesOrGoesToTheMainMenu() {
    LevelScreen level = Game.play();
    List menu = openMenu();
    assertEquals(4, menu.size());
    assertEquals(804002, level.redrawFlags);
    int y;
    synchronized (Game.canvas) {
      level.player.jumpControl.setAxis(3, -8);
      y = level.player.position[1];
    }
    Emulator.sleep(300);
    assertEquals("frozen", y, level.player.position[1]);

    Emulator.tap("SELECT");
    Emulator.waitFor("play again", 5000, () -> level.player.position[1] != y);
    assertEquals(804001, level.redrawFlags);

    openMenu();
    Emulator.tap("DOWN");
    Emulator.tap("SELECT");
    Game.waitForScreen(1);
  }
}
