/**
 * Hears the events of a layer: its duration ending, its trackers' events and
 * the properties it counts down.
 */
public interface LayerListener {

  /**
   * The duration set with Layer.setDuration() has passed.
   *
   * @param layer Layer whose duration ended.
   */
  void onPopupClosed(Layer layer);

  /**
   * The layer was selected.
   *
   * @param layer Selected layer, or null.
   * @return True if the selection was taken.
   */
  boolean onSelect(Layer layer);

  /**
   * A tracker of the layer reports an event.
   *
   * @param layer Tracked layer.
   * @param axis Axis code of the tracker.
   * @param code Event code.
   * @return False to stop the tracker's update.
   */
  boolean onKey(Layer layer, int axis, int code);

  /**
   * A property set with Sprite.setProperty() is due, or another numbered event.
   *
   * @param layer Layer the event is for.
   * @param code Property id or event code.
   */
  void onPaint(Layer layer, int code);
}
