import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The PZ game screen: a board of 15 by 15 cells from a level file, on which humans
 * and zombies walk. The player marks cells with directions to steer them; humans
 * reaching an exit are saved, humans a zombie meets are caught and cost a life.
 */
public final class GameScreen extends BaseCanvas {

  /** Cells to the side of the board. */
  private static final int CELLS = 15;

  /** Number of level files. */
  private static final int LEVELS = 2;

  /** Updates a human takes from one cell to the next. */
  private static final int HUMAN_STEPS = 8;

  /** Updates a zombie takes from one cell to the next. */
  private static final int ZOMBIE_STEPS = 10;

  private static final int[] WALL_COLOR = {70, 40, 20};
  private static final int[] CURSOR_COLOR = {255, 255, 0};
  private static final TextStyle FOOTER_STYLE = new TextStyle(Integer.MAX_VALUE, 0, TextStyle.LEFT + TextStyle.BASELINE);

  // board geometry in pixels of the game area
  static final int cellSize = GameHost.tileSize;
  /**
   * These static finals are computed once, when the class is loaded, from GameHost.tileSize,
   * gameWidth and gameHeight. The class must therefore be loaded only after the tile size is
   * picked. For example, cellSize 24 gives boardSpan 360.
   */
  static final int boardSpan = CELLS * cellSize;
  static final int boardHeight = boardSpan;
  /**
   * This centres the board. For example, gameWidth 400 and boardSpan 360 give boardX 20.
   */
  static final int boardX = (GameHost.gameWidth - boardSpan) / 2;
  static final int boardY = (GameHost.gameHeight - boardHeight) / 2;
  static final int footerY = boardY + boardHeight;

  // walker sheets: four directions of three frames, two directions to a row
  static final int humanWidth = cellSize - 2, humanHeight = humanWidth, zombieWidth = humanWidth, zombieHeight = humanWidth;

  // regions of idiotzombies.png
  static final int doorWidth = cellSize, doorHeight = cellSize;
  static final int togglerY = cellSize, togglerWidth = cellSize, togglerHeight = cellSize;
  static final int arrowX = 2 * cellSize, arrowWidth = cellSize, arrowHeight = cellSize;
  static final int chainsawX = 6 * cellSize, chainsawY = 0, chainsawWidth = cellSize, chainsawHeight = cellSize;
  static final int extinguisherY = 5 * cellSize, extinguisherWidth = 2 * cellSize, extinguisherHeight = cellSize;
  static final int tntX = 2 * cellSize, tntY = 5 * cellSize, tntWidth = cellSize, tntHeight = cellSize;
  static final int fireX = 3 * cellSize, fireY = 5 * cellSize, fireWidth = cellSize, fireHeight = cellSize;
  static final int fireTntX = 5 * cellSize, fireTntY = 5 * cellSize, fireTntWidth = cellSize, fireTntHeight = cellSize;
  static final int playY = 6 * cellSize, playWidth = 3 * cellSize, playHeight = cellSize;

  // images; set in setupGrid(), which runs before field initialisers
  Image2[][] zombieFrames, humanFrames;
  Image2 arrowSheet, doorSprite, chainsawSprite, extinguisherSprite, exitTile, fireTntSprite, fireSprite, playSprite;
  Image2[] togglerSprites, toggleFrames, sawFrames;

  /** Game.difficulty: 2 lets walkers meet between cells. */
  public int mode;

  private char[][] cells;
  /** Mark of each cell: 0 none, else 1 + the direction walkers take there. */
  private int[][] marks;
  Vector humans;
  Vector zombies;
  private Box cursor;
  private int cursorX;
  private int cursorY;
  private Sprite intro;
  int level;
  private int score;
  int livesLeft;
  private int[] saved;
  private boolean finished;

  /**
   * @param parent The game.
   */
  public GameScreen(GameHost parent) {
    super(parent);
  }

  /** Loads the images and makes an empty board. */
  public void setupGrid() {
    mode = Game.difficulty;
    cells = new char[CELLS][CELLS];
    marks = new int[CELLS][CELLS];
    humans = new Vector();
    zombies = new Vector();
    cursor = new Box(0, 0, cellSize, cellSize);
    cursor.filled = false;
    cursor.setColor(CURSOR_COLOR);
    try {
      zombieFrames = walkerFrames("zombie", zombieWidth, zombieHeight);
      humanFrames = walkerFrames("human", humanWidth, humanHeight);
      Image sheet = MathUtil.createImage("idiotzombies.png");
      doorSprite = new Image2(sheet, 0, 0, doorWidth, doorHeight, 2);
      doorSprite.setAlign(1);
      togglerSprites = new Image2[3];
      toggleFrames = new Image2[3];
      sawFrames = new Image2[3];
      for (int i = 0; i < 3; i++) {
        // This is the strip of row i + 2 in cell units. For example, i 0 gives y = 2 * cellSize.
        int y = togglerY + (i + 1) * togglerHeight;
        togglerSprites[i] = new Image2(sheet, i * 2 * togglerWidth, togglerY, togglerWidth, togglerHeight, 2);
        toggleFrames[i] = new Image2(sheet, 0, y, togglerWidth, togglerHeight, 5);
        toggleFrames[i].setMode(1);
        sawFrames[i] = new Image2(sheet, 5 * togglerWidth, y, togglerWidth, togglerHeight, 5);
        sawFrames[i].setMode(1);
      }
      arrowSheet = new Image2(sheet, arrowX, 0, arrowWidth, arrowHeight, 4);
      arrowSheet.stop();
      chainsawSprite = new Image2(sheet, chainsawX, chainsawY, chainsawWidth, chainsawHeight, 1);
      extinguisherSprite = new Image2(sheet, 0, extinguisherY, extinguisherWidth, extinguisherHeight, 1);
      exitTile = new Image2(sheet, tntX, tntY, tntWidth, tntHeight, 1);
      fireSprite = new Image2(sheet, fireX, fireY, fireWidth, fireHeight, 2);
      fireTntSprite = new Image2(sheet, fireTntX, fireTntY, fireTntWidth, fireTntHeight, 4);
      // playWidth << 1 places the play image 6 cells from the left.
      playSprite = new Image2(sheet, playWidth << 1, playY, playWidth, playHeight, 1);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** Frames [variant][direction] from the sheets name0.png to name2.png. */
  private static Image2[][] walkerFrames(String name, int w, int h) throws IOException {
    Image2[][] frames = new Image2[3][4];
    for (int j = 0; j < 3; j++) {
      Image sheet = MathUtil.createImage(name + j + ".png");
      for (int d = 0; d < 4; d++) {
        // Bit 0 of the direction picks the left or right half of a row of three frames, and bit 1
        // picks the row. For example, d 3 gives x 3w and y h.
        frames[j][d] = new Image2(sheet, (d & 1) * 3 * w, (d >> 1) * h, w, h, 3);
        frames[j][d].setMode(1);
      }
    }
    return frames;
  }

  /**
   * Reads a level file, places its walkers and starts its intro.
   *
   * @param n Number of the level.
   * @throws IOException If there is no such level.
   */
  private void startLevel(int n) throws IOException {
    // The file is read first, so a missing level throws before level, walkers or cells change.
    Vector lines = MathUtil.readLines("/level" + n + ".txt");
    level = n;
    // The old walkers are destroyed while the vectors still hold them, because walker(i) reads the
    // vectors.
    for (int i = 0; i < walkerCount(); i++) {
      walker(i).destroy();
    }
    humans.removeAllElements();
    zombies.removeAllElements();
    for (int y = 0; y < CELLS; y++) {
      String row = (String) lines.elementAt(y + 1);
      for (int x = 0; x < CELLS; x++) {
        // Cells are indexed [column][row].
        cells[x][y] = row.charAt(x);
        marks[x][y] = 0;
        if (cells[x][y] == 'H' || cells[x][y] == 'Z') {
          Vector kind = cells[x][y] == 'H' ? humans : zombies;
          // Each kind cycles through the three sprite variants in reading order.
          Image2[] frames = (cells[x][y] == 'H' ? humanFrames : zombieFrames)[kind.size() % 3];
          GridWalker walker = new GridWalker(this, frames[0], x, y);
          walker.setFrames(frames);
          walker.setStepCount(cells[x][y] == 'H' ? HUMAN_STEPS : ZOMBIE_STEPS);
          walker.flags = 256;
          kind.addElement(walker);
          add(walker);
        }
      }
    }
    startTransition(n, 0);
    intro = ((Game) game).buildLevel((String) lines.elementAt(0));
    // The x offset from buildLevel() is kept and shifted to the board centre, while y is set
    // outright.
    intro.pos[0] += boardX + boardSpan / 2;
    intro.pos[1] = boardY + boardHeight / 2;
    intro.depth = Integer.MAX_VALUE;
    add(intro);
  }

  private int walkerCount() {
    return humans.size() + zombies.size();
  }

  private GridWalker walker(int i) {
    return (GridWalker) (i < humans.size() ? humans.elementAt(i) : zombies.elementAt(i - humans.size()));
  }

  /** Writes the next level, the score and the lives to the record store. */
  private void saveProgress(int nextLevel) throws IOException, RecordStoreException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(nextLevel);
    out.writeInt(score);
    out.writeInt(livesLeft);
    byte[] data = bytes.toByteArray();
    RecordStore store = RecordStore.openRecordStore(game.getTag(), true);
    if (store.getNumRecords() == 0) {
      store.addRecord(data, 0, data.length);
    } else {
      // Record ids start at 1, and the store keeps a single record.
      store.setRecord(1, data, 0, data.length);
    }
    store.closeRecordStore();
  }

  /** Reads the level, score and lives of a saved game. */
  public void loadGame(DataInputStream input) throws IOException {
    // The order of level, score and lives matches saveProgress().
    saved = new int[] {input.readInt(), input.readInt(), input.readInt()};
  }

  /** Goes on from the saved game. */
  public void saveGame() throws IOException {
    // loadGame() must have run first to fill saved.
    score = saved[1];
    livesLeft = saved[2];
    startLevel(saved[0]);
  }

  /** Erases the saved game and starts level 1. */
  public void onCancel() {
    try {
      RecordStore.deleteRecordStore(game.getTag());
    } catch (RecordStoreException e) {
      // there was no saved game
    }
    score = 0;
    livesLeft = Game.lives;
    try {
      startLevel(1);
    } catch (IOException e) {
      e.printStackTrace();
      // Setting finished makes Game.run() quit to the menu.
      finished = true;
    }
  }

  /** Not used. */
  public void onShow() {
  }

  /** Not used. */
  public void onHide() {
  }

  /** Ends the intro on the first update after it, then moves the walkers. */
  public boolean isAnimating() {
    // The intro lasts until the first update after it, and walkers only start moving then.
    if (intro != null) {
      intro.destroy();
      intro = null;
      for (int i = 0; i < walkerCount(); i++) {
        walker(i).startMoving();
      }
    }
    for (int i = 0; i < walkerCount(); i++) {
      walker(i).updateAnimation();
    }
    return true;
  }

  /**
   * Saves humans on exits, lets zombies catch humans, and ends the level when no
   * human is left.
   */
  public void tick() {
    if (intro != null) {
      return;
    }
    // The loop goes backwards because removeElementAt() shifts the later humans down.
    for (int i = humans.size() - 1; i >= 0; i--) {
      GridWalker human = (GridWalker) humans.elementAt(i);
      // The grid checks keep a walker with a negative cell from indexing the board.
      boolean gone = human.isAtCell() && human.gridX >= 0 && human.gridY >= 0 && cells[human.gridX][human.gridY] == 'E';
      if (gone) {
        score++;
      }
      // A saved human is never also caught, and each caught human costs one life only.
      for (int j = 0; j < zombies.size() && !gone; j++) {
        GridWalker zombie = (GridWalker) zombies.elementAt(j);
        gone = zombie.isNeighbourStepping(human) || zombie.isSameCell(human) || zombie.collidesWith(human);
        if (gone) {
          livesLeft--;
        }
      }
      if (gone) {
        human.destroy();
        humans.removeElementAt(i);
      }
    }
    // This check runs after the removals, so the last human of the last level ends the game.
    if (livesLeft <= 0 || (humans.isEmpty() && level == LEVELS)) {
      finished = true;
    } else if (humans.isEmpty()) {
      try {
        // The save names the next level before it loads. If either step fails, the game ends.
        saveProgress(level + 1);
        startLevel(level + 1);
      } catch (Exception e) {
        e.printStackTrace();
        finished = true;
      }
    }
  }

  /** Moves the cursor, turns the mark of its cell, or opens the quit menu. */
  public void keyPressed(int keyCode) {
    if (keyCode == Canvas.KEY_STAR) {
      game.setActive(false);
      showQuitMenu();
      return;
    }
    switch (game.getGameAction(keyCode)) {
      case Canvas.UP:
        // Adding CELLS - 1 keeps the value non-negative, because Java's % keeps the sign of a
        // negative operand. For example, 0 goes to 14.
        cursorY = (cursorY + CELLS - 1) % CELLS;
        break;
      case Canvas.DOWN:
        cursorY = (cursorY + 1) % CELLS;
        break;
      case Canvas.LEFT:
        cursorX = (cursorX + CELLS - 1) % CELLS;
        break;
      case Canvas.RIGHT:
        cursorX = (cursorX + 1) % CELLS;
        break;
      case Canvas.FIRE:
        // The mark cycles from none through the four directions; a fifth press clears it.
        marks[cursorX][cursorY] = (marks[cursorX][cursorY] + 1) % 5;
        // Walkers on the cell react to the new mark at once.
        for (int i = 0; i < walkerCount(); i++) {
          if (walker(i).gridX == cursorX && walker(i).gridY == cursorY) {
            walker(i).refreshMovement();
          }
        }
        break;
    }
  }

  /** Not used. */
  public void keyReleased(int keyCode) {
  }

  /** @return Humans saved in this game. */
  public int getScore() {
    return score;
  }

  /** @return True once the last level ended or no life is left. */
  public boolean isFinished() {
    return finished;
  }

  /** @return The backdrop around the game area, in Game.backColor. */
  public Drawable createView() {
    GradientBackdrop.setBackgroundColors(Game.backColor);
    return new GradientBackdrop(getBounds()[0], getBounds()[1], GameHost.gameWidth, GameHost.gameHeight);
  }

  /** @return Top left corner {x, y} of a cell. */
  public int[] getCellOrigin(int x, int y) {
    return new int[] {boardX + x * cellSize, boardY + y * cellSize};
  }

  /** @return Cell {column, row} at a point; -1 off the board. */
  public int[] getCellAt(int x, int y) {
    return new int[] {cellIndex(x - boardX), cellIndex(y - boardY)};
  }

  private static int cellIndex(int offset) {
    // For example, cellSize 24 and offset 50 give cell 2. Offsets below 0 or from boardSpan on
    // give -1.
    return offset < 0 || offset >= boardSpan ? -1 : offset / cellSize;
  }

  /** @return True if the cell below is a wall; the board wraps. */
  public boolean isBlockedDown(int x, int y) {
    // For example, y 14 checks row 0.
    return cells[x][(y + 1) % CELLS] == '#';
  }

  /** @return True if the cell above is a wall. */
  public boolean isBlockedUp(int x, int y) {
    return cells[x][(y + CELLS - 1) % CELLS] == '#';
  }

  /** @return True if the cell to the left is a wall. */
  public boolean isBlockedLeft(int x, int y) {
    return cells[(x + CELLS - 1) % CELLS][y] == '#';
  }

  /** @return True if the cell to the right is a wall. */
  public boolean isBlockedRight(int x, int y) {
    return cells[(x + 1) % CELLS][y] == '#';
  }

  /** @return True if the player marked the cell. */
  public boolean isCellMarked(int x, int y) {
    return marks[x][y] != 0;
  }

  /** @return Direction walkers take on a marked cell. */
  public int cellDirection(int x, int y) {
    // An unmarked cell gives -1, so check isCellMarked() first.
    return marks[x][y] - 1;
  }

  /** Draws the walls, exits, marks and cursor, the walkers, and the footer. */
  public boolean paint(int x, int y, Graphics g) {
    if (destroyed) {
      return false;
    }
    int ox = x + position[0] + boardX;
    int oy = y + position[1] + boardY;
    int half = cellSize / 2;
    for (int cx = 0; cx < CELLS; cx++) {
      for (int cy = 0; cy < CELLS; cy++) {
        int left = ox + cx * cellSize;
        int top = oy + cy * cellSize;
        if (cells[cx][cy] == '#') {
          g.setColor(WALL_COLOR[0], WALL_COLOR[1], WALL_COLOR[2]);
          g.fillRect(left, top, cellSize, cellSize);
        } else if (cells[cx][cy] == 'E') {
          exitTile.paint(g, left + half, top + half);
        }
        if (marks[cx][cy] != 0) {
          ((Game) game).arrowSprites[marks[cx][cy] - 1].paint(g, left + half, top + half);
        }
      }
    }
    cursor.paint(g, ox + cursorX * cellSize, oy + cursorY * cellSize);
    // The walkers and layers are drawn over the board and cursor, and the footer is drawn over
    // them.
    super.paint(x, y, g);
    FontManager.font.draw(g, "score " + getScore() + "  lives " + livesLeft, ox, oy + boardHeight + 2, FOOTER_STYLE);
    return true;
  }
}
