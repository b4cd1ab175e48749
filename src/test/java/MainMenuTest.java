/*
 * Checks the main menu's header sprite, which sways about the screen's centre, and checks that
 * FIRE on the play item opens a game screen. The header is found among the game's sprite layers by
 * its attrs[2].
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The main menu of the running game.
 */
public class MainMenuTest {

  /**
   * Returns the first sprite whose attrs[2] is 4; the test fails if there is none.
   */
  private static Sprite header(Game game) {
    for (int i = 0; i < game.sprites.layers.size(); i++) {
      Sprite sprite = (Sprite) game.sprites.layers.elementAt(i);
      if (sprite.attrs[2] == 4) {
        return sprite;
      }
    }
    throw new AssertionError("no header");
  }

  @Test
  public void headerSwaysStopsAtTheCentreAndSwaysAgain() throws Exception {
    GameScreen2 game = Harness.menu();
    Sprite header = header(game);
    int centre = MathUtil.width / 2;
    // For 24 updates x alternates between centre + 1 (odd updates) and centre - 1 (even). The 25th
    // update stops it at the centre with no tracker. After four idle updates, the 30th brings back
    // a tracker and centre + 1.
    game.handleAction(header, 128);
    for (int i = 1; i <= 24; i++) {
      Harness.update(1);
      assertEquals("bounce " + i, i % 2 == 1 ? centre + 1 : centre - 1, header.pos[0]);
    }
    Harness.update(1);
    assertEquals(centre, header.pos[0]);
    assertNull(header.tracker);
    Harness.update(4);
    assertNull(header.tracker);
    Harness.update(1);
    assertNotNull(header.tracker);
    assertEquals(centre + 1, header.pos[0]);
  }

  @Test
  public void fireOnThePlayItemStartsTheGameScreen() throws Exception {
    GameScreen2 game = Harness.menu();
    assertNull(game.state);
    Harness.press(Canvas.FIRE);
    assertTrue(game.state instanceof GameScreen);
    assertEquals(BaseCanvas.STATE_STARTING, ((GameScreen) game.state).state);
    // The new game screen is also one of the game's layers.
    assertTrue(game.getLayers().contains(game.state));
  }
}
