package ko.philosys.twoinoneSMART;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Thread posting a progress count to a handler every 100 ms
 * while it is running.
 * <p/>
 *
 *
 */
class ProgressThread extends Thread {

    /**
     * Delegation handler for this thread runnable.
     */
    Handler handler;
    /**
     * Running state of the current thread.
     */
    volatile int running;
    /**
     * Progress bar service thread iteration count number.
     */
    int count;

    /**
     * Sends the current count to the handler every 100 ms while
     * the running state is 1.
     */
    @Override
    public void run() {
        // running is reset to 1 here, so a value set before start() is overwritten. Setting it to
        // anything else later ends the loop after the current sleep.
        running = 1;
        count = 0;
        while (running == 1) {
            try {
                // An interrupt only cuts the sleep short. It does not stop the loop.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("total", count);
            msg.setData(bundle);
            // 진행 단계 수 (최대 50)
            if (count <= 50) {
                handler.sendMessage(msg);
                count++;
            }
        }
    }
}
