package ko.philosys.twoinoneSMART;

import android.os.Handler;
import android.os.Message;

class SplashCheckHandler extends Handler {
    /**
     * Holder for the enclosing activity instance.
     */
    final SplashActivity activity;

    /**
     * Constructs a new handler instance for the specified
     * enclosing {@link SplashActivity} instance.
     *
     * @param activity enclosing {@code SplashActivity} instance
     */
    SplashCheckHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message, whatever its what or data, runs runSplashCheck on this handler's thread.
        activity.runSplashCheck();
    }
}
