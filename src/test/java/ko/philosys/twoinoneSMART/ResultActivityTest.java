/*
 * Builds ResultActivity straight from an intent carrying the meter's raw AD value and temperature,
 * and checks the value it computes, shows, stores in glcTable and sends by SMS or email. measure
 * is the entry point for most tests, rows reads the saved readings back from the app's database,
 * and lastSms reads the SmsManager shadow. That shadow keeps its state across tests, so it is
 * cleared before checks that expect nothing sent. At temperature 230 no compensation applies,
 * which most worked values below rely on.
 */
package ko.philosys.twoinoneSMART;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /** A reading as the meter hands it over (AD value and temperature): converted, shown, saved. */
    static ResultActivity measure(int ad, int temp) {
        // With glc passed as 0, every value the tests expect comes from glcad and temp.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("glc", 0).putExtra("temp", temp).putExtra("glcad", ad);
        ResultActivity a = Robolectric.buildActivity(ResultActivity.class, i).setup().get();
        try {
            Thread.sleep(3); // readings are keyed by their millisecond
        } catch (InterruptedException e) {
        }
        return a;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("2in1SMART", 0);
    }

    /** glcTable newest first, each row as glc/event/comment/unit. */
    static List<String> rows() {
        // Opens the same file the app writes, and closes it again so that each call reads the
        // current state.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("2in1SMARTDB.db", 0, null);
        // ORDER BY datetime DESC gives newest first. The fourth column holds blood in every
        // expected row, not the display unit.
        Cursor c = db.rawQuery("SELECT glc, commantimage, commant, unit FROM glcTable ORDER BY datetime DESC", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            // A null column would print as null, so expected rows such as 98///blood show that
            // event and comment are stored as empty strings.
            rows.add(c.getString(0) + "/" + c.getString(1) + "/" + c.getString(2) + "/" + c.getString(3));
        }
        c.close();
        db.close();
        return rows;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int colour(Activity a, int colourId) {
        // The resolved ARGB value, which can be compared with getCurrentTextColor.
        return a.getResources().getColor(colourId);
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        // Null when nothing was sent since the last clear.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void readingIsShownInItsColourAndSavedOnArrival() {
        // 1000 at 230 gives (1000 - 393) / 6.14 = 98.9, truncated to 98.
        ResultActivity a = measure(1000, 230);

        assertEquals("98", text(a, R.id.glcResult));
        assertEquals("mg/dL", text(a, R.id.unitText));
        assertEquals(colour(a, R.color.glcGeneralColor), a.glcResultText.getCurrentTextColor());
        assertEquals(List.of("98///blood"), rows());
    }

    @Test
    public void eventButtonAndNextSaveEventAndCommentThenReturnToTheList() {
        // 1500 is in the high range: (1500 - 580) / 4.70 = 195.7, shown as 195.
        ResultActivity a = measure(1500, 230);
        a.findViewById(R.id.resultExerciseBtn).performClick();
        assertEquals(a.getString(R.string.ExerciseText), text(a, R.id.commant));
        ((EditText) a.findViewById(R.id.commantEditText)).setText("run");

        a.findViewById(R.id.resultNextBtn).performClick();

        // Still one row, because Next updates the reading saved on arrival rather than adding
        // another.
        assertEquals(List.of("195/EXERCISE/run/blood"), rows());
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuSmsNeedsAPhoneNumberAndMenuEmailFillsASend() {
        ResultActivity a = measure(1000, 230);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // it outlives a test
        shadowOf(a).clickMenuItem(R.id.menu_sms);
        // Without a phone number the SMS menu only shows the failure toast and sends nothing.
        assertEquals(a.getString(R.string.SMS_Trans_Fail), ShadowToast.getTextOfLatestToast());
        assertNull(lastSms());

        prefs().edit().putString("PhoneNumber", "0101234").putString("emailAddress", "me@home").commit();
        shadowOf(a).clickMenuItem(R.id.menu_sms);
        assertEquals("0101234", lastSms().getDestinationAddress());
        assertTrue(lastSms().getText().endsWith("\n98 mg/dL\n"));

        shadowOf(a).clickMenuItem(R.id.menu_email);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("me@home", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" : 98 mg/dL\n"));
    }

    @Test
    public void sendSmsSettingTextsEachReadingInTheUnitSet() {
        // With SENDSMS on, the reading is texted on arrival without using any menu.
        prefs().edit().putBoolean("SENDSMS", true).putString("PhoneNumber", "555")
                .putString("UnitSet", "mmol/L").commit();

        ResultActivity a = measure(1500, 230);

        // 195 mg/dL becomes 10.8 mmol/L. Every mmol/L value expected in these tests fits dividing
        // by 18 and rounding to one decimal: 195 / 18 = 10.83.
        assertEquals("10.8", text(a, R.id.glcResult));
        assertEquals("555", lastSms().getDestinationAddress());
        assertTrue(lastSms().getText().endsWith("\n10.8 mmol/L\n"));
    }

    @Test
    public void aRecreatedScreenKeepsItsOneRowAndTextsOnce() {
        prefs().edit().putBoolean("SENDSMS", true).putString("PhoneNumber", "555").commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("glc", 0).putExtra("temp", 230).putExtra("glcad", 1000);
        ActivityController<ResultActivity> c = Robolectric.buildActivity(ResultActivity.class, i).setup();
        // Cleared after the first creation, which already sent its text, so only a second text
        // would show up below.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();

        // Recreating the screen must neither text again nor save a second row.
        c.recreate();
        assertNull(lastSms());
        c.get().findViewById(R.id.resultExerciseBtn).performClick();
        c.get().findViewById(R.id.resultNextBtn).performClick();

        // One row carrying the event: the button press on the recreated screen updated the row
        // saved by the first creation.
        assertEquals(List.of("98/EXERCISE//blood"), rows());
    }

    @Test
    public void adValueIsConvertedByItsRangeThenCompensatedForTemperatureAndClamped() {
        // 1209 gives 816 / 6.14 = 132.9 and 1210 gives 630 / 4.70 = 134.04, both truncated, so the
        // ranges switch between these two AD values. At 250 the 20 units take 3.6 % off the
        // already truncated 98 (94.47 → 94), and at 210 they add it (101.5 → 101).
        assertEquals(132, measure(1209, 230).glcValue); // low range: (ad - 393) / 6.14
        assertEquals(134, measure(1210, 230).glcValue); // high range: (ad - 580) / 4.70
        assertEquals(94, measure(1000, 250).glcValue);  // 98 less 0.18 % per unit above 230
        assertEquals(101, measure(1000, 210).glcValue); // 98 plus 0.18 % per unit below 230
        // 300 gives (300 - 393) / 6.14 < 0, and at 900 the 670 units above 230 take 120.6 % off,
        // so both fall below zero and are clamped to 0.
        assertEquals(0, measure(300, 230).glcValue);    // below the intercept
        assertEquals(0, measure(1000, 900).glcValue);   // compensated below zero
    }

    @Test
    public void highAndLowShowOutsideTheMetersRangeInBothUnits() {
        // 3405 gives 2825 / 4.70 = 601, above the 600 that still shows as a number.
        ResultActivity high = measure(3405, 230); // 601
        assertEquals(high.getString(R.string.HIGH), text(high, R.id.glcResult));
        assertEquals(colour(high, R.color.glcHighColor), high.glcResultText.getCurrentTextColor());
        assertEquals("600", text(measure(3404, 230), R.id.glcResult));
        // 455 gives 62 / 6.14 = 10.1 → 10, the lowest value shown as a number; 454 gives 9.9 → 9,
        // which shows as LOW.
        assertEquals("10", text(measure(455, 230), R.id.glcResult));
        ResultActivity low = measure(454, 230); // 9
        assertEquals(low.getString(R.string.LOW), text(low, R.id.glcResult));
        assertEquals(colour(low, R.color.glcLowColor), low.glcResultText.getCurrentTextColor());

        // In mmol/L the top limit differs: 600 (33.33) already shows HIGH while 599 (33.28) shows
        // 33.3. The low end stays at 10 mg/dL, shown as 0.6.
        prefs().edit().putString("UnitSet", "mmol/L").commit();
        assertEquals(high.getString(R.string.HIGH), text(measure(3404, 230), R.id.glcResult));
        assertEquals("33.3", text(measure(3396, 230), R.id.glcResult)); // 599
        assertEquals("0.6", text(measure(455, 230), R.id.glcResult));
        assertEquals(low.getString(R.string.LOW), text(measure(454, 230), R.id.glcResult));
    }
}
