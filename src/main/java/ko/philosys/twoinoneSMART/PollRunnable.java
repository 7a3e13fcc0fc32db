/*
 * Plays one tone on the activity unless the running thread was interrupted; Thread.interrupted
 * also clears that flag.
 */
package ko.philosys.twoinoneSMART;

class PollRunnable implements Runnable {

    final MainActivity activity;

    PollRunnable(final MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void run() {
        if (!Thread.interrupted()) {
            activity.playTone();
        }
    }
}
