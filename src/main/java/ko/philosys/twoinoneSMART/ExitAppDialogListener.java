/*
 * Handles a dialog button click by moving the splash activity's task to the background, calling
 * its clearDirectory with null, then ending the current process.
 */
package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;


class ExitAppDialogListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    ExitAppDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.moveTaskToBack(true);
        activity.clearDirectory(null);
        // This must stay last, because nothing after killing the process runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
