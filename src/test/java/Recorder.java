import java.util.Vector;

/**
 * A layer listener that records the codes it hears.
 */
final class Recorder implements LayerListener {

  final Vector codes = new Vector();

  public void onPopupClosed(Layer layer) {
  }

  public boolean onSelect(Layer layer) {
    return true;
  }

  /**
   * Every code is recorded, and true is returned for each.
   */
  public boolean onKey(Layer layer, int axis, int code) {
    codes.addElement(new Integer(code));
    return true;
  }

  public void onPaint(Layer layer, int code) {
  }

  /** Updates the sprite and tells where it is on the tracker's axis. */
  static int step(Sprite sprite, int axis) {
    sprite.updateAnimation();
    // Axis 15 reads x, and any other axis reads y.
    return sprite.pos[axis == 15 ? 0 : 1];
  }
}
