/*
 * Robolectric tests of the strip-in screens: bloodIn opens BloodInActivity with a "blood" extra,
 * and the tests check the pager page chosen, the bloodControlStats preference that page stores,
 * the measuring and error dialogs, and the rows left after the shared measure helper runs. The
 * no-strip screen's Up action is checked to return to the list.
 */
package ko.philosys.twoinoneSMART;

import static ko.philosys.twoinoneSMART.ResultActivityTest.measure;
import static ko.philosys.twoinoneSMART.ResultActivityTest.prefs;
import static ko.philosys.twoinoneSMART.ResultActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BloodInTest {

    /**
     * setup runs create, start and resume, and idling the main looper then runs anything the
     * activity posted, such as a delayed page change or dialog.
     */
    static ActivityController<BloodInActivity> bloodIn(int blood) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BloodInActivity.class).putExtra("blood", blood);
        ActivityController<BloodInActivity> c = Robolectric.buildActivity(BloodInActivity.class, i).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void aNewStripOpensWholeBloodAndTheResultIsSavedAsBlood() {
        // The preference starts false so the test can see page 0 setting it back to true.
        prefs().edit().putBoolean("bloodControlStats", false).commit();

        ActivityController<BloodInActivity> c = bloodIn(0);
        assertEquals(0, c.get().pager.getCurrentItem());
        assertTrue(prefs().getBoolean("bloodControlStats", false));
        // The screen is closed before measuring so only the measurement flow writes the stored
        // row.
        c.pause().stop().destroy();

        measure(1000, 230);
        // Only the type part of the row differs from the control test below, which marks its row
        // CONTROL and control.
        assertEquals(List.of("98///blood"), rows());
    }

    @Test
    public void theControlPageChosenIsKeptThroughTheMeasurementAndTheResultSavedAsControl() {
        ActivityController<BloodInActivity> c = bloodIn(0);
        // Turning to page 1 alone switches the stored preference to false.
        c.get().pager.setCurrentItem(1);
        assertEquals(false, prefs().getBoolean("bloodControlStats", true));
        c.pause().stop().destroy();

        // Opening again with "blood" 1 keeps page 1 and shows the measuring dialog at once.
        ActivityController<BloodInActivity> measuring = bloodIn(1);
        assertEquals(1, measuring.get().pager.getCurrentItem());
        assertTrue(measuring.get().measureDialog.isShowing());
        measuring.pause().stop().destroy();

        measure(1000, 230);
        assertEquals(List.of("98/CONTROL//control"), rows());
    }

    @Test
    public void aCommunicationErrorShowsItsDialog() {
        BloodInActivity b = bloodIn(0).get();
        b.showErrorDialog();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(b.getString(R.string.COM_ERROR_MESSAGE), shadowOf(error).getMessage().toString());
    }

    @Test
    public void noStripScreenUpReturnsToTheList() {
        DeviceInActivity d = Robolectric.buildActivity(DeviceInActivity.class).setup().get();

        // The home id is what the action bar's Up button sends.
        shadowOf(d).clickMenuItem(android.R.id.home);

        Intent list = shadowOf(d).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
        // CLEAR_TOP makes the list close the screens above it rather than open a new copy.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
