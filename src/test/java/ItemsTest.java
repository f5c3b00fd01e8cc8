import static org.junit.Assert.*;

import org.junit.Test;

public class ItemsTest {

  /** Takes the item of that type, or of the type it turns into on landing, once a target drops it. */
  static void take(LevelScreen level, int type, int landed) {
    Emulator.waitFor("item " + type, 20000, () -> EnemyTest.actorOfType(level, type) != null || EnemyTest.actorOfType(level, landed) != null);
    Entity item = EnemyTest.actorOfType(level, type) != null ? EnemyTest.actorOfType(level, type) : EnemyTest.actorOfType(level, landed);
    PlayTest.moveOnto(level, item);
    Emulator.waitFor("item " + type + " taken", 3000, () -> item.getType() == 128);
  }

  static int walkers(LevelScreen level) {
    int count = 0;
    for (Entity actor : (Entity[]) Game.field(level, "actors"))
      if (actor != null && !actor.removed && actor.getType() == 36)
        count++;
    return count;
  }

  @Test
  public void scoreGoalsAndPickupStepsBringItemsThatDoWhatTheySay() {
    LevelScreen level = Game.play();
    Emulator.waitFor("two walkers", 20000, () -> walkers(level) >= 2);
    Entity walker = EnemyTest.actorOfType(level, 36);
    synchronized (Game.canvas) {
      level.addScore(50000);
    }
    take(level, 50, 51);
    assertEquals("every enemy scored", 128, walker.getType());
    take(level, 47, 47);
    assertEquals("the multiplier", 2, level.lives);
    synchronized (Game.canvas) {
      level.addScore(50000);
    }
    take(level, 53, 53);
    assertEquals("an extra life", 4, Game.field(level, "remainingLives"));

    while (!(boolean) Game.field(level, "spawnPending"))
      LevelEndTest.takeOne(level, true);
    Emulator.waitFor("a walker", 20000, () -> walkers(level) > 0);
    Entity caught = EnemyTest.actorOfType(level, 36);
    // the power item flies about once it lands and may meet the player by itself
    Emulator.waitFor("item 49", 20000, () -> level.paused || EnemyTest.actorOfType(level, 49) != null || EnemyTest.actorOfType(level, 48) != null);
    if (!level.paused)
      take(level, 49, 48);
    assertTrue(level.paused);
    PlayTest.moveOnto(level, caught);
    Emulator.waitFor("the walker caught", 3000, () -> caught.getType() == 128);
    assertEquals(6, level.screenState);
    Emulator.waitFor("the enemies free again", 10000, () -> !level.paused);
  }
}
