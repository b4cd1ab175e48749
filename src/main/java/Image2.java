import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation frames of equal size cut side by side from a sheet image.
 */
public class Image2 extends SpriteFrame {

  private Image sheet;
  private int x;
  private int y;
  private int width;
  private int height;
  /** 1 loops the animation, else it stops at the last frame. */
  private int mode;
  private int[] rect = new int[4];

  /** An empty frame that draws nothing. */
  public Image2() {
    super((Drawable) null);
  }

  /**
   * @param image Image shown whole as one frame.
   */
  public Image2(Image image) {
    this(image, 0, 0, image.getWidth(), image.getHeight(), 1);
  }

  /**
   * @param picture Picture shown.
   */
  public Image2(Picture picture) {
    super(picture);
  }

  /**
   * @param sheet Image holding the frames.
   * @param x Left edge of the first frame.
   * @param y Top edge of the frames.
   * @param w Width of a frame.
   * @param h Height of a frame.
   * @param frames Number of frames, side by side.
   */
  public Image2(Image sheet, int x, int y, int w, int h, int frames) {
    super((Drawable) null);
    this.sheet = sheet;
    this.x = x;
    this.y = y;
    width = w;
    height = h;
    frameCount = frames;
    animating = true;
    setAlign(2);
  }

  /**
   * @param i Index of a frame.
   * @return The frame as an image of its own.
   */
  public final Image getFrame(int i) {
    return Image.createImage(sheet, x + i * width, y, width, height, 0);
  }

  /**
   * @param align 0 hangs the frame right and below the position, 1 stands it
   * above the position, 2 centres it.
   */
  public final void setAlign(int align) {
    rect = MathUtil.rect(align == 0 ? 0 : -width / 2, align == 0 ? 0 : align == 1 ? -height : -height / 2, width, height);
  }

  /**
   * @param mode 1 loops the animation, else it stops at the last frame.
   */
  public final void setMode(int mode) {
    this.mode = mode;
  }

  /** Stops the animation at the first frame. */
  public final void stop() {
    stopAnimation();
    frameIndex = 0;
  }

  /** @see SpriteFrame#getRect() */
  public final int[] getRect() {
    return sheet != null ? rect : super.getRect();
  }

  /** Draws the current frame. */
  public final boolean paint(Graphics g, int px, int py) {
    if (sheet == null) {
      return super.paint(g, px, py);
    }
    g.drawRegion(sheet, x + frameIndex * width, y, width, height, 0, px + rect[0], py + rect[1], Graphics.TOP | Graphics.LEFT);
    return true;
  }

  /** Advances the animation by one frame. */
  public final void update() {
    if (animating && ++frameIndex >= frameCount) {
      frameIndex = mode == 1 ? 0 : frameCount - 1;
      animating = mode == 1;
    }
  }

  /** @see SpriteFrame#copy() */
  public final SpriteFrame copy() {
    Image2 c = sheet == null ? new Image2() : new Image2(sheet, x, y, width, height, frameCount);
    c.drawable = drawable;
    c.rect = rect;
    c.mode = mode;
    return c;
  }
}
