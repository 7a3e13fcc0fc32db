/*
 * Walks the start-up path: MainActivity starts SplashActivity, which checks a version page on its
 * own thread and then either finishes or offers a newer version. A first run then passes through
 * InitOneActivity, InitTwoActivity and User_Information and returns to an empty list. opened
 * follows each started intent to the next screen and builds it, so the screens are driven in the
 * order the app starts them. runSplash must join the version thread before advancing the looper,
 * since the splash outcome needs the check to have ended. assertBackAsksToQuit checks the quit
 * prompt shared by these screens.
 */
package ko.philosys.twoinoneSMART;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import versionpage.VersionPage;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /** Opens the screen the given one started last, checking which it is. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // Consumes the intent, so calling this twice from one screen looks at two different
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the version check end and the splash delay pass. */
    static SplashActivity runSplash(Activity main) throws InterruptedException {
        SplashActivity splash = opened(main, SplashActivity.class);
        // Joining first makes the version check's result ready before the three seconds of looper
        // time are run.
        splash.versionThread.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void firstRunGoesThroughIntroAndUserInformationToTheList() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With no newer version offered, the splash closes itself.
        assertTrue(runSplash(main.get()).isFinishing());

        // Returning to main after the splash makes it start the intro on this first run.
        main.pause().stop().restart().resume();
        InitOneActivity one = opened(main.get(), InitOneActivity.class);
        one.findViewById(R.id.saveButton).performClick();
        InitTwoActivity two = opened(one, InitTwoActivity.class);
        two.findViewById(R.id.saveButton).performClick();
        SharedPreferences pref = two.getSharedPreferences("2in1SMART", 0);
        // InitTwoActivity's save sets initviewCheck, which is what lets later resumes skip the
        // intro.
        assertTrue(pref.getBoolean("initviewCheck", false));

        User_Information user = opened(two, User_Information.class);
        ((EditText) user.findViewById(R.id.userNameEdit)).setText("Kim");
        ((EditText) user.findViewById(R.id.phoneNumberEdit)).setText("0101234");
        ((EditText) user.findViewById(R.id.emailEdit)).setText("kim@example.com");
        user.findViewById(R.id.sendSmsCheck).performClick();
        user.findViewById(R.id.saveButton).performClick();
        assertTrue(pref.getBoolean("initUserSetting", false));
        assertEquals("0101234", pref.getString("PhoneNumber", ""));
        assertEquals("kim@example.com", pref.getString("emailAddress", ""));
        assertTrue(pref.getBoolean("SENDSMS", false));

        Intent back = shadowOf(user).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // With both setup flags now stored, resuming main must start no screen and show the empty
        // list with its empty image.
        main.pause().stop().restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(0, main.get().listView.getCount());
        assertEquals(View.VISIBLE, MainActivity.emptyImageView.getVisibility());
    }

    @Test
    public void newerVersionOnTheVersionPageIsOffered() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SplashActivity splash;
        // The version page exists only while runSplash runs; the joined version thread has read it
        // before the page is closed.
        try (VersionPage page = new VersionPage("9.9")) {
            splash = runSplash(main.get());
        }
        assertFalse(splash.isFinishing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("9.9"));
        // Declining the offer closes the splash as well.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    /** Back asks whether to quit; YES clears the cache on its way out. */
    static void assertBackAsksToQuit(Activity screen) throws Exception {
        File cached = new File(screen.getCacheDir(), "page.tmp");
        // createNewFile returns false if the file already exists, so the cache must start without
        // it; the second call in backOnSplashOrIntroAsksToQuit relies on the first YES having
        // deleted it from the application's shared cache directory.
        assertTrue(cached.createNewFile());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.QuitAlert), shadowOf(quit).getMessage().toString());
        // YES must empty the cache directory, which the file's absence shows once the looper has
        // run.
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
    }

    @Test
    public void backOnSplashOrIntroAsksToQuit() throws Exception {
        assertBackAsksToQuit(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertBackAsksToQuit(Robolectric.buildActivity(InitTwoActivity.class).setup().get());
    }
}
