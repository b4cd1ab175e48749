import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image, drawn centred on its position.
 */
public class Picture implements Drawable {

  /** The image drawn. */
  public final Image image;

  private final int[] bounds;

  /**
   * @param image Image to draw.
   */
  public Picture(Image image) {
    this.image = image;
    bounds = MathUtil.rect(-image.getWidth() / 2, -image.getHeight() / 2, image.getWidth(), image.getHeight());
  }

  /** Draws the image centred on x, y. */
  public boolean paint(Graphics g, int x, int y) {
    g.drawImage(image, x + bounds[0], y + bounds[1], Graphics.TOP | Graphics.LEFT);
    return true;
  }

  /** @return The bounds around the centre. */
  public int[] getBounds() {
    return bounds;
  }
}
