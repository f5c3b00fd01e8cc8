/*
 * Checks the items that the level drops. After enough pickups, the power item pauses the enemies
 * so a walker can be caught without dying. Passing score goals then brings an item that scores
 * every enemy, the multiplier item and an extra life.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ItemsTest {

  static Entity item(LevelScreen level, int type, int landed) {
    Entity item = EnemyTest.actorOfType(level, type);
    return item != null ? item : EnemyTest.actorOfType(level, landed);
  }

  /** Runs onto the item of that type, or of the type it turns into on landing, once a target drops it. */
  static void take(LevelScreen level, int type, int landed) {
    Emulator.waitFor("item " + type, 20000, () -> item(level, type, landed) != null);
    Entity item = item(level, type, landed);
    // The item may keep moving, so the player is moved onto it again on every poll until it turns
    // into type 128.
    Emulator.waitFor("item " + type + " taken", 3000, () -> {
      PlayTest.moveOnto(level, item);
      return item.getType() == 128;
    });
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
    Emulator.waitFor("a walker", 20000, () -> walkers(level) > 0);
    Entity caught = EnemyTest.actorOfType(level, 36);
    while (!(boolean) Game.field(level, "powerItemPending"))
      LevelEndTest.takeOne(level, true);
    // the power item flies about once it lands and may meet the player by itself
    Emulator.waitFor("item 49", 20000, () -> level.paused || item(level, 49, 48) != null);
    // If the item reached the player by itself, the level is already paused and there is nothing
    // left to take.
    if (!level.paused)
      take(level, 49, 48);
    assertTrue(level.paused);
    PlayTest.moveOnto(level, caught);
    Emulator.waitFor("the walker caught", 3000, () -> caught.getType() == 128);
    assertEquals(6, level.screenState);
    Emulator.waitFor("the enemies free again", 10000, () -> !level.paused);

    Emulator.waitFor("two walkers", 20000, () -> walkers(level) >= 2);
    Entity walker = EnemyTest.actorOfType(level, 36);
    // A large gain crosses the next score goal, whose release is expected to bring the item taken
    // below.
    synchronized (Game.canvas) {
      level.addScore(50000);
    }
    take(level, 50, 51);
    assertEquals("every enemy scored", 128, walker.getType());
    take(level, 47, 47);
    assertEquals("the multiplier", 2, level.multiplier);
    synchronized (Game.canvas) {
      level.addScore(50000);
    }
    take(level, 53, 53);
    assertEquals("an extra life", 4, Game.field(level, "lives"));
  }
}
