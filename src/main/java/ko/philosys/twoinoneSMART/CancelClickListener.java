package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Top-level activity instance.
     */
    final BloodInActivity activity;

    /**
     * Instantiates a new <em>cancel</em> button listener for
     * the enclosing activity instance.
     *
     * @param activity enclosing
     *                 {@link BloodInActivity} activity instance
     */
    CancelClickListener(BloodInActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.content.DialogInterface.
     * OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() notifies any cancel listener set on the dialog and then dismisses it. The
        // activity itself is left unchanged.
        dialog.cancel();
    }
}
