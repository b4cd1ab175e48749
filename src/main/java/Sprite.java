import javax.microedition.lcdui.Graphics;

/**
 * A layer moved by a BoundsTracker, with a property counted down to its listener.
 */
public class Sprite extends Layer {

  /** 0 hangs the frame below the position, any other value centres it. */
  public int anchor = 1;

  /** Tracker run on each update, or null. */
  BoundsTracker tracker;

  private boolean moving = true;
  private int propertyId;
  private int propertyCount;
  private byte scene;

  /** A sprite without a frame. */
  Sprite() {
  }

  /**
   * @param frame Frames the sprite shows.
   */
  public Sprite(Image2 frame) {
    super(frame);
  }

  /** @param index Frame to show. */
  public final void setFrame(int index) {
    frame.frameIndex = index;
  }

  /** @param tracker Tracker run on each update, or null. */
  public final void setTracker(BoundsTracker tracker) {
    this.tracker = tracker;
  }

  /** Runs the tracker again on each update. */
  public final void startMotion() {
    moving = true;
  }

  /** Stops running the tracker. */
  public final void stopMotion() {
    moving = false;
  }

  /**
   * After count updates the listener hears onPaint(this, id).
   *
   * @param id Property id.
   * @param count Number of updates.
   */
  public final void setProperty(int id, byte count) {
    propertyId = id;
    propertyCount = count;
  }

  /**
   * @param mask Bits to change.
   * @param on 1 sets them, 0 clears them.
   */
  public final void setFlag(int mask, byte on) {
    flags = on != 0 ? flags | mask : flags & ~mask;
  }

  /** @param id Scene the sprite belongs to. */
  public final void setScene(byte id) {
    scene = id;
  }

  /** @param x New horizontal position. */
  public final void setX(int x) {
    position[0] = x;
  }

  /** @return Width of the bounds. */
  public final int getWidth() {
    return getBounds()[2];
  }

  /** Same as destroy(). */
  public final void dispose() {
    destroy();
  }

  /** Runs the tracker and counts the property down. */
  public boolean updateAnimation() {
    if (!super.updateAnimation()) {
      return false;
    }
    if (propertyCount > 0 && --propertyCount == 0 && listener != null) {
      listener.onPaint(this, propertyId);
    }
    if (moving && tracker != null) {
      tracker.update();
    }
    return true;
  }

  /** @see Layer#getRect() */
  protected int[] getRect() {
    int[] r = super.getRect();
    return anchor == 0 ? MathUtil.rect(r[0], 0, r[2], r[3]) : r;
  }

  /** Draws the frame, hanging below the position for anchor 0. */
  public boolean paint(int x, int y, Graphics g) {
    return super.paint(x, anchor == 0 && frame != null ? y - frame.getRect()[1] : y, g);
  }
}
