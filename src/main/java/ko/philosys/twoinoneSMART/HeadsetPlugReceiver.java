/*
 * Switches MainActivity between plugged and unplugged handling when a headset-plug broadcast
 * arrives. The state extra picks the branch: 1 means plugged, 2 does nothing, and any other value
 * is treated as unplugged. In the unplugged branch the audio threads and recording stop, dialogs
 * and timeouts are cleared, and MainActivity is brought forward if connected is non-zero. In the
 * plugged branch the top activity decides whether the power thread and recording start. Every
 * matching broadcast ends with updateDeviceStatus(3).
 */
package ko.philosys.twoinoneSMART;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {

	
	final MainActivity activity;
	
	public HeadsetPlugReceiver(MainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equalsIgnoreCase(
		    Intent.ACTION_HEADSET_PLUG)) {
		// A missing extra yields -1, which lands in the default (unplugged) branch.
		int state = intent.getIntExtra("state", -1);
		Log.d("My Tag", "ACTION_HEADSET_PLUG : " + state);
		// Any open error dialog is closed before either state is handled.
		if (activity.errorDialog != null) {
		    activity.errorDialog.dismiss();
		    activity.errorDialog = null;
		}
		switch (state) {
		default:
/**********************************************************************
 * Unplugged or unknown state
 **********************************************************************/
		    activity.unplugged = true;
		    activity.plugged = false;
		    activity.stopAudioThreads();
		    activity.stopRecording();
		    if ((activity.progressDialog != null)
			    && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();

		    }			
		    if (activity.errorDialog!=null){
			activity.errorDialog.dismiss();
			activity.errorDialog=null;
		    }
		    activity.igConnected=false;
		    if(activity.timeoutHandler!=null){
			activity.timeoutHandler.removeMessages(0);
		    }
		    
		    // A non-zero connected brings MainActivity forward. CLEAR_TOP with SINGLE_TOP reuses
		    // the existing instance instead of stacking a new one.
		    if (activity.connected != 0) {
			Intent intentAct = new Intent(activity, MainActivity.class);
			intentAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			activity.startActivity(intentAct);
			activity.overridePendingTransition(R.anim.fade_in,
				R.anim.zoom_exit);
		    }
		    break;

		case 1:
/**********************************************************************
 * Plugged ......
 **********************************************************************/
		    activity.unplugged = false;
		    activity.plugged = true;
		    activity.getIntent();
		    String activityName = activity
			    .getTopActivityName();
		    if (activityName
			    .equals("ko.philosys.twoinoneSMART.SplashActivity")) {

			SharedPreferences settings = activity
				.getSharedPreferences("2in1SMART", Context.MODE_PRIVATE);
			boolean initviewCheck = settings.getBoolean(
				"initviewCheck", false);
			boolean initUserSetting = settings.getBoolean(
				"initUserSetting", false);

			// From the splash screen, audio starts only when both setup flags are saved as true.
			// For example, initviewCheck true with initUserSetting false leaves audio off.
			if (initviewCheck && initUserSetting) {
			    activity.startPowerThread();
			    activity.startRecording();

			    activity.onCreateDialog(0);
			}

		    } else if (activityName
			    .equals("ko.philosys.twoinoneSMART.InitOneActivity")) {
			// On the setup and user-information screens, a plug event is handled like an unplug so
			// audio stays off.
			activity.unplugged = true;
			activity.plugged = false;
			activity.stopAudioThreads();
			activity.stopRecording();

		    } else if (activityName
			    .equals("ko.philosys.twoinoneSMART.InitTwoActivity")) {
			activity.unplugged = true;
			activity.plugged = false;
			activity.stopAudioThreads();
			activity.stopRecording();

		    } else if (activityName
			    .equals("ko.philosys.twoinoneSMART.User_Information")) {
			activity.unplugged = true;
			activity.plugged = false;
			activity.stopAudioThreads();
			activity.stopRecording();

		    } else {
			activity.startPowerThread();
			activity.startRecording();
			activity.onCreateDialog(0);
		    }
		    // igConnected becomes true for every plugged event, including the setup-screen
		    // branches that stopped audio.
		    activity.igConnected=true;
		    break;
		case 2:
		    break;
		}
		// Reached for state 1, state 2 and the default branch alike.
		activity.updateDeviceStatus(3);
	    }
	}
}
