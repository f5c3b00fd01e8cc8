/*
 * Plays a level and checks that a walker (type 36) on a platform gives rise to a flyer (type 32)
 * whose touch kills the player. Each death then costs a life until none are left, ending in the
 * game-over and high-score messages and screen 12.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class EnemyTest {

  static Entity actorOfType(LevelScreen level, int type) {
    synchronized (Game.canvas) {
      // The actors array is private and the game loop changes it, so it is read by reflection
      // under the canvas lock; the first live actor of the type wins.
      for (Entity actor : (Entity[]) Game.field(level, "actors"))
        if (actor != null && !actor.removed && actor.getType() == type)
          return actor;
    }
    return null;
  }

  /** Waits for the lives message after a death and for play to go on. */
  static void dieAndRespawn(LevelScreen level, int livesLeft) {
    // Kept so the wait below can tell a newly spawned player from the one that died.
    PlayerActor dead = level.player;
    Emulator.waitFor("the lives message", 10000, () -> level.screenState == 18);
    assertEquals(livesLeft, Game.field(level, "lives"));
    Emulator.tap("SELECT");
    Emulator.waitFor("a new player", 10000, () -> level.screenState == 6 && level.player != dead);
  }

  @Test
  public void targetsReleaseWalkersThatBecomeEnemiesWhoseTouchCostsLivesUntilTheGameEnds() {
    LevelScreen level = Game.play();
    Emulator.waitFor("a walker", 10000, () -> actorOfType(level, 36) != null);
    Entity walker = actorOfType(level, 36);
    Emulator.waitFor("the walker to walk a platform", 10000, () -> walker.userData instanceof LevelLayer);
    Emulator.waitFor("a flyer from a walker at the floor", 60000, () -> actorOfType(level, 32) != null);

    PlayTest.moveOnto(level, actorOfType(level, 32));
    Emulator.waitFor("the death", 3000, () -> level.screenState == 4);
    dieAndRespawn(level, 2);
    for (int lives = 1; lives >= 0; lives--) {
      synchronized (Game.canvas) {
        level.player.die(true);
      }
      dieAndRespawn(level, lives);
    }
    // A score of 500 is expected to count as a high score, so the high-score message follows the
    // game-over one.
    LevelScreen.score = 500;
    synchronized (Game.canvas) {
      level.player.die(true);
    }
    Emulator.waitFor("the game-over message", 10000, () -> level.screenState == 18);
    Emulator.tap("SELECT");
    Emulator.waitFor("the high-score message", 10000, () -> level.screenState == 18);
    Emulator.tap("SELECT");
    Game.waitForScreen(12);
  }
}
