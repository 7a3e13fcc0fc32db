/*
 * Handles the Save button on the second introduction screen: it stores the flag saying the
 * introduction was seen, then moves on to the user information screen with a slide transition.
 */
package ko.philosys.twoinoneSMART;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class InitTwoSaveListener implements View.OnClickListener {
    // top-level activity instance
    final InitTwoActivity activity;

    InitTwoSaveListener(InitTwoActivity activity) {
        this.activity = activity;
    }

    /**
     * Marks the introduction as seen, then opens the user information screen.
     *
     * @param button <em>Save</em> button instance
     */
    @Override
    public void onClick(View button) {
        // Only the Save button's id acts; a click from any other view falls through the switch and
        // does nothing.
        switch (button.getId()) {

            case R.id.saveButton:
                SharedPreferences.Editor editor = activity.getSharedPreferences(
                        "2in1SMART", Context.MODE_PRIVATE).edit();
                editor.putBoolean("initviewCheck", true);
                // commit writes synchronously, so initviewCheck is already stored when the next
                // screen starts and reads preferences.
                editor.commit();

                Intent intent = new Intent(activity,
                        User_Information.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing User_Information in the task is
                // reused and the screens above it are closed, instead of a second copy being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                // overridePendingTransition applies to the activity start just requested, so it
                // must come right after startActivity.
                activity.overridePendingTransition(
                        R.anim.right_in,
                        R.anim.left_out);
                break;
        }
    }
}
