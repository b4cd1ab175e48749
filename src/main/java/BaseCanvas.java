import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

/**
 * Base screen for the arcade games. Centres the game area on larger displays,
 * runs the intro transition and shows the quit and new game confirmation menus.
 * Children must implement members like createView() and keyPressed().
 */
public abstract class BaseCanvas extends State implements LayerListener {

  /** Reference to the game host. */
  public GameHost game;

  /** Height of the HUD in pixels. */
  public static int hudHeight = 0;

  /** Number of pixels to the side of a grid cell. */
  public static int gridSize = GameHost.tileSize;

  /** Half the size of a grid cell. */
  private int centerOffset = gridSize / 2;

  private static int insetTop;
  private static int insetBottom;
  private static int insetLeft;
  private static int insetRight;
  /** Pixels the intro animation moves per update. */
  private static int animStep;

  /** Indicates the game is in starting mode. */
  public static final int STATE_STARTING = 23010800;
  /** Intro phase in which the animation opens up. */
  private static final int STATE_START_UP = 23010801;
  /** Intro phase in which the animation waits. */
  private static final int STATE_START_STEADY = 23010802;
  /** Intro phase in which the animation closes again. */
  private static final int STATE_START_DOWN = 23010803;
  /** Intro has ended. */
  private static final int STATE_START_READY = 23010804;
  /** Indicates the in-game quit menu is active. */
  public static final int STATE_QUIT = 23010805;
  /** Indicates the new game menu is active. */
  public static final int STATE_NEW_GAME = 23010806;
  /** Intro phase that also ends on a key press. */
  public static final int STATE_DIFFICULTY = 23010807;

  /** Current interface state. */
  public int state;

  /** Previous interface state. */
  public int savedState;

  /** Substate of STATE_STARTING. */
  private int phase;

  /** YES/NO confirmation menu. */
  private LayerGroup menu;

  /** Set when the game area is smaller than the screen. */
  private static boolean needsLayout;
  private static int[] highlightColorsA = {8, 39, 3};
  private static int[] highlightColorsB = {1, 13, 1};
  private static int[] borderColorsA = { 105, 255, 92 };
  private static int[] borderColorsB = { 200, 255, 92 };

  /** Layer group holding the view when the game area is smaller than the screen. */
  private static LayerGroup dialog;

  /** Layer shown during the intro transition. */
  private Layer introLayer;

  private int[] animOffsets = new int[4];
  private int[] animTargets = new int[4];

  private int phaseTimer;

  /** Sets up the grid and the window layout. */
  public BaseCanvas(GameHost parent) {
    super(GameHost.gameWidth, GameHost.gameHeight);
    new Hashtable();
    // gridSize and hudHeight are static, so each new screen resets the values shared by all
    // screens.
    gridSize = GameHost.tileSize;
    hudHeight = 0;
    System.out.println("Init ArcadeGame Constants With Grid Size:" + gridSize + " and HUD Size: " + hudHeight);
    // The insets and the intro step are static too, so the last screen constructed sets them for
    // every screen.
    insetTop = 14;
    insetBottom = 18;
    insetLeft = 9;
    insetRight = 9;
    animStep = 6;
    this.game = parent;
    setupGrid();
    if (GameHost.volume >= 0){
      MathUtil.player.setVolume(GameHost.volume);
    }
    setTop(hudHeight);
    needsLayout = false;
    // Places the area a third of the free height below the HUD. For example, a game height of 200
    // on a 320 screen with no HUD gives a top of 40.
    if (GameHost.gameHeight + hudHeight < MathUtil.height){
      setTop(hudHeight + (MathUtil.height - (GameHost.gameHeight + hudHeight))/3);
      System.out.println("Set Top To: " + getBounds()[1]);
      needsLayout = true;
    }
    // Centres the area horizontally. For example, a width of 176 on a 240 screen gives a left of
    // 32.
    if (GameHost.gameWidth < MathUtil.width){
      setLeft((MathUtil.width - GameHost.gameWidth)/2);
      needsLayout = true;
    }
    if (needsLayout){
      // createView() runs inside this constructor, before the subclass's own field initialisers,
      // so it must not rely on them.
      Layer vPort = new Layer(new SpriteFrame(createView()));

      // dialog is static, so a later screen that needs layout replaces it.
      dialog = new LayerGroup();
      dialog.depth = 0;
      dialog.style = LayerGroup.defaultStyle;
      dialog.add(vPort);
      game.addLayer(dialog);
    }
    try{
      SpriteFrame hudImg;
      if (hudHeight > 0){
        hudImg = new SpriteFrame(MathUtil.createImage("hud.png"));
      }
    }
    catch (Exception ce){
      // the HUD image is optional
    }
  }

  public final void onLoad() {

  }

  /**
   * Resets the style of the view container.
   */
  public final void clearDialogFocus() {
    if (dialog != null) {
      dialog.style = LayerGroup.defaultStyle;
    }
  }


  /**
   * Loads the saved game and asks whether to start a new game or use the saved one.
   *
   * @return False if there is no saved game to load.
   */
  public final boolean showNewGameMenu() {
    // The save is read before the menu is built. Any failure, including no saved game, returns
    // false and leaves state and menu unchanged.
    try {
      loadGame(game.getSaveStream() );
    } catch (Exception ce) {
      return false;
    }
    state = BaseCanvas.STATE_NEW_GAME;
    menu = new LayerGroup(0, 0, MathUtil.width, MathUtil.height);
    // The warning comes first. The answers sit in the bottom corners, start new on the right and
    // use saved on the left.
    game.addMenuItem(menu, game.getText("G_ERASE_WARNING", "Starting a new game will erase the currently saved game."), (short) 0, 0);
    Layer menuItem;
    menuItem = game.addMenuItem(menu, GameHost.showKeyLabels ? "#" + game.getText("G_START_NEW", "start new") : game.getText("G_START_NEW", "start new"), (short) 10242, 0);
    menuItem.setBottom(MathUtil.height);
    menuItem.setRight(MathUtil.width);
    menuItem.listener = this;
    menuItem = game.addMenuItem(menu, GameHost.showKeyLabels ? "*" + game.getText("G_USE_SAVED", "use saved") : game.getText("G_USE_SAVED", "use saved"), (short) 10243, 0);
    menuItem.setBottom(MathUtil.height);
    menuItem.setLeft(0);
    menuItem.listener = this;
    game.addLayer(menu);
    return true;
  }

  /**
   * Shows the quit confirmation menu.
   */
  public final void showQuitMenu() {
    // savedState holds the state that a no answer restores in keyDown().
    savedState = state;
    state = BaseCanvas.STATE_QUIT;
    // menu is overwritten, so any menu still open must be closed first or it can no longer be
    // removed.
    menu = new LayerGroup(0, 0, MathUtil.width, MathUtil.height);
    game.addMenuItem(menu, game.getText("G_INGAME_QUIT", "Are you sure you want to quit? Unsaved progress will be lost."), (short) 0, 0);
    Layer menuItem;
    menuItem = game.addMenuItem(menu, GameHost.showKeyLabels ? "# " + game.getText("G_YES", "yes") : game.getText("G_YES", "yes"), (short) 10240, 0);
    menuItem.setBottom(MathUtil.height);
    menuItem.setRight(MathUtil.width);
    menuItem.listener = this;
    menuItem = game.addMenuItem(menu, GameHost.showKeyLabels ? "* " + game.getText("G_NO", "no") : game.getText("G_NO", "no"), (short) 10241, 0);
    menuItem.setBottom(MathUtil.height);
    menuItem.setLeft(0);
    menuItem.listener = this;
    game.addLayer(menu);
  }

  public boolean isPlaying() {
    // True during and after the intro, and false only while one of the two menus waits for an
    // answer.
    if (state != BaseCanvas.STATE_QUIT && state != BaseCanvas.STATE_NEW_GAME){
      return true;
    }
    return false;
  }

  /** Clean up the current menu. */
  public void closeMenu() {
    // Requires an open menu, because menu is null otherwise.
    menu.destroy();
    game.getLayers().remove(menu);
    menu = null;
  }

  public void onPopupClosed(Layer layer) {

  }

  public boolean onSelect(Layer layer) {

    return true;
  }

  public boolean onKey(Layer layer, int key, int rowIndex) {

    return true;
  }

  public void onPaint(Layer layer, int index) {
  }


  public final void keyUp(int keyCode) {
    keyReleased(keyCode);
  }

  /**
   * Forward key presses on current state of game screen. If a menu is displayed,
   * the key answers the menu.
   *
   * @param keyCode Key code of the pressed key.
   */
  public final void keyDown(int keyCode) {
    int gameKey;
    gameKey = game.getGameAction(keyCode);
    switch (state) {
      case STATE_STARTING:
        // STATE_STARTING and STATE_DIFFICULTY end the intro at once. The two opening phases jump
        // to closing, and STATE_START_DOWN ignores keys.
        switch (phase) {
          case STATE_STARTING:
          case STATE_DIFFICULTY:
            resetPhase();
            break;
          case STATE_START_UP:
          case STATE_START_STEADY:
            phase = STATE_START_DOWN;
            return;
        }
        return;
      case STATE_QUIT:
        // '*' answers no, '#' answers yes
        if (keyCode == Canvas.KEY_STAR ||
            gameKey == 42 ||
            gameKey == 15) {
          // No: close the menu and resume in the state saved by showQuitMenu().
          closeMenu();
          state = savedState;
          game.setActive(true);
        } else if (keyCode == Canvas.KEY_POUND ||
                   gameKey == 35 ||
                   gameKey == 17) {
          // state leaves STATE_QUIT before the host quits.
          state = 0;
          closeMenu();
          game.quit();
        }
        return;
      case STATE_NEW_GAME:
        // '*' uses the saved game, '#' starts a new one
        if (keyCode == Canvas.KEY_STAR ||
            gameKey == 42 ||
            gameKey == 15) {
          state = 0;
          closeMenu();
          clearDialogFocus();
          // If the saved game cannot be used, fall back to a new game through onCancel().
          try{
            saveGame();
          }
          catch (Exception ce){
            ce.printStackTrace();
            onCancel();
          }
        } else if (keyCode == Canvas.KEY_POUND ||
                   gameKey == 35 ||
                   gameKey == 17) {
          state = 0;
          clearDialogFocus();
          closeMenu();
          onCancel();
        }
        return;
      // After resetPhase() sets STATE_START_READY, keys reach keyPressed() like in any playing
      // state.
      default:
        keyPressed(keyCode);
    }
  }

  /**
   * Ends the intro and removes its layer.
   */
  private void resetPhase() {
    // Any state other than STATE_STARTING sends updates to isAnimating() and keys to keyPressed().
    state = STATE_START_READY;
    phase = STATE_START_READY;
    // The field is cleared before destroy, so a repeated call leaves the layer alone.
    Layer intro = introLayer;
    introLayer = null;
    if (intro != null){
      intro.destroy();
    }
  }

  /**
   * Start the intro scene.
   *
   * @param timeline Value stored in the attributes of the intro layer.
   * @param duration Duration passed to the intro layer if positive.
   */
  public final void startTransition(int timeline, int duration) {
    introLayer = new Layer();
    // Stored as a short, so values outside -32768 to 32767 wrap.
    introLayer.attributes[2] = (short) timeline;
    // A duration of zero or less leaves the layer's duration untouched.
    if (duration > 0){
      introLayer.setDuration((short) duration);
    }
    introLayer.listener = this;
    this.state = STATE_STARTING;
    // updateAnimation() has no case for this phase, so nothing moves until a key press ends the
    // intro.
    phase = STATE_STARTING;
    add(introLayer);
  }


  /**
   * Updates the intro animation, or the game when no intro is running.
   *
   * @return True while the intro runs, else the result of isAnimating().
   */
  public final boolean updateAnimation() {
    switch (state) {
      case STATE_STARTING:
        switch (phase) {
          case STATE_START_UP:
            // Offsets 0 and 1 shrink by animStep while 2 and 3 grow twice as fast. With the step
            // set in the constructor that is 6 and 12 pixels per update.
            animOffsets[0] -= animStep;
            animOffsets[1] -= animStep;
            animOffsets[2] += animStep<<1;
            animOffsets[3] += animStep<<1;
            // Opening ends once offset 2 passes its target by more than 2 pixels.
            if (animOffsets[2] > (animTargets[2] + 2)){
              phase = STATE_START_STEADY;
            }

            break;
          case STATE_START_STEADY:
            phaseTimer++;
            // The wait ends when the counter reaches zero, so it must start negative. For example,
            // -30 waits 30 updates.
            if (phaseTimer == 0){
              phase = STATE_START_DOWN;
            }
            break;
          case STATE_START_DOWN:
            animOffsets[0] += animStep;
            animOffsets[1] += animStep;
            animOffsets[2] -= animStep<<1;
            animOffsets[3] -= animStep<<1;
            // Closing ends once offset 2 is back at zero or below.
            if (animOffsets[2] <= 0){
              resetPhase();
            }
            break;
        }
        return true; //we consume the update while the intro runs
      default:
        return isAnimating();
    }
  }

  /**
   * Releases this screen and the view container.
   */
  public final void destroy() {
    super.destroy();
    // dialog is static, so this also releases a container that other screens may still refer to.
    if (dialog != null) {
      dialog.destroy();
    }
  }

  public void setMenuHighlight(boolean highlight) {
    if (highlight) {
      // Without a view container there is nothing to highlight.
      if (dialog != null) {
        dialog.style = 804001;
      }
    } else {
      if (dialog != null) {
        dialog.style = LayerGroup.defaultStyle;
      }
    }
  }

  public abstract void onShow();

  public abstract void onHide();

  /** Called when a new game is chosen or the saved game cannot be used. */
  public abstract void onCancel();

  /**
   * Load the saved state of this game from an input stream.
   *
   * @param input The input stream to load from.
   */
  public abstract void loadGame(DataInputStream input)
      throws IOException;

  /**
   * Called when the player chooses to use the saved game.
   */
  public abstract void saveGame()
      throws IOException;

  /**
   * Game-specific update used when no intro is running.
   */
  public abstract boolean isAnimating();

  /**
   * Key pressed callback when no menu or intro is active.
   *
   * @param keyCode the key code of the key that was pressed
   */
  public abstract void keyPressed(int keyCode);

  /**
   * Key released callback, see keyUp().
   *
   * @param gameKey the key code of the key that was released
   */
  public abstract void keyReleased(int gameKey);

  /**
   * Place level cells in grid according to game's level design.
   */
  public abstract void setupGrid();

  /**
   * @return Current score for this game.
   */
  public abstract int getScore();

  public abstract void tick();

  public abstract boolean isFinished();

  /**
   * Create the view shown when the game area is smaller than the screen.
   *
   * @return The view to draw.
   */
  public abstract Drawable createView();

}
