/*
 * Runs on a LooperThread's looper and forwards each message's what code, without its payload, to
 * that thread's replyHandler.
 */
package ko.philosys.twoinoneSMART;

import android.os.Handler;
import android.os.Message;

class LooperThreadHandler extends Handler {
    final LooperThread looperThread;

    LooperThreadHandler(final LooperThread looperThread) {
       this.looperThread=looperThread;
    }

    @Override
    public void handleMessage(Message msg) {
        // reply to handler of thread A
        looperThread.replyHandler.sendEmptyMessage(msg.what);
    }

}
