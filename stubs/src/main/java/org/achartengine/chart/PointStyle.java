// Stands in for the chart library's PointStyle (org.achartengine): how a series marks its points.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
