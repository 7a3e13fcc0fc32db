/*
 * Reads every reading stored with type "blood", folds them into count, sum, highest and lowest in
 * mg/dL in one cursor pass, then formats them in the current unit into the four text views.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Count, average, highest and lowest of the blood readings (control tests left out), in the unit
 * set.
 */
public class Setting_Statistics extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_statistics);

		StatisticsDbHelper dbHelper = new StatisticsDbHelper(this, this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The unit column holds the reading's type, blood or control, so filtering on "blood"
		// leaves control tests out.
		Cursor c = db.rawQuery("SELECT glc FROM glcTable WHERE unit = ?",
				new String[] { "blood" });

		int count = 0;
		int sum = 0;
		int high = 0;
		int low = 0;
		while (c.moveToNext()) {
			// glc is stored as text, so each value is parsed; the totals are kept in whole mg/dL.
			int glc = Integer.parseInt(c.getString(0));
			// The count == 0 tests seed highest and lowest from the first reading, so neither
			// stays at its starting 0.
			if (count == 0 || glc > high) {
				high = glc;
			}
			if (count == 0 || glc < low) {
				low = glc;
			}
			sum += glc;
			count++;
		}
		c.close();
		dbHelper.close();

		SharedPreferences pref = getSharedPreferences("2in1SMART", MODE_PRIVATE);
		String unit = pref.getString("UnitSet", "mg/dL");

		// With no blood reading all three values stay "-", and the average is never divided by
		// zero.
		String average = "-";
		String highest = "-";
		String lowest = "-";
		if (count != 0) {
			// Integer division truncates before converting: 100 and 101 average to 100, shown as
			// "100 mg/dL" or "5.6 mmol/L".
			average = PinnedListViewAdapter.formatGlc(sum / count, unit) + " " + unit;
			highest = PinnedListViewAdapter.formatGlc(high, unit) + " " + unit;
			lowest = PinnedListViewAdapter.formatGlc(low, unit) + " " + unit;
		}

		((TextView) findViewById(R.id.statCountText)).setText(getString(R.string.STAT_COUNT, count));
		((TextView) findViewById(R.id.statAverageText)).setText(getString(R.string.STAT_AVERAGE, average));
		((TextView) findViewById(R.id.statHighText)).setText(getString(R.string.STAT_HIGH, highest));
		((TextView) findViewById(R.id.statLowText)).setText(getString(R.string.STAT_LOW, lowest));
	}
}
