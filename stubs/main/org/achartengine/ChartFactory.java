/*
 * Stand-in for the outside charting library's chart factory (org.achartengine.ChartFactory),
 * which no registry serves. Only the member ChartActivity calls.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    /** A view drawing the dataset as a time chart, x labels written with the date pattern format. */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String format) {
        return new GraphicalView(context, dataset, renderer, format);
    }
}
