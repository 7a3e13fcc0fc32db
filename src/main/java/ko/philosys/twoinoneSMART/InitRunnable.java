/*
 * Calls MainActivity's initialize() and then saveUnitSetting(), in that order, on whichever thread
 * runs it.
 */
package ko.philosys.twoinoneSMART;

import android.util.Log;

class InitRunnable implements Runnable{

    final MainActivity activity;

    InitRunnable(final MainActivity activity) {
       this.activity=activity;
    }
    public void run() {
			Log.d("My Tag","------------- initialize..........");
			activity.initialize();
			activity.saveUnitSetting();
    }

}
