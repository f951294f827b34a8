// A plain stand-in for the modified hellocharts' lecho.lib.hellocharts.model.BackgroundLegend, not the real library.
package lecho.lib.hellocharts.model;

import java.util.List;

/**
 * Coloured bands behind a chart. Each BackgroundLegendValue gives its lower and upper edge as a
 * fraction of the chart's height above its base (0 the base, 1 the top).
 */
public class BackgroundLegend {
    private final List<BackgroundLegendValue> values;

    public BackgroundLegend(List<BackgroundLegendValue> values) {
        this.values = values;
    }

    public List<BackgroundLegendValue> getValues() {
        return values;
    }
}
