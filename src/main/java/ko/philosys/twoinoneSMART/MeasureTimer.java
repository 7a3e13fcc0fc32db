/*
 * Counts down a measurement wait. Each tick increments the activity's shared timerCount. On the
 * tenth tick the timer cancels itself and, if no result has set measureEndFlag, calls
 * onMeasureTimeout.
 */
package ko.philosys.twoinoneSMART;

import android.os.CountDownTimer;
import android.util.Log;

class MeasureTimer extends CountDownTimer {
	final UartRxHandler handler;

	MeasureTimer(final UartRxHandler uartrxhandler, final long millisInFuture,
			final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		handler = uartrxhandler;
	}

	@Override
	public void onFinish() {
		Log.d("My Tag", "UART_MEASURE_START TIMER ONFINISH");
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		// The code that starts this timer resets timerCount to 0 first, so the count begins fresh
		// for each measurement.
		handler.activity.timerCount++;
		if(handler.activity.timerCount == 10) {
			handler.activity.timerCount = 0;
			handler.activity.measureTimer.cancel();
			if(handler.activity.measureEndFlag == false) {
				Log.d("My Tag", "UART_MEASURE_START measureEnd false");	
				handler.activity.onMeasureTimeout();				
			}
		}
	}
}
