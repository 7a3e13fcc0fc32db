package ko.philosys.twoinoneSMART;

import android.view.View;

class DisclosureRefreshListener implements View.OnClickListener {
    /**
     * Holder for the enclosing activity instance.
     */
    final DisclosureActivity activity;

    /**
     * Constructs a new button click listener for the specified
     * enclosing {@link DisclosureActivity} instance.
     *
     * @param activity enclosing {@code DisclosureActivity} instance
     */
    DisclosureRefreshListener(DisclosureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click only opens the modify page. Nothing is reloaded here.
        activity.openModifyPage();
    }
}
