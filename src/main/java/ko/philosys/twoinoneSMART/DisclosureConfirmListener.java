package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;

class DisclosureConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Holder for the enclosing activity instance.
     */
    final DisclosureActivity activity;

    /**
     * Constructs a new dialog listener for the specified
     * enclosing {@link DisclosureActivity} instance.
     *
     * @param activity enclosing {@code DisclosureActivity} instance
     */
    DisclosureConfirmListener(DisclosureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Deletes the record at currentPosition, the index last stored by
        // DisclosurePageChangeListener. The deletion comes before the adapter call.
        activity.deleteRecord(activity.currentPosition);
        activity.pager.getAdapter().notifyDataSetChanged();

    }
}
