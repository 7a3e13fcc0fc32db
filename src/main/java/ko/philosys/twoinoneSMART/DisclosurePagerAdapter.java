package ko.philosys.twoinoneSMART;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

class DisclosurePagerAdapter extends PagerAdapter {
    /**
     * Holder for the enclosing activity instance.
     */
    final DisclosureActivity activity;

    private LayoutInflater inflater;

    /**
     * Constructs a new adapter for the given enclosing
     * activity instance.
     *
     * @param activity enclosing <em>Disclosure</em> activity instance
     * @param context  context used for inflating the pages
     */
    public DisclosurePagerAdapter(DisclosureActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    // pages are always recreated when the data changes
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on each data change, so a
        // deleted record leaves no stale page.
        return POSITION_NONE;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#saveState()
     */
    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to restore.
        return null;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.View, int)
     */
    @Override
    public Object instantiateItem(View container, int position) {
        Log.d("My Tag", "instantiateItem" + position);
        // Inflated without a parent. The pager becomes its parent through addView.
        View view = inflater.inflate(
                R.layout.activity_disclosurepage
                , null
        );
        int selectNum = activity.getIntent().getIntExtra("position", 0);
        // The activity fills the page for this position.
        activity.showResult(view, position);
        ((ViewPager) container).addView(view, 0);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return view;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#restoreState(android.os.Parcelable, java.lang.ClassLoader)
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View container) {
    }

    // removes the page view from the pager
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        // The page count follows the record count, so it shrinks after a deletion.
        return activity.getRecordCount();
    }

    @Override
    public void finishUpdate(View container) {
    }
}
