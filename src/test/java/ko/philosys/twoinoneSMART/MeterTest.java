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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app with the meter stand-in in the headset jack: audio threads are real, so tests poll. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeterAudioTrack.class)
public class MeterTest {

    Meter meter;
    MainActivity main;
    final List<Intent> started = new ArrayList<>();

    /** Starts the app as a returning user and plugs the meter in. */
    MainActivity plug(Meter m) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("2in1SMART", 0).edit()
                .putBoolean("initviewCheck", true).putBoolean("initUserSetting", true).commit();
        meter = m;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("app ready", () -> main.uartTx != null);
        meter.plugIn(main);
        return main;
    }

    @After
    public void unplug() throws InterruptedException {
        if (meter != null) {
            meter.unplug();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(600); // the app's audio threads end after their current read / write
        }
    }

    /** Polls the app, letting the virtual clock run at a quarter of real time, for up to 30 s. */
    void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    Intent awaitStarted(Class<?> screen) {
        Intent[] found = new Intent[1];
        await(screen.getSimpleName(), () -> {
            for (Intent i : started) {
                if (i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    started.remove(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    void awaitDialog(int message) {
        String text = main.getString(message);
        await(text, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing()
                    && text.equals(shadowOf(d).getMessage().toString());
        });
    }

    void connect(Meter m) {
        plug(m);
        await("connecting dialog", () -> main.progressDialog != null);
        awaitStarted(DeviceInActivity.class);
    }

    @Test
    public void connectSavesSerialAndFirmware() {
        connect(new Meter("2200054321", "107", 0xff));
        assertFalse(main.progressDialog.isShowing());
        SharedPreferences prefs = main.getSharedPreferences("2in1SMART", 0);
        assertEquals("2200054321", prefs.getString("serialNumber", null));
        assertEquals("107", prefs.getString("fwversion", null));
    }
}
