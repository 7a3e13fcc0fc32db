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
class UserInfomationSaveListener implements View.OnClickListener {
    // top-level activity instance
    final Setting_UserInfomation screen;


    /**
     * Instantiates a new <em>저장</em> button listener for
     * the enclosing activity instance.
     *
     * @param screen enclosing
     *               {@link Setting_UserInfomation} activity instance
     */
    UserInfomationSaveListener(Setting_UserInfomation screen) {
        this.screen = screen;
    }

    /**
     * User interface event handler for pushing the
     * <em>저장</em> button of current activity. Calls
     * {@link Setting_UserInfomation#saveUserInfo()} to store the user information.
     *
     * @param button <em>Save</em> button instance
     */
    @Override
    public void onClick(View button) {
        // Only the saveButton id is handled. Clicks from any other view are ignored.
        switch (button.getId()) {
            case R.id.saveButton: {
                screen.saveUserInfo();
                Intent intent = new Intent(screen,
                        Setting.class);
                // CLEAR_TOP with SINGLE_TOP reuses a Setting instance already on the back stack
                // and finishes the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                screen.startActivity(intent);
                // Backward slide, the reverse of the right_in/left_out pair used when moving
                // forward.
                screen.overridePendingTransition(
                        R.anim.left_in,
                        R.anim.right_out);
                break;
            }
        }
    }
}
