import javax.microedition.lcdui.Graphics;

/**
 * A vertical gradient background between two colours, drawn over a filled
 * background with a framed game area.
 */
public final class GradientBackdrop implements Drawable {

  /** 255 in a fixed point representation. */
  private static final long MAX_COLOR = FixedMath.fromLong(255);

  /**
   * These arrays are static, so all backdrops share the colours and a setter affects every
   * instance.
   */
  private static int[] topColor = new int[] {200, 0x9D, 0x5D};
  private static int[] bottomColor = new int[] {103, 59, 0};
  private static int[] backgroundColor = new int[] {0x98, 0x98, 0x98};
  private static int[] frameColor = new int[] {0x66, 0x66, 0x66};

  /** Colour of the current line in fixed point. */
  private static long[] lineColor = new long[3];
  /** Colour change per pixel row in fixed point. */
  private static long[] colorStep = new long[3];

  /** Bounds of graphic in pixels {x, y, width, height}. */
  private int[] bounds = new int[] {0, 0, MathUtil.width, MathUtil.height};

  private int[] area;
  private int top;
  private int left;
  private int bottom;
  private int right;

  /**
   * @param x Left edge in pixels of the game area.
   * @param y Top edge in pixels of the game area.
   * @param viewWidth Width in pixels of the game area.
   * @param viewHeight Height in pixels of the game area.
   */
  public GradientBackdrop(int x, int y, int viewWidth, int viewHeight) {
    area = new int[] {x, y, viewWidth, viewHeight};
    top = y;
    left = x;
    // bottom and right lie one past the last row and column of the area.
    this.bottom = y + viewHeight;
    this.right = x + viewWidth;
    // The steps use the screen height at this moment, so a later height change needs a setter call
    // to take effect.
    updateGradientSteps(MathUtil.height);
  }

  /**
   * The colour change per row runs from the top colour to the bottom colour over the given height.
   * For example, red 200 to 103 over 320 rows is about -0.3 per row.
   */
  private final static void updateGradientSteps(int height) {
    for (int i = 0; i < 3; i++) {
      colorStep[i] = FixedMath.divide(FixedMath.fromLong(bottomColor[i] - topColor[i]), FixedMath.fromLong(
          height));
    }
  }

  /**
   * Upper colors.
   *
   * @param newColors Array of {R, G, B} color.
   */
  public final static void setTopColors(int[] newColors) {
    // The array is kept by reference, so later changes by the caller show on the next paint. It
    // needs at least three entries.
    topColor = newColors;
    updateGradientSteps(MathUtil.height);
  }

  /**
   * End colors of the gradient.
   *
   * @param newColors Array of {R, G, B} color.
   */
  public final static void setBottomColors(int[] newColors) {
    bottomColor = newColors;
    updateGradientSteps(MathUtil.height);
  }

  /**
   * Colors filling the screen behind the game area.
   *
   * @param newColors Array of {R, G, B} color.
   */
  public final static void setBackgroundColors(int[] newColors) {
    backgroundColor = newColors;
    updateGradientSteps(MathUtil.height);
  }

  /**
   * Colors of the rectangle drawn around the game area.
   *
   * @param newColors Array of {R, G, B} color.
   */
  public final static void setFrameColors(int[] newColors) {
    frameColor = newColors;
    updateGradientSteps(MathUtil.height);
  }

  /**
   * Draw the background, the gradient and the frame around the game area.
   *
   * @param graphics Graphics to draw with.
   * @return Always true.
   */
  public final boolean paint(Graphics graphics, int dx, int dy) {
    // dx and dy are not used, so drawing always starts at the screen origin.
    graphics.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
    graphics.fillRect(0, 0, MathUtil.width, MathUtil.height);
    graphics.setColor(frameColor[0], frameColor[1], frameColor[2]);
    // The frame reaches 4 pixels beyond the area on the left, top and right, and 12 pixels below
    // it.
    graphics.fillRect(left-4, top-4, area[2] + 8, area[3] + 16);
    // Only every second row gets a gradient line, so the rows between keep the background and
    // frame painted above.
    int lineStep = 2;
    lineColor[0] = FixedMath.fromLong(topColor[0]);
    lineColor[1] = FixedMath.fromLong(topColor[1]);
    lineColor[2] = FixedMath.fromLong(topColor[2]);
    //draw horizontal lines changing the color every step line
    for (int i = 0; i < MathUtil.height; i += lineStep) {
      // convert back from fixed point
      graphics.setColor( (int) FixedMath.toLong(lineColor[0]), (int) FixedMath.toLong(lineColor[1]),
                        (int) FixedMath.toLong(lineColor[2]));
      graphics.drawLine(0, i, MathUtil.width, i);
      for (int j = 0; j < 3; j++) {
        // Each drawn line advances the colour by two rows' worth, so the last line still nears the
        // bottom colour.
        lineColor[j] += colorStep[j] * lineStep;
        // check for over and under flow
        if (lineColor[j] < 0) {
          lineColor[j] = 0;
        } else if (lineColor[j] > MAX_COLOR) {
          lineColor[j] = MAX_COLOR;
        }
      }
    }
    // The bevel is drawn only when the area is smaller than the screen. Lighter lines go above and
    // at the sides, darker ones below.
    if (GameHost.gameWidth < MathUtil.width || GameHost.gameHeight < MathUtil.height){
      graphics.setColor(218, 190, 137);
      graphics.drawLine(left-2, top-2, right+1, top-2);
      graphics.setColor(210, 168, 109);
      graphics.drawLine(left-1, top-1, right, top-1);
      graphics.setColor(102, 58, 0);
      graphics.drawLine(left-2, bottom +1, right+1, bottom+1);
      graphics.setColor(117, 75, 39);
      graphics.drawLine(left-1, bottom, right, bottom);
      graphics.setColor(188, 149, 93);
      graphics.drawLine(left-2, top-2, left-2, bottom+1);
      graphics.setColor(162, 127, 75);
      graphics.drawLine(left-1, top-1, left-1, bottom);
      graphics.setColor(188, 149, 93);
      graphics.drawLine(right+1, top-2, right+1, bottom+1);
      graphics.setColor(162, 127, 75);
      graphics.drawLine(right, top-1, right, bottom);
    }

    return true;
  }

  /**
   * Provide a boundary rectangle.
   *
   * @return Array of position and dimension data
   * {x1pixels, y1pixels, widthPixels, heightPixels}.
   */
  public final int[] getBounds() {
    // Returns the internal array, so a caller that changes it changes this backdrop's bounds.
    return bounds;
  }
}
