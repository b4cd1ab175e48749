/*
 * Exercises the sound device, level building from tags, sprite layout and the menu through a
 * harness game. Private fields are read by reflection. The tests share static state, so changes to
 * it are undone in finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * SoundPlayer, GameScreen2.buildLevel and MenuScreen as the running game uses them.
 */
public class GamePartsTest {

  private static Object field(Object owner, String name) throws Exception {
    // getDeclaredField looks only at the runtime class itself, not at its superclasses.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private static Player player(int id) throws Exception {
    return ((Player[]) field(MathUtil.player, "players"))[id];
  }

  @Test
  public void theThemeLoadsOnceAndLoopsUntilStopped() throws Exception {
    GameScreen2 game = Harness.menu();
    int theme = game.resolveSound("theme");
    assertTrue(theme >= 0);
    // Resolving the same name twice gives the same index.
    assertEquals(theme, game.resolveSound("theme"));
    game.playTheme();
    assertEquals(Player.STARTED, player(theme).getState());
    assertEquals(Boolean.TRUE, field(MathUtil.player, "playing"));
    MathUtil.player.stopAll();
    assertEquals(Player.PREFETCHED, player(theme).getState());
    assertEquals(Boolean.FALSE, field(MathUtil.player, "playing"));
    MathUtil.player.setVolume(30);
    assertEquals(new Integer(30), field(MathUtil.player, "volume"));
    MathUtil.soundEnabled = false;
    try {
      game.playSound(theme, 0);
      assertEquals(Player.PREFETCHED, player(theme).getState());
    } finally {
      // soundEnabled is static, so it is restored even if an assert fails.
      MathUtil.soundEnabled = true;
    }
  }

  private static int count(Sprite group) {
    // Assumes that buildLevel gives a LayerGroup for the tags used.
    return ((LayerGroup) group).layers.size();
  }

  @Test
  public void buildLevelForEachTagFromTheFilesAndFromAGameScreen() throws Exception {
    GameScreen2 game = Harness.menu();
    String[] tags = {"<walkers>", "<arrows>", "<gen_tdoor>", "<chainsaw>", "<fire_tnt>", "<extinguisher>", "<togglers>"};
    int[] sprites = {6, 4, 2, 4, 3, 4, 5};
    assertNull(game.buildLevel("<none>"));
    for (int i = 0; i < tags.length; i++) {
      // Each tag must build its expected number of sprites.
      assertEquals(tags[i], sprites[i], count(game.buildLevel(tags[i])));
    }
    assertEquals(GameScreen.playWidth, game.buildLevel("<play>").getWidth());
    GameScreen screen = Harness.play();
    game.buildLevel("<none>");
    LayerGroup walkers = (LayerGroup) game.buildLevel("<walkers>");
    // Once a game screen exists, the walkers reuse its frame objects instead of their own.
    assertSame(screen.zombieFrames[0][0], ((Layer) walkers.layers.elementAt(0)).frame);
    assertSame(screen.humanFrames[2][0], ((Layer) walkers.layers.elementAt(5)).frame);
    assertSame(screen.playSprite, game.buildLevel("<play>").frame);
  }

  @Test
  public void addSpriteLaysTheSpritesSideBySide() throws Exception {
    LayerGroup group = (LayerGroup) Harness.menu().buildLevel("<chainsaw>");
    int x = GameHost.tileSize / 4;
    for (int i = 0; i < group.layers.size(); i++) {
      Sprite sprite = (Sprite) group.layers.elementAt(i);
      assertEquals(x, sprite.pos[0]);
      x += sprite.getWidth();
    }
    // For example, with a start of 4 and widths 10 and 12, x runs 4, 14, 26, and the group sits at
    // -(26 - 4) / 2 = -11, centring the row.
    assertEquals(-(x - GameHost.tileSize / 4) / 2, group.pos[0]);
  }

  @Test
  public void theMenuTakesFireAgainOnceTheGameEnds() throws Exception {
    GameScreen2 game = Harness.menu();
    GameScreen screen = Harness.play();
    game.menu.handleKey(game.getKeyCode(Canvas.FIRE));
    // FIRE does not replace a running game screen.
    assertSame(screen, game.state);
    game.quit();
    // After quit, the menu listens to itself again, so FIRE starts a new GameScreen.
    assertSame(game.menu, game.menu.listener);
    game.menu.handleKey(game.getKeyCode(Canvas.FIRE));
    assertTrue(game.state instanceof GameScreen);
  }

  @Test
  public void theMenuTrackerMakesTheNextItemThenSettles() throws Exception {
    MenuScreen menu = Harness.menu().menu;
    Layer item = (Layer) menu.layers.elementAt(0);
    // The menu must hear its own tracker's events.
    menu.listener = menu;
    menu.tracker.setBound(10220220, -MathUtil.toFixed(40));
    menu.tracker.setBound(BoundsTracker.MODE, 7);
    menu.startMotion();
    menu.pos[0] = 5;
    menu.updateAnimation();
    Layer next = (Layer) menu.layers.elementAt(0);
    assertNotSame(item, next);
    // One update replaces the single item and destroys the old one, and the area then fits the new
    // item.
    assertEquals(1, menu.layers.size());
    assertTrue(item.destroyed);
    assertArrayEquals(next.getBounds(), menu.area);
    menu.updateAnimation();
    // Without a new startMotion call, this update leaves the bound as it was set.
    assertEquals(-MathUtil.toFixed(40), menu.tracker.getBound(10220220));
    menu.startMotion();
    menu.updateAnimation();
    assertEquals(0, menu.tracker.getBound(10220220));
    assertEquals(7, menu.tracker.getBound(BoundsTracker.MODE));
    int x = menu.pos[0];
    menu.tracker.setBound(10220220, MathUtil.toFixed(40));
    menu.updateAnimation();
    // Motion has settled, so a new bound no longer moves the menu.
    assertEquals(x, menu.pos[0]);
  }

  /**
   * Delegates to JUnit, which is not imported statically here.
   */
  private static void assertArrayEquals(int[] expected, int[] actual) {
    org.junit.Assert.assertArrayEquals(expected, actual);
  }
}
