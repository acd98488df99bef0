/*
 * Rounds a number to the given count of significant digits, in plain notation for magnitudes from
 * 0.001 up to 10^7 and exponent notation otherwise.
 */
package flgl.util;

import java.math.BigDecimal;
import java.math.MathContext;

/** formats numbers with a number of significant digits */
public class ExpFmt {
  public static String format(double value, int digits) {
    if (value == 0.0 || Double.isNaN(value) || Double.isInfinite(value)) {
      return value == 0.0 ? "0" : String.valueOf(value);
    }
    // For example, 1234.5678 with 3 digits becomes 1230.
    BigDecimal d = new BigDecimal(value).round(new MathContext(digits)).stripTrailingZeros();
    double a = Math.abs(value);
    return (a >= 1e-3 && a < 1e7) ? d.toPlainString() : d.toString();
  }
}
