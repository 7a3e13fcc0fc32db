package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;

class DisclosurePageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Top-level activity instance.
     */
    final DisclosureActivity activity;

    /**
     * Instantiates a new <em>page change</em> listener for
     * the enclosing activity instance.
     *
     * @param activity enclosing
     *                 {@link DisclosureActivity} activity instance
     */
    DisclosurePageChangeListener(DisclosureActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener
     * #onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    // stores the selected page index
    @Override
    public void onPageSelected(int position) {
        Log.d("My Tag", "onPageSelected" + position);
        // The selected index is kept in the activity and saved as disclosureIndex. commit() writes
        // the preference synchronously on the calling thread.
        activity.currentPosition = position;
        activity.getSharedPreferences("2in1SMART", Activity.MODE_PRIVATE).edit()
                .putInt("disclosureIndex", activity.currentPosition)
                .commit();
    }

    /**
     * Scroll state changes are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
