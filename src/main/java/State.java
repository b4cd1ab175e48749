/**
 * The screen that Game shows while a game is played.
 */
public class State extends LayerGroup {

  /**
   * @param w Width of the screen in pixels.
   * @param h Height of the screen in pixels.
   */
  public State(int w, int h) {
    super(0, 0, w, h);
  }
}
