/*
 * Stand-in for the outside charting library's chart renderer
 * (org.achartengine.renderer.XYMultipleSeriesRenderer), which no registry serves. Only the setters
 * ChartActivity calls; each keeps the value GraphicalView draws the chart with, or, for touch
 * settings, keeps the value given.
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

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public void setChartTitleTextSize(float chartTitleTextSize) {
        this.chartTitleTextSize = chartTitleTextSize;
    }

    public void setAxesColor(int axesColor) {
        this.axesColor = axesColor;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    public void setXLabelsAlign(Paint.Align xLabelsAlign) {
        this.xLabelsAlign = xLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align yLabelsAlign) {
        this.yLabelsAlign = yLabelsAlign;
    }

    public void setXLabelsPadding(float xLabelsPadding) {
        this.xLabelsPadding = xLabelsPadding;
    }

    public void setYLabelsPadding(float yLabelsPadding) {
        this.yLabelsPadding = yLabelsPadding;
    }

    public void setLegendTextSize(float legendTextSize) {
        this.legendTextSize = legendTextSize;
    }

    public void setXAxisMin(double xMin) {
        this.xMin = xMin;
    }

    public void setXAxisMax(double xMax) {
        this.xMax = xMax;
    }

    public void setYAxisMin(double yMin) {
        this.yMin = yMin;
    }

    public void setYAxisMax(double yMax) {
        this.yMax = yMax;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void addSeriesRenderer(XYSeriesRenderer seriesRenderer) {
        seriesRenderers.add(seriesRenderer);
    }

    public void setZoomRate(float zoomRate) {
        this.zoomRate = zoomRate;
    }

    /**
     * Kept as given and never checked. In the library the array is {xMin, xMax, yMin, yMax} and
     * bounds panning.
     */
    public void setPanLimits(double[] panLimits) {
        this.panLimits = panLimits;
    }

    /**
     * Same order as the pan limits. The library bounds zooming with it; this stub only keeps it.
     */
    public void setZoomLimits(double[] zoomLimits) {
        this.zoomLimits = zoomLimits;
    }

    public void setZoomButtonsVisible(boolean zoomButtonsVisible) {
        this.zoomButtonsVisible = zoomButtonsVisible;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setSelectableBuffer(int selectableBuffer) {
        this.selectableBuffer = selectableBuffer;
    }

    public void setPanEnabled(boolean panXEnabled, boolean panYEnabled) {
        this.panXEnabled = panXEnabled;
        this.panYEnabled = panYEnabled;
    }
}
