// Stands in for the chart library's XYSeriesRenderer (org.achartengine): how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;

/**
 * Setters only store values nothing reads; the library's renderer draws with them.
 */
public class XYSeriesRenderer implements Serializable {

    private int color;
    private boolean fillBelowLine;
    private boolean fillPoints;
    private PointStyle pointStyle;
    private float lineWidth;

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillBelowLine(boolean fill) {
        this.fillBelowLine = fill;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }
}
