/*
 * Checks what the splash screen does with the version it reads over the network from a VersionPage
 * served locally. startSplash builds MainActivity, builds SplashActivity from the intent
 * MainActivity started, and waits for versionThread. It then advances the looper so the splash
 * screen can act on the answer. Each test opens the page in try-with-resources so the page is
 * closed afterwards. A matching version, or no usable answer, lets the splash finish; a different
 * version holds it on a dialog.
 */
package ko.philosys.twoinoneSMART;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import versionpage.VersionPage;

/** The splash screen checks the version page (the stand-in on localhost). */
@RunWith(RobolectricTestRunner.class)
public class SplashVersionTest {

    /** Starts the app, waits for its splash screen to read the version page, then runs the splash check. */
    static SplashActivity startSplash() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // join returns after 5 s even if the thread is still running, so a slow failure cannot
        // hang the test.
        splash.versionThread.join(5000);
        // Looper time for the main-thread work that follows the read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void pageNamingInstalledVersionEndsSplash() throws Exception {
        try (VersionPage page = new VersionPage("1.0")) {
            SplashActivity splash = startSplash();
            assertEquals("1.0", splash.serverVersion);
            assertTrue(splash.isFinishing());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void pageNamingAnotherVersionOffersQuitAndYesClearsCache() throws Exception {
        try (VersionPage page = new VersionPage("2.0")) {
            SplashActivity splash = startSplash();
            assertFalse(splash.isFinishing());
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
            // A file put in the cache directory before pressing Yes shows whether Yes cleared it.
            File cached = new File(splash.getCacheDir(), "cached");
            assertTrue(cached.createNewFile());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(cached.exists());
        }
    }

    @Test
    public void unreachablePageLetsAppGoOn() throws Exception {
        // No VersionPage is open here, so the read finds nothing to fetch.
        assertTrue(startSplash().isFinishing());
    }

    @Test
    public void pageLackingTheLineLetsAppGoOn() throws Exception {
        try (VersionPage page = new VersionPage(null)) {
            assertTrue(startSplash().isFinishing());
        }
    }
}
