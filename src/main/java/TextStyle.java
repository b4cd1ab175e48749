/**
 * How a text is laid out: the width it wraps at, the space between its lines and
 * its alignment.
 */
public final class TextStyle {

  /** Horizontal alignments. */
  public static final int LEFT = 0, RIGHT = 1, CENTER = 2;

  /** Offsets of the whole text above or to the middle of its position. */
  public static final int ABOVE = 4, MIDDLE = 8;

  /** Vertical alignments of the first line. */
  public static final int TOP = 0, BOTTOM = 16, BASELINE = 32, VCENTER = 48;

  /** Width in pixels the text wraps at. */
  public int width;

  /** Pixels between two lines. */
  public int lineSpacing;

  private final int align;

  /**
   * @param width Width in pixels the text wraps at.
   * @param lineSpacing Pixels between two lines.
   * @param align One horizontal alignment, vertical alignment and offset, added.
   */
  public TextStyle(int width, int lineSpacing, int align) {
    this.width = width;
    this.lineSpacing = lineSpacing;
    this.align = align;
  }

  /** @return LEFT, RIGHT or CENTER. */
  public int getHAlign() {
    return align & 3;
  }

  /** @return TOP, BOTTOM, BASELINE or VCENTER. */
  public int getVAlign() {
    return align & 48;
  }

  /** @return ABOVE, MIDDLE or 0. */
  public int getVOffset() {
    return align & 12;
  }
}
