/*
 * Checks what the unshown Label, Box and the game screen's view draw and report, using a bitmap
 * font loaded once for the class. The label asserts compare whole bounds arrays. The drawing tests
 * paint into fresh images and read single pixels back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Label bounds with a font read from its .gfnt, and Box and GradientBackdrop drawn
 * into an image.
 */
public class DrawingTest {

  private static GlyphFont font;

  @BeforeClass
  public static void readFont() throws Exception {
    // Sets up the game's statics before the font is read.
    Harness.menu();
    font = new GlyphFont("/MaxxiBold20px.gfnt"); // "a" and "b" 8 wide, 11 above and 3 below
  }

  private static int[] bounds(String text, int width, int align, int[] padding) {
    return new Label(font, new TextStyle(width, 2, align), text, padding).getBounds();
  }

  private static int rgb(Image image, int x, int y) {
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, x, y, 1, 1);
    // Drops the alpha byte, so the asserts compare plain 0xRRGGBB values.
    return pixel[0] & 0xFFFFFF;
  }

  @Test
  public void labelBoundsFollowAlignmentOffsetPaddingAndWrapping() {
    int max = Integer.MAX_VALUE;
    // The text is 18 wide and 14 high (11 above and 3 below). With TOP, the box starts 11 above
    // the position.
    assertArrayEquals(new int[] {0, -11, 18, 14}, bounds("ab", max, TextStyle.LEFT + TextStyle.TOP, null));
    assertArrayEquals(new int[] {-18, 0, 18, 14}, bounds("ab", max, TextStyle.RIGHT + TextStyle.BASELINE, null));
    // VCENTER and CENTER take half of each size: -18/2 = -9 and -14/2 = -7.
    assertArrayEquals(new int[] {-9, -7, 18, 14}, bounds("ab", max, TextStyle.CENTER + TextStyle.VCENTER, null));
    assertArrayEquals(new int[] {0, -14, 18, 14}, bounds("ab", max, TextStyle.BOTTOM, null));
    // ABOVE lifts the whole text by its height on top of TOP: -11 - 14 = -25. MIDDLE lifts it by
    // half, -11 - 7 = -18.
    assertArrayEquals(new int[] {0, -25, 18, 14}, bounds("ab", max, TextStyle.ABOVE, null));
    assertArrayEquals(new int[] {0, -18, 18, 14}, bounds("ab", max, TextStyle.MIDDLE, null));
    // Padding {1, 2, 3, 4} grows the box left by 1 and up by 2, so the width becomes 18 + 1 + 3 =
    // 22 and the height 14 + 2 + 4 = 20.
    assertArrayEquals(new int[] {-1, -13, 22, 20}, bounds("ab", max, TextStyle.TOP, new int[] {1, 2, 3, 4}));
    // At width 30 each "ab" takes its own line, so the height is 3 * 14 + 2 * 2 spacing = 46.
    assertArrayEquals(new int[] {0, -11, 18, 46}, bounds("ab ab ab", 30, TextStyle.TOP, null));
  }

  @Test
  public void aWrappedLabelDrawsInsideItsBounds() {
    Label label = new Label(font, new TextStyle(30, 2, TextStyle.CENTER + TextStyle.MIDDLE), "ab ab", null);
    Image image = Image.createImage(60, 60);
    Graphics g = image.getGraphics();
    g.setColor(0);
    // A black background lets any lit pixel count as drawn text.
    g.fillRect(0, 0, 60, 60);
    label.paint(g, 30, 30);
    int[] b = label.getBounds();
    int inside = 0;
    for (int x = 0; x < 60; x++) {
      for (int y = 0; y < 60; y++) {
        if (rgb(image, x, y) != 0) {
          boolean in = x >= 30 + b[0] && x < 30 + b[0] + b[2] && y >= 30 + b[1] && y < 30 + b[1] + b[3];
          assertEquals(x + "," + y, true, in);
          // Counts pixels above the position, which proves that MIDDLE really lifted the text.
          inside += y < 30 ? 1 : 0;
        }
      }
    }
    assertEquals(true, inside > 0);
  }

  @Test
  public void boxFillsOrOutlinesItsBounds() {
    Image image = Image.createImage(10, 10);
    Box box = new Box(2, 2, 4, 4);
    box.setColor(new int[] {255, 0, 0});
    // A new image starts white, so untouched pixels read 0xFFFFFF.
    box.paint(image.getGraphics(), 0, 0);
    assertEquals(0xFF0000, rgb(image, 3, 3));
    assertEquals(0xFFFFFF, rgb(image, 1, 1));
    image = Image.createImage(10, 10);
    box.filled = false;
    // Unfilled and offset by 1, the outline passes through 3,3 and leaves the inside pixel 5,5
    // white.
    box.paint(image.getGraphics(), 1, 1);
    assertEquals(0xFF0000, rgb(image, 3, 3));
    assertEquals(0xFFFFFF, rgb(image, 5, 5));
  }

  @Test
  public void gradientBackdropOfTheGameScreen() throws Exception {
    GameScreen screen = Harness.play();
    Image image = Image.createImage(MathUtil.width, MathUtil.height);
    screen.createView().paint(image.getGraphics(), 0, 0);
    int left = screen.getBounds()[0];
    int top = screen.getBounds()[1];
    // Row 0 and row 1 differ, and row 1 shows Game.backColor.
    assertEquals(200 << 16 | 0x9D << 8 | 0x5D, rgb(image, 0, 0));
    assertEquals(Game.backColor[0] << 16 | Game.backColor[1] << 8 | Game.backColor[2], rgb(image, 0, 1));
    assertEquals(0x666666, rgb(image, left, top + 1));
    assertEquals(218 << 16 | 190 << 8 | 137, rgb(image, left, top - 2));
    // the gradient reaches its end colour {103, 59, 0} at its last line
    assertEquals(103, rgb(image, 0, (MathUtil.height - 1) / 2 * 2) >> 16, 2);
  }
}
