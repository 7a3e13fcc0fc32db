/*
 * Opens DisclosureActivity for a tapped list row. It first stores the row's position under
 * "disclosureIndex" in the private "2in1SMART" preferences, refreshes the shared list adapter, and
 * passes the same position as the "position" extra.
 */
package ko.philosys.twoinoneSMART;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class DisclosureItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	DisclosureItemClickListener(final MainActivity mainactivity) {
		activity = mainactivity;
	}
	
	@Override
    public void onItemClick (AdapterView<?> parent, View container, int position, long id) {
        SharedPreferences preferences = activity.getSharedPreferences("2in1SMART", 
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("disclosureIndex", position);
        // commit writes synchronously, so the stored index is in place before the new activity
        // starts.
        editor.commit();
        
        activity.listAdapter.getItem(position);
        activity.listAdapter.refresh();
        activity.intent = new Intent(activity, DisclosureActivity.class);
        activity.intent.putExtra("position", position);
        activity.startActivity(activity.intent);
        // Must come right after startActivity for the slide animation to replace the default
        // transition.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);              
	}
}
