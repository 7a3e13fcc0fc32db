/*
 * Dismisses a dialog only when its negative button is pressed; presses on any other button are
 * ignored by this listener.
 */
package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;

class DismissNegativeListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DismissNegativeListener(final MainActivity mainactivity) {
		activity = mainactivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        }
	}
}
