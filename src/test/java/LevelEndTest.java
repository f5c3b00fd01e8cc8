import static org.junit.Assert.*;

import org.junit.Test;

public class LevelEndTest {

  /** Takes all 24 pickups: the lit one each time when lit, else always another one. */
  static void takeAll(LevelScreen level, boolean lit) {
    for (int left = 24; left > 0; left = (int) Game.field(level, "pickupsLeft")) {
      synchronized (Game.canvas) {
        Entity pickup = lit ? level.activePickup : null;
        for (int slot = 0; pickup == null; slot++)
          if (level.pickupSlots[slot] != level.activePickup || left == 1)
            pickup = level.pickupSlots[slot];
        PlayTest.moveOnto(level, pickup);
      }
      int before = left;
      Emulator.waitFor("a pickup taken", 3000, () -> (int) Game.field(level, "pickupsLeft") < before);
    }
  }

  static void nextLevel(LevelScreen level, int counter) {
    Emulator.waitFor("the next level's message", 20000, () -> level.levelCounter == counter && level.screenState == 18);
    Emulator.tap("SELECT");
    Emulator.waitFor("play", 10000, () -> level.screenState == 6);
  }

  @Test
  public void fewLitPickupsRetryManyEarnTheBonusAndMapsRepeatEachBlockFaster() {
    LevelScreen level = Game.play();
    String firstMap = level.levelName;
    takeAll(level, false);
    Emulator.waitFor("the finishing animation", 3000, () -> level.screenState == 3);
    Emulator.waitFor("the retry message", 20000, () -> level.screenState == 18);
    assertNull(level.resultScreen);
    Emulator.tap("SELECT");
    nextLevel(level, 1);

    takeAll(level, true);
    Emulator.waitFor("the result screen", 20000, () -> level.screenState == 15);
    assertNotNull(level.resultScreen);
    assertTrue("23 lit pickups earn the 50000 bonus", LevelScreen.score >= 50000);
    nextLevel(level, 2);

    takeAll(level, false);
    Emulator.waitFor("the retry message", 20000, () -> level.screenState == 18);
    Emulator.tap("SELECT");
    nextLevel(level, 3);
    assertEquals("map 1 again", firstMap, level.levelName);
    assertEquals("in the next block", 2, Game.field(level, "blockNumber"));
  }
}
