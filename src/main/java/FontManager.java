/**
 * Keeps the font the game screen draws its footer with.
 */
public final class FontManager {

  /** The registered font. */
  public static GlyphFont font;

  /**
   * @param f Font to keep.
   */
  public static void register(GlyphFont f) {
    font = f;
  }
}
