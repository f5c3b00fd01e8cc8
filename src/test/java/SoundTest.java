/*
 * Checks that playSound starts a Player only while sound is on, toggling sound with MenuTest's
 * helpers.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

  @Test
  public void soundIdsReachAPlayerOnlyWhileSoundIsOn() {
    MainScreen canvas = Game.start();
    Emulator.tap("5");
    Game.waitForScreen(1);
    assertNotNull("the title sound", canvas.player);

    Emulator.tap("SOFT1");
    MenuTest.menu();
    MenuTest.select(3);
    Emulator.waitFor("sound off", 5000, () -> !canvas.soundEnabled);
    // Cleared first, so a null afterwards shows nothing was created while sound was off.
    canvas.player = null;
    synchronized (canvas) {
      canvas.playSound(canvas.soundPs);
    }
    assertNull(canvas.player);

    // The highlight stays on the sound entry after the first toggle.
    Emulator.tap("SELECT"); // the sound item again
    Emulator.waitFor("sound on", 5000, () -> canvas.soundEnabled);
    synchronized (canvas) {
      canvas.playSound(canvas.soundPs);
    }
    assertEquals(Player.STARTED, canvas.player.getState());
  }
}
