/*
 * Handles a row checkbox toggle for PinnedListViewAdapter. It updates selected at this row's
 * position and recounts selectedCount over all items. The first check starts the selection action
 * mode, and afterwards the mode is retitled, refreshed or finished according to the count.
 */
package ko.philosys.twoinoneSMART;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

// Checkbox click event processing
class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final int position;
    private final View view;
    private final ViewGroup parent;
    final PinnedListViewAdapter adapter;
    
    ItemCheckListener(PinnedListViewAdapter adapter,View view, int position, ViewGroup parent) {
	this.adapter=adapter;
	this.view = view;
	this.position = position;
	this.parent = parent;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox,
	    boolean checked) {

	if (view == null) {
	    // inflated view is not kept
	    LayoutInflater.from(adapter.context).inflate(R.layout.listview_item, null);
	}

	    if (checked == true) {
		// Checking a row that is already selected changes nothing in this block.
		if (!adapter.selected[position]) {
		    adapter.selected[position] = true;
		    adapter.selectedCount = 0;
		    for (int i = 0; i < adapter.items.size(); i++) {
			if (adapter.selected[i]) {
			    adapter.selectedCount++;
			}
		    }
		    // Only the first checked row starts action mode; later checks reuse the same mode.
		    if (adapter.actionMode == null) {
			// start action mode
			adapter.actionMode = parent
				.startActionMode(adapter.actionModeCallback);
		    }

		    adapter.selectedCount = 0;
		}
	    } else {
		if (adapter.selected[position] == true) {
		    adapter.selected[position] = false;
		}
	    }
	    // The count is rebuilt over all items, so selected must cover every item. For example,
	    // rows 0 and 3 checked gives 2.
	    adapter.selectedCount = 0;
	    for (int i = 0; i < adapter.items.size(); i++) {
		if (adapter.selected[i]) {
		    adapter.selectedCount++;
		}
	    }

	    if(adapter.actionMode!=null){
		adapter.actionMode.setTitle(new StringBuilder(String.valueOf(
			adapter.selectedCount)).append(" ")
			.append(adapter.context.getResources().getString(R.string.SELECTED)).toString());
		// Unchecking the last row gives 0 and finishes the mode. Otherwise invalidate reruns
		// onPrepareActionMode so the menu matches the new count.
		if (adapter.selectedCount == 0) {
		    adapter.actionMode.finish();
		} else {
		    adapter.actionMode.invalidate();
		}
	    }
	}
}
