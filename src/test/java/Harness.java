import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.app.Headless;

/**
 * Starts PZ once in MicroEmulator without a window, as a player starts it, then
 * hides its canvas so that the tests drive its updates and keys themselves.
 */
final class Harness {

  static GameScreen2 game;

  /** @return The game at its main menu, with no saved game. */
  static synchronized GameScreen2 menu() throws Exception {
    // The emulator starts once per JVM, and later calls reuse the same game.
    if (game == null) {
      Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
      // The wait lasts until the MIDlet's canvas is the game and its timer exists.
      while (!(MathUtil.canvas instanceof GameScreen2) || ((Game) MathUtil.canvas).timer == null) {
        Thread.sleep(20);
      }
      game = (GameScreen2) MathUtil.canvas;
      // A Form put in front hides the canvas, so the tests call run and keyPressed themselves. The
      // wait lasts until it is hidden.
      Display.getDisplay(MathUtil.getMIDlet()).setCurrent(new Form("tests"));
      while (game.isShown()) {
        Thread.sleep(20);
      }
      Thread.sleep(200);
      game.keyPressed(Canvas.KEY_NUM0); // ends the splash
    }
    // A game screen left by an earlier test is quit, so every test starts at the menu.
    if (game.state != null) {
      game.quit();
    }
    // Each test starts with no saved game.
    erase();
    return game;
  }

  /** Deletes the saved game. */
  static void erase() {
    try {
      RecordStore.deleteRecordStore("PZ");
    } catch (RecordStoreException e) {
      // none saved
    }
  }

  /** @return The game screen that FIRE on the play item starts. */
  static GameScreen play() throws Exception {
    menu();
    press(Canvas.FIRE);
    return (GameScreen) game.state;
  }

  /** Presses the key of a game action. */
  static void press(int action) {
    game.keyPressed(game.getKeyCode(action));
  }

  /** Runs updates. */
  static void update(int count) {
    for (int i = 0; i < count; i++) {
      // Each run is one update of the game.
      game.run();
    }
  }
}
