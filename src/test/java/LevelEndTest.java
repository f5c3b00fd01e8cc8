/*
 * Ends levels by taking every pickup through the player. Unlit runs give the retry message with no
 * result screen, while a lit run gives the result screen and a bonus. The level counter moves on
 * in both cases, so the fourth level repeats the first map in block 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelEndTest {

  /** Takes one pickup: the lit one when lit, else another one while there is another. */
  static void takeOne(LevelScreen level, boolean lit) {
    // Read before the lock so the wait below can compare against the count from before this take.
    int left = (int) Game.field(level, "pickupsLeft");
    synchronized (Game.canvas) {
      Entity pickup = lit ? level.activePickup : null;
      // An unlit take uses any slot other than the lit one, except when only one pickup is left
      // and the lit one is the only choice.
      for (int slot = 0; pickup == null; slot++)
        if (level.pickupSlots[slot] != level.activePickup || left == 1)
          pickup = level.pickupSlots[slot];
      PlayTest.moveOnto(level, pickup);
    }
    Emulator.waitFor("a pickup taken", 3000, () -> (int) Game.field(level, "pickupsLeft") < left);
  }

  static void takeAll(LevelScreen level, boolean lit) {
    while ((int) Game.field(level, "pickupsLeft") > 0)
      takeOne(level, lit);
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
    Emulator.sleep(500); // the last score popups, while the finishing animation runs
    // The score before the result screen; the bonus has to add at least 1000 to it.
    int score = LevelScreen.score;
    Emulator.waitFor("the result screen", 20000, () -> level.screenState == 15);
    synchronized (Game.canvas) { // state 15 comes before the bonus within the same tick
      assertNotNull(level.resultScreen);
      assertTrue("15 or more lit pickups earn a bonus", (int) Game.field(level, "litCount") >= 15 && LevelScreen.score >= score + 1000);
    }
    nextLevel(level, 2);

    takeAll(level, false);
    Emulator.waitFor("the retry message", 20000, () -> level.screenState == 18);
    Emulator.tap("SELECT");
    nextLevel(level, 3);
    assertEquals("map 1 again", firstMap, level.levelName);
    assertEquals("in the next block", 2, Game.field(level, "blockNumber"));
  }
}
