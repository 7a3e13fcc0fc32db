/*
 * Positive button of the delete confirmation: it removes the adapter's selected rows and then
 * finishes the action mode.
 */
package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;
import android.view.ActionMode;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ActionMode mode;
    final SelectionActionModeCallback callback;
    
    DeleteConfirmListener(SelectionActionModeCallback callback,ActionMode mode){
	this.callback=callback;
	this.mode=mode;
    }

    public void onClick(DialogInterface dialog, int which) {
	callback.adapter.deleteSelected();
	// The mode is finished only after the delete, so its destroy callback clears the selection and
	// refreshes the list.
	mode.finish();
    }
}
