/*
 * Cancels the dialog whose button was pressed and sets the activity's errorDialog to null, so a
 * new error dialog can be shown.
 */
package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CancelDialogListener(final MainActivity mainactivity) {
		activity = mainactivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.errorDialog = null; // a closed error dialog no longer holds back the next one
	}
}
