/*
 * Stand-in for the outside charting library's chart renderer
 * (org.achartengine.renderer.XYMultipleSeriesRenderer), which no registry serves. Only the setters
 * ChartActivity calls, under the names it calls them (told apart by argument type); each keeps the
 * value GraphicalView draws the chart with, or, for touch settings, keeps the value given.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** How the whole chart is drawn. Fields are read by GraphicalView. */
public class XYMultipleSeriesRenderer {
    /** Top, left, bottom, right, in pixels. */
    public int[] margins = { 20, 30, 10, 20 };
    public String chartTitle = "";
    public float chartTitleTextSize = 15;
    /** Colour of the axes, the grid, the labels and the title. */
    public int axesColor = Color.LTGRAY;
    public float labelsTextSize = 10;
    public Paint.Align xLabelsAlign = Paint.Align.CENTER;
    public Paint.Align yLabelsAlign = Paint.Align.CENTER;
    /** Gap between the x axis and its labels. */
    public float xLabelsPadding;
    /** Moves each y label's baseline up from its grid line (down when negative). */
    public float yLabelsPadding;
    public float legendTextSize = 12;
    public double xMin, xMax, yMin, yMax;
    /** Number of steps the x and y ranges are divided into for labels and grid. */
    public int xLabels = 5, yLabels = 5;
    public boolean showGrid;
    public boolean showAxes = true;
    public boolean showLabels = true;
    public boolean showLegend = true;
    /** Series renderers; the n-th draws the dataset's n-th series. */
    public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    // Touch settings, kept as given.
    public float zoomRate = 1.5F;
    public double[] panLimits, zoomLimits;
    public boolean zoomButtonsVisible, clickEnabled, panXEnabled, panYEnabled;
    public int selectableBuffer = 15;

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void a(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public void a(float chartTitleTextSize) {
        this.chartTitleTextSize = chartTitleTextSize;
    }

    public void b(int axesColor) {
        this.axesColor = axesColor;
    }

    public void e(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    public void a(Paint.Align xLabelsAlign) {
        this.xLabelsAlign = xLabelsAlign;
    }

    public void b(Paint.Align yLabelsAlign) {
        this.yLabelsAlign = yLabelsAlign;
    }

    public void g(float xLabelsPadding) {
        this.xLabelsPadding = xLabelsPadding;
    }

    public void f(float yLabelsPadding) {
        this.yLabelsPadding = yLabelsPadding;
    }

    public void b(float legendTextSize) {
        this.legendTextSize = legendTextSize;
    }

    public void a(double xMin) {
        this.xMin = xMin;
    }

    public void b(double xMax) {
        this.xMax = xMax;
    }

    public void c(double yMin) {
        this.yMin = yMin;
    }

    public void d(double yMax) {
        this.yMax = yMax;
    }

    public void o(int xLabels) {
        this.xLabels = xLabels;
    }

    public void q(int yLabels) {
        this.yLabels = yLabels;
    }

    public void f(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void c(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public void e(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void d(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void a(XYSeriesRenderer seriesRenderer) {
        seriesRenderers.add(seriesRenderer);
    }

    public void d(float zoomRate) {
        this.zoomRate = zoomRate;
    }

    public void a(double[] panLimits) {
        this.panLimits = panLimits;
    }

    public void b(double[] zoomLimits) {
        this.zoomLimits = zoomLimits;
    }

    public void g(boolean zoomButtonsVisible) {
        this.zoomButtonsVisible = zoomButtonsVisible;
    }

    public void h(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void c(int selectableBuffer) {
        this.selectableBuffer = selectableBuffer;
    }

    public void a(boolean panXEnabled, boolean panYEnabled) {
        this.panXEnabled = panXEnabled;
        this.panYEnabled = panYEnabled;
    }
}
