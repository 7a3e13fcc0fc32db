package ko.philosys.twoinoneSMART;

import java.util.TimerTask;

/**
 * Timer task advancing the progress bar of the enclosing
 * activity by one step per run.
 * <p/>
 *
 *
 */
class ProgressTimerTask extends TimerTask {

    /**
     * Top-level activity instance.
     */
    final BloodInActivity activity;
    /**
     * Internal progress bar level index.
     */
    int progress;

    /**
     * Instantiates a new empty progress bar at level zero, for the
     * specified activity instance.
     *
     * @param activity enclosing current activity instance
     */
    ProgressTimerTask(BloodInActivity activity) {
        this.progress = 0;
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see java.util.TimerTask#run()
     */
	/*
	 * Progress bar의 총길이는 50
	 */
    @Override
    public void run() {
        // Runs 1 to 50 set progress 1 through 50, one step per run, so the 50th fills the bar.
        // Every later run changes nothing.
        if (progress < 50) {
            activity.progressBar.setProgress(++progress);
        }
    }
}
