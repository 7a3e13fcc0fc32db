/*
 * Negative button of the delete confirmation: it only cancels the dialog, so the selection and the
 * list stay as they were.
 */
package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final SelectionActionModeCallback callback;
    
    DeleteCancelListener(SelectionActionModeCallback callback){
	this.callback=callback;
    }

    public void onClick(DialogInterface dialog, int which) {
	dialog.cancel();

    }
}
