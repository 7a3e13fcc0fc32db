/*
 * Stand-in for the outside charting library's point style (org.achartengine.chart.PointStyle),
 * which no registry serves. Only the style ChartActivity uses.
 */
package org.achartengine.chart;

/** How GraphicalView marks each point of a series. */
public enum PointStyle {
    /** A circle of the series renderer's point size around the point. */
    CIRCLE
}
