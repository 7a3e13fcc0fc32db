/*
 * Stand-in for the outside charting library's series renderer (org.achartengine.renderer.XYSeriesRenderer),
 * which no registry serves. Only the setters ChartActivity calls; each keeps the value GraphicalView
 * draws the series with.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one series is drawn. Fields are read by GraphicalView. */
public class XYSeriesRenderer {
    public int color = Color.BLUE;
    /** Marker of each point; none when null. */
    public PointStyle pointStyle;
    /** Marker radius in pixels. */
    public float pointSize = 3;
    public boolean fillPoints;
    /** Width of the line joining the points, in pixels. */
    public float lineWidth = 1;
    /** Whether each point's value is written above it. */
    public boolean displayValues;
    public float valuesTextSize = 10;

    /** Colour of the line, markers and values. */
    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    /** Marker outline width; this stand-in draws each marker with it as its radius. */
    public void setPointStrokeWidth(float pointSize) {
        this.pointSize = pointSize;
    }

    /** Filled markers (true) or outlined ones. */
    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    /** Line width. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Write each point's value above it. */
    public void setDisplayChartValues(boolean displayValues) {
        this.displayValues = displayValues;
    }

    /** Text size of the values. */
    public void setChartValuesTextSize(float valuesTextSize) {
        this.valuesTextSize = valuesTextSize;
    }
}
