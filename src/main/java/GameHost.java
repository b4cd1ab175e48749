import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * What the game screens ask of their host: the game's sizes and settings, menu
 * items, texts, the saved game, pausing and quitting.
 */
public abstract class GameHost extends MathUtil {

  /** Pixels to the side of a grid cell. */
  public static int tileSize;

  /** Width of the game area in pixels. */
  public static int gameWidth;

  /** Height of the game area in pixels. */
  public static int gameHeight;

  /** Volume from 0 to 100, negative to leave it. */
  public static int volume = -1;

  /** Menu items show the keys that answer them. */
  public static boolean showKeyLabels = true;

  /** Font of the menus. */
  public GlyphFont glyphFont;

  private static final int[] PADDING = {3, 3, 3, 3};

  /**
   * Adds a text item to a menu.
   *
   * @param menu The menu.
   * @param text Text of the item.
   * @param id 0 for the message, wrapped to the screen width and centred.
   * @param flags TextStyle alignment of other items.
   * @return The item.
   */
  public Layer addMenuItem(LayerGroup menu, String text, short id, int flags) {
    TextStyle style = id == 0 ? new TextStyle(width - 12, 2, TextStyle.CENTER + TextStyle.MIDDLE)
        : new TextStyle(Integer.MAX_VALUE, 2, flags);
    Layer item = new Layer(new SpriteFrame(new Label(glyphFont, style, text, PADDING)));
    if (id == 0) {
      item.position[0] = width / 2;
      item.position[1] = height / 2;
    }
    menu.add(item);
    return item;
  }

  /**
   * @param key Key of the text.
   * @param text The text to use; no text table ships.
   * @return The text.
   */
  public String getText(String key, String text) {
    return text;
  }

  /**
   * @return The saved game, from the record store named getTag().
   * @throws RecordStoreException If there is no saved game.
   */
  public DataInputStream getSaveStream() throws RecordStoreException {
    RecordStore store = RecordStore.openRecordStore(getTag(), false);
    try {
      return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
    } finally {
      store.closeRecordStore();
    }
  }

  /** @return Tag of the game, also the name of its record store. */
  public abstract String getTag();

  /** @param active False pauses the game screen, true resumes it. */
  public abstract void setActive(boolean active);

  /** Ends the game and returns to the main menu. */
  public abstract void quit();
}
