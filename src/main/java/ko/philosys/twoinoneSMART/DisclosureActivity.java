/*
 * Shows stored glucose readings one per page in a swipeable pager, newest first, and lets the user
 * send the current reading by SMS, share it by email, open an edit screen, or delete it after
 * confirmation. Every database method runs the same query on glcTable ordered by datetime
 * descending, so a record index is a position in that ordering and a column index means the same
 * thing in each method (2 glc, 3 commantimage, 4 commant, 5 datetime, 6 unit). onCreate loads
 * fonts and text sizes before attaching the pager adapter, and showResult reads those fields when
 * it fills a page. currentPosition starts from the launching intent's position extra and picks the
 * record that the SMS, email and modify actions use.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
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
import android.widget.TextView;
import android.widget.Toast;

/**
 * showResult overwrites pageView, pageIndex, glcValue, mealType and related fields each time it
 * fills a page, so these fields hold the last page filled, which need not be the page on screen.
 */
public class DisclosureActivity extends Activity {

	public View pageView;
	int pageIndex;
	ViewPager pager;
	Typeface regularFont, condensedFont, lightFont, italicFont;
	TextView unitText, glcResultText, timeText, dateText;
	DisclosureDbHelper dbHelper;
	/**
	 * Glucose is stored as an integer in mg/dL; the mmol/L views divide it by 18.
	 */
	int glcValue;
	String unitType = "", glcString = "", glcDiffString = "",
			mealType = "", mealTypeCopy = "", comment = "", CGMSDateString = "",
			adValueString = "", tmpFW = "", InstruserialNum = "",
			testType = "", commentText = "";
	long timestamp;
	int currentPosition = 0;
	/**
	 * Fallback low and high limits in mg/dL, used when the preferences hold no LowGlcRange or
	 * HighGlcRange.
	 */
	final int lowGlcDefault = 50;
	final int highGlcDefault = 250;
	boolean recordViewIsCurrent = true;
	String dateTimeStringVal = "", dateFormatStr = "";
	/**
	 * Sizes are in sp and are replaced in onCreate according to the locale's language.
	 */
	private int highTextSize = 80, lowTextSize = 85, normalTextSize = 90;

	/**
	 * Returns the language code of the current configuration locale; onCreate compares it with
	 * "sk" to pick smaller glucose text sizes.
	 */
	private String getLanguageCode() {
		String languageISO = getResources().getConfiguration().locale
				.getLanguage();

		return languageISO;
	}

	/**
	 * Returns column idx of the record at recordIndex as a string, or "" when there is no such
	 * row; it opens and closes its own database helper on every call.
	 */
	public String getRecordColumn(int recordIndex, int idx) {

		String recordValue = "";
		dbHelper = new DisclosureDbHelper(DisclosureActivity.this,
				DisclosureActivity.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";

		Cursor c = db.rawQuery(query, null);

		// A fresh cursor sits before the first row, so moving by recordIndex + 1 lands on row
		// recordIndex; for example, index 0 reaches the newest row. If the index is past the end,
		// move returns false and the empty string is returned.
		if (c.move(recordIndex + 1)) {
			recordValue = c.getString(idx);
		}
		c.close();
		dbHelper.close();

		return recordValue;
	}

	/**
	 * Sends the glucose values via SMS
	 */
	public void sendResultSms() {

		String SMSResultValue = "", SMSUnitValue;
		String desPhoneNumber = "", desPhoneMessage = "";

		// The same preferences file holds the unit, glucose limits, phone number, user name and
		// email address.
		SharedPreferences settings = getSharedPreferences("2in1SMART", MODE_PRIVATE);

		// The default "00000000" marks that no phone number has been configured; the check further
		// down refuses to send in that case.
		desPhoneNumber = settings.getString("PhoneNumber", "00000000");
		SMSUnitValue = settings.getString("UnitSet", "mg/dL");
		// add time
		desPhoneMessage = DateUtils.formatDateTime(DisclosureActivity.this,
				getRecordTime(currentPosition), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_WEEKDAY
						| DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_12HOUR
						| DateUtils.FORMAT_ABBREV_MONTH);
		desPhoneMessage += "\n";

		// In mmol/L mode the stored mg/dL value is divided by 18, so 126 becomes 7.0 and is
		// formatted as "7.0". If the record is missing, getRecordColumn returns "" and parseInt
		// throws NumberFormatException.
		if (SMSUnitValue.equals("mmol/L")) {

			int tempValue;

			float mmolGlc;

			tempValue = Integer.parseInt(getRecordColumn(currentPosition, 2));

			mmolGlc = (float) ((double) tempValue / 18.0);

			// String.format without a locale uses the default locale, so the decimal separator may
			// be a comma.
			SMSResultValue += String.format("%.1f", mmolGlc);
		} else {

			SMSResultValue = getRecordColumn(currentPosition, 2);
		}

		desPhoneMessage += SMSResultValue + " " + SMSUnitValue + "\n";

		// A placeholder number or an empty number both end in the SMS_Trans_Fail toast; only a
		// real number with a non-empty message is sent.
		if (!desPhoneNumber.equals("00000000")) {

			if (desPhoneNumber.length() != 0) {

				if (desPhoneMessage.length() != 0) {

					SmsManager smsManager = SmsManager.getDefault();

					Log.d("My Tag", "desPhoneNumber:" + desPhoneNumber);
					Log.d("My Tag", "desPhoneMessage:" + desPhoneMessage);

					// Null sent and delivery intents mean no result comes back, so the success
					// toast only reflects that the message was handed to SmsManager.
					smsManager.sendTextMessage(desPhoneNumber, null,
							desPhoneMessage, null, null);
					Toast.makeText(
							DisclosureActivity.this,
							getResources().getString(R.string.SMS_Trans_Success),
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(DisclosureActivity.this, "메세지를 기입해 주세요.",
							Toast.LENGTH_SHORT).show();
				}
			} else {

				Toast.makeText(DisclosureActivity.this,
						getResources().getString(R.string.SMS_Trans_Fail),
						Toast.LENGTH_SHORT).show();
			}
		} else {

			Toast.makeText(DisclosureActivity.this,
					getResources().getString(R.string.SMS_Trans_Fail),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes an individual record from the database
	 */
	public void deleteRecord(int pageIndex) {

		dbHelper = new DisclosureDbHelper(DisclosureActivity.this,
				DisclosureActivity.this);

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";

		Cursor c = db.rawQuery(query, null);

		// The row is deleted by its datetime value rather than by position, so any other row with
		// the same datetime is removed too. SQLite matches the column name case-insensitively, so
		// "dateTime" reaches the datetime column.
		if (c.move(pageIndex + 1)) {

			String dateTimeValue = Long.toString(c.getLong(5));
			db.delete("glcTable", "dateTime=" + dateTimeValue, null);
		}

		c.close();
		dbHelper.close();
	}

	/**
	 * Shows the result on screen
	 * 
	 */
	public void showResult(View v, final int recordIndex) {

		pageView = v;
		pageIndex = recordIndex;

		dbHelper = new DisclosureDbHelper(DisclosureActivity.this,
				DisclosureActivity.this);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";

		Cursor c = db.rawQuery(query, null);

		// The total row count feeds the "n of m" page label below.
		int recordCount = c.getCount();

		// If there is no row at recordIndex, the glucose, meal, comment, time and type fields keep
		// the values from the previous call.
		if (c.move(recordIndex + 1)) {
			String glcResultString = c.getString(2);
			glcValue = Integer.parseInt(glcResultString);
			mealType = c.getString(3);
			comment = c.getString(4);
			timestamp = c.getLong(5);
			// Column 6 is read as the test type and later compared with "blood" to choose the
			// icon.
			testType = c.getString(6);

			// mealTypeCopy and commentText start as copies of the stored values; the meal buttons
			// below change both mealTypeCopy and mealType.
			mealTypeCopy = mealType;
			commentText = comment;
		}

		c.close();
		dbHelper.close();

		Button resultNextButton = (Button) pageView
				.findViewById(R.id.resultNextBtn);
		resultNextButton.setTypeface(regularFont);
		resultNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		TextView labelText = (TextView) pageView.findViewById(R.id.textView1);
		labelText.setTypeface(regularFont);

		TextView glcText = (TextView) pageView.findViewById(R.id.TextView2);
		glcText.setTypeface(regularFont);

		TextView timeLabelText = (TextView) pageView.findViewById(R.id.TextView3);
		timeLabelText.setTypeface(regularFont);

		// Display the correct units according to setting
		SharedPreferences settings;
		String unitSetting;

		settings = getSharedPreferences("2in1SMART", MODE_PRIVATE);
		unitSetting = settings.getString("UnitSet", "mg/dL");

		unitText = (TextView) pageView.findViewById(R.id.unitText);
		unitText.setTypeface(italicFont);
		unitText.setText(unitSetting);

		// Initialise glucose range for setting text colour
		SharedPreferences settingsRanges = getSharedPreferences(
				"2in1SMART", MODE_PRIVATE);
		// The limits are kept in mg/dL; the mmol/L branch divides them by 18 before comparing, so
		// a low limit of 70 becomes about 3.89.
		int lowGlcRange = settingsRanges.getInt("LowGlcRange",
				lowGlcDefault);
		int highGlcRange = settingsRanges.getInt("HighGlcRange",
				highGlcDefault);

		// Display the glc value along with using the correct font and size
		glcResultText = (TextView) pageView.findViewById(R.id.glcResult);
		glcResultText.setTypeface(lightFont);

		int saveGlc;

		saveGlc = glcValue;

		// Compute this to display the required units
		if (unitSetting.equals("mmol/L")) {

			float fGlcResultInMmolPerLOrMgPerDl;

			// For example, a stored 99 gives 5.5 mmol/L, which the normal branch below shows as
			// "5.5".
			fGlcResultInMmolPerLOrMgPerDl = (float) ((double) saveGlc / 18.0);

			// Update glucose text colours
			if (fGlcResultInMmolPerLOrMgPerDl < lowGlcRange / 18.0)
				glcResultText.setTextColor(getResources().getColor(
						R.color.glcLowColor));
			else if (fGlcResultInMmolPerLOrMgPerDl < highGlcRange / 18.0)
				glcResultText.setTextColor(getResources().getColor(
						R.color.glcGeneralColor));
			else
				glcResultText.setTextColor(getResources().getColor(
						R.color.glcHighColor));

			// The thresholds of 33.3 and 0.5 mmol/L correspond to roughly 600 and 9 mg/dL in the
			// other branch. A stored 9 gives 0.5 and shows LOW, while 10 gives about 0.56 and is
			// shown as a number.
			if (fGlcResultInMmolPerLOrMgPerDl > 33.3) {

				glcResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						highTextSize);
				glcResultText.setText(getResources().getString(R.string.HIGH));
			} else if (fGlcResultInMmolPerLOrMgPerDl <= 0.5) {

				glcResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						lowTextSize);
				glcResultText.setText(getResources().getString(R.string.LOW));
				glcResultText.setTextColor(getResources().getColor(
						R.color.glcLowColor));
			} else {

				glcResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						normalTextSize);
				glcResultText.setText(String.format("%.1f",
						fGlcResultInMmolPerLOrMgPerDl));
			}
		} else {

			// Update glucose text colours
			if (saveGlc < lowGlcRange)
				glcResultText.setTextColor(getResources().getColor(
						R.color.glcLowColor));
			else if (saveGlc < highGlcRange)
				glcResultText.setTextColor(getResources().getColor(
						R.color.glcGeneralColor));
			else
				glcResultText.setTextColor(getResources().getColor(
						R.color.glcHighColor));

			// Above 600 the reading shows HIGH, and at 9 or below it shows LOW; each uses its own
			// text size.
			if (saveGlc > 600) {

				glcResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						highTextSize);
				glcResultText.setText(getResources().getString(R.string.HIGH));
			} else if (saveGlc <= 9) {

				glcResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						lowTextSize);
				glcResultText.setText(getResources().getString(R.string.LOW));
				glcResultText.setTextColor(getResources().getColor(
						R.color.glcLowColor));
			} else {

				glcResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						normalTextSize);
				glcResultText.setText(String.format("%d", saveGlc));
			}
		}

		// Set the blood or control test icon for this record
		ImageView bloodOrMeasurementIcon = (ImageView) pageView
				.findViewById(R.id.resultBCIcon);

		// Any test type other than "blood" gets the control-test icon.
		if (testType.equals("blood")) {

			bloodOrMeasurementIcon
					.setBackgroundResource(R.drawable.bloodtesticon);
		} else {

			bloodOrMeasurementIcon
					.setBackgroundResource(R.drawable.controltesticon);
		}

		// Retrieve and format the date for displaying
		String timeString = DateUtils.formatDateTime(DisclosureActivity.this,
				timestamp, DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_12HOUR);
		timeText = (TextView) pageView.findViewById(R.id.timeText);
		timeText.setTypeface(regularFont);
		timeText.setText(timeString);

		String dateString = DateUtils.formatDateTime(DisclosureActivity.this,
				timestamp, DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_WEEKDAY
						| DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_ABBREV_MONTH);

		dateText = (TextView) pageView.findViewById(R.id.dateText);
		dateText.setTypeface(condensedFont);
		dateText.setText(dateString);

		// Set the meal icon and times
		TextView commantText = (TextView) pageView.findViewById(R.id.commant);
		commantText.setTypeface(lightFont);
		ImageView mealIconImage = (ImageView) pageView
				.findViewById(R.id.resultMBCIcon);

		// If the meal code matches none of these, the icon and label keep whatever the layout
		// provides.
		if (mealType.equals("PREMEAL")) {

			mealIconImage.setBackgroundResource(R.drawable.ic_premeal_xhdpi);
			commantText.setText(getString(R.string.PremealText));
		} else if (mealType.equals("POSTMEAL")) {

			mealIconImage.setBackgroundResource(R.drawable.ic_postmeal_xhdpi);
			commantText.setText(getString(R.string.PostmealText));
		} else if (mealType.equals("EXERCISE")) {

			mealIconImage.setBackgroundResource(R.drawable.ic_excercise_xhdpi);
			commantText.setText(getString(R.string.ExerciseText));
		} else if (mealType.equals("MEDICINE")) {

			mealIconImage
					.setBackgroundResource(R.drawable.ic_medication_xhdpi);
			commantText.setText(getString(R.string.MedicineText));
		} else if (mealType.equals("STRESS")) {

			mealIconImage.setBackgroundResource(R.drawable.ic_stress_xhdpi);
			commantText.setText(getString(R.string.StressText));
		} else if (mealType.equals("CONTROL")) {

			mealIconImage
					.setBackgroundResource(R.drawable.controltesticon);
			commantText.setText(getString(R.string.CONTROLTEST));
		}

		EditText modText = (EditText) pageView
				.findViewById(R.id.commentEditTextHolo);
		modText.setTypeface(lightFont);
		modText.setText(commentText);
		// Tapping the comment field goes to DisclosureRefreshListener, built with this activity.
		modText.setOnClickListener(new DisclosureRefreshListener(DisclosureActivity.this));


		TextView pageIndexText = (TextView) pageView
				.findViewById(R.id.pageIndexTextview);
		pageIndexText.setTypeface(regularFont);
		// The label is one-based, so index 0 of 12 rows reads "1 of 12".
		pageIndexText
				.setText(String.format("%d", (recordIndex + 1)) + " of "
						+ String.format("%d", recordCount));

		// Premeal button listener. Changes the icon and text
		ImageView preMealIcon = (ImageView) pageView
				.findViewById(R.id.resultPremealBtn);
		// These meal buttons change only the icon, label and in-memory meal fields; this method
		// writes nothing back to the database.
		preMealIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mealIconImage.setBackgroundResource(R.drawable.ic_premeal_xhdpi);
				commantText.setText(getString(R.string.PremealText));
				mealTypeCopy = "PREMEAL";
				mealType = mealTypeCopy;
			}
		});

		// Postmeal button listener. Changes the icon and text
		ImageView postMealIcon = (ImageView) pageView
				.findViewById(R.id.resultPostmealBtn);
		postMealIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				mealIconImage
						.setBackgroundResource(R.drawable.ic_postmeal_xhdpi);
				commantText.setText(getString(R.string.PostmealText));
				mealTypeCopy = "POSTMEAL";
				mealType = mealTypeCopy;
			}
		});

		// Exercise button listener. Changes the icon and text
		ImageView exerciseIcon = (ImageView) pageView
				.findViewById(R.id.resultExerciseBtn);
		exerciseIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				mealIconImage
						.setBackgroundResource(R.drawable.ic_excercise_xhdpi);
				commantText.setText(getString(R.string.ExerciseText));
				mealTypeCopy = "EXERCISE";
				mealType = mealTypeCopy;
			}
		});

		// Medicine button listener. Changes the icon and text
		ImageView medicineIcon = (ImageView) pageView
				.findViewById(R.id.resultMedicineBtn);
		medicineIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				mealIconImage
						.setBackgroundResource(R.drawable.ic_medication_xhdpi);
				commantText.setText(getString(R.string.MedicineText));
				mealTypeCopy = "MEDICINE";
				mealType = mealTypeCopy;
			}
		});

		// Stress button listener. Changes the icon and text
		ImageView stressIcon = (ImageView) pageView
				.findViewById(R.id.resultStressBtn);
		stressIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				mealIconImage
						.setBackgroundResource(R.drawable.ic_stress_xhdpi);
				commantText.setText(getString(R.string.StressText));
				mealTypeCopy = "STRESS";
				mealType = mealTypeCopy;
			}
		});

	}

	/**
	 * Gets the timestamp for selected record
	 * 
	 * @param idx
	 *            the record number
	 * @return the value as a long
	 */
	public long getRecordTime(int idx) {

		// Returns 0 when no row exists at idx.
		long recordValue = 0;
		dbHelper = new DisclosureDbHelper(DisclosureActivity.this,
				DisclosureActivity.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";

		Cursor c = db.rawQuery(query, null);

		// Uses the same idx + 1 move as getRecordColumn, so idx is a zero-based position in
		// newest-first order.
		if (c.move(idx + 1)) {

			recordValue = c.getLong(5);
		}

		c.close();
		dbHelper.close();

		return recordValue;
	}

	/**
	 * Shares the selected result by email
	 * 
	 */
	public void shareResultByEmail() {

		String shareBody = "";
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		SharedPreferences settings = getSharedPreferences(
				"2in1SMART", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String name = settings.getString("UserName", "");

		// The subject is the stored user name followed by the SMSTITLE string.
		String subject = name + getString(R.string.SMSTITLE) + "\n";
		shareBody += "" + getString(R.string.NAMESTR) + " : " + name + "\n";

		// In this pattern "kk" gives hours 1 to 24. The timestamp comes from the record at
		// currentPosition.
		CharSequence s = DateFormat.format("yyyy-MM-dd kk:mm:ss",
				getRecordTime(currentPosition)).toString().toUpperCase();
		shareBody += getString(R.string.DATE) + " : " + s + "\n";

		String desSendString = "";

		String checkUnit = settings.getString("UnitSet", "mg/dL");
		// The same mg/dL to mmol/L conversion as in sendResultSms; a missing record makes parseInt
		// throw here as well.
		if (checkUnit.equals("mmol/L")) {
			int tempValue;
			float mmolGlc;

			tempValue = Integer.parseInt(getRecordColumn(currentPosition, 2));
			mmolGlc = (float) ((double) tempValue / 18.0);
			desSendString += String.format("%.1f", mmolGlc);
		} else {
			desSendString = getRecordColumn(currentPosition, 2);
		}

		shareBody += getString(R.string.RESULT) + " : " + desSendString + " "
				+ checkUnit + "\n";

		String desEventString = "";
		// Column 3 holds the event code, which is mapped to a localized label; an unmatched code
		// is sent exactly as stored.
		desEventString = getRecordColumn(currentPosition, 3);
		if (desEventString.equals("PREMEAL")) {
			desEventString = getString(R.string.PREMEAL);
		} else if (desEventString.equals("POSTMEAL")) {
			desEventString = getString(R.string.POSTMEAL);
		} else if (desEventString.equals("EXERCISE")) {
			desEventString = getString(R.string.EXERCISE);
		} else if (desEventString.equals("STRESS")) {
			desEventString = getString(R.string.STRESS);
		} else if (desEventString.equals("MEDICINE")) {
			desEventString = getString(R.string.MEDICINE);
		} else if (desEventString.equals("CONTROL")) {
			desEventString = getString(R.string.CONTROLTEST);
		}
		shareBody += getString(R.string.EVENTHEADER) + " : " + desEventString
				+ "\n";
		String desCommantString = "";
		// Column 4 is the free-text comment, sent unchanged.
		desCommantString = getRecordColumn(currentPosition, 4);
		shareBody += getString(R.string.COMMANT) + " : " + desCommantString
				+ "\n\n";

		editor.commit();
		// set the data you want to be applied
		shareIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { settings.getString("emailAddress", "") });
		shareIntent
				.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		// The ACTION_SEND intent is started directly with no chooser; if no app handles
		// text/plain, startActivity throws ActivityNotFoundException.
		startActivity(shareIntent);
	}

	public void openModifyPage() {

		Intent intent = new Intent(DisclosureActivity.this,
				DisclosurepageModify.class);
		// The position extra tells DisclosurepageModify which record, in newest-first order, to
		// edit.
		intent.putExtra("position", currentPosition);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}

	/**
	 * Returns the record count
	 * 
	 * @return the record count as an integer (as there can only be an integer
	 *         number of records)
	 */
	int getRecordCount() {

		dbHelper = new DisclosureDbHelper(DisclosureActivity.this,
				DisclosureActivity.this);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";

		Cursor c = db.rawQuery(query, null);

		// Only the row count is used, but the full query runs so the count matches the ordering
		// every other method relies on.
		int recordCount = c.getCount();

		c.close();
		dbHelper.close();

		return recordCount;
	}

	/**
	 * Creates the activity, setting initial values including the view pager
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclosure);

		// Keeps the screen on while this activity is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Slovak gets smaller HIGH, LOW and normal sizes; every other language uses 90 sp for all
		// three.
		if (getLanguageCode().equals("sk")) {
			highTextSize = 70;
			lowTextSize = 75;
			normalTextSize = 80;
		} else {
			highTextSize = 90;
			lowTextSize = 90;
			normalTextSize = 90;
		}

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Load the custom fonts
		regularFont = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		condensedFont = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Condensed.ttf");
		lightFont = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		italicFont = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Italic.ttf");

		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets this activity as well as the application context.
		pager.setAdapter(new DisclosurePagerAdapter(DisclosureActivity.this, getApplicationContext()));

		// Without a position extra, the pager opens at 0, the newest record.
		int position = getIntent().getIntExtra("position", 0);
		currentPosition = position;
		pager.setCurrentItem(position);

		// Page changes go to DisclosurePageChangeListener, built with this activity.
		pager.setOnPageChangeListener(new DisclosurePageChangeListener(DisclosureActivity.this));

	}

	/**
	 * The activity creates the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_disclosure, menu);
		return true;
	}

	/**
	 * Controls key events
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true for the volume keys consumes them, so the volume does not change while
		// this screen is open.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.d("My Tag", "KEYCODE_VOLUME_UP Clicked!");
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.d("My Tag", "KEYCODE_VOLUME_DOWN Clicked!");
			return true;

		// Back opens MainActivity with CLEAR_TOP and SINGLE_TOP, so an existing MainActivity is
		// reused and the activities above it, including this one, are finished.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(DisclosureActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);

			return true;
		}

		// Returning false for any other key leaves it to default handling.
		return false;
	}

	/**
	 * Controls menu click events
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			// Respond to the action bar's Up/Home button
			case android.R.id.home:
	
				Intent intent = new Intent(DisclosureActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
	
				return true;

			// The SMS and email items act on the record at currentPosition.
			case R.id.menu_sms:

				sendResultSms();
				return true;

			case R.id.menu_email:

				shareResultByEmail();
				return true;
			case R.id.menu_delete:

				// setCancelable(false) means the dialog closes only through YES or NO; the confirm
				// and dismiss listeners each get this activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.DELETEMESSAGE).setCancelable(false)
						.setPositiveButton(R.string.YES, new DisclosureConfirmListener(DisclosureActivity.this))
						.setNegativeButton(R.string.NO, new DisclosureDismissListener(DisclosureActivity.this));
				AlertDialog alert = builder.create();
				alert.setTitle(getResources()
						.getString(R.string.DELETEDialogTitle));
				alert.show();
				return true;

		}// switch

		return false;
	}

	@Override
	public void onResume() {

		super.onResume();

		// Asks the adapter to refresh when the activity resumes, for example after returning from
		// the modify screen.
		pager.getAdapter().notifyDataSetChanged();

		Log.d("My Tag", "onResume");
	}

}
