/*
 * Shows one glucose reading after a measurement. onCreate turns the raw AD and temperature extras
 * into a glucose value, colours and formats it for the unit saved in the "2in1SMART" preferences,
 * stamps it with the current time and inserts it into glcTable. The user may then pick an event
 * and type a comment; the next button writes these into the same row through updateRecord, which
 * finds it by dateTime, and returns to MainActivity. The menu sends the reading by SMS or opens an
 * email draft. onSaveInstanceState keeps dateTime, so a recreated screen neither inserts again nor
 * loses the row's key.
 */
package ko.philosys.twoinoneSMART;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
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
import android.widget.Toast;

import java.util.Date;

public class ResultActivity extends Activity 
{

	/**
	 * These views are found in onCreate. insertRecord and updateRecord read the date and time
	 * straight from dateText and timeText, so both must be filled before either method runs.
	 */
	TextView glcResultText;
	TextView unitText;
	TextView timeText;
	TextView dateText;	
	EditText commantInput;
	TextView commantLabel;
	ImageView bloodControlIcon;
	ImageView mealIcon;
	/**
	 * Arrives as the "glc" extra, but onCreate replaces it with the value computed from adValue
	 * and temperature. mmol/L display and sharing divide it by 18.
	 */
	int glcValue;
	int temperature;
	int adValue;
	/**
	 * Milliseconds of the reading's timestamp, and the only key updateRecord uses to find the row
	 * that insertRecord wrote.
	 */
	long dateTime;
	String spareText ="";
	String spareNote ="";
	String spareLabel ="";


	/**
	 * Each database method creates a new helper and closes it before returning, so no connection
	 * outlives a call.
	 */
	GlucoseDbHelper dbHelper;

	/**
	 * Empty until an event button or control mode sets it. It is stored as commantImage and turned
	 * into a label by shareByEmail.
	 */
	String eventType ="";
	String tempText ="";
	String adValueText ="";
	String serialNumber ="";
	String firmwareVersion ="";
	/**
	 * Holds "blood" or "control" according to the test mode, not the display unit, though it is
	 * written to the unit column.
	 */
	String unitType ="";



	@Override
	public void onBackPressed() 
	{
		return;
	}


	/**
	 * Writes a new row from the current views and fields. onCreate calls it once per reading,
	 * after every stored field is set; the row's dateTime later lets updateRecord find it again.
	 */
	public void insertRecord()
	{
		SQLiteDatabase db;
		
		dbHelper = new GlucoseDbHelper(this,this);
		db = dbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("date", dateText.getText().toString());
		values.put("time", timeText.getText().toString());
		values.put("glc", String.format("%d",glcValue));
		values.put("commantImage", eventType);
		values.put("commant", commantInput.getText().toString());
		values.put("dateTime", dateTime);
		values.put("unit", unitType);
		values.put("advalue", adValueText.toString());
		values.put("tempvalue", tempText.toString());
		values.put("fwver", firmwareVersion.toString());
		values.put("serialNum", serialNumber.toString());
		
		db.insert("glcTable", null, values);
		dbHelper.close();
		
	}
	/**
	 * Rewrites every column of the row whose dateTime equals this reading's, so the event type and
	 * comment chosen after the insert are saved. If no row matches, nothing changes.
	 */
	public void updateRecord()
	{
		SQLiteDatabase db;
		dbHelper = new GlucoseDbHelper(this,this);
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("date", dateText.getText().toString());
		values.put("time", timeText.getText().toString());
		values.put("glc", String.format("%d",glcValue));
		values.put("commantImage", eventType);
		values.put("commant", commantInput.getText().toString());
		values.put("dateTime", dateTime);
		values.put("unit", unitType);
		values.put("advalue", adValueText.toString());
		values.put("tempvalue", tempText.toString());
		values.put("fwver", firmwareVersion.toString());
		values.put("serialNum", serialNumber.toString());
		
		String where = "dateTime" + "=" + Long.toString(dateTime);
		
		db.update("glcTable", values, where, null);
		
		
		dbHelper.close();

	}
	/**
	 * Builds a two-line text of the date with 12-hour time and the value with its unit, and sends
	 * it to the saved phone number. A toast reports the outcome.
	 */
	public void sendSms()
	{
		String msg = "";
		SharedPreferences pref = getSharedPreferences("2in1SMART", Activity.MODE_PRIVATE);

		SmsManager smsManager = SmsManager.getDefault();
		// "00000000" is the default when no number has been saved, and the check below treats it
		// as unset.
		String destinationNumber = pref.getString("PhoneNumber", "00000000");


		String sDate = DateUtils.formatDateTime(this, dateTime, DateUtils.FORMAT_SHOW_DATE  | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
				| DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_ABBREV_MONTH);
		msg = msg + sDate +"\n";


		String unit = pref.getString("UnitSet", "mg/dL");
		String GLCstr;

		if(unit.equals("mmol/L"))
		{
			// Converts by dividing by 18 and keeping one decimal, e.g. 180 gives "10.0"; any other
			// unit prints the integer.
			float temp=(float) (Integer.parseInt(String.format("%d",glcValue))/18.0);
			GLCstr=String.format("%.1f",temp);
		}
		else {
			GLCstr = String.format("%d",glcValue);}

		msg = msg + GLCstr + " ";
		msg = msg + unit +"\n";


		// Sends only when a number other than the default exists and is non-empty. Otherwise the
		// failure toast is shown.
		if(!destinationNumber.equals("00000000") & destinationNumber.length() != 0)
		{
			if(msg.length() != 0)
			{
				smsManager.sendTextMessage(destinationNumber, null, msg, null, null);
				Toast.makeText(ResultActivity.this, getResources().getString(R.string.SMS_Trans_Success), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(ResultActivity.this, "메세지를 기입해 주세요.", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(ResultActivity.this, getResources().getString(R.string.SMS_Trans_Fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills an ACTION_SEND intent with the user name as part of the subject and a body of name,
	 * date, value, event and comment, addressed to the saved email address; the user's mail app
	 * then sends it.
	 */
	public void shareByEmail()
	{
		String msg="";
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		SharedPreferences mPref = getSharedPreferences("2in1SMART", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPref.edit();

		String unit;
		String GLCstr=""; 
		String userName = mPref.getString("UserName", "");
		String subject = userName + getString(R.string.SMSTITLE) + "\n";

		msg = msg + getString(R.string.NAMESTR) + " : " + userName + "\n";

		// "kk" prints the hour as 01–24, so this line uses a 24-hour clock while the screen and
		// the SMS use 12-hour time.
		CharSequence Datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTime);
		msg = msg + getString(R.string.DATE) + " : " + Datetime.toString().toUpperCase()+ "\n";



		unit = mPref.getString("UnitSet", "mg/dL");

		if(unit.equals("mmol/L"))
		{
			float temp=(float) (Integer.parseInt(String.format("%d",glcValue))/18.0);
			GLCstr=String.format("%.1f",temp);
		}
		else {
			GLCstr = String.format("%d",glcValue);}

		msg = msg + getString(R.string.RESULT) + " : " + GLCstr + " ";
		msg = msg + unit +"\n";

		String eventStr = eventType;

		// Maps stored event codes to localized labels. Any other code, including the empty string
		// when no event was picked, is written as it stands.
		if(eventStr.equals("PREMEAL")){ eventStr = getString(R.string.PREMEAL);}
		else if(eventStr.equals("POSTMEAL")){ eventStr = getString(R.string.POSTMEAL);}
		else if(eventStr.equals("EXERCISE")){ eventStr = getString(R.string.EXERCISE);}
		else if(eventStr.equals("STRESS")){ eventStr = getString(R.string.STRESS);}
		else if(eventStr.equals("MEDICINE")){ eventStr = getString(R.string.MEDICINE);}
		else if(eventStr.equals("CONTROL")){ eventStr = getString(R.string.CONTROLTEST);}

		msg = msg + getString(R.string.EVENTHEADER) + " : " + eventStr +"\n";



		String commentStr = commantInput.getText().toString();
		msg = msg + getString(R.string.COMMANT) + " : " + commentStr +"\n\n";

		editor.commit();

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mPref.getString("emailAddress", "") });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,msg);
		startActivity(emailIntent);
	}


	/**
	 * biosensorSlope feeds the lower AD range as 6.14 × 1000 = 6140. lowGlcLimit and highGlcLimit
	 * are the defaults for the saved range preferences.
	 */
	final float biosensorSlope = (float) 6.14;
	final int biosensorIntercept = 393;
	final float tempCoefficient = (float) 1.8;
	final int lowGlcLimit = 50;
	final int highGlcLimit = 250;










	/**
	 * Click handler for the result buttons. Each event button sets the icon, the stored code and
	 * the comment label together, so a later click replaces an earlier choice.
	 */
	public void mOnClick(View v)
	{
		switch (v.getId() )
		{
		case R.id.resultNextBtn:
			// Saves the chosen event and comment before leaving, since this screen is not
			// revisited.
			updateRecord();



			Intent i = new Intent(ResultActivity.this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and drops the screens
			// above it instead of stacking a new copy.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.resultPremealBtn:
			mealIcon.setBackgroundResource(R.drawable.ic_premeal_xhdpi);
			eventType="PREMEAL";
			commantLabel.setText(R.string.PremealText);
			break;

		case R.id.resultPostmealBtn:
			mealIcon.setBackgroundResource(R.drawable.ic_postmeal_xhdpi);
			eventType="POSTMEAL";
			commantLabel.setText(R.string.PostmealText);
			break;

		case R.id.resultExerciseBtn:
			mealIcon.setBackgroundResource(R.drawable.ic_excercise_xhdpi);
			eventType="EXERCISE";
			commantLabel.setText(R.string.ExerciseText);
			break;
		case R.id.resultMedicineBtn:
			mealIcon.setBackgroundResource(R.drawable.ic_medication_xhdpi);
			eventType="MEDICINE";
			commantLabel.setText(R.string.MedicineText);
			break;
		case R.id.resultStressBtn:
			mealIcon.setBackgroundResource(R.drawable.ic_stress_xhdpi);
			eventType="STRESS";
			commantLabel.setText(R.string.StressText);
			break;

		}
	}

	/**
	 * Computes, shows and stores one reading. The order matters: the value, views, unit type and
	 * dateTime must all be ready before insertRecord runs at the end.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		// Keeps the display on while the result is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface condensedFont  = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed.ttf");
		Typeface lightestFont  = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		Typeface italicFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Italic.ttf");
		Button nextBtn  = (Button) findViewById(R.id.resultNextBtn);
		nextBtn.setTypeface(lightFont);
		TextView textView1 = (TextView) findViewById(R.id.glcResult);
		textView1.setTypeface(lightestFont);
		TextView textView2 = (TextView) findViewById(R.id.unitText);
		textView2.setTypeface(italicFont);
		TextView textView3 = (TextView) findViewById(R.id.timeText);
		textView3.setTypeface(lightFont);
		TextView textView4 = (TextView) findViewById(R.id.dateText);
		textView4.setTypeface(condensedFont);

		TextView textView5 = (TextView) findViewById(R.id.textView1);
		textView5.setTypeface(lightFont);

		TextView textView6 = (TextView) findViewById(R.id.TextView2);
		textView6.setTypeface(lightFont);

		TextView textView7 = (TextView) findViewById(R.id.TextView3);
		textView7.setTypeface(lightFont);


		commantInput = (EditText) findViewById(R.id.commantEditText);
		commantInput.setTypeface(lightestFont);

		mealIcon = (ImageView)findViewById(R.id.resultMBCIcon);
		commantLabel = (TextView) findViewById(R.id.commant);
		commantLabel.setTypeface(lightestFont);

		// Vibrates for 200 ms to signal that the result arrived.
		Vibrator myVib=(Vibrator)this.getSystemService(VIBRATOR_SERVICE);
		myVib.vibrate(200);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		Intent i = getIntent();
		// Each missing extra defaults to 1.
		glcValue = i.getIntExtra("glc", 1);
		temperature = i.getIntExtra("temp",1);
		adValue = i.getIntExtra("glcad",1);

		float biosensor_slope = 0;
		float biosensor_intercept = 0;
		int temp_glc = 0;




		Log.d("My Tag","sampleGlcData:" + glcValue);
		Log.d("My Tag","sampleTempData:" + temperature);
		Log.d("My Tag","sampleGlcADData:" + adValue);



		// Convert the AD value to glucose with the calibration for its range, then compensate for temperature
		if(adValue <= 1209)
		{
			biosensor_slope = biosensorSlope * 1000;
			biosensor_intercept = 4030;

			// Example: adValue 1000 gives (1000 − 403 + 10) × 1000 / 6140 = 98.8, truncated to 98.
			// A negative result is clamped to 0.
			temp_glc= (int)(((adValue - (biosensor_intercept/(float)10)) + 10) * 1000 / biosensor_slope);
			if(temp_glc <= 0)
				temp_glc =0;
		}
		else if(adValue > 1209)
		{
			// Example: adValue 1500 gives (1500 − 590 + 10) × 1000 / 4700 = 195.7, truncated to
			// 195.
			biosensor_slope = (float) 4.70 * 1000;
			biosensor_intercept = 5900; 

			temp_glc= (int)(((adValue - (biosensor_intercept/(float)10)) + 10) * 1000 / biosensor_slope);
			if(temp_glc <= 0)
				temp_glc =0;

		}
		float ftemp_glc = (float) temp_glc;

		// Adds value × (230 − temperature) × 18 / 10000. With temperature 200 and value 100, this
		// is 100 + 5.4 = 105.4, truncated to 105. Temperatures above 230 lower the value.
		ftemp_glc = ftemp_glc + ((float)(ftemp_glc * (230-temperature) * (float)18 /10000));

		// A temperature above about 785 would make the factor negative, so the result is clamped
		// at 0.
		if(ftemp_glc <= 0)
			ftemp_glc = (float) 0;


		glcValue = (int) ftemp_glc;


		Log.d("My Tag" ,"biosensor_slope:" + biosensor_slope);
		Log.d("My Tag" ,"biosensor_intercept:" + biosensor_intercept);
		Log.d("My Tag","glc_Result:" + temp_glc);
		Log.d("My Tag", "temp_glc:" + ftemp_glc);
		Log.d("My Tag","sampleGlcData:" + glcValue);

		// The raw temperature and AD readings are stored as text with the row, next to the
		// computed value.
		tempText = String.format("%d", temperature);		//temperature 를 string으로 변경
		adValueText = String.format("%d",adValue);

		glcResultText = (TextView) findViewById(R.id.glcResult);
		unitText = (TextView) findViewById(R.id.unitText);

		SharedPreferences sharedPref;
		sharedPref = getSharedPreferences("2in1SMART", Activity.MODE_PRIVATE);
		String unit = sharedPref.getString("UnitSet", "mg/dL");
		unitText.setText(unit);

		bloodControlIcon = (ImageView) findViewById(R.id.resultBCIcon);

		// With no saved preference, the blood test is assumed. Control mode also fixes the event
		// to CONTROL and hides the comment image layout.
		if(sharedPref.getBoolean("bloodControlStats", true))
		{
			bloodControlIcon.setBackgroundResource(R.drawable.bloodtesticon);
			unitType= "blood";
		}
		else
		{
			bloodControlIcon.setBackgroundResource(R.drawable.controltesticon);
			unitType ="control";
			eventType ="CONTROL";
			mealIcon.setBackgroundResource(R.drawable.controltesticon);
			commantLabel.setText(R.string.CONTROLTEST);
			LinearLayout commantImgLayout = (LinearLayout)findViewById(R.id.resultCommentImgLayout);
			commantImgLayout.setVisibility(View.GONE);
		}

		// The colour bands use the saved range, 50 and 250 by default. Below low is the low
		// colour, from low up to just under high is the general colour, and high or above is the
		// high colour.
		int lowGlc = sharedPref.getInt("LowGlcRange", lowGlcLimit);
		int highGlc = sharedPref.getInt("HighGlcRange", highGlcLimit);

		// Example: 126 becomes 7.0. The thresholds are divided by 18 as well, so the colours match
		// the mg/dL bands.
		if(unit.equals("mmol/L"))
		{
			float glc = (float)(glcValue/18.0);
			if(glc < lowGlc/18.0f)
				glcResultText.setTextColor(getResources().getColor(R.color.glcLowColor));
			else if(glc < highGlc/18.0f)
				glcResultText.setTextColor(getResources().getColor(R.color.glcGeneralColor));
			else
				glcResultText.setTextColor(getResources().getColor(R.color.glcHighColor));



			// Above 33.3 shows HIGH and 0.5 or less shows LOW in the low colour; otherwise the
			// value is shown with one decimal.
			if (glc > 33.3)	{glcResultText.setText(getResources().getString(R.string.HIGH));}
			else if(glc <=0.5) 	{glcResultText.setText(getResources().getString(R.string.LOW));glcResultText.setTextColor(getResources().getColor(R.color.glcLowColor));}
			else{glcResultText.setText(String.format("%.1f",glc));}
		}
		else
		{
			// Above 600 shows HIGH and 9 or less shows LOW in the low colour; otherwise the
			// integer is shown.
			if(glcValue < lowGlc)
				glcResultText.setTextColor(getResources().getColor(R.color.glcLowColor));
			else if(glcValue < highGlc)
				glcResultText.setTextColor(getResources().getColor(R.color.glcGeneralColor));
			else
				glcResultText.setTextColor(getResources().getColor(R.color.glcHighColor));

			if (glcValue > 600)	{glcResultText.setText(getResources().getString(R.string.HIGH));}
			else if(glcValue <= 9) 	{glcResultText.setText(getResources().getString(R.string.LOW));glcResultText.setTextColor(getResources().getColor(R.color.glcLowColor));}
			else {glcResultText.setText(String.format("%d",glcValue));}
		}

		// A screen recreated over its saved reading keeps that reading's timestamp.
		Date date = savedInstanceState == null ? new Date() : new Date(savedInstanceState.getLong("dateTime"));

		// The stored timestamp, the displayed time and date, and the update key all come from this
		// one value.
		dateTime = date.getTime();

		String sTime  = DateUtils.formatDateTime(this, date.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
		timeText = (TextView)findViewById(R.id.timeText);
		timeText.setText(sTime);

		String sDate = DateUtils.formatDateTime(this, date.getTime(), DateUtils.FORMAT_SHOW_DATE  | DateUtils.FORMAT_SHOW_YEAR  | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
		dateText = (TextView) findViewById(R.id.dateText);
		dateText.setText(sDate);

		// Device details saved elsewhere; "0" is stored when none are present.
		String FwVer = sharedPref.getString("fwversion","0");
		String SerialNum = sharedPref.getString("serialNumber", "0");

		serialNumber = SerialNum;
		firmwareVersion = FwVer;

		Log.d("My Tag","serialNumber : " + SerialNum);
		Log.d("My Tag", "fwversion : " + FwVer);

		// Runs only after every field the row stores has been set, and once per reading: not
		// again when the screen is recreated. If the automatic SMS is enabled, it follows the save.
		if(savedInstanceState != null)
		{
			return;
		}
		insertRecord();

		// The automatic SMS is off unless enabled. It is sent after the insert, so the row exists
		// whether or not the SMS succeeds.
		boolean sendSMS = sharedPref.getBoolean("SENDSMS", false);
		if(sendSMS)
		{
			sendSms();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the row key so that onCreate, seeing a non-null bundle, reuses it and skips the
		// insert.
		outState.putLong("dateTime", dateTime);
	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_result, menu);
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns true for both volume keys, marking them handled so they go no further; every
		// other key returns false.
		boolean pressKey = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.d("My Tag","KEYCODE_VOLUME_UP Clicked!");
			

			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.d("My Tag","KEYCODE_VOLUME_DOWN Clicked!");

			break;

		default:
			pressKey = false;
		}
		return pressKey;
	}

	/**
	 * Dispatches the SMS, email and home items. The home item goes back to MainActivity without
	 * calling updateRecord.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{


		case R.id.menu_sms:

			sendSms();
			break;
		case R.id.menu_email:

			shareByEmail();

			break;
		case android.R.id.home:
			Intent i = new Intent(ResultActivity.this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			startActivity(i);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		default:
			// Unknown items return false so other handlers may take them.
			return false;
		}

		// Handled items still pass through the superclass before returning.
		return super.onOptionsItemSelected(item);
	}



}
