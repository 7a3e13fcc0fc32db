/*
 * Stand-in for the outside charting library's time series (org.achartengine.model.TimeSeries),
 * which no registry serves. Only the members ChartActivity uses, plus what GraphicalView reads.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A named list of (time, value) points, in the order added. */
public class TimeSeries {
    /** Series title; GraphicalView shows it in the legend. */
    public final String title;
    /** Point times in milliseconds; GraphicalView reads them. */
    public final List<Long> times = new ArrayList<Long>();
    /** Point values, one per time; GraphicalView reads them. */
    public final List<Double> values = new ArrayList<Double>();

    public TimeSeries(String title) {
        this.title = title;
    }

    public void add(Date date, double value) {
        times.add(date.getTime());
        values.add(value);
    }
}
