package ko.philosys.twoinoneSMART;

import android.content.Intent;
import android.view.View;

/**
 * User interface listener for the <em>저장</em> button of
 * current activity, as necessary.
 * <p/>
 *
 *
 */
class UserInformationSaveListener implements View.OnClickListener {
    // top-level activity instance
    final User_Information activity;


    /**
     * Instantiates a new <em>저장</em> button listener for
     * the enclosing activity instance.
     *
     * @param activity enclosing
     *                 {@link User_Information} activity instance
     */
    UserInformationSaveListener(User_Information activity) {
        this.activity = activity;
    }

    /**
     * User interface event handler for pushing the
     * <em>저장</em> button of current activity. Calls
     * {@link User_Information#saveUserInfo()} to store the user information.
     *
     * @param button <em>Save</em> button instance
     */
    @Override
    public void onClick(View button) {
        // Only the saveButton id is handled. Clicks from any other view are ignored.
        switch (button.getId()) {
            case R.id.saveButton: {
                activity.saveUserInfo();
                Intent intent = new Intent(activity,
                        MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity instance already on the back
                // stack and finishes the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                // Backward slide, the reverse of the right_in/left_out pair used when moving
                // forward.
                activity.overridePendingTransition(
                        R.anim.left_in,
                        R.anim.right_out);
                break;
            }
        }
    }
}
