/*
 * Dialog button handler that leaves the app: it sends the task to the back, clears files through
 * clearDirectory(null), then ends the process.
 */
package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;

class InitTwoQuitListener implements DialogInterface.OnClickListener {
    // top-level activity instance
    final InitTwoActivity activity;

    InitTwoQuitListener(InitTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same exit order as InitOneExitListener; killProcess must stay last.
        activity.moveTaskToBack(true);
        activity.clearDirectory(null);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
