/*
 * Starts MainActivity and checks how it joins its parts: the headset receiver and unit choice on
 * start, the power and recorder threads on plug and unplug, and bytes fed to the decoder thread
 * leading to an answer written as tones. It also covers recorder reads ending in a burst, the
 * month search and quitting. start waits until the UART sender and decoder handlers exist, since
 * every test that feeds or reads bytes goes through them. waitFor alternates advancing the main
 * looper with real sleeps, as the work under test spans background threads and main-looper posts.
 * threadRunning finds the app's threads by their exact names.
 */
package ko.philosys.twoinoneSMART;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The first commit's parts as MainActivity joins them: start, plug, bytes in and out, search, quit. */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest {

    final Context context = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = context.getSharedPreferences("2in1SMART", 0);
    /**
     * Set by start(); insert reads it, so start must run first.
     */
    ActivityController<MainActivity> controller;

    static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 10 ms looper time and 10 ms real sleep, about five seconds of each
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Starts the main screen and waits for InitRunnable, which AudioInitRunnable posts. */
    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The tests send to decoderThread.looperHandler and read what uartTx writes, so all three
        // must be set before returning.
        waitFor(() -> activity.uartTx != null && activity.uartTx.txHandler != null
                && activity.decoderThread.looperHandler != null);
        return activity;
    }

    static boolean threadRunning(String name) {
        // Matches exact thread names over every live thread in the JVM.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(name));
    }

    @Test
    public void startRegistersTheHeadsetReceiverAndSetsTheUnitFromTheNetworkCountry() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkCountryIso("gb");
        phone.setDeviceId("356938035643809");
        phone.setLine1Number("01012345678");
        phone.setSimSerialNumber("8982300000000000001");
        phone.setSubscriberId("450051234567890");
        MainActivity activity = start();
        // None of the phone's identifiers may appear in any log line written during start.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.matches(
                ".*(356938035643809|01012345678|8982300000000000001|450051234567890).*")));
        assertTrue(activity.decoderThread.isAlive() && activity.uartTx.isAlive());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof HeadsetPlugReceiver));
        // The network country "gb" chose mmol/L at start, while "us" and the unknown "zz" both
        // give mg/dL.
        assertEquals("mmol/L", prefs.getString("UnitSet", null));
        assertEquals("mg/dL", MainActivity.getUnitForCountry("us"));
        assertEquals("mg/dL", MainActivity.getUnitForCountry("zz"));
    }

    @Test
    public void plugPowersAndListensUntilTheTimeoutAndUnplugStopsBoth() {
        MainActivity activity = start();
        // State 1 is a plug: the two named threads start, the progress dialog shows and
        // igConnection is set.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitFor(() -> activity.progressDialog != null);
        assertTrue(threadRunning("Power Thread") && threadRunning("AudioRecorder Thread"));
        assertTrue(activity.progressDialog.isShowing());
        assertTrue(prefs.getBoolean("igConnection", false));

        // No reply arrives, so within fifteen seconds of looper time the wait ends, the dialog
        // closes and the communication error is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.COM_ERROR_MESSAGE),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // State 0 is an unplug: both threads must end and igConnection must be cleared.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitFor(() -> !threadRunning("Power Thread") && !threadRunning("AudioRecorder Thread"));
        assertFalse(prefs.getBoolean("igConnection", true));
    }

    @Test
    public void plugOnTheIntroScreenIsHandledAsAnUnplug() {
        MainActivity activity = start();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(context, InitOneActivity.class);
        // Makes the intro screen the top activity of the running task.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // progressDialog stays null and no power thread starts.
        assertEquals(null, activity.progressDialog);
        assertFalse(threadRunning("Power Thread"));
    }

    /** Byte n of the packet ToneEncodeHandler last wrote: its 8 data slots on the left channel. */
    static int packetByte(MainActivity activity, int n) {
        int value = 0;
        for (int bit = 0; bit < 8; bit++) {
            // Byte 0, bit 0 is slot 64; byte 1, bit 0 is 490 + 64 = 554; the last bit of byte 6 is
            // 6*490 + 64 + 7*44 = 3312.
            int slot = n * 490 + 20 + 44 + bit * 44;
            // A slot equal to oneWave's first sample reads as 1 and anything else as 0; shifting
            // left takes the bits most significant first.
            value = value << 1 | (activity.toneBuffer[slot] == (short) activity.oneWave[0] ? 1 : 0);
        }
        return value;
    }

    @Test
    public void decodedBytesReachUartRxAndItsAnswerIsWrittenAsTones() {
        ShadowAudioTrack.setMinBufferSize(14144);
        MainActivity activity = start();
        activity.startPowerThread();
        // a frame of command 01 00, then the meter's idle frame: '(' model 0x01, length 0,
        // command 00 00, checksum, ')'
        for (int b : new int[] {'(', 0x01, 0x00, 0x01, 0x00, 0x00, ')', '(', 0x01, 0x00, 0x00, 0x00, 0x01, ')'}) {
            // Each byte reaches the decoder thread as a message's what value.
            activity.decoderThread.looperHandler.sendEmptyMessage(b);
        }
        // The second frame's idle command sets normalIdleFlag, and the reply is complete once its
        // closing ')' is in byte 6.
        waitFor(() -> activity.normalIdleFlag && packetByte(activity, 6) == ')');
        // The checksum is the XOR of the four middle bytes: 0x02 ^ 0x00 ^ 0x00 ^ 0x01 = 0x03, and
        // the fed frames follow it too, 0x01 ^ 0x01 = 0x00 and 0x01 alone = 0x01.
        int[] packet = new int[7];
        for (int i = 0; i < 7; i++) {
            packet[i] = packetByte(activity, i);
        }
        // the serial number request: model 0x02, length 0, command 00 01, xor checksum
        assertArrayEquals(new int[] {'(', 0x02, 0x00, 0x00, 0x01, 0x03, ')'}, packet);
        // a noise byte before a frame is passed over
        activity.normalIdleFlag = false;
        // normalIdleFlag was cleared just above, so it is set again only if the frame after 0x55
        // is still recognised.
        for (int b : new int[] {0x55, '(', 0x01, 0x00, 0x00, 0x00, 0x01, ')'}) {
            activity.decoderThread.looperHandler.sendEmptyMessage(b);
        }
        waitFor(() -> activity.normalIdleFlag);
        // Stops the threads this test started.
        activity.stopAudioThreads();
    }

    /** Reads that end in a burst, for the mid (gain 1) and high (gain 2) decoders. */
    @Test
    public void decodersLookNoFurtherThanTheSamplesRead() {
        MainActivity activity = start();
        for (int[] gainAndBurst : new int[][] {{1, 3}, {2, 3}, {2, 20}}) {
            AtomicInteger reads = new AtomicInteger();
            // The source is called on the recorder thread; the AtomicInteger carries its read
            // count back to the test thread.
            ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                    Arrays.fill(data, offset, offset + size, (short) 0);
                    if (reads.getAndIncrement() == 0) {
                        // Only the first read ends in a burst of -20000 samples that runs to its
                        // very last sample, three or twenty long.
                        Arrays.fill(data, offset + size - gainAndBurst[1], offset + size, (short) -20000);
                    }
                    return size;
                }
            });
            activity.speakerGain = (char) gainAndBurst[0];
            activity.startRecording();
            waitFor(() -> reads.get() > 2); // the reader lived through the first read
            // Ends this round before the next source and gain are installed.
            activity.stopRecording();
        }
    }

    void insert(int year, int month, int day) {
        // Calendar months count from zero, so the date text adds one; cal.set leaves the
        // millisecond field as it was.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 12, 0, 0);
        ContentValues values = new ContentValues();
        values.put("date", (month + 1) + "/" + day);
        values.put("time", "12:00");
        values.put("glc", "110");
        values.put("commantimage", "");
        values.put("commant", "");
        values.put("datetime", cal.getTimeInMillis());
        values.put("unit", "blood");
        // controller must already hold the started activity.
        GlcDbHelper helper = new GlcDbHelper(controller.get(), context);
        helper.getWritableDatabase().insert("glcTable", null, values);
        helper.close();
    }

    @Test
    public void searchByMonthScrollsTheListToThatMonth() {
        // Both setup flags are set, so the main screen goes straight to the list.
        prefs.edit().putBoolean("initviewCheck", true).putBoolean("initUserSetting", true).commit();
        start();
        for (int day = 1; day <= 28; day++) {
            insert(2025, Calendar.MARCH, day);
        }
        for (int day = 1; day <= 10; day++) {
            insert(2024, Calendar.JULY, day);
        }
        // Resuming reloads the 38 rows: the 28 March 2025 ones at positions 0 to 27, then July
        // 2024 from 28.
        controller.pause().stop().restart().resume();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        DatePickerDialog dialog = activity.searchDialog;
        assertTrue(dialog.isShowing());
        // Picking July 2024 must bring its first row, at position 28, to the top.
        dialog.getDatePicker().updateDate(2024, Calendar.JULY, 1);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(28, activity.listView.getFirstVisiblePosition());
    }

    @Test
    public void backAsksToQuitAndYesClearsTheCacheAndEndsTheProcess() throws Exception {
        MainActivity activity = start();
        File cached = new File(activity.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        // onKeyDown returns true, consuming Back, and shows the quit prompt.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.QuitAlert), shadowOf(dialog).getMessage().toString());
        // YES clears the cache, moves the task to the back and kills the process.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
