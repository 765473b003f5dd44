// Stands in for the chart library's BarChart (org.achartengine): only its kinds of bar chart.
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        DEFAULT
    }
}
