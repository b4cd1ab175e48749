/*
 * Checks two fixed point schemes: the unshown FixedMath on longs with 24 fraction bits, and
 * MathUtil's ints with 12 fraction bits. Each case is checked by exact value or within a small
 * tolerance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * FixedMath with 24 fraction bits, and MathUtil's int fixed point with 12.
 */
public class FixedPointTest {

  private static void assertNear(double expected, long fixed) {
    // Turns a 24-bit fixed value back into a double, allowing an error below 0.001.
    double value = fixed / (double) (1 << 24);
    assertTrue(expected + " ~ " + value, Math.abs(expected - value) < 0.001);
  }

  @Test
  public void parseAndToStringBothWays() {
    assertEquals(FixedMath.fromLong(3) / 2, FixedMath.parse("1.5"));
    assertEquals("1.50000000", FixedMath.toString(FixedMath.parse("1.5")));
    assertEquals("-2.25000000", FixedMath.toString(FixedMath.parse("-2.25")));
    assertEquals(FixedMath.fromLong(3), FixedMath.parse("3"));
    assertEquals("-3.00000000", FixedMath.toString(FixedMath.parse("-3")));
    // A leading minus with no whole digits must still parse as negative.
    assertEquals("-0.50000000", FixedMath.toString(FixedMath.parse("-.5")));
  }

  @Test
  public void divideAndToLongRounding() {
    assertEquals(FixedMath.parse("3.5"), FixedMath.divide(FixedMath.fromLong(7), FixedMath.fromLong(2)));
    assertEquals(FixedMath.fromLong(-2), FixedMath.divide(FixedMath.fromLong(1), FixedMath.parse("-0.5")));
    // toLong rounds halves away from zero: 2.5 gives 3, -2.5 gives -3, and 2.49 gives 2.
    assertEquals(3, FixedMath.toLong(FixedMath.parse("2.5")));
    assertEquals(2, FixedMath.toLong(FixedMath.parse("2.49")));
    assertEquals(-3, FixedMath.toLong(FixedMath.parse("-2.5")));
  }

  @Test
  public void cosAtAFewAngles() {
    // Pi is cut to 8 decimals, well inside the 0.001 tolerance.
    long pi = FixedMath.parse("3.14159265");
    assertNear(1, FixedMath.cos(0));
    assertNear(0.5, FixedMath.cos(pi / 3));
    assertNear(0, FixedMath.cos(pi / 2));
    assertNear(-1, FixedMath.cos(pi));
    assertNear(0, FixedMath.cos(pi * 3 / 2));
  }

  @Test
  public void mathUtilFixedPoint() {
    // sin reads the table filled here, so this call must come first.
    MathUtil.initTables();
    assertEquals(3 * MathUtil.fixedOne, MathUtil.toFixed(3));
    // The arithmetic shift floors, so -1.5 gives -2.
    assertEquals(-2, MathUtil.toInt(-MathUtil.fixedOne * 3 / 2));
    // (6144 + 2048) >> 12 = 2, so halves round up.
    assertEquals(2, MathUtil.toCoord(MathUtil.fixedOne * 3 / 2));
    assertEquals(MathUtil.toFixed(6), MathUtil.multiply(MathUtil.toFixed(3), MathUtil.toFixed(2)));
    assertEquals(MathUtil.fixedOne / 4, MathUtil.divide(MathUtil.toFixed(1), MathUtil.toFixed(4)));
    // -368640 % 1474560 stays negative, and adding 360 degrees gives 270.
    assertEquals(MathUtil.toFixed(270), MathUtil.normalizeAngle(MathUtil.toFixed(-90)));
    assertEquals(MathUtil.toFixed(10), MathUtil.normalizeAngle(MathUtil.toFixed(730)));
    // The table entry for 30 is floor(2048.0 + 0.5) = 2048 exactly, with no fraction to
    // interpolate.
    assertEquals(MathUtil.fixedOne / 2, MathUtil.sin(MathUtil.toFixed(30)));
    assertEquals(-MathUtil.fixedOne, MathUtil.sin(MathUtil.normalizeAngle(MathUtil.toFixed(-90))));
    // 30.5 degrees interpolates between the table entries for 30 and 31.
    int between = MathUtil.sin(MathUtil.toFixed(30) + MathUtil.fixedOne / 2);
    assertTrue(between > MathUtil.sin(MathUtil.toFixed(30)) && between < MathUtil.sin(MathUtil.toFixed(31)));
  }
}
