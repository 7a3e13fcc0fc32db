/*
 * Starts a version fetch on a worker thread and, through splashHandler, schedules runSplashCheck
 * after splashDelay. By then VersionFetchThread has either filled serverVersion through
 * versionHandler or left it empty. The check compares it with the installed versionName and either
 * asks whether to quit for the update or finishes. The back key is caught throughout to offer
 * quitting instead of closing the splash.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import java.io.File;

/**
 * Shown over MainActivity at start. It asks the version page for the latest version and, a moment
 * later, either offers to quit for the update or finishes, so that MainActivity.onRestart routes
 * to the introduction, the user information or the list.
 */
public class SplashActivity extends Activity {

	/**
	 * Latest version read from the version page; stays empty when none was found.
	 */
	String serverVersion = "";
	/**
	 * Started in onCreate with the version page address from resources.
	 */
	VersionFetchThread versionThread;
	final VersionHandler versionHandler = new VersionHandler(this);
	/**
	 * Message 0, sent once with a delay, leads to runSplashCheck.
	 */
	final Handler splashHandler = new SplashCheckHandler(this);

	/**
	 * Delay before runSplashCheck, in milliseconds.
	 */
	final long splashDelay = 2500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		versionThread = new VersionFetchThread(this, getString(R.string.version_url));
		// The fetch starts before the delayed check so it has the whole delay to finish; a late
		// answer simply leaves serverVersion empty at check time.
		versionThread.start();

		splashHandler.sendEmptyMessageDelayed(0, splashDelay);
	}

	/**
	 * Offers the update when the version page names another version than this app's; otherwise
	 * closes the splash screen.
	 */
	void runSplashCheck() {
		String appVersion = "";
		try {
			// If the package lookup fails, appVersion stays empty and any version found on the
			// page counts as different.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Any difference counts, not only a newer one. Example: page "1.2" against app "1.1" opens
		// the dialog; an empty serverVersion always finishes.
		if (!serverVersion.equals("") && !serverVersion.equals(appVersion)) {
			// Not cancelable, so the dialog can only end through Yes or No, and No finishes the
			// splash as the no-update path does.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.NEWVERSION_TITLE))
					.setMessage(getString(R.string.NEWVERSION_MESSAGE, serverVersion))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.YES), new ExitAppDialogListener(this))
					.setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.show();
		} else {
			finish();
		}
	}

	/**
	 * Deletes every file under aDir, or under the cache directory when aDir is null, recursing
	 * into subdirectories. The directories themselves are kept.
	 */
	public void clearDirectory(File aDir)
	{
	    InitOneActivity.clearDirectory(this, aDir);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a quit dialog, and returning true consumes the key so the splash is not
		// finished by it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String appName = getResources().getString(R.string.app_name);
			String quitAlert = getResources().getString(R.string.QuitAlert);
			String YES = getResources().getString(R.string.YES);
			String NO = getResources().getString(R.string.NO);

			// The No button has no listener and only dismisses the dialog.
			new AlertDialog.Builder(this).setTitle(appName).setMessage(quitAlert)
			.setPositiveButton(YES, new ExitAppListener(this))
			.setNegativeButton(NO, null)
			.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
