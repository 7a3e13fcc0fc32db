package ko.philosys.twoinoneSMART;

import android.view.View;

/**
 * Click listener of the chart activity; it does nothing.
 * <p/>
 *
 *
 */
class ChartClickListener implements View.OnClickListener {
    // top-level activity instance
    final ChartActivity activity;


    /**
     * Instantiates a new click listener for
     * the enclosing activity instance.
     *
     * @param activity enclosing
     *                 {@link ChartActivity} activity instance
     */
    ChartClickListener(ChartActivity activity) {
        // Keeps the activity reference, but clicks handled by this listener have no effect.
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View button) {
    }
}
