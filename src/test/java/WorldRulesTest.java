/*
 * Drives engine classes directly: Level and Camera queries, Mover bound modes, pixel versus
 * fixed-point speed, JumpControl falls, Patroller homing and collidesWith push-out. Rec stands in
 * as the owner and logs each onActorKey report. trace calls update once per tick and records one
 * coordinate per tick, giving the string that every motion assertion compares.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

/** Engine rules without the MIDlet: QuadNode queries, behaviours, collisions. */
public class WorldRulesTest {

  /** Records the behaviours' reports as "axis:code " and answers with answer. */
  static class Rec implements Updatable {
    StringBuilder log = new StringBuilder();
    boolean answer = true;
    public boolean onActorKey(Entity e, int axis, int code) { log.append(axis + ":" + code + " "); return answer; }
    public void onActorData(Entity e, Object o) {}
    public void onAnimationFinished(Entity e, FrameSet f) {}
    public void onActorEvent(Entity e, int ev) {}
    public void onActorState(Entity e) {}
    public boolean steerTargets(Entity e) { return true; }
    public boolean resolveCollision(Entity e) { return true; }
    public boolean tick() { return true; }
  }

  static Entity block(int x, int y, int tiles, String name) {
    Entity e = new LevelLayer(x, y, null, (short) tiles, (short) tiles);
    e.userData = name;
    return e;
  }

  static String query(Camera c) {
    ArrayList<String> s = new ArrayList<>();
    // The cap of 20 ends the walk if the next links ever loop, and sorting makes the result
    // independent of order.
    for (Entity e = c.firstEntity(); e != null && s.size() < 20; e = e.next)
      s.add((String) e.userData);
    Collections.sort(s);
    return String.join(" ", s);
  }

  /** Moves the entity n ticks and lists its position on axis (15 x, 16 y). */
  static String trace(Entity e, int axis, int n) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < n; i++) {
      e.update();
      s.append(i > 0 ? " " : "").append(e.position[axis - 15]);
    }
    return s.toString();
  }

  static Entity mover(Rec owner, int axis, int mode, int speedKey, int speed) {
    Entity e = new Entity(0, 0);
    e.owner = owner;
    Mover m = new Mover(e, axis);
    // The traces below run within 0..10, the values set on keys 1 and 0; key 4 picks the bound
    // mode.
    m.setAxis(1, 0);
    m.setAxis(0, 10);
    m.setAxis(4, mode);
    m.setAxis(speedKey, speed);
    if (axis == 15)
      e.setXMover(m);
    else
      e.setYMover(m);
    return e;
  }

  @Test
  public void quadNodeQueriesLinkEachStoredEntityOnce() {
    // 320x160 with splits 2, max 105: two 160x160 leaves side by side
    Level level = new Level(320, 160, 105, 2);
    Entity a = block(160, 80, 2, "a"), l = block(40, 40, 1, "l"), r = block(280, 40, 1, "r");
    Entity out = block(400, 40, 1, "out"), hid = block(60, 100, 1, "hid");
    hid.setFlag(0x2000, true);
    for (Entity e : new Entity[] {a, l, hid, r, out})
      level.addEntity(e);
    assertFalse(level.root.insert(out));
    Camera left = new Camera(level, BaseCanvas.rect(0, 0, 100, 100));
    // Queries list whole leaves, not exact overlaps: a spans 144..176, outside this 100-wide view,
    // yet it is listed, and a repeated query gives the same answer.
    assertEquals("a l", query(left));
    assertEquals("a l", query(left));
    left.setPosition(220, 0);
    assertEquals("a r", query(left));
    Camera all = new Camera(level, BaseCanvas.rect(0, 0, 320, 160));
    assertEquals("a l r", query(all));
    a.remove();
    assertEquals("l r", query(all));
    level.addEntity(block(100, 100, 1, "n"));
    hid.setFrames(null);
    assertEquals("hid l n r", query(all));
  }

  @Test
  public void moverBoundModes() {
    Rec rec = new Rec();
    // Mode 7 wraps silently: 4, 8, then 12 passes 10 and restarts at 0; going down, 0 minus 4
    // restarts at 10.
    assertEquals("4 8 0 4 8 0", trace(mover(rec, 15, 7, 3, 4), 15, 6));
    assertEquals("10 6 2 10", trace(mover(rec, 15, 7, 3, -4), 15, 4));
    assertEquals("", rec.log.toString());
    Entity bounce = mover(rec, 15, 8, 3, 4);
    bounce.getXMover().setAxis(10220222, 2);
    // The bounce turns at 10 and then at 0, and stays at 10 on its second arrival there, logging
    // codes 0, 1 and 10 in that order.
    assertEquals("4 8 10 6 2 0 4 8 10 10", trace(bounce, 15, 10));
    assertEquals("15:0 15:1 15:10 ", rec.log.toString());
    rec.log.setLength(0);
    // Mode 9 stops at the bound and reports 16:9; mode 10 runs past the bound without a report.
    assertEquals("4 8 10 10", trace(mover(rec, 16, 9, 3, 4), 16, 4));
    assertEquals("4 8 12 16", trace(mover(rec, 16, 10, 3, 4), 16, 4));
    assertEquals("16:9 ", rec.log.toString());
    // an owner answering false has handled the bound: the entity goes on, reported once
    rec.log.setLength(0);
    rec.answer = false;
    assertEquals("4 8 12 16 20", trace(mover(rec, 15, 9, 3, 4), 15, 5));
    assertEquals("4 8 12 16", trace(mover(rec, 16, 8, 3, 4), 16, 4));
    assertEquals("15:9 16:0 ", rec.log.toString());
  }

  @Test
  public void speedInPixelsAndFixedPointAgree() {
    Rec rec = new Rec();
    // 2 << 12 is two pixels in 12-bit fixed point; each speed key reads back converted into the
    // other's unit.
    Entity pixels = mover(rec, 15, 10, 3, 2), fixed = mover(rec, 15, 10, 10220220, 2 << 12);
    assertEquals(trace(pixels, 15, 5), trace(fixed, 15, 5));
    assertEquals(2, fixed.getXMover().getAxis(3));
    assertEquals(0x2000, pixels.getXMover().getAxis(10220220));
    // the fraction of a pixel is kept between ticks: 1.5 a tick
    assertEquals("1 3 4 6", trace(mover(rec, 15, 10, 10220220, 0x1800), 15, 4));
  }

  @Test
  public void jumpControlFallsUnderGravityToTheFloor() {
    Rec rec = new Rec();
    Entity e = new Entity(0, 0);
    e.owner = rec;
    JumpControl jump = new JumpControl(e);
    jump.setAxis(21100210, 1 << 12);
    jump.setAxis(21100212, 3 << 12);
    jump.setAxis(21100213, 20);
    jump.setAxis(21100214, 8);
    e.setYMover(jump);
    // Each tick adds a pixel of speed up to three: steps of 1, 2, then 3 each, clamped at 20 with
    // one report, 16:8.
    assertEquals("1 3 6 9 12 15 18 20", trace(e, 16, 8));
    assertEquals("16:8 ", rec.log.toString());
    // bounces back at 8/16 of the landing speed
    assertEquals(-(3 << 12) / 2, jump.getAxis(10220220));
  }

  @Test
  public void patrollerFliesAtItsSpeedTowardTheLatestPoint() {
    Entity e = new Entity(0, 0);
    // The target (30, 40) is 50 away, so ten ticks at speed 5 reach it, within one pixel; the x
    // mover alone moves both coordinates.
    Patroller p = new Patroller(e);
    p.setAxis(3, 5);
    p.setAxis(10220212, 30 << 12);
    p.setAxis(10220213, 40 << 12);
    e.setXMover(p);
    trace(e, 15, 10);
    assertEquals(30, e.position[0], 1);
    assertEquals(40, e.position[1], 1);
    int x = e.position[0], y = e.position[1];
    p.setAxis(10220213, (y + 100) << 12);
    p.setAxis(10220212, x << 12);
    trace(e, 15, 2);
    // Retargeting 100 straight down leaves x unchanged, and two ticks cover 10 pixels.
    assertEquals(x, e.position[0]);
    assertEquals(y + 10, e.position[1], 1);
  }

  @Test
  public void collidesWithTellsTheSideAndPushesTheOtherOut() {
    Entity a = block(100, 100, 2, "a"); // 84..116 on both axes
    // Each case is {other x, other y, side code, pushed x, pushed y}. The one-tile block at y 78
    // spans 70..86, overlaps a's top edge by 2, and is pushed to 76 so that it just touches 84. At
    // x 140 it spans 132..148 and misses a.
    int[][] cases = {{100, 78, 4, 100, 76}, {100, 122, 5, 100, 124}, {78, 100, 6, 76, 100},
        {122, 100, 7, 124, 100}, {140, 100, 0, 140, 100}};
    for (int[] c : cases) {
      Entity o = block(c[0], c[1], 1, "o");
      assertEquals(c[2], a.collidesWith(o));
      assertArrayEquals(new int[] {c[3], c[4]}, o.position);
      // Once pushed out, the blocks only touch, so a second check reports 0.
      assertEquals(0, a.collidesWith(o));
    }
    assertEquals(0, a.collidesWith(a));
  }
}
