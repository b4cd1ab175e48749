import javax.microedition.lcdui.Graphics;

/**
 * A display object: a frame drawn at a position, with attributes, values,
 * flags and a listener that hears its events.
 */
public class Layer {

  /** Position {x, y} in pixels, relative to the parent. */
  public final int[] position = new int[2];

  /** The same array as position. */
  public final int[] pos = position;

  /** Attributes of the layer; index 2 tells its role. */
  public final short[] attributes = new short[4];

  /** The same array as attributes. */
  public final short[] attrs = attributes;

  /** Layers with a higher depth are drawn above the others. */
  public int depth;

  /** What the layer draws, or null. */
  public SpriteFrame frame;

  /** Hears the events of the layer. */
  public LayerListener listener;

  /** Another layer that follows this one. */
  public Layer attached;

  /** Bit flags; 256 marks a layer that collides. */
  public int flags;

  /** Set once the layer is destroyed. */
  boolean destroyed;

  private final int[] values = new int[8];
  private final int[] bounds = new int[4];
  private int duration;

  /** A layer without a frame. */
  public Layer() {
  }

  /**
   * @param frame What the layer draws.
   */
  public Layer(SpriteFrame frame) {
    this.frame = frame;
  }

  /**
   * @param index Slot from 0 to 7.
   * @return The value in the slot.
   */
  public final int getValue(int index) {
    return values[index];
  }

  /**
   * @param index Slot from 0 to 7.
   * @param value The new value.
   */
  public final void setValue(int index, int value) {
    values[index] = value;
  }

  /**
   * @param mask Bit mask.
   * @return True if one of the bits is set.
   */
  public final boolean hasFlag(int mask) {
    return (flags & mask) != 0;
  }

  /**
   * After that many updates the listener hears onPopupClosed.
   *
   * @param updates Number of updates.
   */
  public final void setDuration(short updates) {
    duration = updates;
  }

  /**
   * Advances the frame and the duration.
   *
   * @return False if the layer is destroyed.
   */
  public boolean updateAnimation() {
    if (destroyed) {
      return false;
    }
    if (frame != null) {
      frame.update();
    }
    if (duration > 0 && --duration == 0 && listener != null) {
      listener.onPopupClosed(this);
    }
    return true;
  }

  /**
   * Draws the layer.
   *
   * @param x Horizontal origin of the parent.
   * @param y Vertical origin of the parent.
   * @param g Graphics to draw with.
   * @return True if something was drawn.
   */
  public boolean paint(int x, int y, Graphics g) {
    return !destroyed && frame != null && frame.paint(g, x + position[0], y + position[1]);
  }

  /**
   * @return Bounds of what is drawn, relative to the position.
   */
  protected int[] getRect() {
    return frame != null ? frame.getRect() : SpriteGroup.emptyBounds;
  }

  /**
   * @return Bounds {x, y, width, height} in the parent's pixels.
   */
  public int[] getBounds() {
    int[] r = getRect();
    bounds[0] = position[0] + r[0];
    bounds[1] = position[1] + r[1];
    bounds[2] = r[2];
    bounds[3] = r[3];
    return bounds;
  }

  /** @param x New left edge. */
  public final void setLeft(int x) {
    position[0] += x - getBounds()[0];
  }

  /** @param x New right edge. */
  public final void setRight(int x) {
    position[0] += x - getBounds()[0] - bounds[2];
  }

  /** @param y New top edge. */
  public final void setTop(int y) {
    position[1] += y - getBounds()[1];
  }

  /** @param y New bottom edge. */
  public final void setBottom(int y) {
    position[1] += y - getBottom();
  }

  /** @return The bottom edge. */
  public final int getBottom() {
    return getBounds()[1] + bounds[3];
  }

  /**
   * @param other Layer to test against.
   * @return True if the bounds of the two layers overlap.
   */
  public boolean collidesWith(Layer other) {
    int[] a = getBounds();
    int[] b = other.getBounds();
    return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
  }

  /** Asks for the screen to be drawn again. */
  public final void markDirty() {
    if (MathUtil.canvas != null) {
      MathUtil.canvas.repaint();
    }
  }

  /** The layer is no longer drawn or updated. */
  public void destroy() {
    destroyed = true;
  }
}
