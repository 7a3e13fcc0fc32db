/*
 * Robolectric tests of ChartActivity's five period tabs. Time zones are pinned so day boundaries
 * are predictable, and readings are inserted straight into glcTable through ChartDbHelper. Private
 * renderer and dataset fields of each GraphicalView are read by reflection to check titles,
 * plotted values and the x axis end. The tests cover averages per period measured back from the
 * end of the newest reading's day, conversion to mmol/L, the empty and control-only cases, and the
 * local-day rule east of UTC.
 */
package ko.philosys.twoinoneSMART;

import static ko.philosys.twoinoneSMART.ResultActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    /**
     * Milliseconds in one day.
     */
    static final long DAY = 86400000L;
    static final long NEWEST = 1710504000000L; // 2024-03-15 12:00 UTC
    TimeZone zone;

    /**
     * With the default zone at UTC, the end of the newest reading's day falls half a day after
     * NEWEST.
     */
    @Before
    public void utc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Restores the zone so other tests in the same run are unaffected.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Blood readings 0, 3, 10, 20, 45 and 90 days before NEWEST, a control reading an hour before it. */
    static void readings() {
        // Values go up with age: 100 is newest and 600 is ninety days old, so each period's
        // average tells which readings it took.
        SQLiteDatabase db = new ChartDbHelper(null, RuntimeEnvironment.getApplication()).getWritableDatabase();
        int[] daysBefore = { 0, 3, 10, 20, 45, 90 };
        for (int i = 0; i < daysBefore.length; i++) {
            db.insert("glcTable", null, row(NEWEST - daysBefore[i] * DAY, 100 * (i + 1), "blood"));
        }
        // The control reading at 999 would pull every average up if it were counted.
        db.insert("glcTable", null, row(NEWEST - DAY / 24, 999, "control"));
        db.close();
    }

    static ContentValues row(long time, int glc, String unit) {
        ContentValues v = new ContentValues();
        // glc is stored as text, and unit holds the reading's type, blood or control.
        v.put("glc", Integer.toString(glc));
        v.put("commantimage", "");
        v.put("commant", "");
        v.put("datetime", time);
        v.put("unit", unit);
        return v;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The chart a tab shows. */
    static GraphicalView chart(ChartActivity c, int tab) {
        // Each tab's content view holds its chart as first child.
        return (GraphicalView) ((ViewGroup) c.findViewById(tab)).getChildAt(0);
    }

    @Test
    public void fiveTabsTitledWithTheirAverageInTheUnitSetPlotTheBloodReadings() throws Exception {
        readings();
        prefs().edit().putString("UnitSet", "mmol/L").commit();

        ChartActivity c = Robolectric.buildActivity(ChartActivity.class).setup().get();

        int[] tabs = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
        int[] labels = { R.string.CHART_1DAY_TITLE, R.string.CHART_7DAY_TITLE, R.string.CHART_14DAY_TITLE,
                R.string.CHART_30DAY_TITLE, R.string.CHART_60DAY_TITLE };
        int[] titles = { R.string.CHART_1DAY_AVERAGE_TITLE, R.string.CHART_7DAY_AVERAGE_TITLE,
                R.string.CHART_14DAY_AVERAGE_TITLE, R.string.CHART_30DAY_AVERAGE_TITLE,
                R.string.CHART_60DAY_AVERAGE_TITLE };
        // Traced from readings: one day takes 100, giving 5.6 mmol/L; seven days add 200 for 150,
        // giving 8.3; fourteen take 100 to 300 for 200, giving 11.1; thirty take 100 to 400 for
        // 250, giving 13.9; sixty take 100 to 500 for 300, giving 16.7.
        String[] averages = { "5.6", "8.3", "11.1", "13.9", "16.7" };
        for (int i = 0; i < 5; i++) {
            TabHost.TabSpec tab = shadowOf(c.tabHost).getSpecByTag("tag" + (i + 1));
            assertEquals(c.getString(labels[i]), shadowOf(tab).getIndicatorLabel());
            GraphicalView chart = chart(c, tabs[i]);
            XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(chart, "renderer");
            XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) field(chart, "dataset");
            assertEquals(c.getString(titles[i]) + averages[i] + " mmol/L", renderer.chartTitle);
            // Every tab plots all six blood readings oldest first, including the one older than
            // sixty days: 600 / 18 is 33.3 down to 100 / 18 at 5.6; the control reading is never
            // plotted.
            assertEquals(List.of(33.3, 27.8, 22.2, 16.7, 11.1, 5.6), dataset.series.get(0).values);
        }
    }

    @Test
    public void periodAveragesTakeBloodReadingsSinceThePeriodBeforeTheEndOfTheNewestDay() {
        readings();

        ChartActivity c = Robolectric.buildActivity(ChartActivity.class).setup().get();

        // Averages stay in mg/dL. The newest day ends half a day after NEWEST, so the seven-day
        // period reaches back to the reading three days before but not to the one ten days before.
        assertEquals(100, c.averageGlucose(0));
        assertEquals(150, c.averageGlucose(1));
        assertEquals(200, c.averageGlucose(2));
        assertEquals(250, c.averageGlucose(3));
        assertEquals(300, c.averageGlucose(4));
    }

    @Test
    public void withNoBloodReadingTheChartsOpenEmpty() throws Exception {
        ChartActivity none = Robolectric.buildActivity(ChartActivity.class).setup().get();
        XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) field(chart(none, R.id.tab1), "dataset");
        // An empty table still gives a chart, with an empty first series.
        assertEquals(List.of(), dataset.series.get(0).values);

        SQLiteDatabase db = new ChartDbHelper(null, RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert("glcTable", null, row(NEWEST, 120, "control"));
        db.close();
        // A control reading alone plots nothing either, even on the longest tab.
        ChartActivity controlOnly = Robolectric.buildActivity(ChartActivity.class).setup().get();
        dataset = (XYMultipleSeriesDataset) field(chart(controlOnly, R.id.tab5), "dataset");
        assertEquals(List.of(), dataset.series.get(0).values);
    }

    @Test
    public void theDayOfTheNewestReadingIsItsLocalDayEastOfUtc() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul")); // UTC+9
        // NEWEST minus half a day is UTC midnight, nine hours less is local midnight at UTC+9, and
        // half an hour more puts the reading just after it.
        long justAfterMidnight = NEWEST - DAY / 2 - 9 * DAY / 24 + DAY / 48; // 2024-03-15 00:30 local
        SQLiteDatabase db = new ChartDbHelper(null, RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert("glcTable", null, row(justAfterMidnight, 100, "blood"));
        // Half a day earlier lands on the previous local day but still inside the same UTC day, so
        // a day cut in UTC would average both to 200.
        db.insert("glcTable", null, row(justAfterMidnight - DAY / 2, 300, "blood")); // the day before, 12:30
        db.close();

        ChartActivity c = Robolectric.buildActivity(ChartActivity.class).setup().get();

        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(chart(c, R.id.tab1), "renderer");
        // The axis ends one day after local midnight, at the end of the reading's local day.
        assertEquals(justAfterMidnight - DAY / 48 + DAY, renderer.xMax, 0); // 2024-03-16 00:00 local
        assertEquals(100, c.averageGlucose(0));
    }
}
