/*
 * Stand-in for the outside charting library's dataset (org.achartengine.model.XYMultipleSeriesDataset),
 * which no registry serves. Only the members ChartActivity uses, plus what GraphicalView reads.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series of one chart; the n-th series is drawn with the n-th series renderer. */
public class XYMultipleSeriesDataset {
    /** Series in the order added; GraphicalView reads them. */
    public final List<TimeSeries> series = new ArrayList<TimeSeries>();

    public void addSeries(TimeSeries timeSeries) {
        series.add(timeSeries);
    }
}
