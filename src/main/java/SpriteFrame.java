import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What a layer draws: a drawable, or with Image2 a strip of animation frames.
 */
public class SpriteFrame implements Drawable {

  /** The drawable shown, if any. */
  protected Drawable drawable;

  /** Index of the frame shown. */
  protected int frameIndex;

  /** Number of frames. */
  protected int frameCount = 1;

  /** Set while the frames advance on each update. */
  protected boolean animating;

  /**
   * @param drawable Drawable to show.
   */
  public SpriteFrame(Drawable drawable) {
    this.drawable = drawable;
  }

  /**
   * @param image Image to show centred.
   */
  public SpriteFrame(Image image) {
    this(new Picture(image));
  }

  /**
   * @return Bounds {x, y, width, height} relative to the layer position.
   */
  public int[] getRect() {
    return drawable != null ? drawable.getBounds() : SpriteGroup.emptyBounds;
  }

  /** @see #getRect() */
  public final int[] getBounds() {
    return getRect();
  }

  /** Draws the frame at x, y. */
  public boolean paint(Graphics g, int x, int y) {
    return drawable != null && drawable.paint(g, x, y);
  }

  /** Lets the frames advance on each update. */
  public final void startAnimation() {
    animating = true;
  }

  /** Holds the frame shown. */
  public final void stopAnimation() {
    animating = false;
  }

  /**
   * Advances the animation by one frame.
   */
  public void update() {
  }

  /**
   * @return A frame showing the same, with its own animation state.
   */
  public SpriteFrame copy() {
    return new SpriteFrame(drawable);
  }
}
