package ko.philosys.twoinoneSMART;

class StateDispatchRunnable implements Runnable{

    final MainActivity activity;

    StateDispatchRunnable(final MainActivity activity) {
      this.activity=activity;
    }

    public void run() {
	
		if (activity.speakerGain == '\0') {
		    activity.decodeBitsLow();
		} else if (activity.speakerGain == '\u0001') {
		    activity.decodeBitsMid();
		} else if (activity.speakerGain == '\u0002') {
		    activity.decodeBitsHigh();
		} else if (activity.speakerGain == '\u0004') {
		    activity.decodeBitsWide();
		} else {
		    activity.decodeBitsHigh();
		}


    }

}
