package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;

class InitOneExitListener implements DialogInterface.OnClickListener {
    // top-level activity instance
    final InitOneActivity activity;


    /**
     * Instantiates a new <em>확인</em> button listener for
     * the enclosing activity instance.
     *
     * @param activity enclosing
     *                 {@link InitOneActivity} activity instance
     */
    InitOneExitListener(InitOneActivity activity) {
        this.activity = activity;
    }

    /**
     * User interface event handler for pushing the
     * <em>확인</em> button of current activity.
     *
     *
     * @param dialog <em>Exit</em> dialog instance
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Same exit order as the splash screen: to the background, clear the directory, then kill
        // the process. The kill must come last, because nothing after it runs.
        activity.moveTaskToBack(true);
        activity.clearDirectory(null);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
