package ko.philosys.twoinoneSMART;

import android.os.Handler;
import android.os.Looper;

class LooperThread extends Thread {
    Handler txHandler;
    Handler replyHandler; // store thread A's handler
    final MainActivity activity;

    LooperThread(final MainActivity activity, final Handler replyHandler) {
       this.activity=activity;
        this.replyHandler = replyHandler;
    }

    public void run() {
	Looper.prepare();
	// txHandler stays null until run() creates it on this thread, so callers must wait for it.
	txHandler = new LooperThreadHandler(this);
	Looper.loop();
    }
}
