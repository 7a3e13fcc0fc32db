/*
 * Drives DisclosureActivity, the paged view of single readings, against readings stored through
 * ResultActivityTest's measure helper, and checks paging, sharing, deleting, leaving and editing.
 * open starts the screen at a list position and idles the main looper so the pager has laid out
 * its pages. pages, page and text then read each held page's "N of M" label and its glucose text.
 * measured reads the oldest row straight from the database. Preferences, the last SMS and the row
 * list all come through ResultActivityTest's static helpers, so each test sees whatever they
 * return for the current Robolectric application.
 */
package ko.philosys.twoinoneSMART;

import static ko.philosys.twoinoneSMART.ResultActivityTest.lastSms;
import static ko.philosys.twoinoneSMART.ResultActivityTest.measure;
import static ko.philosys.twoinoneSMART.ResultActivityTest.prefs;
import static ko.philosys.twoinoneSMART.ResultActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DisclosureTest {

    /** The pages of a list row tap at this position. */
    static DisclosureActivity open(int position) {
        // The screen takes its starting page from the "position" extra; setup() runs create, start
        // and resume before the looper is idled.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DisclosureActivity.class)
                .putExtra("position", position);
        DisclosureActivity d = Robolectric.buildActivity(DisclosureActivity.class, i).setup().get();
        // Without this idle, posted layout work has not run and the pager may hold no children
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The pages the pager holds, "N of M" to the glucose shown. */
    static Map<String, String> pages(DisclosureActivity d) {
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> pages = new TreeMap<>();
        // Only the pages the pager currently holds as children are read; a second page with the
        // same label would overwrite the first in the map.
        for (int i = 0; i < d.pager.getChildCount(); i++) {
            View page = d.pager.getChildAt(i);
            pages.put(text(page, R.id.pageIndexTextview), text(page, R.id.glcResult));
        }
        return pages;
    }

    static View page(DisclosureActivity d, String index) {
        for (int i = 0; i < d.pager.getChildCount(); i++) {
            if (text(d.pager.getChildAt(i), R.id.pageIndexTextview).equals(index)) {
                return d.pager.getChildAt(i);
            }
        }
        // Fails with the missing label as its message when no held page carries it.
        throw new AssertionError(index);
    }

    /** The oldest row's AD value and temperature. */
    static String measured() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("2in1SMARTDB.db", 0, null);
        // Ascending datetime puts the oldest reading first; with no rows moveToFirst returns false
        // and getString throws, so at least one row must exist.
        Cursor c = db.rawQuery("SELECT advalue, tempvalue FROM glcTable ORDER BY datetime", null);
        c.moveToFirst();
        String measured = c.getString(0) + "/" + c.getString(1);
        c.close();
        db.close();
        return measured;
    }

    static String started(android.app.Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // when nothing further was started it returns null and this line throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void onePagePerReadingNewestFirstAndSwipingKeepsThePosition() {
        // Stored in this order, 455 is the newest: the test expects it first as "1 of 3" showing
        // 10, then 1500 as 195 and 1000 as 98.
        measure(1000, 230);
        measure(1500, 230);
        measure(455, 230);

        DisclosureActivity d = open(1);

        assertEquals(Map.of("1 of 3", "10", "2 of 3", "195", "3 of 3", "98"), pages(d));
        // Moving to the third page must store its index, 2, under "disclosureIndex".
        d.pager.setCurrentItem(2);
        assertEquals(2, prefs().getInt("disclosureIndex", 0));
    }

    @Test
    public void menuTextsAndMailsTheReadingShown() {
        // With the unit set to mmol/L, position 1 is the older reading from measure(1000, 230),
        // expected as 5.4 mmol/L in both the SMS and the mail.
        prefs().edit().putString("PhoneNumber", "555").putString("UnitSet", "mmol/L").commit();
        measure(1000, 230);
        measure(1500, 230);

        DisclosureActivity d = open(1);
        shadowOf(d).clickMenuItem(R.id.menu_sms);
        shadowOf(d).clickMenuItem(R.id.menu_email);

        assertEquals("555", lastSms().getDestinationAddress());
        assertTrue(lastSms().getText().endsWith("\n5.4 mmol/L\n"));
        Intent mail = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" : 5.4 mmol/L\n"));
    }

    @Test
    public void deleteAsksThenThePagesShowWhatIsLeft() {
        measure(1000, 230);
        measure(1500, 230);
        measure(455, 230);
        // Position 2 is the oldest page, the reading stored from 1000 and shown as 98.
        DisclosureActivity d = open(2);

        shadowOf(d).clickMenuItem(R.id.menu_delete);
        // NO must leave all three rows in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows().size());

        shadowOf(d).clickMenuItem(R.id.menu_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // YES deletes the reading shown, so 98 goes and 10 and 195 remain.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("10///blood", "195///blood"), rows());
        assertEquals(Map.of("1 of 2", "10", "2 of 2", "195"), pages(d));
        assertEquals(1, d.currentPosition); // the oldest page went, so the pager stands on the one before
        assertEquals(1, prefs().getInt("disclosureIndex", 0));
    }

    @Test
    public void upAndBackReturnToTheList() {
        measure(1000, 230);
        DisclosureActivity d = open(0);

        // The Up item starts the list screen; started consumes that intent, so the Back check
        // below looks at a new one.
        shadowOf(d).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), started(d));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), started(d));
    }

    @Test
    public void commentBoxOpensTheModifyPageWhereNextSavesAndBackDoesNot() {
        measure(1000, 230);
        measure(1500, 230);
        DisclosureActivity d = open(1);
        // "2 of 2" is the older reading, stored from 1000 and shown as 98.
        page(d, "2 of 2").findViewById(R.id.commentEditTextHolo).performClick();
        Intent modify = shadowOf(d).getNextStartedActivity();
        assertEquals(DisclosurepageModify.class.getName(), modify.getComponent().getClassName());

        DisclosurepageModify m = Robolectric.buildActivity(DisclosurepageModify.class, modify).setup().get();
        m.findViewById(R.id.resultStressBtn).performClick();
        ((EditText) m.findViewById(R.id.commentEditTextHolo)).setText("stairs");
        // Next saves the chosen event and comment into that row and returns to DisclosureActivity
        // at the same position.
        m.findViewById(R.id.resultNextBtn).performClick();

        assertEquals(List.of("195///blood", "98/STRESS/stairs/blood"), rows());
        assertEquals("1000/230", measured()); // the meter's figures stay with the edited row
        Intent back = shadowOf(m).getNextStartedActivity();
        assertEquals(DisclosureActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("position", 0));

        // A second modify screen from the same intent, where Back must leave the row as Next saved
        // it.
        DisclosurepageModify m2 = Robolectric.buildActivity(DisclosurepageModify.class, modify).setup().get();
        m2.findViewById(R.id.resultPremealBtn).performClick();
        ((EditText) m2.findViewById(R.id.commentEditTextHolo)).setText("lunch");
        m2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(List.of("195///blood", "98/STRESS/stairs/blood"), rows());
        assertEquals(DisclosureActivity.class.getName(), started(m2));
    }
}
