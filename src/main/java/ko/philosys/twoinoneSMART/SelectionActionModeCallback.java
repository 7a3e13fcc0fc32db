/*
 * Runs the contextual action bar while list rows are selected in PinnedListViewAdapter. Creating
 * the mode inflates the selection menu. Each prepare recounts the selected rows and loads
 * selectedlistmenu for one row or selectedlistmenu2 for several. The menu items email the
 * selection, delete it after confirmation, or text each selected row. Destroying the mode clears
 * the selection and shows the empty image when no rows remain.
 */
package ko.philosys.twoinoneSMART;

import android.app.AlertDialog;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

class SelectionActionModeCallback implements ActionMode.Callback{
    
    final PinnedListViewAdapter adapter;
	
    SelectionActionModeCallback(final PinnedListViewAdapter adapter){
	this.adapter=adapter;
	
    }
    
	@Override
	public boolean onActionItemClicked(ActionMode mode,
		MenuItem item) {
	AlertDialog.Builder alertDialogBuilder;
		
		switch (item.getItemId()) {
		case R.id.selmenu_email:
		    adapter.emailSelected();
		    mode.finish();
		    return false;
		// Nothing is deleted here: the yes button deletes and finishes the mode, and no only
		// closes the dialog. setCancelable(false) means the dialog can close only through one of
		// these two buttons.
		case R.id.selmenu_delete:
		    // 삭제
		    alertDialogBuilder = new AlertDialog.Builder(
			   adapter. context);
		    alertDialogBuilder
			    .setMessage(adapter.context.getResources().getString(R.string.DELETEMESSAGE))
			    .setCancelable(false)
			    .setPositiveButton(adapter.context.getResources().getString(R.string.YES),
				    new DeleteConfirmListener(this,mode))
				    .setNegativeButton(adapter.context.getResources().getString(R.string.NO),
					    new DeleteCancelListener(this));

		    AlertDialog alertDialog = alertDialogBuilder.create();
		    alertDialog.setTitle(adapter.context.getResources().getString(R.string.DELETEDialogTitle));
		    alertDialog.show();

		    
		    return false;
		case R.id.selmenu_sms:

		    // One SMS is sent for each selected row, in list order.
		    for (int i = 0; i < adapter.items.size(); i++) {
			if (adapter.selected[i]) {
			    adapter.sendSmsItem(i);
			}
		    }

		    mode.finish();
		    return false;
		default:
		}
	
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode,
		Menu menu) {
	    mode.setTitle(adapter.context.getResources().getString(R.string.SELECTED));
		MenuInflater menuInflater = mode.getMenuInflater();
		menuInflater.inflate(R.menu.selectedlistmenu, menu); 
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) { 
	    // actionMode is cleared first, so the next checked row starts a new mode.
	    adapter.actionMode = null;
	    adapter.clearSelection();
	    adapter.notifyDataSetChanged();

	    // If no rows remain, for example after deleting them all, the empty placeholder image is
	    // shown.
	    if (adapter.getCount() == 0) {
		MainActivity.emptyImageView.setVisibility(View.VISIBLE);
	    }
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode,
		Menu menu) {
	    boolean flag = false;
	    Log.d("My Tag", "onPrepareActionMode!! ");
	    // If the adapter holds no mode, false tells the framework the menu was not changed.
	    if (adapter.actionMode != null) {

		adapter.selectedCount = 0;
		for (int i = 0; i < adapter.items.size(); i++) {
			if (adapter.selected[i]) {
			    adapter.selectedCount++;
			}
		    }
		// With zero rows selected, the current menu is kept, but true is still returned.
		if (adapter.selectedCount == 1) {
		    MenuInflater menuInflater = mode.getMenuInflater();
		    menu.clear();
		    menuInflater.inflate(R.menu.selectedlistmenu, menu);
		} else if (adapter.selectedCount > 1) {
		    MenuInflater menuInflater = mode.getMenuInflater();
		    menu.clear();
		    menuInflater.inflate(R.menu.selectedlistmenu2, menu);
		}

		flag = true;
	    }
	    return flag;
	}

    }
