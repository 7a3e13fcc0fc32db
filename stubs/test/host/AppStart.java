/*
 * The start program, with Robolectric as the app's host in place of a phone. It launches
 * MainActivity, the manifest's launcher, as on a fresh install, and plays the part of the phone's
 * activity manager: a started activity comes on top, a finished one uncovers the one below it,
 * which restarts. Each screen that comes on top is printed; at the end the screen on top is printed
 * with its texts and drawn to target/screen.png. With -Dmeter=plugged the meter stand-in is
 * plugged into the headset jack once the app is up.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dmeter=plugged]
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ko.philosys.twoinoneSMART.MainActivity;
import meter.Meter;
import meter.MeterAudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeterAudioTrack.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Meter meter = "plugged".equals(System.getProperty("meter")) ? new Meter() : null;
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        System.out.println("screen: MainActivity");
        run(6000);
        if (meter != null) {
            System.out.println("meter: plugged in");
            meter.plugIn(RuntimeEnvironment.getApplication());
            run(15000);
        }
        Activity top = top().get();
        System.out.println("on top: " + top.getClass().getSimpleName());
        View screen = top.getWindow().getDecorView();
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the app for this long, moving activities as they start and finish. */
    void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else if (stack.size() > 1 && top().get().isFinishing()) {
                // Android resumes the activity below before it destroys the finishing one; this
                // host destroys the top first.
                top().pause().stop().destroy();
                stack.remove(stack.size() - 1);
                top().restart().start().resume();
            }
        }
    }

    void open(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == type
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                while (stack.size() > i + 1) {
                    top().pause().stop().destroy();
                    stack.remove(stack.size() - 1);
                }
                // This host always keeps the found instance and hands it the intent. Android does
                // so only for single-top activities and otherwise finishes and recreates it.
                top().newIntent(intent).restart().start().resume();
                System.out.println("screen: " + type.getSimpleName());
                return;
            }
        }
        // Android stops the old activity only after the new one has resumed; this host stops it
        // before the new one is built.
        top().pause().stop();
        stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
        System.out.println("screen: " + type.getSimpleName());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
