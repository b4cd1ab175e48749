/*
 * Runs each tracker by attaching it to a sprite built on a bare Image2 and stepping the sprite
 * with Recorder.step, which returns x for axis 15 and y for any other axis. The shared Recorder
 * collects the codes each tracker reports, in the order it reports them. JUnit creates a new
 * instance for each test, so the codes start empty in every test, and they are cleared by hand
 * between runs within one test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Bouncer, CircularMover and Slider, run by the update of the sprite they move.
 */
public class TrackerTest {

  private final Recorder listener = new Recorder();

  /** A sprite at x 100 bouncing 4 pixels an update between 96 and 108. */
  private Sprite bouncing(int bounceLimit, int mode) {
    Sprite sprite = new Sprite(new Image2());
    sprite.pos[0] = 100;
    sprite.listener = listener;
    Bouncer bouncer = new Bouncer(sprite, 15);
    // Key 3 is the step per update, 1 the low limit and 0 the high limit. The bounce limit and the
    // mode go under their own keys.
    bouncer.setBound(3, 4);
    bouncer.setBound(1, 96);
    bouncer.setBound(0, 108);
    bouncer.setBound(10220222, bounceLimit);
    bouncer.setBound(BoundsTracker.MODE, mode);
    sprite.setTracker(bouncer);
    return sprite;
  }

  private static String path(Sprite sprite, int axis, int updates) {
    StringBuffer path = new StringBuffer();
    for (int i = 0; i < updates; i++) {
      path.append(i == 0 ? "" : " ").append(Recorder.step(sprite, axis));
    }
    return path.toString();
  }

  @Test
  public void bouncerBouncesBetweenItsLimitsAndTellsEachBounce() {
    // 100 + 4 = 104, then 108 reverses (code 0), 96 reverses (code 1), and 108 reverses again
    // (code 0).
    assertEquals("104 108 104 100 96 100 104 108", path(bouncing(127, 10), 15, 8));
    assertEquals("[0, 1, 0]", listener.codes.toString());
  }

  @Test
  public void pastItsBounceLimitABouncerWrapsStopsOrDropsTheLimit() {
    // After two bounces, the third reach of 108 depends on the mode. Mode 7 wraps to 96 and goes
    // on (code 7). Mode 9 holds at 108 (code 9). Mode 10 drops the limit and passes to 112 (code
    // 10).
    assertEquals("104 108 104 100 96 100 104 96 100", path(bouncing(2, 7), 15, 9));
    assertEquals("[0, 1, 7]", listener.codes.toString());
    listener.codes.removeAllElements();
    assertEquals("104 108 104 100 96 100 104 108 108", path(bouncing(2, 9), 15, 9));
    assertEquals("[0, 1, 9]", listener.codes.toString());
    listener.codes.removeAllElements();
    assertEquals("104 108 104 100 96 100 104 108 112", path(bouncing(2, 10), 15, 9));
    assertEquals("[0, 1, 10]", listener.codes.toString());
  }

  @Test
  public void bouncerAcceleratesWithinItsSpeedBounds() {
    Sprite sprite = new Sprite(new Image2());
    Bouncer bouncer = new Bouncer(sprite, 16);
    sprite.setTracker(bouncer);
    bouncer.setBound(3, 1);
    bouncer.setBound(905071, MathUtil.fixedOne);
    bouncer.setBound(905072, 3 * MathUtil.fixedOne);
    // Starting from y 0, the first step is 2, then each step is 3 and stays there.
    assertEquals("2 5 8 11", path(sprite, 16, 4));
    bouncer.setBound(905071, -MathUtil.fixedOne);
    bouncer.setBound(1110031, MathUtil.fixedOne);
    // With the value under 905071 made negative, the step drops to 2 and then holds at 1: 11 to
    // 13, 14, 15, 16.
    assertEquals("13 14 15 16", path(sprite, 16, 4));
  }

  @Test
  public void circularMoverPlacesOnTheCircleAndTellsTurnsAndThreshold() {
    MathUtil.initTables();
    Sprite sprite = new Sprite(new Image2());
    sprite.pos[0] = 50;
    sprite.listener = listener;
    CircularMover mover = new CircularMover(sprite, 15);
    sprite.setTracker(mover);
    // Around the starting x of 50, with 10 under 1022022, angle 90 gives x 60 and angle 270 gives
    // 40. With 100 under 1022023, x becomes 90.
    mover.setBound(1022022, MathUtil.toFixed(10));
    mover.setBound(1022021, 90);
    assertEquals(60, sprite.pos[0]);
    mover.setBound(1022021, 270);
    assertEquals(40, sprite.pos[0]);
    mover.setBound(1022023, MathUtil.toFixed(100));
    assertEquals(90, sprite.pos[0]);
    mover.setBound(1022023, MathUtil.toFixed(50));
    mover.setBound(1022021, 0);
    mover.setBound(3, 30);
    // From angle 0, stepping 30 an update, x follows 50 + 10·sin truncated (30° gives 55, 60°
    // gives 59) and returns to 50 after twelve updates.
    assertEquals("50 55 59 60 59 55 50 45 41 40 41 45 50", path(sprite, 15, 13));
    assertEquals("[0, 703031, 1, 703031]", listener.codes.toString());
  }

  @Test
  public void sliderFallsBouncesWithFrictionAndStopsAtItsBoundary() {
    Sprite sprite = new Sprite(new Image2());
    sprite.listener = listener;
    Slider slider = new Slider(sprite);
    sprite.setTracker(slider);
    slider.setBound(21100213, MathUtil.toFixed(20));
    slider.setBound(21100214, 1);
    slider.setBound(BoundsTracker.MODE, 9);
    // The sprite falls with growing steps: 0, 1, 2, 3, 5, 8.
    assertEquals("0 1 2 3 5 8", path(sprite, 16, 6));
    int top = 20;
    // top keeps the smallest y seen after the first code, and is reset to 20 while no code has
    // come, so it ends at the highest point of the rebound.
    for (int i = 0; i < 40 && listener.codes.size() < 2; i++) {
      top = Math.min(top, Recorder.step(sprite, 16));
      if (listener.codes.isEmpty()) {
        top = 20;
      }
    }
    assertEquals("[8, 9]", listener.codes.toString());
    // The sprite rises above 20 but not back to 0, then stops with state 90800 and stays at 20.
    assertTrue("rebound to " + top, top > 0 && top < 20);
    assertEquals(90800, slider.getBound(BoundsTracker.STATE));
    assertEquals("20 20", path(sprite, 16, 2));
  }
}
