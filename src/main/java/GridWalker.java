import javax.microedition.lcdui.Graphics;

/**
 * Represents a drawing layer that can walk through a set number of steps within a grid of cells
 * going left, right, up or down -- no diagonals -- at a given speed.
 */
public final class GridWalker extends Layer {

  /**
   * NORTH increases y and SOUTH decreases it, and chooseDirection() tests NORTH with isBlockedDown
   * and SOUTH with isBlockedUp to match. Values 0 to 3 also index the frames array.
   */
  private static final int NORTH = 0;
  private static final int SOUTH = 1;
  private static final int WEST = 2;
  private static final int EAST = 3;
  /** No free direction was found. */
  private static final int NONE = 4;

  /** Prints the chosen direction when set. */
  private boolean debug = false;

  /** Width of the board in fixed point, used to wrap horizontally. */
  private static long wrapWidth = FixedMath.fromLong(GameScreen.boardSpan);

  /** Board this walker moves on. */
  private GameScreen owner;

  /**
   * Position is held in fixed point so that fractional pixel speeds add up without loss.
   */
  private long posX;
  private long posY;
  private long minX;
  private long maxX;
  private long minY;
  private long maxY;
  private int startX;
  private int endX;
  private int startY;
  private int endY;
  private int wrapHeightPixels;
  /** Height of the wrap area in fixed point. */
  private long wrapHeight;
  /** Distance moved per step in fixed point. */
  private long moveSpeed;

  /** How many steps it takes to move from one cell to the next. */
  private int stepCount;

  /** Half of stepCount. */
  private int halfSteps;

  /** What column on the grid does this walker exist in. */
  int gridX;

  /** What row on the grid does this walker exist in. */
  int gridY;

  /** Steps taken towards the next cell. */
  private int stepIndex = 0;

  /** Direction kept while the walker is steered by a marked cell. */
  private int lastDirection = -1;

  /** Walking animation frames, one for each direction. */
  private SpriteFrame[] frames;

  /** Flag whether this walker is currently moving. */
  private boolean moving = false;

  /** Flag whether the wrapped copies of this walker are drawn and tested. */
  boolean visible = true;

  /**
   * Create a walker and place it on the grid by giving grid row and column.
   * @param gameMap Structure of cells and walls.
   * @param firstFrame Image of the walker.
   * @param x Column on grid.
   * @param y Row on grid.
   */
  public GridWalker(GameScreen gameMap, SpriteFrame firstFrame, int x, int y) {
    super(firstFrame);
    owner = gameMap;
    gridX = x;
    gridY = y;
    int[] origin = gameMap.getCellOrigin(x, y);
    // The walker starts centred in its cell.
    position[0] = origin[0] + GameScreen.cellSize / 2;
    position[1] = origin[1] + GameScreen.cellSize / 2;
    // depth follows y, offset by 100, and is updated whenever the walker moves.
    depth = position[1] + 100;
    // The horizontal wrap range starts half a frame left of the board and spans boardSpan.
    startX = GameScreen.boardX - (firstFrame.getRect()[2] / 2);
    endX = startX + GameScreen.boardSpan;
    minX = FixedMath.fromLong(startX);
    maxX = FixedMath.fromLong(endX);

    startY = GameScreen.boardY - (firstFrame.getRect()[3] / 2);
    endY = GameScreen.boardHeight + startY;
    // startY moves up one cell after endY is set, so the vertical range equals wrapHeightPixels.
    // For example, boardY 20, frame height 16, boardHeight 160 and cell 16 give startY 12 and endY
    // 172, then startY -4 and a range of 176.
    startY -= GameScreen.cellSize;
    minY = FixedMath.fromLong(startY);
    maxY = FixedMath.fromLong(endY);
    wrapHeightPixels = GameScreen.boardHeight + GameScreen.cellSize;
    wrapHeight = FixedMath.fromLong(wrapHeightPixels);
  }

  /**
   * Set walking animation frames, one for each direction.
   * @param walkFrames Walking animation for this walker.
   */
  public final void setFrames(SpriteFrame[] walkFrames) {
    // Each frame is a copy made by copy(). There must be an entry for each direction 0 to 3 that
    // can be chosen.
    frames = new SpriteFrame[walkFrames.length];
    for (int i = 0; i < walkFrames.length; i++){
      frames[i] = walkFrames[i].copy();
    }
  }

  /**
   * Set the number of steps from one cell to the next. More steps mean slower movement.
   * @param steps Steps between grid cells.
   */
  public final void setStepCount(int steps) {
    // steps must be positive. For example, a 16-pixel cell with 5 steps moves 3.2 pixels per step,
    // and halfSteps is 2.
    this.stepCount = steps;
    halfSteps = this.stepCount / 2;
    moveSpeed = FixedMath.divide(FixedMath.fromLong(GameScreen.cellSize), FixedMath.fromLong(this.stepCount));
  }

  /**
   * Move this walker one step if it is moving, wrapping around the board edges.
   * When the next cell is reached a new direction is chosen.
   * @return Always true.
   */
  public final boolean updateAnimation() {
    if (moving) {
      switch (getValue(0)) {
        case GridWalker.NORTH:
          posY += moveSpeed;
          // Crossing the far edge re-enters from the other side, which keeps the position above
          // the minimum and at most the maximum.
          if (posY > maxY) {
            posY -= wrapHeight;
          }
          break;
        case GridWalker.SOUTH:
          posY -= moveSpeed;
          if (posY <= minY) {
            posY += wrapHeight;
          }
          break;
        case GridWalker.WEST:
          posX -= moveSpeed;
          if (posX <= minX) {
            posX += wrapWidth;
          }
          break;
        case GridWalker.EAST:
          posX += moveSpeed;
          if (posX > maxX) {
            posX -= wrapWidth;
          }
          break;
      }
      position[0] = (int) FixedMath.toLong(posX);
      position[1] = (int) FixedMath.toLong(posY);
      stepIndex++;
      // At the last step the cell is looked up half a frame height below position. The fixed-point
      // position is then snapped to whole pixels so rounding does not build up from cell to cell.
      if (stepIndex == stepCount) {
        int[] grid = owner.getCellAt(position[0], position[1] + frame.getRect()[3] / 2);
        gridX = grid[0];
        gridY = grid[1];
        posX = FixedMath.fromLong(position[0]);
        posY = FixedMath.fromLong(position[1]);
        stepIndex = 0;
        chooseDirection(gridX, gridY);
      }
      depth = position[1] + 100;
    }
    // While value 7 is positive, attached follows this walker's x and bottom and draws just above
    // it, so attached must then be set.
    if (getValue(7) > 0) {
      attached.position[0] = position[0];
      attached.setBottom(getBottom());
      attached.depth = depth + 1;
    }
    return true;
  }

  /**
   * Draw this walker, and its wrapped copies when it crosses the board edges.
   */
  public final boolean paint(int x, int y, Graphics gc) {
    if (visible){
      if (getBounds()[0] < startX + (frame.getRect()[2] / 2)) {
        //we wrap around the screen, draw a copy to the right
        super.paint(x + GameScreen.boardSpan, y, gc);
      }
      // Above the top of the wrap range, a copy is drawn one wrap height lower.
      if (getBounds()[1] < startY) {
        super.paint(x, y + wrapHeightPixels, gc);
      }
    }
    // Only the result of the main draw is returned.
    return super.paint(x, y, gc);
  }

  /**
   * Return true if this walker collides with another layer, also testing the
   * wrapped positions at the board edges.
   *
   * @param other Layer to test against.
   * @return True if the two layers collide.
   */
  public final boolean collidesWith(Layer other) {
    // Both layers need flag 256, and a walker never collides with itself.
    if ((hasFlag(256) && other.hasFlag(256)) && other != this) {
      if (super.collidesWith(other)) return true;
      if (!visible) return false;
      // The position is shifted to the wrapped copy only for the test below. Both originals are
      // restored before returning, whatever the result.
      int oX = position[0];
      int oY = position[1];
      if (getBounds()[0] < 0) {
        position[0] += GameScreen.boardSpan;
      }
      if (getBounds()[1] < GameScreen.footerY) {
        position[1] += wrapHeightPixels;
      }
      boolean allCollide = super.collidesWith(other);
      position[0] = oX;
      position[1] = oY;
      return allCollide;
    }
    return false;
  }

  /** True if the walker is not moving to the next cell. */
  public final boolean isAtCell() {
    if (stepIndex == 0){
      return true;
    }
    return false;
  }

  /**
   * Test if two walkers have the same grid position or are in the process
   * of swapping positions.
   * @param other Walker to test against.
   * @return True if the two walkers meet.
   */
  public final boolean isNeighbourStepping(GridWalker other) {
    if (isAtCell() && other.isAtCell() &&
        gridX == other.gridX && gridY == other.gridY) {
      return true;
    }
    // These checks catch walkers that pass each other between cell updates.
    int currentDirection = getValue(0);
    int otherDirection = other.getValue(0);
    if (gridY == other.gridY) {
      // Mode 2 matches walkers in adjacent cells facing each other with combined steps of at least
      // stepCount - 1. For example, 3 + 4 matches with 8 steps. Only this walker's stepCount is
      // used.
      if (owner.mode == 2) {
        if (gridX == other.gridX - 1) {
          if (currentDirection == GridWalker.EAST && otherDirection == GridWalker.WEST
              && (stepIndex + other.stepIndex) >= (stepCount - 1)) {
            return true;
          }
        } else if (gridX == other.gridX + 1) {
          if (currentDirection == GridWalker.WEST && otherDirection == GridWalker.EAST
              && (stepIndex + other.stepIndex) >= (stepCount - 1)) {
            return true;
          }
        } else if (gridX == other.gridX) {
          // This is the same cell, one step after both left it in opposite directions.
          if (currentDirection == GridWalker.WEST && otherDirection == GridWalker.EAST
              && stepIndex == 1 && other.stepIndex == 1) {
            return true;
          }
        }
      } else {
        //cross over point
        if (gridX == other.gridX - 1) {
          // Other modes match only when both walkers are exactly at their own halfway step on the
          // same update.
          if (currentDirection == GridWalker.EAST && otherDirection == GridWalker.WEST
              && stepIndex == halfSteps && other.stepIndex == other.halfSteps) {
            return true;
          }
        } else if (gridX == other.gridX + 1) {
          if (currentDirection == GridWalker.WEST && otherDirection == GridWalker.EAST
              && stepIndex == halfSteps && other.stepIndex == other.halfSteps) {
            return true;
          }
        }
      }
    }
    if (gridX == other.gridX) {
      if (owner.mode == 2) {
        if (gridY == other.gridY - 1) {
          if (currentDirection == GridWalker.NORTH && otherDirection == GridWalker.SOUTH
              && (stepIndex + other.stepIndex) >= (stepCount - 1)) {
            return true;
          }
        } else if (gridY == other.gridY + 1) {
          if (currentDirection == GridWalker.SOUTH && otherDirection == GridWalker.NORTH
              && (stepIndex + other.stepIndex) >= (stepCount - 1)) {
            return true;
          }
        } else if (gridY == other.gridY) {
          if (currentDirection == GridWalker.SOUTH && otherDirection == GridWalker.NORTH
              && stepIndex == 1 && other.stepIndex == 1) {
            return true;
          }
        }
      } else {
        //cross over point
        if (gridY == other.gridY - 1) {
          if (currentDirection == GridWalker.NORTH && otherDirection == GridWalker.SOUTH
              && stepIndex == halfSteps && other.stepIndex == other.halfSteps) {
            return true;
          }
        } else if (gridY == other.gridY + 1) {
          if (currentDirection == GridWalker.SOUTH && otherDirection == GridWalker.NORTH
              && stepIndex == halfSteps && other.stepIndex == other.halfSteps) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /** True if both walkers are at the same cell. */
  public final boolean isSameCell(GridWalker other) {
    if (isAtCell() && other.isAtCell() &&
        other.gridX == gridX && other.gridY == gridY) {
      return true;
    }
    return false;
  }

  /** True if attribute 2 of this walker is 1 or 2. */
  public final boolean isHorizontal() {
    if (attributes[2] == 1 || attributes[2] == 2) {
      return true;
    }
    return false;
  }

  public final boolean isMoving() {
    return moving;
  }

  /** Start moving this walker in its current direction. */
  public final void startMoving() {
    // Without a step count there is no speed, so the walker stays still.
    if (stepCount == 0) {
      return;
    }
    moving = true;
    // stepIndex and the fixed-point position restart from the current pixels, so a walker stopped
    // mid-cell then covers a full cell's distance.
    stepIndex = 0;
    posX = FixedMath.fromLong(position[0]);
    posY = FixedMath.fromLong(position[1]);
    frame.startAnimation();
    chooseDirection(gridX, gridY);
  }

  /** Stop moving this walker, frame at its current state. */
  public final void stopMoving() {
    if (moving){
      moving = false;
      frame.stopAnimation();
    }
  }

  /**
   * Choose a new direction for this walker if it stands on a cell.
   */
  public final void refreshMovement() {
    // Only at a cell boundary, so mid-cell the current direction is kept.
    if (moving && stepIndex == 0) {
      chooseDirection(gridX, gridY);
    }
  }

  /**
   * Chooses the direction to take from the given cell. The current direction is
   * kept if free, else the walker turns, and turns back only if the cell does not
   * force a direction.
   */
  private void chooseDirection(int atGridX, int atGridY) {
    // Negative grid values are skipped and leave the direction as it is.
    if (atGridX < 0 || atGridY < 0) {
      return;
    }
    // lastDirection survives only when the previous choice was NONE, so a blocked walker retries
    // from its earlier direction instead of from NONE.
    int candidateDirection = lastDirection < 0 ? getValue(0) : lastDirection;
    lastDirection = candidateDirection;
    int newDirection = -1;
    boolean forced = false;
    // A marked cell dictates the direction and forbids turning back.
    if (owner.isCellMarked(atGridX, atGridY)) {
      candidateDirection = owner.cellDirection(atGridX, atGridY);
      forced = true;
    }
    switch (candidateDirection) {
      case GridWalker.NORTH:
        // Each case tries straight on, then two turns, then back only if not forced and free.
        // Otherwise the result is NONE.
        if (!owner.isBlockedDown(atGridX, atGridY)) {
          newDirection = GridWalker.NORTH;
        } else if (!owner.isBlockedLeft(atGridX, atGridY)) {
          newDirection = GridWalker.WEST;
        } else if (!owner.isBlockedRight(atGridX, atGridY)) {
          newDirection = GridWalker.EAST;
        } else if (forced || owner.isBlockedUp(atGridX, atGridY)) {
          newDirection = NONE;
          debug = true;
        } else {
          newDirection = GridWalker.SOUTH;
        }
        break;
      case GridWalker.SOUTH:
        if (!owner.isBlockedUp(atGridX, atGridY)) {
          newDirection = GridWalker.SOUTH;
        } else if (!owner.isBlockedRight(atGridX, atGridY)) {
          newDirection = GridWalker.EAST;
        } else if (!owner.isBlockedLeft(atGridX, atGridY)) {
          newDirection = GridWalker.WEST;
        } else if (forced || owner.isBlockedDown(atGridX, atGridY)) {
          newDirection = NONE;
          debug = true;
        } else {
          newDirection = GridWalker.NORTH;
        }
        break;
      case GridWalker.WEST:
        if (!owner.isBlockedLeft(atGridX, atGridY)) {
          newDirection = GridWalker.WEST;
        } else if (!owner.isBlockedUp(atGridX, atGridY)) {
          newDirection = GridWalker.SOUTH;
        } else if (!owner.isBlockedDown(atGridX, atGridY)) {
          newDirection = GridWalker.NORTH;
        } else if (forced || owner.isBlockedRight(atGridX, atGridY)) {
          newDirection = NONE;
          debug = true;
        } else {
          newDirection = GridWalker.EAST;
        }
        break;
      case GridWalker.EAST:
        if (!owner.isBlockedRight(atGridX, atGridY)) {
          newDirection = GridWalker.EAST;
        } else if (!owner.isBlockedDown(atGridX, atGridY)) {
          newDirection = GridWalker.NORTH;
        } else if (!owner.isBlockedUp(atGridX, atGridY)) {
          newDirection = GridWalker.SOUTH;
        } else if (forced || owner.isBlockedLeft(atGridX, atGridY)) {
          newDirection = NONE;
          debug = true;
        } else {
          newDirection = GridWalker.WEST;
        }
        break;
    }
    // lastDirection is cleared and the frame switched only for a real direction, so NONE keeps
    // both.
    if (newDirection < NONE) {
      lastDirection = -1;
      if (frames != null) {
        frame = frames[newDirection];
      }
    }
    frame.startAnimation();
    setValue(0, newDirection);
    // Once set, debug stays true, so every later choice is printed.
    if (debug) {
      System.out.println("Direction is " + getValue(0));
    }
  }


  /** String print of this walker. */
  public final String toString() {
    return super.toString() + " grid: " + gridX + ", " + gridY + " steps: "+ stepIndex;
  }
}
