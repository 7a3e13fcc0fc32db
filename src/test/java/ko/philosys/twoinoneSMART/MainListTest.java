/*
 * Checks the main list against readings written straight into glcTable through GlcDbHelper. It
 * covers newest-first order under month headings with values in mmol/L, a tap opening one reading,
 * multi-selection with delete, SMS and email, and a reading saved by ResultActivity appearing in
 * the list. setUp marks both setup steps done and stores the user's name, phone, address and unit
 * before building MainActivity, so the screen opens straight on the list. Each test inserts rows
 * and then calls showList, which resumes the screen so it reloads and lays out rows. check and
 * clickSelectionMenu then drive the selection action mode through PinnedListViewAdapter.
 */
package ko.philosys.twoinoneSMART;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // With UnitSet mmol/L the list is expected to show 126 as 7.0 and 90 as 5.0.
        context.getSharedPreferences("2in1SMART", 0).edit()
                .putBoolean("initviewCheck", true).putBoolean("initUserSetting", true)
                .putBoolean("autoUnitSet", false).putString("UnitSet", "mmol/L")
                .putString("UserName", "Kim").putString("PhoneNumber", "0101234")
                .putString("emailAddress", "kim@example.com").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A reading of 2024-month-day at noon, stored through the main screen's helper. */
    void insert(int month, int day, int glc, String event, String comment) {
        Calendar cal = Calendar.getInstance();
        // Year 2024 at noon; month is Calendar's zero-based value and goes into the date text
        // unchanged.
        cal.set(2024, month, day, 12, 0, 0);
        ContentValues values = new ContentValues();
        values.put("date", month + "/" + day);
        values.put("time", "12:00");
        values.put("glc", String.valueOf(glc));
        values.put("commantimage", event);
        values.put("commant", comment);
        values.put("datetime", cal.getTimeInMillis());
        values.put("unit", "blood");
        // Needs main to be built, so it works only after setUp.
        GlcDbHelper helper = new GlcDbHelper(main.get(), main.get());
        helper.getWritableDatabase().insert("glcTable", null, values);
        helper.close();
    }

    /** Back to the main screen, which reloads the list; the rows are then laid out. */
    PinnedListViewAdapter showList() {
        // A full pause-to-resume cycle makes the screen reload from the database; 50 ms of looper
        // time lets the rows be laid out.
        main.pause().stop().restart().resume();
        idle();
        return main.get().listAdapter;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void check(int row) {
        // row is a visible child index, which equals the list position while the list sits at its
        // top.
        main.get().listView.getChildAt(row).findViewById(R.id.itemCheckBox).performClick();
    }

    void clickSelectionMenu(PinnedListViewAdapter adapter, int id) {
        // Calls the action mode's callback directly with the item from its own menu, so a checked
        // row must already have started the action mode.
        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode,
                adapter.actionMode.getMenu().findItem(id));
        idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsReadingsNewestFirstUnderMonthHeadersAndTapOpensTheReading() {
        // Feb 20 is newest and lands in row 0 (126 as 7.0, with its comment), Feb 3 in row 1 (90
        // as 5.0) and Jan 15 in row 2 with its PREMEAL image.
        insert(Calendar.JANUARY, 15, 180, "PREMEAL", "");
        insert(Calendar.FEBRUARY, 20, 126, "", "lunch");
        insert(Calendar.FEBRUARY, 3, 90, "", "");
        PinnedListViewAdapter adapter = showList();

        assertEquals(3, main.get().listView.getCount());
        View row = main.get().listView.getChildAt(0);
        assertEquals("7.0", text(row, R.id.glcText));
        assertEquals("mmol/L", text(row, R.id.unitText));
        assertEquals("lunch", text(row, R.id.commentText));
        assertEquals("5.0", text(main.get().listView.getChildAt(1), R.id.glcText));
        assertTrue(main.get().listView.getChildAt(2).findViewById(R.id.commentImage)
                .getBackground() != null);
        // Each month's first row shows its heading; the pinned bar names the month of any row.
        assertEquals("February 2024", text(row, R.id.headerText));
        assertEquals(View.GONE, main.get().listView.getChildAt(1).findViewById(R.id.headerText).getVisibility());
        assertEquals("February 2024", adapter.getPinnedHeaderText(1));
        View january = main.get().listView.getChildAt(2);
        assertEquals(View.VISIBLE, january.findViewById(R.id.headerText).getVisibility());
        assertEquals("January 2024", text(january, R.id.headerText));
        assertEquals(View.INVISIBLE, MainActivity.emptyImageView.getVisibility());

        // The tap passes the row's position on as the "position" extra of the reading screen.
        main.get().listView.performItemClick(main.get().listView.getChildAt(2), 2, 2);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DisclosureActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("position", -1));
    }

    @Test
    public void deletingSelectedReadingsWaitsForYes() {
        insert(Calendar.JANUARY, 15, 180, "", "");
        insert(Calendar.FEBRUARY, 3, 90, "", "");
        insert(Calendar.FEBRUARY, 20, 126, "", "");
        PinnedListViewAdapter adapter = showList();
        // Rows are Feb 20, Feb 3 and Jan 15, so ticking 0 and 2 leaves Feb 3, shown as 5.0, as the
        // only survivor.
        check(0);
        check(2);
        assertEquals("2 selected", adapter.actionMode.getTitle().toString());

        clickSelectionMenu(adapter, R.id.selmenu_delete);
        // NO keeps both selections and every row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, adapter.getSelectedCount());
        assertEquals(3, main.get().listView.getCount());

        clickSelectionMenu(adapter, R.id.selmenu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, main.get().listView.getCount());
        assertEquals("5.0", text(main.get().listView.getChildAt(0), R.id.glcText));
        assertEquals(View.INVISIBLE, MainActivity.emptyImageView.getVisibility());
        GlcDbHelper helper = new GlcDbHelper(main.get(), main.get());
        // The database itself must hold one row afterwards, not just the list.
        assertEquals(1, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "glcTable"));
        helper.close();
    }

    @Test
    public void selectedReadingsGoBySmsAndEmail() {
        insert(Calendar.FEBRUARY, 3, 90, "STRESS", "");
        insert(Calendar.FEBRUARY, 20, 126, "", "lunch");
        PinnedListViewAdapter adapter = showList();

        check(0);
        // Row 0 is Feb 20 (126), so the text sent to the stored number ends with 7.0 mmol/L.
        clickSelectionMenu(adapter, R.id.selmenu_sms);
        SmsManager sms = SmsManager.getDefault();
        assertEquals("0101234", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(sms).getLastSentTextMessageParams().getText().endsWith("\n7.0 mmol/L\n"));

        check(0);
        check(1);
        clickSelectionMenu(adapter, R.id.selmenu_email);
        Intent email = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("kim@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body must name both readings, with the STRESS event written as Stress.
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("7.0 mmol/L") && body.contains("lunch")
                && body.contains("5.0 mmol/L") && body.contains("Stress"));
    }

    @Test
    public void resultScreenSavesTheReadingTheListShows() {
        // ResultActivity turns glcad 1000 and temp 230 into a saved reading, listed as 5.4 in
        // mmol/L.
        Intent measured = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("glcad", 1000).putExtra("temp", 230);
        Robolectric.buildActivity(ResultActivity.class, measured).setup();

        showList();
        assertEquals(1, main.get().listView.getCount());
        assertEquals("5.4", text(main.get().listView.getChildAt(0), R.id.glcText));
    }
}
