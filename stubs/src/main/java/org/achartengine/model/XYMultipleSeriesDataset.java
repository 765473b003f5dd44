// Stands in for the chart library's XYMultipleSeriesDataset (org.achartengine): the series of a
// chart, in order.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {

    private final List<XYSeries> series = new ArrayList<>();

    public synchronized void addSeries(XYSeries s) {
        series.add(s);
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
