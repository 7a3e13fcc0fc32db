/*
 * Exit button handler: moves the task to the background, clears the cache directory, and then
 * kills this process. Nothing runs after killProcess.
 */
package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;


class ExitClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitClickListener(MainActivity activity) {
       this.activity=activity;
    }

    public void onClick(DialogInterface dialog, int which) {
	activity.moveTaskToBack(true);
	activity.clearCacheDir(null);
	android.os.Process.killProcess(android.os.Process.myPid());
    }

}
