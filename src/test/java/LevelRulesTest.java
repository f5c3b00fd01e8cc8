/*
 * Brings a game to its first level, then calls LevelScreen's loading and scoring code directly
 * while holding the canvas lock, so the game loop cannot run between steps. Levels loaded from
 * /levels.bin are compared entity by entity against a separate reading of the file. Score goals,
 * combo values, rank messages and parked-target previews are checked against fixed numbers.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Level loading and scoring on the LevelScreen of a started game; the loop is held off by the canvas lock. */
public class LevelRulesTest {

  static BaseCanvas canvas;
  static LevelScreen ls;

  @BeforeClass
  public static void startGame() {
    Emulator.start("GameMIDlet");
    canvas = (BaseCanvas) Emulator.current();
    Emulator.waitFor("logo", 5000, () -> type() == 13);
    Emulator.tap("5");
    Emulator.waitFor("main menu", 5000, () -> type() == 1);
    Emulator.tap("SOFT1");
    Emulator.waitFor("MENU", 5000, () -> Emulator.current() instanceof List);
    Emulator.tap("SELECT");
    Emulator.waitFor("level", 5000, () -> type() == 2);
    ls = (LevelScreen) canvas.getCurrentScreen();
  }

  static int type() {
    Screen s = canvas.getCurrentScreen(); // null while the screen changes
    return s == null ? -1 : s.getType();
  }

  static ArrayList<Entity> all(Level level) {
    Entity head = new Entity(0, 0);
    // A fresh entity heads the chain that collectOverlaps builds over the whole level; the
    // returned tail is cut off, and the walk stops after at most 500 entries.
    level.root.collectOverlaps(level.getSize(), head, (byte) 99).next = null;
    ArrayList<Entity> list = new ArrayList<>();
    for (Entity e = head.next; e != null && list.size() < 500; e = e.next)
      list.add(e);
    return list;
  }

  @Test
  public void loadLevelPlacesCellsSpansPickupsAndTargets() throws Exception {
    DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/levels.bin"));
    byte[] bytes = new byte[4096];
    ByteBuffer f = ByteBuffer.wrap(bytes, 0, in.read(bytes));
    synchronized (canvas) {
      // The header holds a short level count at byte 0, then one short offset per level from byte
      // 2. Each level's name starts 9 bytes in, as a length byte followed by chars, and is
      // followed by the width, the height and the start point, which is rounded down to the
      // 16-pixel grid.
      for (int i = 0; i < f.getShort(0); i++) {
        f.position(f.getShort(2 + 2 * i) + 9);
        String name = "";
        for (int k = f.get(); k > 0; k--)
          name += f.getChar();
        int w = f.getShort(), h = f.getShort(), sx = f.getShort() / 16 * 16, sy = f.getShort() / 16 * 16;
        f.get();
        int groups = f.get();
        f.getShort();
        ArrayList<String> want = new ArrayList<>(), got = new ArrayList<>();
        for (int g = 0; g < groups; g++) {
          // The top bit marks a span that has an end cell after its start cell, and the low seven
          // bits give the type. On a 160-wide map (10 cells), cell 23 lies at 48,32. A single cell
          // is expected at its centre less 8 (48,32), type 33 at its centre less 4 in y (56,36),
          // and type 9 as its whole rectangle.
          int t = f.get() & 0xFF, type = t & 0x7F;
          f.get();
          for (int j = f.get(); j > 0; j--) {
            int gw = w / 16, s = f.getShort(), e = t > 127 ? f.getShort() : s;
            int x0 = s % gw * 16, y0 = s / gw * 16, x1 = e % gw * 16 + 16, y1 = e / gw * 16 + 16;
            int cx = (x0 + x1) / 2, cy = (y0 + y1) / 2;
            want.add(type == 9 ? "9 " + x0 + "," + y0 + "," + (x1 - x0) + "," + (y1 - y0)
                : type == 33 ? "33 " + cx + "," + (cy - 4) : type + " " + (cx - 8) + "," + (cy - 8));
          }
        }
        // loadLevel also sets ls.levelName, which is checked below against the name read from the
        // file.
        Level level = PlayerActor.loadLevel(ls, i);
        if (i == 0) {
          assertArrayEquals(level.getSize(), ls.levelMap.getSize());
          assertArrayEquals(level.startPosition, ls.levelMap.startPosition);
        }
        assertEquals(name, ls.levelName);
        assertArrayEquals(new int[] {0, 0, w / 16 * 16, h / 16 * 16}, level.getSize());
        assertArrayEquals(new int[] {sx, sy}, level.startPosition);
        for (Entity e : all(level)) {
          int[] b = e.getSize();
          int type = e.getType();
          got.add(type == 9 ? "9 " + b[0] + "," + b[1] + "," + b[2] + "," + b[3]
              : type + " " + e.position[0] + "," + e.position[1]);
          // A pickup of type 64 or above must sit in the slot numbered by its type less 64.
          if (type >= 64)
            assertSame(e, ls.pickupSlots[type - 64]);
        }
        // Sorting both lists makes the check independent of the order in which collectOverlaps
        // visits entities.
        Collections.sort(want);
        Collections.sort(got);
        assertEquals("level " + i, want, got);
      }
    }
  }

  /** Releases an actor from a stand-in moving target (event 34) and returns its type. */
  static int release(int depth) {
    Entity target = new Entity(100, 100);
    target.setType((short) 33);
    target.depth = depth;
    Mover blink = new Mover(target, 15);
    blink.setAxis(1, 99); // event 34 puts the target back at its lower bound + 1
    target.setXMover(blink);
    // Play is set running (unpaused, state 6) before the event. The released actor is found one
    // depth below the target, so each call uses its own depth.
    ls.paused = false;
    ls.screenState = 6;
    ls.onActorEvent(target, 34);
    for (Entity e : all(ls.levelMap))
      if (e.depth == depth - 1)
        return e.getType();
    return -1;
  }

  @Test
  public void addScoreGoals() {
    synchronized (canvas) {
      LevelScreen.score = 0;
      ls.multiplier = 1;
      ls.updateScoreGoal();
      assertEquals(5000, LevelScreen.scoreGoal);
      // the score goal brings a multiplier item (type 47) only while the multiplier < 5
      ls.multiplier = 5;
      // At ×5 the goal's release gives a walker (36); at ×4, after addScore(0), it gives the
      // multiplier item (47).
      ls.addScore(6000);
      assertEquals(36, release(1000));
      ls.multiplier = 4;
      ls.addScore(0);
      assertEquals(47, release(2000));
      // its release sets the next goal: 5000 boundary above 6000 plus 5000 per life
      assertEquals(5000 + 4 * 5000, LevelScreen.scoreGoal);
      ls.multiplier = 1;
      LevelScreen.nextScoreGoal = 100000;
      LevelScreen.bonusGoal = 50000;
      // A score of 6000 plus 94000 reaches 100000, so the next score goal steps up by 200000 and
      // the bonus goal by 100000.
      ls.addScore(100000 - 6000);
      assertEquals(300000, LevelScreen.nextScoreGoal);
      assertEquals(150000, LevelScreen.bonusGoal);
      // one step per call even when a gain crosses two goals
      ls.addScore(420000);
      assertEquals(500000, LevelScreen.nextScoreGoal);
      assertEquals(250000, LevelScreen.bonusGoal);
      ls.addScore(0);
      assertEquals(700000, LevelScreen.nextScoreGoal);
      assertEquals(350000, LevelScreen.bonusGoal);
      // These cases fit the rule "the next multiple of 5000 above the score, plus 5000 per
      // multiplier step above 1". A score of 12345 gives 15000 at ×1 and 25000 at ×3, and a score
      // of exactly 15000 gives 30000 at ×3.
      LevelScreen.score = 12345;
      ls.updateScoreGoal();
      assertEquals(15000, LevelScreen.scoreGoal);
      ls.multiplier = 3;
      ls.updateScoreGoal();
      assertEquals(25000, LevelScreen.scoreGoal);
      LevelScreen.score = 15000;
      ls.updateScoreGoal();
      assertEquals(30000, LevelScreen.scoreGoal);
    }
  }

  @Test
  public void targetHitsDoubleTheComboUpToTen() {
    synchronized (canvas) {
      // pauseActors restarts the combo, so the first hit is worth 100; each hit turns the entity
      // into type 128 and stores its points in userData.
      ls.pauseActors();
      String values = "";
      for (int i = 0; i < 7; i++) {
        Entity e = new Entity(0, 0);
        ls.onTargetHit(e);
        assertEquals(128, e.getType());
        values += e.userData + " ";
      }
      assertEquals("100 200 400 800 1000 1000 1000 ", values);
      ls.pauseActors();
      Entity e = new Entity(0, 0);
      ls.onTargetHit(e);
      assertEquals(100, e.userData);
    }
  }

  @Test
  public void rankMessagesFollowTheScoreTiers() throws Exception {
    Method rank = LevelScreen.class.getDeclaredMethod("scoreRankMessage");
    rank.setAccessible(true);
    // One score per rank tier, mapped in order to messages 29 to 37.
    int[] scores = {8125, 8126, 16251, 32501, 65001, 125001, 250001, 500001, 1000001};
    synchronized (canvas) {
      for (int i = 0; i < scores.length; i++) {
        LevelScreen.score = scores[i];
        assertEquals(scores[i] + " points", ls.canvas.getMessage(29 + i), rank.invoke(ls));
      }
    }
  }

  @Test
  public void parkedTargetsShowTheSpriteTheyBecome() throws Exception {
    // The method and both fields are private, so they are reached by reflection.
    Method park = LevelScreen.class.getDeclaredMethod("transformWalker", Entity.class);
    park.setAccessible(true);
    Field steps = LevelScreen.class.getDeclaredField("flyerCount"), hint = LevelScreen.class.getDeclaredField("kindIndex");
    steps.setAccessible(true);
    hint.setAccessible(true);
    synchronized (canvas) {
      String name = ls.levelName;
      ls.levelName = "ABCDE";
      steps.set(ls, 99); // past the first targets, which are all type 32
      hint.set(ls, 0);
      PlayerActor.loadSprites(ls.sprites, MainScreen.getSpriteSheet()); // as play does
      for (int kind : new int[] {43, 37, 39, 40, 41}) {
        Entity target = new Entity(ls.sprites[10]);
        park.invoke(ls, target);
        // After parking, frame 1 holds the sprite the target will become; the event of that kind
        // must turn the target into that type, with that same frame first.
        Frame preview = target.getFrames().getFrame(1);
        ls.onActorEvent(target, kind);
        assertEquals(kind, target.getType());
        assertSame("type " + kind, preview, target.getFrames().getFrame(0));
      }
      // Restores the name so that later tests see the level as it was loaded.
      ls.levelName = name;
    }
  }
}
