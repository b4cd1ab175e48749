/*
 * Drives level 1 of the game through the shared Harness game, which every test restarts from the
 * main menu with no saved game. playing() opens the game screen and ends its intro with a key.
 * mark() moves the cursor and sets a mark's direction with FIRE, and updateUntilHumansChange()
 * runs updates until a human is caught or saved. The play tests then check a walker's path, a
 * catch, a save, the end of a level with its saved progress, and the end of the game. The last
 * tests build GridWalkers by hand to check their meeting, same-cell and wrapped collision rules.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Play on the game screen that FIRE on the play item starts, and the walker rules
 * it rests on.
 */
public class GameScreenTest {

  /**
   * Direction numbers as mark() and a walker's value 0 take them.
   */
  private static final int WEST = 2;
  private static final int EAST = 3;

  /** The game screen of level 1, its intro ended by a key. */
  private static GameScreen playing() throws Exception {
    GameScreen screen = Harness.play();
    Harness.game.keyPressed(Canvas.KEY_NUM0);
    return screen;
  }

  /** Moves the cursor from the top left cell and turns the mark to a direction. */
  private static void mark(int x, int y, int direction) {
    // The cursor is assumed to start on the top left cell, so x RIGHT presses and y DOWN presses
    // reach cell (x, y).
    for (int i = 0; i < x; i++) {
      Harness.press(Canvas.RIGHT);
    }
    for (int i = 0; i < y; i++) {
      Harness.press(Canvas.DOWN);
    }
    // FIRE is pressed direction + 1 times, so WEST (2) takes three presses and EAST (3) takes
    // four.
    for (int i = 0; i <= direction; i++) {
      Harness.press(Canvas.FIRE);
    }
  }

  /** Updates until the humans change, at most a number of times. */
  private static void updateUntilHumansChange(GameScreen screen, int most) {
    int humans = screen.humans.size();
    // Stops at the first change in the count of humans, when the screen finishes, or after most
    // updates, whichever comes first, so a caller that sees no change still regains control.
    for (int i = 0; i < most && screen.humans.size() == humans && !screen.isFinished(); i++) {
      Harness.update(1);
    }
  }

  @Test
  public void aWalkerFollowsAMarkWrapsAndTurnsAtAWall() throws Exception {
    GameScreen screen = playing();
    GridWalker human = (GridWalker) screen.humans.elementAt(0);
    mark(1, 6, WEST);
    Vector cells = new Vector();
    // Seeded with the start cell so that the list begins with the first cell moved into.
    String last = "1,1";
    for (int i = 0; i < 200 && cells.size() < 12; i++) {
      screen.updateAnimation();
      String cell = human.gridX + "," + human.gridY;
      // Positions between cells are skipped, and comparing with the last cell drops repeated
      // reports of the same cell.
      if (human.isAtCell() && !cell.equals(last)) {
        cells.addElement(cell);
        last = cell;
      }
    }
    // Down column 1 to the WEST mark at row 6, out of column 0 into column 14, then west to column
    // 10, where the walker turns up to row 5.
    assertEquals("[1,2, 1,3, 1,4, 1,5, 1,6, 0,6, 14,6, 13,6, 12,6, 11,6, 10,6, 10,5]", cells.toString());
  }

  @Test
  public void aZombieCatchesAHumanAndALifeIsLost() throws Exception {
    GameScreen screen = playing();
    // With no mark set, the first change is a zombie's catch: one human is left, a life is lost
    // and the score stays 0.
    updateUntilHumansChange(screen, 200);
    assertEquals(1, screen.humans.size());
    assertEquals(Game.lives - 1, screen.livesLeft);
    assertEquals(0, screen.getScore());
  }

  @Test
  public void aHumanOnAnExitIsSaved() throws Exception {
    GameScreen screen = playing();
    // The EAST mark at (1, 5) leads the human to an exit, so it is saved: score 1 and no life
    // lost.
    mark(1, 5, EAST);
    updateUntilHumansChange(screen, 200);
    assertEquals(1, screen.humans.size());
    assertEquals(1, screen.getScore());
    assertEquals(Game.lives, screen.livesLeft);
  }

  @Test
  public void theLevelEndsTheProgressIsSavedAndTheNextLevelStarts() throws Exception {
    GameScreen screen = playing();
    updateUntilHumansChange(screen, 200);
    // The second wait, of up to 400 updates, covers the remaining human, after which level 2 is
    // starting.
    updateUntilHumansChange(screen, 400);
    assertEquals(2, screen.level);
    assertEquals(BaseCanvas.STATE_STARTING, screen.state);
    // The save holds three ints in this order: level, score, lives.
    DataInputStream saved = Harness.game.getSaveStream();
    assertEquals(2, saved.readInt());
    assertEquals(screen.getScore(), saved.readInt());
    assertEquals(screen.livesLeft, saved.readInt());
  }

  @Test
  public void theGameFinishesAndTheMenuTakesFireAgain() throws Exception {
    GameScreen screen = playing();
    for (int i = 0; i < 2000 && Harness.game.state != null; i++) {
      Harness.update(1);
      // A key each update ends every intro and level start, until the state is null, meaning the
      // menu is back.
      Harness.game.keyPressed(Canvas.KEY_NUM0);
    }
    assertTrue(screen.isFinished());
    assertNull(Harness.game.state);
    Harness.press(Canvas.FIRE);
    assertTrue(Harness.game.state instanceof GameScreen);
  }

  /** Two walkers on row 4 of level 1, moving towards each other, after some steps. */
  private static GridWalker[] facing(GameScreen screen, int mode, int steps) {
    // The mode is set before any step, because it changes when two walkers count as meeting.
    screen.mode = mode;
    GridWalker[] walkers = {walker(screen, 2, 4, EAST), walker(screen, 3, 4, WEST)};
    for (int i = 0; i < steps; i++) {
      walkers[0].updateAnimation();
      walkers[1].updateAnimation();
    }
    return walkers;
  }

  private static GridWalker walker(GameScreen screen, int x, int y, int direction) {
    GridWalker walker = new GridWalker(screen, screen.zombieFrames[0][0], x, y);
    // Eight steps a cell and flags 256, which the collision test also needs, then the walker
    // starts moving in the given direction.
    walker.setStepCount(8);
    walker.setValue(0, direction);
    walker.flags = 256;
    walker.startMoving();
    return walker;
  }

  @Test
  public void walkersMeetBetweenCellsEarlierInMode2() throws Exception {
    GameScreen screen = playing();
    // Mode 2: no meeting after 3 steps each, a meeting after 5. Mode 1: a meeting after 4 steps
    // but none after 5.
    GridWalker[] walkers = facing(screen, 2, 3);
    assertFalse(walkers[0].isNeighbourStepping(walkers[1]));
    walkers = facing(screen, 2, 5);
    assertTrue(walkers[0].isNeighbourStepping(walkers[1]));
    walkers = facing(screen, 1, 4);
    assertTrue(walkers[0].isNeighbourStepping(walkers[1]));
    walkers = facing(screen, 1, 5);
    assertFalse(walkers[0].isNeighbourStepping(walkers[1]));
  }

  @Test
  public void sameCellOnlyWhileBothStandOnIt() throws Exception {
    GameScreen screen = playing();
    GridWalker a = new GridWalker(screen, screen.zombieFrames[0][0], 5, 4);
    GridWalker b = new GridWalker(screen, screen.zombieFrames[0][0], 5, 4);
    // Both stand on (5, 4); a single step by b is enough to end the match.
    assertTrue(a.isSameCell(b));
    b.setStepCount(8);
    b.startMoving();
    b.updateAnimation();
    assertFalse(a.isSameCell(b));
  }

  @Test
  public void collidesWithTheWrappedCopyOnlyWhenBothCollide() throws Exception {
    GameScreen screen = playing();
    GridWalker above = new GridWalker(screen, screen.zombieFrames[0][0], 7, 0);
    GridWalker below = new GridWalker(screen, screen.zombieFrames[0][0], 7, 14);
    // Placed one board height plus half a cell apart, so that shifted by a board height below sits
    // half a cell under above.
    above.position[1] = GameScreen.boardY - GameScreen.cellSize / 2;
    below.position[1] = GameScreen.boardY + GameScreen.boardHeight;
    assertFalse(above.collidesWith(below));
    above.flags = 256;
    below.flags = 256;
    // Neither collides until both carry flags 256, and a cell's shift sideways ends the collision.
    assertTrue(above.collidesWith(below));
    below.position[0] += GameScreen.cellSize;
    assertFalse(above.collidesWith(below));
  }
}
