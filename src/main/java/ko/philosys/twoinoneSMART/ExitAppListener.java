package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;


class ExitAppListener implements DialogInterface.OnClickListener {
    /**
     * Holder for the enclosing activity instance.
     */
    final SplashActivity activity;

    /**
     * Constructs a new dialog listener for the specified
     * enclosing {@link SplashActivity} instance.
     *
     * @param activity enclosing {@code SplashActivity} instance
     */
    ExitAppListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Order matters: the task goes to the background and the directory is cleared before
        // killProcess, because nothing after killing this process runs.
        activity.moveTaskToBack(true);
        activity.clearDirectory(null);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
