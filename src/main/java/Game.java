import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game flow: the splash, the main menu, the game screen it starts, the update
 * thread and the sounds.
 */
public abstract class Game extends GameHost implements LayerListener, Runnable {

  /** Tile sizes tried, largest first. */
  private static final int[] TILE_SIZES = {48, 36, 24, 18, 12, 8};

  /** Updates shown by the splash at the most. */
  private static final int SPLASH_UPDATES = 40;

  /** Lives at the start of a game. */
  public static int lives;

  /** Difficulty of the game. */
  public static int difficulty;

  /** Colour {R, G, B} that fills the screen. */
  public static int[] backColor = {0, 0, 0};

  /** Show the canvas in full screen. */
  public boolean fullScreen;

  /** Stored settings. */
  public boolean showFps, debug;

  /** Stored sizes. */
  public int spriteScale, halfTile;

  /** Image shown when the game starts. */
  public String splashName;

  /** The game screen, or null in the main menu. */
  public State state;

  /** The main menu scene. */
  public LayerGroup sprites = new LayerGroup();

  /** Arrow frames, one for each direction. */
  public Image2[] arrowSprites;

  /** Icon of the menu. */
  public Image2 menuIcon;

  /** The menu with the play item. */
  MenuScreen menu;

  /** Runs the updates while the canvas is shown. */
  Timer timer;

  private Image splash;
  private int splashUpdates;
  private boolean active = true;
  private int screen;
  private final Hashtable sounds = new Hashtable();

  /**
   * Measures the screen, picks the largest tile size whose game area fits it and
   * makes the sound player.
   *
   * @param midlet The MIDlet.
   * @param w Not used.
   * @param h Not used.
   */
  public Game(MIDlet midlet, int w, int h) {
    // If no size fits, the loop ends with the last and smallest size, 8. setWidth() and
    // setHeight() must run before the test, since they derive gameWidth and gameHeight from
    // tileSize.
    for (int i = 0; i < TILE_SIZES.length; i++) {
      tileSize = TILE_SIZES[i];
      setWidth();
      setHeight();
      if (gameWidth <= width && gameHeight <= height) {
        break;
      }
    }
    player = new SoundPlayer(this);
  }

  /** Shows the splash and the main menu the first time, and starts the updates. */
  protected final void showNotify() {
    onShow();
    // A cancelled java.util.Timer cannot be scheduled again, so each show makes a new one.
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public void run() {
        // callSerially runs run() on the event thread, so updates never overlap paint() or the key
        // handlers. The first update comes after 50 ms, then one every 50 ms.
        Display.getDisplay(getMIDlet()).callSerially(Game.this);
      }
    }, 50, 50);
  }

  /** Stops the updates. */
  protected final void hideNotify() {
    timer.cancel();
    onHide();
  }

  /**
   * Goes full screen, loads the fonts and the arrows, and shows the splash and the
   * main menu, the first time only.
   */
  public void onShow() {
    // A set menu means the first show is done; later shows only restart the timer.
    if (menu != null) {
      return;
    }
    if (fullScreen) {
      player.setFullScreen(this);
      // Full screen changes the canvas size, so width and height are read again. The tile size
      // picked in the constructor stays as it is.
      width = getWidth();
      height = getHeight();
    }
    loadFont();
    loadArrows();
    try {
      splash = createImage(splashName);
      // 40 updates at 50 ms each show the splash for about 2 seconds, unless a key ends it sooner.
      splashUpdates = SPLASH_UPDATES;
    } catch (IOException e) {
      // no splash
    }
    showMenu(1);
  }

  /** Called when the canvas is hidden. */
  public void onHide() {
  }

  private void showMenu(int event) {
    // A new group drops the layers of the previous menu scene before initMenu() adds fresh ones.
    // The MenuScreen itself is kept across games.
    sprites = new LayerGroup();
    initMenu();
    if (menu == null) {
      menu = new MenuScreen();
    }
    sprites.add(menu);
    menu.onPaint(menu, event);
  }

  /** Updates the splash, the menu or the game screen, and repaints. */
  public void run() {
    // The splash comes first: neither the menu nor the game is updated while it shows.
    if (splash != null) {
      if (--splashUpdates <= 0) {
        splash = null;
      }
    } else if (state == null) {
      sprites.updateAnimation();
    } else {
      BaseCanvas screen = (BaseCanvas) state;
      // While inactive, the screen neither animates nor ticks, but a finished game is still ended
      // and the frame is still repainted.
      if (active && screen.isPlaying()) {
        screen.updateAnimation();
        screen.tick();
      }
      if (screen.isFinished()) {
        quit();
      }
    }
    repaint();
  }

  /** Draws the splash, the menu or the game screen with its layers. */
  protected void paint(Graphics g) {
    // The whole screen is cleared every frame, because the layers need not cover it.
    g.setColor(backColor[0], backColor[1], backColor[2]);
    g.fillRect(0, 0, width, height);
    if (splash != null) {
      g.drawImage(splash, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
      return;
    }
    // The game screen is not drawn here. handle() adds it to the layers drawn below, and quit()
    // clears those layers.
    if (state == null) {
      sprites.paint(0, 0, g);
    }
    for (int i = 0; i < getLayers().size(); i++) {
      ((Layer) getLayers().elementAt(i)).paint(0, 0, g);
    }
  }

  /** A key ends the splash, answers the menu, or goes to the game screen. */
  protected final void keyPressed(int keyCode) {
    // A key pressed during the splash only ends it and reaches no one else.
    if (splash != null) {
      splash = null;
    } else if (state == null) {
      menu.handleKey(keyCode);
    } else {
      ((BaseCanvas) state).keyDown(keyCode);
    }
  }

  /** Hands a released key to the game screen. */
  protected final void keyReleased(int keyCode) {
    if (splash == null && state != null) {
      ((BaseCanvas) state).keyUp(keyCode);
    }
  }

  /**
   * Starts a game from the main menu: a saved game asks whether to use it.
   *
   * @param id Menu item, 0 for play.
   * @param arg Not used.
   * @return True.
   */
  public boolean handle(int id, Object arg) {
    // The menu images are freed before the game screen loads its own.
    releaseMenu();
    state = createState();
    addLayer(state);
    // When no saved-game menu is shown, onCancel() starts a new game at once.
    if (!((BaseCanvas) state).showNewGameMenu()) {
      ((BaseCanvas) state).onCancel();
    }
    return true;
  }

  /** Ends the game and shows the main menu again. */
  public void quit() {
    // The state is nulled before showMenu(), so the next run() and paint() treat the screen as the
    // main menu.
    state.destroy();
    state = null;
    getLayers().removeAllElements();
    // The quit menu sets active to false, so it is reset here; otherwise the next game would start
    // paused.
    active = true;
    showMenu(12051);
  }

  /** @see GameHost#setActive(boolean) */
  public void setActive(boolean active) {
    this.active = active;
  }

  /** @param screen Screen shown, 0 for the main menu. */
  public void setState(int screen) {
    this.screen = screen;
  }

  /**
   * @param id Item of the menu.
   * @param x Column of the item.
   * @param y Row of the item.
   * @return The play item, below the header.
   */
  public Sprite createSprite(int id, int x, int y) {
    Sprite item = buildLevel("<play>");
    item.pos[0] = width / 2;
    item.pos[1] = height * 2 / 3;
    return item;
  }

  /**
   * Plays a sound.
   *
   * @param id Sound from resolveSound().
   * @param loops Times to play it, 0 to loop.
   */
  public final void playSound(int id, int loops) {
    player.play(id, loops);
  }

  /**
   * Loads the MIDI resource of a sound once.
   *
   * @param name Sound name; the resource is /name.mid.
   * @return Its id for playSound(), negative if it cannot be played.
   */
  public final int resolveSound(String name) {
    // Failures are cached too: a stored negative id means the resource is not read again.
    Integer id = (Integer) sounds.get(name);
    if (id == null) {
      int index = -2;
      try {
        // A missing resource gives null. The read then throws, and the catch leaves the id at -2.
        InputStream in = getClass().getResourceAsStream("/" + name + ".mid");
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
          // The data is copied one byte at a time until read() returns -1.
          for (int b = in.read(); b >= 0; b = in.read()) {
            data.write(b);
          }
        } finally {
          in.close();
        }
        index = player.load(data.toByteArray(), 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
      id = new Integer(index);
      sounds.put(name, id);
    }
    return id.intValue();
  }

  /** Hands a tracker event to handleEvent(). */
  public boolean onKey(Layer layer, int axis, int code) {
    return handleEvent((Sprite) layer, axis, code);
  }

  /** Hands a property event to handleAction(). */
  public void onPaint(Layer layer, int code) {
    handleAction((Sprite) layer, code);
  }

  /** Not used. */
  public void onPopupClosed(Layer layer) {
  }

  /** Not used. */
  public boolean onSelect(Layer layer) {
    return true;
  }

  /**
   * A tracker event of a sprite.
   *
   * @return False to stop the tracker's update.
   */
  public boolean handleEvent(Sprite sprite, int axis, int code) {
    return true;
  }

  /** A property event of a sprite. */
  public void handleAction(Sprite sprite, int code) {
  }

  /** @return The preview of a level tag, or the play item for "<play>". */
  public abstract Sprite buildLevel(String tag);

  /** @return A new game screen. */
  public abstract State createState();

  /** Adds the background and header to sprites and plays the theme. */
  public abstract void initMenu();

  /** Frees the main menu's images. */
  public abstract void releaseMenu();

  /** Loads glyphFont. */
  public abstract void loadFont();

  /** Loads arrowSprites and menuIcon. */
  public abstract void loadArrows();

  /** Sets gameWidth for tileSize. */
  protected abstract void setWidth();

  /** Sets gameHeight for tileSize. */
  protected abstract void setHeight();
}
