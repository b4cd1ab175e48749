import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts PZ: shows the game canvas.
 */
public final class GameMIDlet extends MIDlet {

  private GameScreen2 game;

  /** Creates the game once and shows it. */
  protected void startApp() {
    MathUtil.midlet = this;
    if (game == null) {
      game = new GameScreen2();
    }
    Display.getDisplay(this).setCurrent(game);
  }

  /** Nothing to pause: the game stops updating when hidden. */
  protected void pauseApp() {
  }

  /** Nothing to release. */
  protected void destroyApp(boolean unconditional) {
  }
}
