import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Core of the engine: the canvas with its top layers, the sound device, resources
 * and int fixed point math with 12 fraction bits.
 */
public abstract class MathUtil extends Canvas {

  /** 1 in fixed point. */
  public static final int fixedOne = 1 << 12;

  /** No upper limit. */
  public static final int MAX_VALUE = Integer.MAX_VALUE;

  /** No lower limit. */
  public static final int MIN_VALUE = Integer.MIN_VALUE;

  /** Speed added on each update by gravity, in fixed point pixels. */
  public static int gravity = fixedOne / 2;

  /** Width of the canvas in pixels. */
  public static int width;

  /** Height of the canvas in pixels. */
  public static int height;

  /** The running game. */
  public static MathUtil canvas;

  /** The sound device. */
  public static SoundDevice player;

  /** Sounds play only while this is set. */
  public static boolean soundEnabled = true;

  /** Colour {R, G, B} of boxes. */
  public static int[] defaultColor = {0, 0, 0};

  /** The MIDlet that runs the game. */
  static MIDlet midlet;

  /** Sine of each whole degree from 0 to 360 in fixed point. */
  private static int[] sines;

  private final Vector layers = new Vector();

  /** Measures the canvas and makes it the running game. */
  protected MathUtil() {
    canvas = this;
    width = getWidth();
    height = getHeight();
  }

  /** @return The MIDlet that runs the game. */
  public static MIDlet getMIDlet() {
    return midlet;
  }

  /**
   * @param name Resource name without the leading slash.
   * @return The image.
   * @throws IOException If there is no such image.
   */
  public static Image createImage(String name) throws IOException {
    return Image.createImage("/" + name);
  }

  /**
   * @param name Resource name.
   * @return The lines of the text resource, trimmed.
   * @throws IOException If there is no such resource.
   */
  public static Vector readLines(String name) throws IOException {
    InputStream in = MathUtil.class.getResourceAsStream(name);
    if (in == null) {
      // getResourceAsStream() gives null for a missing resource, so this turns it into the
      // declared IOException.
      throw new IOException("no resource " + name);
    }
    Vector lines = new Vector();
    StringBuffer line = new StringBuffer();
    for (int c = in.read(); c >= 0; c = in.read()) {
      if (c == '\n') {
        // Only '\n' splits lines; trim() also drops a '\r' left by CRLF files. Blank lines stay as
        // empty strings.
        lines.addElement(line.toString().trim());
        line.setLength(0);
      } else {
        line.append((char) c);
      }
    }
    // A last line without a newline is kept, but an empty one is not added.
    if (line.length() > 0) {
      lines.addElement(line.toString().trim());
    }
    in.close();
    return lines;
  }

  /** @return A new array {x, y, w, h}. */
  public static int[] rect(int x, int y, int w, int h) {
    return new int[] {x, y, w, h};
  }

  /** @return v in fixed point. */
  public static int toFixed(int v) {
    return v << 12;
  }

  /** @return The whole units of a fixed point value. */
  public static int toInt(int v) {
    // The shift floors toward negative infinity. For example, -1 gives -1.
    return v >> 12;
  }

  /** @see #toInt(int) */
  public static int fromFixed(int v) {
    return v >> 12;
  }

  /** @return A fixed point value rounded to a pixel. */
  public static int toCoord(int v) {
    // This rounds half up. For example, 6144 (1.5) gives 2.
    return (v + fixedOne / 2) >> 12;
  }

  /** @return The product of two fixed point values. */
  public static int multiply(int a, int b) {
    // The long product keeps the result from overflowing. For example, 2.0 * 3.0 is 8192 * 12288
    // >> 12 = 24576, which is 6.0.
    return (int) (((long) a * b) >> 12);
  }

  /** @return The quotient of two fixed point values. */
  public static int divide(int a, int b) {
    // A zero b throws ArithmeticException.
    return (int) (((long) a << 12) / b);
  }

  /** Fills the sine table. */
  public static void initTables() {
    // 361 entries let sin() read i + 1 when i is 359.
    sines = new int[361];
    for (int i = 0; i <= 360; i++) {
      sines[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * fixedOne + 0.5);
    }
  }

  /** @return An angle in fixed point degrees brought into 0 to 360. */
  public static int normalizeAngle(int angle) {
    // Java's % keeps the sign, so a negative angle gets 360 added. For example, -90 degrees gives
    // 270.
    angle %= toFixed(360);
    return angle < 0 ? angle + toFixed(360) : angle;
  }

  /**
   * @param angle Angle in fixed point degrees from 0 to 360.
   * @return Its sine in fixed point, from the table.
   */
  public static int sin(int angle) {
    int i = toInt(angle) % 360;
    // This interpolates between whole degrees with the 12 fraction bits. It needs initTables()
    // first and a non-negative angle.
    return sines[i] + multiply(sines[i + 1] - sines[i], angle & (fixedOne - 1));
  }

  /** @param layer Layer drawn above the screen. */
  public final void addLayer(Layer layer) {
    layers.addElement(layer);
  }

  /** @return The layers drawn above the screen. */
  public final Vector getLayers() {
    return layers;
  }

  /** Draws the screen now. */
  public final void refresh() {
    repaint();
    serviceRepaints();
  }

  /** @return The handset family; 0 for none with special needs. */
  public int getDeviceType() {
    return 0;
  }
}
