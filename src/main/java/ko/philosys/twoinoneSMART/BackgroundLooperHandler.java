/*
 * Runs on a BackgroundLooperThread's looper and passes each incoming message's what code on to
 * that thread's replyHandler as an empty message.
 */
package ko.philosys.twoinoneSMART;

import android.os.Handler;
import android.os.Message;

class BackgroundLooperHandler extends Handler {
    final BackgroundLooperThread backgroundThread;

    BackgroundLooperHandler(final BackgroundLooperThread backgroundThread) {
       this.backgroundThread=backgroundThread;
    }

    @Override
    public void handleMessage(Message msg) {
        // reply to handler of thread A
        backgroundThread.replyHandler.sendEmptyMessage(msg.what);
    }

}
