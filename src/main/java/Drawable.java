import javax.microedition.lcdui.Graphics;

/**
 * Something that can draw itself at a position and tell its bounds.
 */
public interface Drawable {

  /**
   * Draw at the given position.
   *
   * @param g Graphics to draw with.
   * @param x Horizontal position in pixels.
   * @param y Vertical position in pixels.
   * @return True if something was drawn.
   */
  boolean paint(Graphics g, int x, int y);

  /**
   * @return Bounds {x, y, width, height} relative to the drawing position.
   */
  int[] getBounds();
}
