// Stands in for the chart library's XYMultipleSeriesRenderer (org.achartengine): how a chart is
// drawn (titles, axes, labels, grid) and the renderers of its series.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each setter here only stores its value, and nothing reads any of them back; the library's
 * renderer has getters for these settings and draws the chart with them.
 */
public class XYMultipleSeriesRenderer implements Serializable {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private String chartTitle, xTitle, yTitle;
    private float labelsTextSize, axisTitleTextSize, chartTitleTextSize;
    private int axesColor, labelsColor, marginsColor, xLabels, yLabels;
    private double xAxisMin, xAxisMax, yAxisMin, yAxisMax, barSpacing;
    private boolean showGrid, fitLegend;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setFitLegend(boolean fit) {
        fitLegend = fit;
    }
}
