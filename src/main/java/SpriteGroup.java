/**
 * A layer group whose bounds are rebuilt from its layers.
 */
public class SpriteGroup extends LayerGroup {

  /** Bounds of what has no size; never changed. */
  public static final int[] emptyBounds = new int[4];

  /** Removes every layer. */
  public final void clear() {
    layers.removeAllElements();
  }

  /** Sets the bounds of the group around its layers. */
  public final void rebuild() {
    int left = 0, top = 0, right = 0, bottom = 0;
    for (int i = 0; i < layers.size(); i++) {
      int[] b = ((Layer) layers.elementAt(i)).getBounds();
      left = i == 0 ? b[0] : Math.min(left, b[0]);
      top = i == 0 ? b[1] : Math.min(top, b[1]);
      right = i == 0 ? b[0] + b[2] : Math.max(right, b[0] + b[2]);
      bottom = i == 0 ? b[1] + b[3] : Math.max(bottom, b[1] + b[3]);
    }
    area = MathUtil.rect(left, top, right - left, bottom - top);
  }
}
