/*
 * Checks the Setting screen and the three screens it opens: user information, unit and statistics.
 * setUp marks the user as returning in the app's preferences file before any activity is built.
 * The tests then read the same SharedPreferences to see what a screen saved. measure builds a
 * ResultActivity so that a reading is in the database before the list or statistics screens are
 * opened.
 */
package ko.philosys.twoinoneSMART;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    SharedPreferences pref;

    @Before
    public void setUp() {
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("2in1SMART", 0);
        pref.edit().putBoolean("initviewCheck", true).putBoolean("initUserSetting", true).commit();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A reading measured and saved by the result screen. */
    static void measure(int adValue) {
        Intent measured = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("glcad", adValue).putExtra("temp", 230);
        Robolectric.buildActivity(ResultActivity.class, measured).setup();
    }

    @Test
    public void mainMenuOpensSettingWithItsThreeEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intent MainActivity started during setup (SplashVersionTest builds the splash
        // screen from that intent), so only the Setting intent is left.
        shadowOf(main).getNextStartedActivity();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_info));
        Setting setting = FirstRunTest.opened(main, Setting.class);

        setting.findViewById(R.id.settingUserInfo).performClick();
        FirstRunTest.opened(setting, Setting_UserInfomation.class);
        setting.findViewById(R.id.settingUnit).performClick();
        FirstRunTest.opened(setting, Setting_Unit.class);
        setting.findViewById(R.id.settingStatistics).performClick();
        FirstRunTest.opened(setting, Setting_Statistics.class);
    }

    @Test
    public void userInformationEditSavesAndReturnsToSetting() {
        pref.edit().putString("UserName", "Kim").putBoolean("SENDSMS", true).commit();
        Setting_UserInfomation edit = Robolectric.buildActivity(Setting_UserInfomation.class).setup().get();
        assertEquals("Kim", text(edit, R.id.userNameEdit));
        // Clicking the check clears SENDSMS, which was stored as true above.
        edit.findViewById(R.id.sendSmsCheck).performClick();
        ((EditText) edit.findViewById(R.id.userNameEdit)).setText("Lee");
        // Saving writes the name and the check to pref and starts Setting.
        edit.findViewById(R.id.saveButton).performClick();

        assertEquals("Lee", pref.getString("UserName", ""));
        assertFalse(pref.getBoolean("SENDSMS", true));
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(Setting.class.getName(), back.getComponent().getClassName());

        // After a save, Back finishes the screen without showing any dialog.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unitChosenByHandIsStoredAndTheListShowsIt() {
        measure(1000);
        ActivityController<Setting_Unit> unit = Robolectric.buildActivity(Setting_Unit.class).setup();
        assertEquals(View.GONE, unit.get().unitSelectLayout.getVisibility());
        // Unticking automatic shows the manual choice, with mg/dL ticked at first.
        unit.get().findViewById(R.id.autoUnitCheck).performClick();
        assertEquals(View.VISIBLE, unit.get().unitSelectLayout.getVisibility());
        assertTrue(unit.get().mgdlRadio.isChecked());
        unit.get().mmolRadio.performClick();
        assertFalse(unit.get().mgdlRadio.isChecked());
        // The values are expected in pref only after pause, not on each click.
        unit.pause();
        assertFalse(pref.getBoolean("autoUnitSet", true));
        assertEquals("mmol/L", pref.getString("UnitSet", ""));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The restart makes the list load again and show the stored reading in the new unit: 98 /
        // 18 = 5.44 → 5.4.
        main.pause().stop().restart().resume();
        MainListTest.idle();
        View row = main.get().listView.getChildAt(0);
        assertEquals("5.4", MainListTest.text(row, R.id.glcText));
        assertEquals("mmol/L", MainListTest.text(row, R.id.unitText));
    }

    @Test
    public void automaticUnitFollowsTheNetworkCountry() {
        Context context = RuntimeEnvironment.getApplication();
        // The gb network country makes the automatic unit mmol/L, which replaces the mg/dL stored
        // above once the screen pauses.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkCountryIso("gb");
        pref.edit().putBoolean("autoUnitSet", true).putString("UnitSet", "mg/dL").commit();
        ActivityController<Setting_Unit> unit = Robolectric.buildActivity(Setting_Unit.class).setup();
        assertEquals(context.getString(R.string.AutomaticSetMMOL), text(unit.get(), R.id.unitText));
        unit.pause();
        assertEquals("mmol/L", pref.getString("UnitSet", ""));
    }

    @Test
    public void statisticsCoverBloodReadingsOnly() {
        measure(1000);
        measure(1500);
        // Readings taken while bloodControlStats is false are expected to be left out of the blood
        // statistics, so the 302 mg/dL from 2000 counts in neither the number nor the highest.
        pref.edit().putBoolean("bloodControlStats", false).commit();
        measure(2000);
        Setting_Statistics stats = Robolectric.buildActivity(Setting_Statistics.class).setup().get();
        assertEquals("Blood readings: 2", text(stats, R.id.statCountText));
        // The average of 98 and 195 is 146.5, shown as 146.
        assertEquals("Average: 146 mg/dL", text(stats, R.id.statAverageText));
        assertEquals("Highest: 195 mg/dL", text(stats, R.id.statHighText));
        assertEquals("Lowest: 98 mg/dL", text(stats, R.id.statLowText));
    }
}
