package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;

class DisclosureDismissListener implements DialogInterface.OnClickListener {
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
    DisclosureDismissListener(DisclosureActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing beyond the dialog closing. No record is touched.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
