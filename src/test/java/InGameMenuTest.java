/*
 * Tests the pause/quit menu and the new game menu of the running game. playSaved() writes a raw
 * record into the "PZ" store before pressing FIRE, so the game screen finds a save when it opens.
 * saved() tells whether a save can still be read afterwards. Harness.play() and Harness.menu()
 * start each test with no save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The quit menu and the new game menu of the running game.
 */
public class InGameMenuTest {

  /** Saves a game from the main menu, then presses FIRE on the play item. */
  private static GameScreen playSaved(byte[] data) throws Exception {
    // menu() erases any save first, so this record is the only one in the store.
    Harness.menu();
    RecordStore store = RecordStore.openRecordStore("PZ", true);
    store.addRecord(data, 0, data.length);
    store.closeRecordStore();
    Harness.press(Canvas.FIRE);
    return (GameScreen) Harness.game.state;
  }

  private static boolean saved() {
    try {
      // A save exists exactly when this returns without throwing.
      Harness.game.getSaveStream();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  @Test
  public void starPausesAndAsksStarPlaysOnHashQuits() throws Exception {
    GameScreen screen = Harness.play();
    Harness.game.keyPressed(Canvas.KEY_NUM0);
    // One update after the intro, so the human's y is known before the pause.
    Harness.update(1);
    GridWalker human = (GridWalker) screen.humans.elementAt(0);
    int y = human.position[1];
    // STAR pauses the game: the state is QUIT, and a group of three layers lies on top.
    Harness.game.keyPressed(Canvas.KEY_STAR);
    assertEquals(BaseCanvas.STATE_QUIT, screen.state);
    assertEquals(3, ((LayerGroup) Harness.game.getLayers().lastElement()).layers.size());
    Harness.update(5);
    // Five updates while paused leave the human where it was.
    assertEquals(y, human.position[1]);
    Harness.game.keyPressed(Canvas.KEY_STAR);
    assertTrue(screen.isPlaying());
    assertSame(screen, Harness.game.getLayers().lastElement());
    Harness.update(1);
    // STAR again resumes, and one update moves the human down.
    assertTrue(human.position[1] > y);
    Harness.game.keyPressed(Canvas.KEY_STAR);
    // STAR then POUND quits to the menu: no state and no layers.
    Harness.game.keyPressed(Canvas.KEY_POUND);
    assertNull(Harness.game.state);
    assertTrue(Harness.game.getLayers().isEmpty());
  }

  @Test
  public void theProgressSavedAtALevelsEndIsUsedAgain() throws Exception {
    GameScreen screen = Harness.play();
    Harness.game.keyPressed(Canvas.KEY_NUM0);
    // Up to 1000 updates, until level 2 begins, by which time the progress is saved.
    for (int i = 0; i < 1000 && screen.level == 1; i++) {
      Harness.update(1);
    }
    int score = screen.getScore();
    int lives = screen.livesLeft;
    Harness.game.keyPressed(Canvas.KEY_NUM0);
    Harness.game.keyPressed(Canvas.KEY_STAR);
    Harness.game.keyPressed(Canvas.KEY_POUND);
    // Quits to the menu and plays again; with a save present, the new game menu opens first.
    Harness.press(Canvas.FIRE);
    screen = (GameScreen) Harness.game.state;
    assertEquals(BaseCanvas.STATE_NEW_GAME, screen.state);
    // STAR in that menu continues from the save at level 2, with its score and lives.
    Harness.game.keyPressed(Canvas.KEY_STAR);
    assertEquals(2, screen.level);
    assertEquals(score, screen.getScore());
    assertEquals(lives, screen.livesLeft);
    assertEquals(BaseCanvas.STATE_STARTING, screen.state);
  }

  @Test
  public void aNewGameErasesTheSavedGame() throws Exception {
    GameScreen screen = playSaved(new byte[] {0, 0, 0, 2, 0, 0, 0, 5, 0, 0, 0, 1});
    assertEquals(BaseCanvas.STATE_NEW_GAME, screen.state);
    // POUND starts over at level 1 with a score of 0 and full lives, and erases the save.
    Harness.game.keyPressed(Canvas.KEY_POUND);
    assertEquals(1, screen.level);
    assertEquals(0, screen.getScore());
    assertEquals(Game.lives, screen.livesLeft);
    assertFalse(saved());
  }

  @Test
  public void anUnreadableSaveStartsANewGame() throws Exception {
    // A two-byte record cannot be read, so play starts at once with no new game menu, and the
    // record is deleted.
    GameScreen screen = playSaved(new byte[] {0, 0});
    assertEquals(BaseCanvas.STATE_STARTING, screen.state);
    assertEquals(1, screen.level);
    assertFalse(saved());
  }

  @Test
  public void aSavedLevelThatIsMissingStartsANewGame() throws Exception {
    GameScreen screen = playSaved(new byte[] {0, 0, 0, 9, 0, 0, 0, 5, 0, 0, 0, 1});
    // Continuing fails, so the same screen starts level 1 with a score of 0 and the save erased.
    Harness.game.keyPressed(Canvas.KEY_STAR);
    assertSame(screen, Harness.game.state);
    assertEquals(1, screen.level);
    assertEquals(0, screen.getScore());
    assertFalse(saved());
  }
}
