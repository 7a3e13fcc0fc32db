/*
 * Chooses a bit decoder from MainActivity.speakerGain: 0 low, 1 mid, 2 high, 4 wide. Any other
 * value, for example 3, falls back to the high decoder.
 */
package ko.philosys.twoinoneSMART;

class StateDispatchRunnable implements Runnable{

    final MainActivity activity;

    StateDispatchRunnable(final MainActivity activity) {
      this.activity=activity;
    }

    public void run() {
	
		if (activity.speakerGain == 0) {
		    activity.decodeBitsLow();
		} else if (activity.speakerGain == 1) {
		    activity.decodeBitsMid();
		} else if (activity.speakerGain == 2) {
		    activity.decodeBitsHigh();
		} else if (activity.speakerGain == 4) {
		    activity.decodeBitsWide();
		} else {
		    activity.decodeBitsHigh();
		}


    }

}
