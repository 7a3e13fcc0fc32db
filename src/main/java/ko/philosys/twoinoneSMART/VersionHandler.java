package ko.philosys.twoinoneSMART;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class VersionHandler extends Handler {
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
    VersionHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message copies the version fetched by versionThread, and its contents are ignored.
        // The value is the empty string unless the fetch reached the version line.
        activity.serverVersion = activity.versionThread.version;
        Log.d("My Tag", "sVersion :  " + activity.serverVersion);
    }
}
