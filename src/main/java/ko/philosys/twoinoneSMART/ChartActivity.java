/*
 * Draws blood glucose results from the glcTable database as time charts in five tabs covering 1,
 * 7, 14, 30 and 60 days. onPostCreate reads the unit preference into the y-axis range and suffix,
 * builds the tabs, then calls drawChart once per term; drawChart in turn calls averageGlucose for
 * the chart title. Both methods open their own ChartDbHelper in the shared dbHelper field, read
 * the rows whose unit column is "blood", and close the helper before returning. Each chart's
 * x-axis ends at the end of the local day holding the latest blood result.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartActivity extends Activity {
	
	TabHost tabHost;
	private GraphicalView chartView;
	ChartDbHelper dbHelper;
	
	/**
	 * The y-axis range and the unit suffix are set in onPostCreate from the unit preference;
	 * drawChart reads them, so it must run after that.
	 */
	double minValue;
	double maxValue;
	/**
	 * One day is 86,400,000 ms.
	 */
	final long dayMillis = 1000*60*60*24;
	
	String unitSuffix = "";
	String averageText = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
	}
	
	/**
	 * Builds the chart for one term and adds it to that term's tab layout. Column indexes follow
	 * the SELECT list: 2 is glc, 5 is datetime, 6 is unit. Each call adds a new view, so drawing
	 * the same term twice leaves two charts in its tab.
	 */
	private void drawChart(int dataTerm) {
		// Creating a TimeSeries for the glucose results
		TimeSeries glucoseSeries = new TimeSeries("glucose result");
		dbHelper = new ChartDbHelper(this, this);
		String selectQuery = 
		"SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM "
		+ "glcTable order by datetime asc";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// The zone offset is taken once at the current instant and applied to every row's
		// timestamp.
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		long utc = cal.getTimeInMillis();
		TimeZone timezone = cal.getTimeZone();
		long offsetMillis = timezone.getOffset(utc); // in milliseconds

		int dataCount = 0;
		long firstDataTime;
		long referenceTime;

		// Only a default branch exists, so every term runs the same scan.
		switch (dataTerm) {
		default:
			cursor.moveToLast(); // last cursor

			// find the latest blood result and take the end of its day as reference
			while (true) {
				// No blood result, or no row at all: the plotting loop below walks every row from
				// the first and plots none.
				if (cursor.isBeforeFirst()) {
					referenceTime = 0L;
					cursor.moveToFirst();
					break;
				}
				String bloodcheck = cursor.getString(6);
				if (bloodcheck.equals("blood")) {
					firstDataTime = cursor.getLong(5);
					long temp = (firstDataTime + offsetMillis) % dayMillis;
					Log.d("My Tag", "temp: "+temp);
					// End of the local day holding the latest blood result. Example at UTC+9
					// (32,400,000): 90,000,000 gives temp 36,000,000 and reference
					// 90,000,000 + 86,400,000 - 36,000,000 = 140,400,000.
					referenceTime = firstDataTime + (dayMillis - temp);
					Log.d("My Tag", "lastDateTime: "+ new Date(referenceTime));
					cursor.moveToFirst();
					break;
				}
				cursor.moveToPrevious();
			}

			// Walks all rows from the first, which is the oldest because of "asc"; rows outside
			// the visible range are still added and can be reached by panning.
			while (!cursor.isAfterLast()) { // Graph Print
				String bloodcheck = cursor.getString(6);
				if (bloodcheck.equals("blood")) {
					dataCount++;

					long datetime = cursor.getLong(5);
					// Values are parsed as integers and treated as mg/dL; a non-numeric value
					// throws NumberFormatException.
					int temp = Integer.parseInt(cursor.getString(2));
					// mg/dL to mmol/L, rounded to one decimal
					double temp_glucose = Math.round((float) (temp / 18.0) * 10.0F) / 10.0;
					Date date = new Date(datetime);
					
					if(unitSuffix.equals(" mmol/L")){
						glucoseSeries.add(date, temp_glucose);
					}else{
						glucoseSeries.add(date, temp);
					}
					Log.d("My Tag", "Date: "+date); // for test
					Log.d("My Tag", "glcvalue: "+temp);
				}
				cursor.moveToNext();
			}
			cursor.close();
			dbHelper.close();
		}
		
		// Creating a dataset to hold each series
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Adding the glucose series to the dataset
		dataset.addSeries(glucoseSeries);
		// Creating XYSeriesRenderer to customize the glucose series
		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		seriesRenderer.setColor(Color.WHITE);
		// Setting the point style of the series
		seriesRenderer.setPointStyle(PointStyle.CIRCLE);
		seriesRenderer.setPointStrokeWidth(5.0F);
		seriesRenderer.setFillPoints(true);
		seriesRenderer.setLineWidth(2.0F);
		seriesRenderer.setDisplayChartValues(true);
		seriesRenderer.setChartValuesTextSize(15.0F);
		
		// Creating a XYMultipleSeriesRenderer to customize the whole chart
		int[] margins = new int[] { 60, 50, 0, 30 }; // paddingTop,Left,Bottom,Right
		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer.setMargins(margins);

		// text string
		long average = averageGlucose(dataTerm);
		
		if(unitSuffix.equals(" mmol/L")){
			// Example: an average of 110 gives 110 / 18 = 6.11, shown as "6.1".
			averageText = String.format("%.1f",(float)((double) average / 18));
		}else{
			averageText = Integer.toString((int)average);
		}
		
		String bloodchart = null;
		double rightTime, leftTime;
		short step;
		short pixelstep = 10;
		LinearLayout tabLayout;

		switch (dataTerm) {
		case 0:
			multipleRenderer.setChartTitle(getResources().getString(R.string.CHART_1DAY_AVERAGE_TITLE) + averageText + unitSuffix);
			rightTime = referenceTime;
			leftTime = referenceTime - dayMillis;

			// Date patterns for the x-axis labels; the longer terms add the day and then the
			// month.
			bloodchart = "E kk:mm";
			step = 6; // DateStep
			multipleRenderer.setXLabels(step);
			tabLayout = (LinearLayout) findViewById(R.id.tab1);
			break;
		case 1:
			multipleRenderer.setChartTitle(getResources().getString(R.string.CHART_7DAY_AVERAGE_TITLE) + averageText + unitSuffix);
			rightTime = referenceTime;
			leftTime = referenceTime - (dayMillis * 7);

			bloodchart = "dd E kk:mm";
			step = 6; // Date Step
			multipleRenderer.setXLabels(step);
			tabLayout = (LinearLayout) findViewById(R.id.tab2);
			break;
		case 2:
			multipleRenderer.setChartTitle(getResources().getString(R.string.CHART_14DAY_AVERAGE_TITLE) + averageText + unitSuffix);
			rightTime = referenceTime;
			leftTime = referenceTime - (dayMillis * 14);
			
			bloodchart = "dd E kk:mm";
			step = 6; // Date Step
			multipleRenderer.setXLabels(step);
			tabLayout = (LinearLayout) findViewById(R.id.tab3);
			break;
		case 3:
			multipleRenderer.setChartTitle(getResources().getString(R.string.CHART_30DAY_AVERAGE_TITLE) + averageText + unitSuffix);
			rightTime = referenceTime;
			leftTime = referenceTime - (dayMillis * 30);
			
			bloodchart = "MMM/dd E kk:mm";
			step = 6; // Date Step
			multipleRenderer.setXLabels(step);
			tabLayout = (LinearLayout) findViewById(R.id.tab4);
			break;
		case 4:
			multipleRenderer.setChartTitle(getResources().getString(R.string.CHART_60DAY_AVERAGE_TITLE) + averageText + unitSuffix);
			rightTime = referenceTime;
			leftTime = referenceTime - (dayMillis * 60);
			
			bloodchart = "MMM/dd E kk:mm";
			step = 6; // Date Step
			multipleRenderer.setXLabels(step);
			tabLayout = (LinearLayout) findViewById(R.id.tab5);
			break;
		// onPostCreate passes only 0 to 4, so this branch is not reached from there; unlike the
		// others, it sets no label count.
		default:
			multipleRenderer.setChartTitle(getResources().getString(R.string.CHART_1DAY_AVERAGE_TITLE) + averageText + unitSuffix);
			rightTime = referenceTime;
			leftTime = referenceTime - dayMillis;
			
			bloodchart = "dd-MMM-yyyy hh:mmaa";
			step = 6; // DateStep
			tabLayout = (LinearLayout) findViewById(R.id.tab1);
			break;
		}

		multipleRenderer.setChartTitleTextSize(30.0F);
		multipleRenderer.setAxesColor(Color.YELLOW);
		multipleRenderer.setLabelsTextSize(20.0F);
		multipleRenderer.setXLabelsAlign(Paint.Align.CENTER);
		multipleRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multipleRenderer.setXLabelsPadding(10.0F);
		multipleRenderer.setYLabelsPadding(-5.0F);
		multipleRenderer.setLegendTextSize(20.0F);
		multipleRenderer.setYAxisMin(minValue);
		multipleRenderer.setYAxisMax(maxValue);
		multipleRenderer.setYLabels(pixelstep);
		multipleRenderer.setXAxisMax(rightTime);
		multipleRenderer.setXAxisMin(leftTime);
		multipleRenderer.setShowGrid(true);
		multipleRenderer.setShowAxes(true);
		
		multipleRenderer.setZoomRate(1.0F);
		// Pan and zoom are limited on x from 0 to the reference day end and on y to the unit's
		// range, so nothing after that day can be shown.
		double[] panZoomLimits = { 0, referenceTime, minValue, maxValue }; // zoom&move range
		multipleRenderer.setPanLimits(panZoomLimits);
		multipleRenderer.setZoomLimits(panZoomLimits);
		multipleRenderer.setShowLegend(false);
		multipleRenderer.setZoomButtonsVisible(true);
		multipleRenderer.setShowLabels(true);
		
		// Adding the series renderer to the multipleRenderer
		multipleRenderer.addSeriesRenderer(seriesRenderer);

		chartView = ChartFactory.getTimeChartView(getBaseContext(), dataset, multipleRenderer, bloodchart);
		multipleRenderer.setClickEnabled(true);
		multipleRenderer.setSelectableBuffer(100);
		multipleRenderer.setPanEnabled(true, true);

		chartView.setOnClickListener(new ChartClickListener(this));

		tabLayout.addView(chartView);
	}
	
	/**
	 * Averages the blood results of the selected term by walking rows newest first, and returns 0
	 * when no row qualifies, including for an empty table. The sum is a long and the division
	 * truncates: 100 and 121 give 221 / 2 = 110.
	 */
	public int averageGlucose(int dataTerm){
		int average = 0;
		long totalGlucose = 0;
		int term = 0;
		long lastDateTime = 0;
		long durationMillis = 0;
		dbHelper = new ChartDbHelper(this, this);
		String selectQuery = 
		"SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM "
		+ "glcTable order by datetime desc";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		long utc = cal.getTimeInMillis();
		TimeZone timezone = cal.getTimeZone();
		long offsetMillis = timezone.getOffset(utc); // in milliseconds

		// Any term other than 0 to 4 leaves durationMillis at 0.
		switch (dataTerm) {
		case 0:
			durationMillis = dayMillis;
			break;
		case 1:
			durationMillis = dayMillis*7;
			break;
		case 2:
			durationMillis = dayMillis*14;
			break;
		case 3:
			durationMillis = dayMillis*30;
			break;
		case 4:
			durationMillis = dayMillis*60;
			break;
		}
		
		while (cursor.moveToNext()) {
			// Only the first row, the newest because of "desc", sets the period end: the end of its
			// local day. That row may be of any unit.
			if(cursor.isFirst()){
				long temp = (cursor.getLong(5) + offsetMillis) % dayMillis;
				lastDateTime = cursor.getLong(5) + (dayMillis - temp);
			}
			String bloodcheck = cursor.getString(6);
			if (bloodcheck.equals("blood")) {
				// The comparison is strict: for a one-day term ending at 140,400,000, only rows
				// after 54,000,000 count.
				if( lastDateTime - durationMillis < cursor.getLong(5) ){
					// only results within the selected period are averaged
					totalGlucose += Integer.parseInt(cursor.getString(2));
					term++;
				}
			}
		}
		
		if(term != 0){
			average = (int) (totalGlucose / term);
		}
		cursor.close();
		dbHelper.close();
		return average;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		SharedPreferences prefs = getSharedPreferences("2in1SMART", MODE_PRIVATE);
		// A missing preference means mg/dL, and any value other than "mmol/L" also falls back to
		// mg/dL.
		String unitSet = prefs.getString("UnitSet", "mg/dL");
		if( unitSet.equals("mmol/L") ){
			minValue = 0;
			maxValue = 33.3;
			unitSuffix = " mmol/L";
		}else{
			minValue = 0;
			maxValue = 600;
			unitSuffix = " mg/dL";
		}
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id needs setup() before any tab is added.
		tabHost.setup();

		// tab1 Day
		TabHost.TabSpec spec;
		spec = tabHost.newTabSpec("tag1");
		spec.setContent(R.id.tab1);
		spec.setIndicator(getResources().getString(R.string.CHART_1DAY_TITLE));
		tabHost.addTab(spec); // Adding tab1

		// tab2 Day
		spec = tabHost.newTabSpec("tag2");
		spec.setContent(R.id.tab2);
		spec.setIndicator(getResources().getString(R.string.CHART_7DAY_TITLE));
		tabHost.addTab(spec); // Adding tab2

		// tab3 Day
		spec = tabHost.newTabSpec("tag3");
		spec.setContent(R.id.tab3);
		spec.setIndicator(getResources().getString(R.string.CHART_14DAY_TITLE));
		tabHost.addTab(spec); // Adding tab3

		// tab4 Day
		spec = tabHost.newTabSpec("tag4");
		spec.setContent(R.id.tab4);
		spec.setIndicator(getResources().getString(R.string.CHART_30DAY_TITLE));
		tabHost.addTab(spec); // Adding tab4

		// tab5 Day
		spec = tabHost.newTabSpec("tag5");
		spec.setContent(R.id.tab5);
		spec.setIndicator(getResources().getString(R.string.CHART_60DAY_TITLE));
		tabHost.addTab(spec); // Adding tab5

		tabHost.setCurrentTab(0);
		drawChart(0);

		drawChart(1);

		drawChart(2);

		drawChart(3);

		drawChart(4);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.fade_out);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.d("My Tag", "KEYCODE_VOLUME_UP Clicked!");
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.d("My Tag", "KEYCODE_VOLUME_DOWN Clicked!");
			return true;
		}
		return false;
	}
}
