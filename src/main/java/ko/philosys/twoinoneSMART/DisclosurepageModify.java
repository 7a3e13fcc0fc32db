/*
 * Shows one stored glucose reading for editing and writes the edits back. onCreate picks text
 * sizes by locale and applies typefaces. It then calls loadRecord with the list position from the
 * launching intent, which reads that row of glcTable (newest first) and draws the value, unit,
 * colour, date, time, tag and comment. The tag buttons in mOnClick change mealType only in memory.
 * The Next button calls updateRecord, which saves the on-screen values to the row with the same
 * dateTime, then returns to DisclosureActivity; Back and the up button return there without
 * saving.
 */
package ko.philosys.twoinoneSMART;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DisclosurepageModify extends Activity {
	/**
	 * Current tag. loadRecord sets it from the row, the tag buttons replace it, and updateRecord
	 * stores it in the commantImage column.
	 */
	String mealType = "";
	/**
	 * Tag and comment as loaded, kept apart from mealType and comment, which the screen can
	 * change.
	 */
	String storedMealType ="";
	String comment = "",storedComment = "";
	String tempValue = "";
	String adValue = "";
	String serialNumber = "";
	String firmwareVersion = "";
	/**
	 * Holds the row's unit column. "blood" selects the blood-test layout and any other value the
	 * control-test one; updateRecord writes it back unchanged.
	 */
	String measureType = "";
	EditText commentEditView;
	/**
	 * Reading as parsed from the glc column. It is compared directly against the mg/dL limits and
	 * divided by 18 for mmol/L display.
	 */
	int glucose;
	/**
	 * Millisecond timestamp of the row, used both to format the date and time and as the key in
	 * updateRecord's WHERE clause.
	 */
	long dateTime;
	/**
	 * List index taken from the intent and passed back to DisclosureActivity on save.
	 */
	int position;
	TextView glcResultView;
	/**
	 * Text sizes in sp for HIGH, LOW and the numeric value. onCreate overwrites the constructor
	 * defaults before loadRecord uses them.
	 */
	private int highTextSize;
	private int lowTextSize;
	private int normalTextSize;
	ImageView mealIconView;
	TextView unitView;
	TextView timeView;
	TextView dateView;
	TextView commentLabelView;
	Typeface regularTypeface;
	Typeface condensedTypeface;
	Typeface lightTypeface;
	Typeface italicTypeface;
	DisclosureModifyDbHelper dbHelper;
	/**
	 * Two-letter language code of the current locale, which onCreate uses to shrink the text sizes
	 * for Slovak.
	 */
	private String getLanguage(){
		return getResources().getConfiguration().locale.getLanguage();
	}
	/**
	 * Sets the mg/dL range fallbacks used when preferences hold no LowGlcRange or HighGlcRange;
	 * the blank final fields must be assigned here.
	 */
	public DisclosurepageModify() { 
		// 기본값 지정
		defaultLowRange = 50;
		defaultHighRange = 250;
		highTextSize = 80;
		lowTextSize = 85;
		normalTextSize = 90;
	}
    /**
     * Requires loadRecord to have run, since it reads dateView and timeView set there. The date
     * and time columns receive the formatted text shown on screen and the comment comes from the
     * edit box. Every row whose dateTime equals the loaded timestamp is overwritten.
     */
    public void updateRecord() {
    	dbHelper = new DisclosureModifyDbHelper(DisclosurepageModify.this, DisclosurepageModify.this);
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    
		TextView commentView = (TextView)findViewById(R.id.commentEditTextHolo);

		ContentValues values = new ContentValues();
		values.put("date", dateView.getText().toString());
		values.put("time", timeView.getText().toString());
		// Stored as a decimal string, so 126 becomes "126", which matches loadRecord parsing it
		// back with Integer.parseInt.
		values.put("glc", String.format("%d",glucose));
		values.put("commantImage", mealType);
		values.put("commant", commentView.getText().toString());
		values.put("dateTime", dateTime);
		// The unit column keeps the row's measureType, not the display unit from preferences.
		values.put("unit", measureType);
		values.put("advalue", adValue.toString());
		values.put("tempvalue", tempValue.toString());
		values.put("fwver", firmwareVersion.toString());
		values.put("serialNum", serialNumber.toString());
	
		db.update("glcTable",values,"dateTime=" + Long.toString(dateTime),null);		
		dbHelper.close();
    }
	/**
	 * recNo is a zero-based index into the rows sorted newest first. If it is past the end, the
	 * fields keep their previous values (glucose is 0 on a fresh screen) and the view is still
	 * drawn.
	 */
	public void loadRecord(int recNo) {
		
		dbHelper = new DisclosureModifyDbHelper(DisclosurepageModify.this, DisclosurepageModify.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 

		String sql = "";
		Cursor cursor;
	
		// These indexes follow the column order of the SELECT below, so changing one requires
		// changing the other.
		int TABLE_COLUMN_GLC = 2;
		int TABLE_COLUMN_DC_ICON = 3;
		int TABLE_COLUMN_DC_TEXT = 4;
		int TABLE_COLUMN_DATE = 0;
		int TABLE_COLUMN_TIME = 1;
		int TABLE_COLUMN_DATETIME = 5;
		int TABLE_COLUMN_UNIT = 6;
		int TABLE_COLUMN_ADVALUE=7;
		int TABLE_COLUMN_TEMPVALUE = 8;
		int TABLE_COLUMN_FWVER = 9;
		int TABLE_COLUMN_SERIALNUM  = 10;
		
		
		sql = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";

	    cursor = db.rawQuery(sql, null);
	    // A new cursor sits before the first row, so moving by recNo + 1 lands on row recNo.
	    // Position 0 gives the newest reading and position 2 the third newest.
	    if (cursor.move(++recNo)) {  //로우값을 증가시킨다
	    		String strDate = cursor.getString(TABLE_COLUMN_DATE);
	    		String strTime = cursor.getString(TABLE_COLUMN_TIME);	
	    		String strGlc = cursor.getString(TABLE_COLUMN_GLC);
	    		String strDcIcon = cursor.getString(TABLE_COLUMN_DC_ICON);
	    		String strDcText = cursor.getString(TABLE_COLUMN_DC_TEXT);
	    		long longDateTime = cursor.getLong(TABLE_COLUMN_DATETIME);
	    		String strUnit = cursor.getString(TABLE_COLUMN_UNIT);
	    		String strAdValue = cursor.getString(TABLE_COLUMN_ADVALUE);
	    		String strTempValue = cursor.getString(TABLE_COLUMN_TEMPVALUE);
	    		String strFwVersion = cursor.getString(TABLE_COLUMN_FWVER);
	    		String strSerialNum = cursor.getString(TABLE_COLUMN_SERIALNUM);

	    		glucose = Integer.parseInt(strGlc);
	    		dateTime = longDateTime;
	    		mealType = strDcIcon;
	    		storedMealType = strDcIcon;
	    		comment = strDcText;
	    		storedComment = strDcText;
	    		measureType = strUnit;
	    		adValue = strAdValue;
	    		tempValue = strTempValue;
	    		firmwareVersion = strFwVersion;
	    		serialNumber = strSerialNum;
	    }
	    cursor.close();
	    dbHelper.close();
	    
	    // The display unit and range limits come from this preferences file. The limits are in
	    // mg/dL even when mmol/L is shown.
	    SharedPreferences sharedPref = getSharedPreferences("2in1SMART", Context.MODE_PRIVATE);
	    String UnitStr = sharedPref.getString("UnitSet","mg/dL");
	    float glcResult_mmol = 0;
	    
		unitView = (TextView)this.findViewById(R.id.unitText);
		unitView.setText(UnitStr);
		
		int lowGlcRange = sharedPref.getInt("LowGlcRange", defaultLowRange);
		int highGlcRange = sharedPref.getInt("HighGlcRange", defaultHighRange);
		glcResultView = (TextView)this.findViewById(R.id.glcResult);
		
	    int temp = glucose;

	    if(UnitStr.equals("mmol/L")){
	    	
	    	// The conversion uses a factor of 18: 126 becomes 7.0, and the default limits 50 and
	    	// 250 become about 2.78 and 13.89.
	    	glcResult_mmol = (float)(glucose/18.0);
		   	  // The colour is low below the low limit, normal below the high limit, and high at or
		   	  // above it. The text choice below sets the low colour again for LOW.
		   	  if(glcResult_mmol < (lowGlcRange/18.0f)){
				glcResultView.setTextColor(getResources().getColor(R.color.glcLowColor));
			  }
	    	  else if(glcResult_mmol < (highGlcRange/18.0f))
			  {
				glcResultView.setTextColor(getResources().getColor(R.color.glcGeneralColor));
			  }
			  else
			  {
				glcResultView.setTextColor(getResources().getColor(R.color.glcHighColor));
			  }
	    	  // Readings outside the range show words instead of numbers. Above 33.3 shows HIGH,
	    	  // 0.5 or less shows LOW in the low colour, and anything else shows one decimal, for
	    	  // example 7.0.
	    	  if((glcResult_mmol) > 33.3){
	    		 glcResultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, highTextSize);
	    		 glcResultView.setText(this.getResources().getString(R.string.HIGH));
	    	  }
	    	  else if((glcResult_mmol) <= 0.5F){
	    		  glcResultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, lowTextSize); 
	    		  glcResultView.setText(this.getResources().getString(R.string.LOW));
	    		  glcResultView.setTextColor(getResources().getColor(R.color.glcLowColor));
	    	  }
	    	  else{
	    		  glcResultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize); 
	    		  glcResultView.setText(String.format("%.1f",glcResult_mmol));
	    	  }

	    } else {
			  // Same colour bands as the mmol/L branch, compared directly against the mg/dL
			  // limits.
			  if(temp < lowGlcRange){
				glcResultView.setTextColor(getResources().getColor(R.color.glcLowColor));
			  }
			  else if(temp < highGlcRange)
			  {
				glcResultView.setTextColor(getResources().getColor(R.color.glcGeneralColor));
			  }
			  else
			  {
				glcResultView.setTextColor(getResources().getColor(R.color.glcHighColor));
			  }
			  // Above 600 shows HIGH, 9 or less shows LOW, and anything else shows the integer. A
			  // missing row leaves glucose at 0, so it shows LOW.
			  if(glucose > 600){
	    		 glcResultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, highTextSize);
	    		 glcResultView.setText(this.getResources().getString(R.string.HIGH));
	    	  }
	    	  else if((glucose) <= 9){
	    		  glcResultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, lowTextSize); 
	    		  glcResultView.setText(this.getResources().getString(R.string.LOW));
	    		  glcResultView.setTextColor(getResources().getColor(R.color.glcLowColor));
	    	  }
	    	  else{
	    		  glcResultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize); 
	    	 	  glcResultView.setText(String.format("%d", glucose));
	    	  }
	    }

		ImageView iconBgImage = (ImageView)this.findViewById(R.id.resultBCIcon);
		
		
		
		// Only blood readings show the comment area. Other readings hide it and get the control
		// icon.
		if(measureType.equals("blood")){
			LinearLayout layout = (LinearLayout)findViewById(R.id.dComLiLayout);
			layout.setVisibility(View.VISIBLE);
			iconBgImage.setBackgroundResource(R.drawable.bloodtesticon);
			
		} else {
			LinearLayout layout = (LinearLayout)findViewById(R.id.dComLiLayout);
			layout.setVisibility(View.GONE);
			iconBgImage.setBackgroundResource(R.drawable.controltesticon);
		}
		

		// Time and date are formatted from the stored timestamp in the device locale, and
		// updateRecord later saves this text back.
		String timeStr = DateUtils.formatDateTime(this, dateTime, DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_12HOUR);
		timeView = (TextView)this.findViewById(R.id.timeText);
		timeView.setText(timeStr);
		
		String dateStr = DateUtils.formatDateTime(this, dateTime, DateUtils.FORMAT_SHOW_WEEKDAY
				| DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR
				| DateUtils.FORMAT_ABBREV_MONTH);
		dateView = (TextView)this.findViewById(R.id.dateText);
		dateView.setText(dateStr);
	
		commentLabelView = (TextView)this.findViewById(R.id.commant);
		mealIconView = (ImageView)this.findViewById(R.id.resultMBCIcon);
		
		
		// Known tags map to an icon and a label. An unrecognised tag is shown as its raw text, and
		// the icon is left unchanged.
		if(mealType.equals("PREMEAL")){
			mealIconView.setBackgroundResource(R.drawable.ic_premeal_xhdpi);
			commentLabelView.setText(getString(R.string.PremealText));
		} else if(mealType.equals("POSTMEAL")){
			mealIconView.setBackgroundResource(R.drawable.ic_postmeal_xhdpi);
			commentLabelView.setText(getString(R.string.PostmealText));
		} else if(mealType.equals("EXERCISE")){
			mealIconView.setBackgroundResource(R.drawable.ic_excercise_xhdpi);
			commentLabelView.setText(getString(R.string.ExerciseText));
		} else if(mealType.equals("MEDICINE")){
			mealIconView.setBackgroundResource(R.drawable.ic_medication_xhdpi);
			commentLabelView.setText(getString(R.string.MedicineText));
		} else if(mealType.equals("STRESS")){
			mealIconView.setBackgroundResource(R.drawable.ic_stress_xhdpi);
			commentLabelView.setText(getString(R.string.StressText));
		} else if(mealType.equals("CONTROL")){
				mealIconView.setBackgroundResource(R.drawable.controltesticon);
				commentLabelView.setText(getString(R.string.CONTROLTEST));

		} else {
			commentLabelView.setText(mealType);
		}
		// The box is filled with the stored comment, and updateRecord reads whatever it holds at
		// save time.
		commentEditView = (EditText)findViewById(R.id.commentEditTextHolo);
		commentEditView.setText(comment);
		Log.d("My Tag","serialNumber : " + serialNumber);
		Log.d("My Tag","fwversion : " + firmwareVersion);
		
	}	
	
	
	/* 버튼이 클릭되었을 때 동작하는 메소드 */
	public void mOnClick(View v){
		Button nextButton = (Button)findViewById(R.id.resultNextBtn);

		// Tag buttons only change the in-memory tag, icon and label. Nothing reaches the database
		// until the Next button runs updateRecord.
		switch(v.getId()){
			
		// Saves before leaving and passes the same position back to the list screen.
		case R.id.resultNextBtn: 

				updateRecord();
				Intent intent = new Intent(this, DisclosureActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);

		break;
		
		case R.id.resultPremealBtn:
			
				mealIconView.setBackgroundResource(R.drawable.ic_premeal_xhdpi);
				mealType = "PREMEAL";
				commentLabelView.setText(R.string.PremealText);

		break;

		case R.id.resultPostmealBtn:

				mealIconView.setBackgroundResource(R.drawable.ic_postmeal_xhdpi);
				mealType = "POSTMEAL";
				commentLabelView.setText(R.string.PostmealText);

		break;
		
		case R.id.resultExerciseBtn:

				mealIconView.setBackgroundResource(R.drawable.ic_excercise_xhdpi);
				mealType = "EXERCISE";
				commentLabelView.setText(R.string.ExerciseText);

		break;
		
		case R.id.resultMedicineBtn:

				mealIconView.setBackgroundResource(R.drawable.ic_medication_xhdpi);
				mealType = "MEDICINE";
				commentLabelView.setText(R.string.MedicineText);

		break;
		
		case R.id.resultStressBtn:

				mealIconView.setBackgroundResource(R.drawable.ic_stress_xhdpi);
				mealType = "STRESS";
				commentLabelView.setText(R.string.StressText);
			
		break;
		
	}
}

	boolean isEdited = false;
	final int defaultLowRange;
	final int defaultHighRange;


	/**
	 * Text sizes must be set here before loadRecord uses them. A missing position extra defaults
	 * to 0, the newest reading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclosurepage_modify);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
		// Slovak gets smaller sizes, and every other language uses 90 for all three.
		if(getLanguage().equals("sk")){
			highTextSize = 70;
			lowTextSize = 75;
			normalTextSize = 80;
		} else {
			highTextSize = 90;
			lowTextSize = 90;
			normalTextSize = 90;
		}
		
	    ActionBar actionBar = getActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    
	    DisplayMetrics dm = new DisplayMetrics();
	    WindowManager w = getWindowManager();
	    w.getDefaultDisplay().getMetrics(dm);

	    regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
	    condensedTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed.ttf");
	    lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
	    italicTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Italic.ttf");
	    
		Button saveBtn = (Button)findViewById(R.id.resultNextBtn);
		saveBtn.setTypeface(regularTypeface);
			
		TextView glcResultText = (TextView)findViewById(R.id.glcResult);
		glcResultText.setTypeface(lightTypeface);
		
		TextView tempResultText = (TextView)findViewById(R.id.unitText);
		tempResultText.setTypeface(italicTypeface);
		
		TextView timeText = (TextView)findViewById(R.id.timeText);
		timeText.setTypeface(regularTypeface);
		
		TextView dateText = (TextView)findViewById(R.id.dateText);
		dateText.setTypeface(condensedTypeface);
		
		TextView textView1 = (TextView)findViewById(R.id.textView1);
		textView1.setTypeface(regularTypeface);
		
		TextView textView2 = (TextView)findViewById(R.id.TextView2);
		textView2.setTypeface(regularTypeface);
		
		TextView textView3 = (TextView)findViewById(R.id.TextView3);
		textView3.setTypeface(regularTypeface);
		
		TextView labelView = (TextView)findViewById(R.id.commant);
		labelView.setTypeface(lightTypeface);
		
		EditText editTextHolo = (EditText)findViewById(R.id.commentEditTextHolo);
		editTextHolo.setTypeface(lightTypeface);
		
		position = getIntent().getIntExtra("position", 0);
		loadRecord(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.disclosurepage_modify, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Volume keys are only logged and then consumed, so they do not change the volume.
		// Unlisted keys return false and get the default handling.
		switch (keyCode){
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.d("My Tag","KEYCODE_VOLUME_UP Clicked!");
			break;
			
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.d("My Tag","KEYCODE_VOLUME_DOWN Clicked!");
			break;
		// Back returns to DisclosureActivity without saving. The flags reuse an existing instance
		// of it in the task instead of stacking a new one.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, DisclosureActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.hold);
			break;
		
		default:
			return false;
		}

		return true;
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean res = true;
    	switch(item.getItemId()){
    	// The action bar's up button behaves like Back: nothing is saved and the same flags are
    	// used.
    	case android.R.id.home:
              Intent intent = new Intent(this, DisclosureActivity.class);
    		  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
              startActivity(intent);
              overridePendingTransition(R.anim.fade_in, R.anim.hold);
              res = true;
              break;
       default:
              res = false;
    	}
    	return res;
    }


	String pendingComment = "";
	String pendingDate = "";
	String pendingTime = "";
	int pendingCount = 0;
	String pendingUnit = "";
	String pendingSerial ="";
}
