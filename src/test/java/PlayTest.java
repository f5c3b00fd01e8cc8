/*
 * Plays a live level with held keys and direct position edits, checking running, jumping, pickup
 * scores, the lit-pickup chain, the pointer and view recentring. Position edits happen under the
 * canvas lock, and every outcome is polled with a timeout because the game advances on its own
 * thread.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

  /** Puts the player on the entity, with the view on both, as if it had run there. */
  static void moveOnto(LevelScreen level, Entity entity) {
    synchronized (Game.canvas) {
      level.player.position[0] = entity.position[0];
      level.player.position[1] = entity.position[1];
      // Placing the view's corner 80 pixels up and left of the entity keeps both on screen.
      level.levelView.setPosition(entity.position[0] - 80, entity.position[1] - 80);
    }
  }

  @Test
  public void playerRunsAndJumpsAndPickupsScoreAndLightTheNext() {
    LevelScreen level = Game.play();
    assertEquals(24, level.slotsFilled);
    int x = level.player.position[0];
    Emulator.button("RIGHT", true);
    Emulator.waitFor("a run to the right", 3000, () -> level.player.position[0] > x + 16);
    Emulator.button("RIGHT", false);
    int y = level.player.position[1];
    Emulator.button("UP", true);
    // Y falls as the player rises, so a jump shows as y more than 16 below its start.
    Emulator.waitFor("a jump", 3000, () -> level.player.position[1] < y - 16);
    Emulator.button("UP", false);

    int slot = 0;
    // Takes the first filled slot; 24 are filled at the start.
    while (level.pickupSlots[slot] == null)
      slot++;
    Entity pickup = level.pickupSlots[slot];
    int score = LevelScreen.score;
    moveOnto(level, pickup);
    Emulator.waitFor("the pickup's 100 points", 3000, () -> LevelScreen.score == score + 100);
    assertNull(level.pickupSlots[slot]);
    Entity lit = level.activePickup;
    assertNotNull("the next pickup is lit", lit);
    assertSame(level.sprites[22], lit.getFrames());

    moveOnto(level, lit);
    Emulator.waitFor("the lit pickup's 200 points", 3000, () -> LevelScreen.score == score + 300);
    assertNotSame(lit, level.activePickup);
    Entity pointer = (Entity) Game.field(level, "commandBar");
    synchronized (Game.canvas) {
      int[] toPlayer = {level.player.position[0] - pointer.position[0], level.player.position[1] - pointer.position[1]};
      int[] toLit = {level.activePickup.position[0] - level.player.position[0], level.activePickup.position[1] - level.player.position[1]};
      // A negative dot product of player-minus-pointer with lit-minus-player means the pointer
      // lies on the lit pickup's side of the player.
      assertTrue("the pointer sits beside the player toward the lit pickup", toPlayer[0] * toLit[0] + toPlayer[1] * toLit[1] < 0);
    }

    // standing on a platform halfway up the map, the view recenters on the player
    synchronized (Game.canvas) {
      for (Entity e : LevelRulesTest.all(level.levelMap))
        if (e.getType() == 9 && e.getSize()[1] > 120 && e.getSize()[1] < 200) {
          // The last type-9 entity whose top edge lies between 120 and 200 wins; the player stands
          // 20 above it at its horizontal middle.
          level.player.position[0] = e.getSize()[0] + e.getSize()[2] / 2;
          level.player.position[1] = e.getSize()[1] - 20;
        }
    }
    Emulator.waitFor("the player centred", 3000,
        () -> level.player.position[1] - level.levelView.panY == level.screenHeight / 2);
  }
}
