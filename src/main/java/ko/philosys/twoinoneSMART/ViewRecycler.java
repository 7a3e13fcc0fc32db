/*
 * Walks a view tree depth first, dropping backgrounds, image drawables and click listeners so that
 * nothing in the tree keeps the activity or its bitmaps reachable.
 */
package ko.philosys.twoinoneSMART;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases the drawables and click listeners of a finished screen's view tree, so its bitmaps and
 * the activity they point back to can be collected.
 */
class ViewRecycler {

    static void recycleViews(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // A drawable holds its view as callback; clearing it first stops the drawable from
            // keeping the view reachable.
            view.getBackground().setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion goes as deep as the view tree; children are handled before the group's own
            // listener is cleared.
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleViews(group.getChildAt(i));
            }
        }
        // An AdapterView throws on setOnClickListener.
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
    }
}
