/*
 * Runs the whole app under Robolectric with a Meter answering through the MeterAudioTrack shadow,
 * and checks how connecting, measuring and strip errors reach the screens. Every step goes through
 * await, which idles the main looper in slices and copies each activity the app starts into
 * started. awaitStarted and awaitDialog are conditions over that list and over the latest alert
 * dialog. plug must run first in a test: it marks the user as returning, builds MainActivity and
 * only then plugs the meter in. connect and measure build on plug to reach the connected and
 * measuring screens, and unplug runs after every test to stop the meter and let the app's audio
 * threads finish.
 */
package ko.philosys.twoinoneSMART;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import meter.Meter;
import meter.MeterAudioTrack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app with the meter stand-in in the headset jack: audio threads are real, so tests poll. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeterAudioTrack.class)
public class MeterTest {

    /**
     * Set only by plug, so it stays null in a test that never got that far, which is why unplug
     * checks it.
     */
    Meter meter;
    ActivityController<MainActivity> app;
    MainActivity main;
    /**
     * Every intent the app started, in order. await empties the shadow's queue into this list on
     * each poll, so an intent that arrives while some other condition is awaited is still found
     * later. awaitStarted removes the intent it returns, so a screen started twice, as
     * BloodInActivity is in measure, must be awaited twice.
     */
    final List<Intent> started = new ArrayList<>();

    /** Starts the app as a returning user and plugs the meter in. */
    void plug(Meter m) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("2in1SMART", 0).edit()
                .putBoolean("initviewCheck", true).putBoolean("initUserSetting", true).commit();
        meter = m;
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        // Plugged once the app listens: Robolectric hands a sticky broadcast to the receiver
        // inside registerReceiver, before initialize() has sized the audio buffers.
        await("app ready", () -> main.minBufferSize != 0);
        meter.plugIn(main);
        // The progress dialog existing shows the app took the plug-in, and the silent-meter test
        // times its 15 s from this point.
        await("connecting dialog", () -> main.progressDialog != null);
    }

    @After
    public void unplug() throws InterruptedException {
        if (meter != null) {
            meter.unplug();
            // Runs the main-thread work the unplug posted before the real-time wait below.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(600); // the app's audio threads end after their current read / write
        }
    }

    /** Polls the app, letting the virtual clock run at a quarter of real time, for up to 30 s. */
    void await(String what, BooleanSupplier done) {
        // The 30 s deadline is in real time, not looper time, since the meter and the app's audio
        // threads run on the wall clock.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no " + what);
            }
            // 5 ms of looper time per poll against the 20 ms sleep below gives the quarter rate.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            // getNextStartedActivity consumes what it returns, so intents are kept in started and
            // the shadow's queue is read nowhere else.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // await has no throws clause, so an interrupt is rethrown unchecked and fails the
                // test.
                throw new RuntimeException(e);
            }
        }
    }

    Intent awaitStarted(Class<?> screen) {
        // A one-slot array lets the lambda hand back the match, because lambdas can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        await(screen.getSimpleName(), () -> {
            for (Intent i : started) {
                // Full class names are compared, so only that exact screen matches.
                if (i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    // The loop returns right after the remove, so the iterator is never advanced
                    // over the changed list, which would throw ConcurrentModificationException.
                    started.remove(i);
                    return true;
                }
            }
            return false;
        });
        // Never null here, because await fails the test when nothing matched.
        return found[0];
    }

    void awaitDialog(int message) {
        // The resource is resolved first so that a failure message names the text that never
        // showed.
        String text = main.getString(message);
        await(text, () -> {
            // Only the newest dialog counts, and only while it is showing with exactly this
            // message; an older dialog with the same text does not satisfy the condition.
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing()
                    && text.equals(shadowOf(d).getMessage().toString());
        });
    }

    void connect(Meter m) {
        plug(m);
        // A started DeviceInActivity marks the connection as complete;
        // connectSavesSerialAndFirmware checks the saved values after this point.
        awaitStarted(DeviceInActivity.class);
    }

    /** Connects, inserts a normal strip and applies blood; answers the measuring screen. */
    Intent measure(long measureMillis) {
        connect(new Meter());
        // Set before the strip goes in so this measurement runs for that long; 60000 keeps it
        // going for tests that interrupt it.
        meter.measureMillis = measureMillis;
        meter.insertStrip(1);
        // The first BloodInActivity comes with blood 0; a value of -1 would mean the extra is
        // missing.
        assertEquals(0, awaitStarted(BloodInActivity.class).getIntExtra("blood", -1));
        meter.applyBlood(250, 94, 1000);
        // The second BloodInActivity start, after the blood is applied, is the measuring screen
        // the callers build.
        return awaitStarted(BloodInActivity.class);
    }

    @Test
    public void connectSavesSerialAndFirmware() {
        // The third argument 0xff is the status that gets through, against 0x01 in the QC test.
        connect(new Meter("2200054321", "107", 0xff));
        assertFalse(main.progressDialog.isShowing());
        SharedPreferences prefs = main.getSharedPreferences("2in1SMART", 0);
        assertEquals("2200054321", prefs.getString("serialNumber", null));
        assertEquals("107", prefs.getString("fwversion", null));
    }

    @Test
    public void anotherKindOfMeterGetsTheWrongDeviceDialog() {
        // Serials starting 2200 and 2100 pass the device check in the other tests; this one,
        // starting 1010, does not.
        plug(new Meter("1010012345", "105", 0xff));
        awaitDialog(R.string.CorrectDeviceMessage);
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void aQcStatusOtherThanNormalGetsTheQcError() {
        plug(new Meter("2100012345", "105", 0x01));
        awaitDialog(R.string.QC_ERROR_MESSAGE);
    }

    @Test
    public void aMeterThatNeverAnswersGetsTheCommunicationErrorAfter15s() {
        plug(Meter.silent());
        assertTrue(main.progressDialog.isShowing());
        // 14 s and then 1 s of looper time bracket the timeout: the app is still connecting at 14
        // s and shows the error only once 15 s have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(main.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitDialog(R.string.COM_ERROR_MESSAGE);
    }

    @Test
    public void aMeasurementShowsTheResultAndAddsItToTheList() {
        Intent measuring = measure(500);
        // Robolectric records started activities without launching them, so the intent is built
        // into the screen by hand.
        BloodInActivity bloodIn = Robolectric.buildActivity(BloodInActivity.class, measuring)
                .setup().get();
        assertTrue(bloodIn.measureDialog.isShowing());

        Intent result = awaitStarted(ResultActivity.class);
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("94", shown.glcResultText.getText().toString());
        // Going through stop and restart makes MainActivity resume again, which is where the new
        // reading is expected to appear in the list.
        app.pause().stop().restart().resume();
        // The first row's view is awaited as well as the count, because the assertion below looks
        // inside that view.
        await("the list", () -> main.listView.getCount() == 1 && main.listView.getChildAt(0) != null);
        assertEquals("94", ((TextView) main.listView.getChildAt(0).findViewById(R.id.glcText))
                .getText().toString());
    }

    @Test
    public void pullingTheStripWhileMeasuringGetsTheStripOutErrorAndOkLetsTheNextErrorShow() {
        // 60 s of measuring keeps the measurement running when the strip is pulled.
        measure(60000);
        meter.pullStrip();
        awaitDialog(R.string.STRIPOUT);
        // The negative button is the dialog's OK here, and pressing it clears the way for the next
        // error dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        meter.insertStrip(2); // the same strip, now used
        awaitDialog(R.string.USEDSTRIPERROR);
    }

    @Test
    public void noResultWithin10sOfTheNextMeasurementGetsTheCommunicationError() {
        measure(500);
        awaitStarted(ResultActivity.class);
        meter.pullStrip();
        // The second measurement is set to outlast the 10 s the app waits for a result.
        meter.measureMillis = 60000;
        meter.insertStrip(1);
        awaitStarted(BloodInActivity.class);
        meter.applyBlood(250, 94, 1000);
        awaitStarted(BloodInActivity.class);
        // 10 s of looper time pass with no result, after which the app is expected back on
        // MainActivity with the communication error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitStarted(MainActivity.class);
        awaitDialog(R.string.COM_ERROR_MESSAGE);
    }

    @Test
    public void stripErrorsGetTheirDialogs() {
        connect(new Meter());
        // Indexed by status - 2: status 2 maps to the used-strip error and 5 to the hardware
        // error.
        int[] messages = {R.string.USEDSTRIPERROR, R.string.HITEMPERROR, R.string.LOWTEMPERROR,
                R.string.HARDWAREERROR};
        for (int status = 2; status <= 5; status++) {
            meter.insertStrip(status);
            awaitDialog(messages[status - 2]);
            // Pulling the strip must close the dialog and clear errorDialog before the next
            // status, so that each awaitDialog sees a fresh dialog.
            meter.pullStrip();
            await("the dialog closed", () -> main.errorDialog == null);
        }
    }
}
