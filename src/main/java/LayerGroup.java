import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite holding a list of layers, drawn in depth order and updated with it.
 */
public class LayerGroup extends Sprite {

  /** Style of a group that is not highlighted. */
  public static int defaultStyle = 0;

  /** Style of the group. */
  public int style = defaultStyle;

  /** The layers of the group. */
  final Vector layers = new Vector();

  /** Bounds relative to the position. */
  int[] area;

  /** An empty group at 0, 0. */
  public LayerGroup() {
    this(0, 0, 0, 0);
  }

  /**
   * @param x Horizontal position.
   * @param y Vertical position.
   * @param w Width.
   * @param h Height.
   */
  public LayerGroup(int x, int y, int w, int h) {
    position[0] = x;
    position[1] = y;
    area = MathUtil.rect(0, 0, w, h);
  }

  /** @param layer Layer to add. */
  public final void add(Layer layer) {
    layers.addElement(layer);
  }

  /** Updates the group and then its layers. */
  public boolean updateAnimation() {
    if (!super.updateAnimation()) {
      return false;
    }
    for (int i = 0; i < layers.size(); i++) {
      ((Layer) layers.elementAt(i)).updateAnimation();
    }
    return true;
  }

  /** Drops destroyed layers and draws the others by depth. */
  public boolean paint(int x, int y, Graphics g) {
    if (destroyed) {
      return false;
    }
    for (int i = 0; i < layers.size(); i++) {
      Layer layer = (Layer) layers.elementAt(i);
      int j = i;
      while (j > 0 && ((Layer) layers.elementAt(j - 1)).depth > layer.depth) {
        j--;
      }
      layers.removeElementAt(i);
      if (layer.destroyed) {
        i--;
      } else {
        layers.insertElementAt(layer, j);
      }
    }
    for (int i = 0; i < layers.size(); i++) {
      ((Layer) layers.elementAt(i)).paint(x + position[0], y + position[1], g);
    }
    return true;
  }

  /** @see Layer#getRect() */
  protected final int[] getRect() {
    return area;
  }

  /** Destroys the group and its layers. */
  public void destroy() {
    super.destroy();
    for (int i = 0; i < layers.size(); i++) {
      ((Layer) layers.elementAt(i)).destroy();
    }
  }
}
