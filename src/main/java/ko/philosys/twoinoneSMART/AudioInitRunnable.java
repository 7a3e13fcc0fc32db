/*
 * Hands initialization from a worker thread back to the UI thread by posting an InitRunnable for
 * the activity to its mainHandler; the thread itself does nothing else.
 */
package ko.philosys.twoinoneSMART;

/**
 * Started as a thread by MainActivity.initSineTable. It hands the initialization back to the UI
 * thread through mainHandler, where InitRunnable sets up the views and the unit setting.
 */
class AudioInitRunnable implements Runnable {

    final MainActivity activity;

    AudioInitRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // InitRunnable sets up views, and Android views may only be touched on the UI thread, so
        // the work is posted rather than run here.
        activity.mainHandler.post(new InitRunnable(activity));
    }
}
