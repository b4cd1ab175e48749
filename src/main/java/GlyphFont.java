import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: the glyphs of the characters 33 to 126 stand side by side in one
 * row of a sheet image. A .gfnt resource holds, line by line, the name of the sheet,
 * the metrics (topPad bottomPad leftPad rightPad space spacing shadowX shadowY
 * lowerMode upperMode flags), the colours and the width of each glyph.
 */
public final class GlyphFont {

  /** First character on the sheet. */
  private static final int FIRST = 33;

  /** Glyph widths of each sheet read. */
  private static final Hashtable glyphWidths = new Hashtable();

  /** The glyph sheet. */
  public final Image sheet;

  /** Pixels of a glyph above and below its baseline. */
  public final int topPad, bottomPad;

  /** Pixels added left and right of a line. */
  public final int leftPad, rightPad;

  /** Width of a space, and pixels between two glyphs. */
  public final int space, spacing;

  /** Offset of a shadow. */
  public final int shadowX, shadowY;

  /** Colours {R, G, B} of the glyphs. */
  public final int[] colors;

  /** Whether the sheet has lower case, and upper case glyphs. */
  public final boolean lowerMode, upperMode;

  /** Font flags. */
  public final int flags;

  /** Width of the widest line last measured. */
  public int textWidth;

  /** Lines of the text last measured. */
  public Vector lines = new Vector();

  private final int[] widths;
  private final int[] offsets;

  /**
   * Reads a font resource.
   *
   * @param name Name of the .gfnt resource.
   * @throws IOException If the font or its sheet cannot be read.
   */
  public GlyphFont(String name) throws IOException {
    this(MathUtil.readLines(name));
  }

  private GlyphFont(Vector lines) throws IOException {
    this(load(lines), ints(lines.elementAt(1) + " " + lines.elementAt(2)));
  }

  private GlyphFont(Image sheet, int[] m) {
    this(sheet, m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], new int[] {m[11], m[12], m[13]}, m[8] != 0, m[9] != 0, m[10]);
  }

  /**
   * A copy of a font read before, with the same sheet.
   */
  public GlyphFont(Image sheet, int topPad, int bottomPad, int leftPad, int rightPad, int space, int spacing,
      int shadowX, int shadowY, int[] colors, boolean lowerMode, boolean upperMode, int flags) {
    this.sheet = sheet;
    this.topPad = topPad;
    this.bottomPad = bottomPad;
    this.leftPad = leftPad;
    this.rightPad = rightPad;
    this.space = space;
    this.spacing = spacing;
    this.shadowX = shadowX;
    this.shadowY = shadowY;
    this.colors = colors;
    this.lowerMode = lowerMode;
    this.upperMode = upperMode;
    this.flags = flags;
    widths = (int[]) glyphWidths.get(sheet);
    offsets = new int[widths.length];
    for (int i = 1; i < widths.length; i++) {
      offsets[i] = offsets[i - 1] + widths[i - 1];
    }
  }

  private static Image load(Vector lines) throws IOException {
    Image sheet = MathUtil.createImage((String) lines.elementAt(0));
    glyphWidths.put(sheet, ints((String) lines.elementAt(3)));
    return sheet;
  }

  private static int[] ints(String text) {
    Vector numbers = new Vector();
    int start = 0;
    for (int i = 0; i <= text.length(); i++) {
      if (i == text.length() || text.charAt(i) == ' ') {
        if (i > start) {
          numbers.addElement(text.substring(start, i));
        }
        start = i + 1;
      }
    }
    int[] values = new int[numbers.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = Integer.parseInt((String) numbers.elementAt(i));
    }
    return values;
  }

  private int advance(char c) {
    int glyph = c - FIRST;
    return (glyph >= 0 && glyph < widths.length ? widths[glyph] : space) + spacing;
  }

  private int lineWidth(String line) {
    int w = leftPad + rightPad;
    for (int i = 0; i < line.length(); i++) {
      w += advance(line.charAt(i));
    }
    return w;
  }

  private void addLine(String line) {
    lines.addElement(line);
    textWidth = Math.max(textWidth, lineWidth(line));
  }

  /**
   * Wraps a text at the width of the style, into lines and textWidth.
   *
   * @param text The text.
   * @param style Its style.
   */
  public void measure(String text, TextStyle style) {
    lines = new Vector();
    textWidth = 0;
    String line = "";
    int start = 0;
    while (start <= text.length()) {
      int end = text.indexOf(' ', start);
      if (end < 0) {
        end = text.length();
      }
      String word = text.substring(start, end);
      String joined = line.length() == 0 ? word : line + " " + word;
      if (line.length() > 0 && lineWidth(joined) > style.width) {
        addLine(line);
        line = word;
      } else {
        line = joined;
      }
      start = end + 1;
    }
    addLine(line);
  }

  /**
   * Draws a text in the bounds that Label gives it.
   *
   * @param g Graphics to draw with.
   * @param text The text.
   * @param x Horizontal position.
   * @param y Vertical position.
   * @param style Its style.
   */
  public void draw(Graphics g, String text, int x, int y, TextStyle style) {
    measure(text, style);
    int height = topPad + bottomPad;
    int step = style.lineSpacing + height;
    int total = height + (lines.size() - 1) * step;
    int v = style.getVAlign();
    int top = y - (v == TextStyle.BASELINE ? 0 : v == TextStyle.VCENTER ? height / 2 : v == TextStyle.BOTTOM ? height : topPad);
    top -= style.getVOffset() == TextStyle.ABOVE ? total : style.getVOffset() == TextStyle.MIDDLE ? total / 2 : 0;
    for (int i = 0; i < lines.size(); i++, top += step) {
      String line = (String) lines.elementAt(i);
      int w = lineWidth(line);
      int left = leftPad + (style.getHAlign() == TextStyle.RIGHT ? x - w : style.getHAlign() == TextStyle.CENTER ? x - w / 2 : x);
      for (int j = 0; j < line.length(); j++) {
        int glyph = line.charAt(j) - FIRST;
        if (glyph >= 0 && glyph < widths.length) {
          g.drawRegion(sheet, offsets[glyph], 0, widths[glyph], height, 0, left, top, Graphics.TOP | Graphics.LEFT);
        }
        left += advance(line.charAt(j));
      }
    }
  }
}
