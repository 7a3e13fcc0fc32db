package ko.philosys.twoinoneSMART;

class StateDispatchRunnable implements Runnable{

    final MainActivity activity;

    StateDispatchRunnable(final MainActivity activity) {
      this.activity=activity;
    }

    public void run() {
	
		if (activity.stateCode == '\0') {
		    activity.handleState0();
		} else if (activity.stateCode == '\u0001') {
		    activity.handleState1();
		} else if (activity.stateCode == '\u0002') {
		    activity.handleState2();
		} else if (activity.stateCode == '\u0004') {
		    activity.handleState4();
		} else {
		    activity.handleState2();
		}


    }

}
