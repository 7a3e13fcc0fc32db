/*
 * On a long press, refreshes the activity's list adapter and returns false, so the long click is
 * not consumed and other handling can still run.
 */
package ko.philosys.twoinoneSMART;

import android.view.View;
import android.widget.AdapterView;

class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MainActivity activity;

	ListItemLongClickListener(final MainActivity mainactivity) {
		activity = mainactivity;
	}
	
    @Override
    public boolean onItemLongClick(AdapterView<?> parent,
            View v, int position, long id) {
    	activity.listAdapter.refresh();
        return false;
    }
}
