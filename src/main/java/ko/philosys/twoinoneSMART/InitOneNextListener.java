package ko.philosys.twoinoneSMART;

import android.content.Intent;
import android.view.View;

class InitOneNextListener implements View.OnClickListener {
    // top-level activity instance
    final InitOneActivity activity;


    /**
     * Instantiates a new <em>다음</em> button listener for
     * the enclosing activity instance.
     *
     * @param activity enclosing
     *                 {@link InitOneActivity} activity instance
     */
    InitOneNextListener(InitOneActivity activity) {
        this.activity = activity;
    }

    /**
     * User interface event handler for pushing the
     * <em>다음</em> button of current activity.
     *
     *
     * @param button <em>Next</em> button instance
     */
    @Override
    public void onClick(View button) {
        switch (button.getId()) {

            // The next button uses the saveButton id. Clicks from other ids are ignored.
            case R.id.saveButton:
                Intent intent = new Intent(activity,
                        InitTwoActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an InitTwoActivity already on the back stack
                // instead of creating another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                // Forward slide, the reverse of the left_in/right_out pair used when going back.
                activity.overridePendingTransition(
                        R.anim.right_in,
                        R.anim.left_out);
                break;
        }
    }
}
