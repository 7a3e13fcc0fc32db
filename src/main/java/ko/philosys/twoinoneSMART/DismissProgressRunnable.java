/*
 * Timeout check for MainActivity's progress dialog. If the dialog is still showing, it is closed
 * and a communication error is shown. Otherwise any queued what-0 timeout messages are removed.
 */
package ko.philosys.twoinoneSMART;

import android.util.Log;

class DismissProgressRunnable implements Runnable {
    final MainActivity activity;

    DismissProgressRunnable(final MainActivity activity) {
       this.activity=activity;
    }

    public void run() {
				if (activity.progressDialog.isShowing()) {

				    activity.progressDialog.dismiss();
				    Log.d("My Tag","PROGRESS_DIALOG dismiss!! ");
				    activity.showComError();
				} else {
				    Log.d("My Tag","PROGRESS_DIALOG good!! ");
				    activity.timeoutHandler.removeMessages(0);

				}
	}

}
