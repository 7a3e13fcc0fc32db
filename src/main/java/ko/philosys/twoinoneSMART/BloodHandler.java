/*
 * Moves the measuring progress from the worker thread onto the UI: each message carries a count
 * under "total", which becomes the progress bar's value.
 */
package ko.philosys.twoinoneSMART;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the progress count that ProgressThread posts and shows it on the measuring progress
 * bar.
 */
class BloodHandler extends Handler {
    /**
     * Holder for the enclosing activity instance.
     */
    final BloodInActivity activity;

    /**
     * The implicit no-argument Handler constructor binds to the creating thread's Looper, so this
     * must be built on the UI thread for handleMessage to run there.
     */
    BloodHandler(BloodInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message without "total" gives 0 from Bundle.getInt, which resets the bar.
        int total = msg.getData().getInt("total");
        activity.progressBar.setProgress(total);
    }
}
