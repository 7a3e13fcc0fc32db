/*
 * Stand-in for the outside charting library's chart view (org.achartengine.GraphicalView), which
 * no registry serves. It draws the time chart ChartFactory.getTimeChartView hands out: title, axes,
 * grid and labels over the renderer's x/y ranges, each series as a line with markers and values,
 * and a legend, with the renderers' colours and sizes read at each draw.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    final XYMultipleSeriesDataset dataset;
    final XYMultipleSeriesRenderer renderer;
    final SimpleDateFormat dateFormat;

    /**
     * Takes the dataset and renderer directly and draws them itself, unlike AChartEngine, whose
     * GraphicalView wraps a chart object and leaves the drawing to it.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
            String format) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.dateFormat = new SimpleDateFormat(format);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(Color.BLACK);
        float legendRoom = r.showLegend ? r.legendTextSize * 1.5F : 0;
        float labelsRoom = r.showLabels ? r.labelsTextSize * 1.3F + r.xLabelsPadding : 0;
        float left = r.margins[1], top = r.margins[0], right = getWidth() - r.margins[3];
        float bottom = getHeight() - r.margins[2] - legendRoom - labelsRoom;
        double xSpan = r.xMax != r.xMin ? r.xMax - r.xMin : 1;
        double ySpan = r.yMax != r.yMin ? r.yMax - r.yMin : 1;

        paint.setColor(r.axesColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r.chartTitleTextSize);
        canvas.drawText(r.chartTitle, getWidth() / 2F, (top + r.chartTitleTextSize) / 2, paint);

        paint.setTextSize(r.labelsTextSize);
        for (int i = 0; i <= r.xLabels && r.xLabels > 0; i++) {
            float x = left + (right - left) * i / r.xLabels;
            if (r.showGrid) {
                paint.setAlpha(0x50);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setAlpha(0xFF);
            if (r.showLabels) {
                paint.setTextAlign(Paint.Align.LEFT);
                String label = dateFormat.format(new Date((long) (r.xMin + xSpan * i / r.xLabels)));
                float width = paint.measureText(label);
                float start = r.xLabelsAlign == Paint.Align.LEFT ? x
                        : x - (r.xLabelsAlign == Paint.Align.RIGHT ? width : width / 2);
                // kept inside the view
                start = Math.max(0, Math.min(getWidth() - width, start));
                canvas.drawText(label, start, bottom + r.xLabelsPadding + r.labelsTextSize, paint);
            }
        }
        for (int i = 0; i <= r.yLabels && r.yLabels > 0; i++) {
            float y = bottom - (bottom - top) * i / r.yLabels;
            if (r.showGrid) {
                paint.setAlpha(0x50);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setAlpha(0xFF);
            if (r.showLabels) {
                paint.setTextAlign(r.yLabelsAlign);
                canvas.drawText(number(r.yMin + ySpan * i / r.yLabels), left - 4, y - r.yLabelsPadding, paint);
            }
        }
        if (r.showAxes) {
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
        }

        float legendX = left;
        for (int s = 0; s < dataset.series.size() && s < r.seriesRenderers.size(); s++) {
            TimeSeries series = dataset.series.get(s);
            XYSeriesRenderer sr = r.seriesRenderers.get(s);
            paint.setColor(sr.color);
            paint.setStrokeWidth(sr.lineWidth);
            canvas.save();
            canvas.clipRect(left - sr.pointSize, top - sr.pointSize - sr.valuesTextSize, right + sr.pointSize,
                    bottom + sr.pointSize);
            float lastX = 0, lastY = 0;
            for (int i = 0; i < series.times.size(); i++) {
                float x = (float) (left + (series.times.get(i) - r.xMin) / xSpan * (right - left));
                float y = (float) (bottom - (series.values.get(i) - r.yMin) / ySpan * (bottom - top));
                paint.setStyle(Paint.Style.STROKE);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                if (sr.pointStyle == PointStyle.CIRCLE) {
                    paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(x, y, sr.pointSize, paint);
                }
                if (sr.displayValues) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(sr.valuesTextSize);
                    canvas.drawText(number(series.values.get(i)), x, y - sr.pointSize - 2, paint);
                }
                lastX = x;
                lastY = y;
            }
            canvas.restore();
            if (r.showLegend) {
                float y = getHeight() - r.margins[2] - r.legendTextSize * 0.5F;
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(r.legendTextSize);
                canvas.drawLine(legendX, y - r.legendTextSize / 3, legendX + 20, y - r.legendTextSize / 3, paint);
                canvas.drawText(series.title, legendX + 25, y, paint);
                legendX += 45 + paint.measureText(series.title);
            }
        }
    }

    /** A whole value without decimals, any other with one. */
    static String number(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : String.format("%.1f", value);
    }
}
