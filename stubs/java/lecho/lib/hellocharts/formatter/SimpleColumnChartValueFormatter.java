// A plain stand-in for hellocharts' lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter, not the real library.
package lecho.lib.hellocharts.formatter;

import java.util.Locale;

/**
 * Writes a column's value with a fixed number of decimal digits.
 */
public class SimpleColumnChartValueFormatter {
    private final int decimalDigitsNumber;

    public SimpleColumnChartValueFormatter(int decimalDigitsNumber) {
        this.decimalDigitsNumber = decimalDigitsNumber;
    }

    public String format(float value) {
        return String.format(Locale.US, "%." + decimalDigitsNumber + "f", value);
    }
}
