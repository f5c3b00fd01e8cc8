/*
 * Starts on screen 13 with a sound id loaded, then reaches screen 1 without input.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

  @Test
  public void logoDropsItsDotThenItsTimerShowsTheMainMenu() {
    MainScreen canvas = Game.start();
    assertEquals(13, Game.screenType());
    assertNotEquals("sound ids come from /ott", -1, canvas.soundT);
    Game.waitForScreen(1);
  }
}
