import javax.microedition.lcdui.Canvas;

/**
 * The device that plays the game's sounds.
 */
public interface SoundDevice {

  /**
   * Loads sound data.
   *
   * @param data The sound data.
   * @param id Sound id.
   * @return Index to play the sound with, negative on failure.
   */
  int load(byte[] data, int id);

  /**
   * Plays a loaded sound.
   *
   * @param index Index returned by load().
   * @param loops Times to play it, 0 to loop until stopped.
   */
  void play(int index, int loops);

  /** Stops every sound. */
  void stopAll();

  /**
   * Puts the canvas in full screen mode.
   *
   * @param c The canvas.
   */
  void setFullScreen(Canvas c);

  /**
   * @param volume Volume from 0 to 100.
   */
  void setVolume(int volume);
}
