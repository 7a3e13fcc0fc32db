package ko.philosys.twoinoneSMART;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Pager adapter class which is used for user interface
 * 2-state animation, with one page each for
 * <em>Whole-blood</em> and <em>Control</em> solution.
 * <p/>
 *
 * Whole-Blood와 Control-Solution 페이지를 그리기 위한 어댑터
 *
 */
public class BloodInPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Top-level activity for the adapter.
     */
    final BloodInActivity activity;

    /**
     * Instantiates a new sliding pager adapter with two pages
     * for the specified activity instance and fragment manager.
     *
     * @param activity  enclosing
     *                  {@link BloodInActivity} activity instance
     * @param fragmentM fragment manager service instance
     */
    public BloodInPagerAdapter(
            BloodInActivity activity,
            FragmentManager fragmentM) {
        super(fragmentM);
        this.activity = activity;
    }

    // creates the fragment of the given page
    @Override
    public Fragment getItem(int page) {
        // set up a new fragment for this activity
        Fragment fragment = new BloodInPageFragment();
        Bundle args = new Bundle();
        // Pages are 0-based here but section_number is 1-based. Page 0 gives 1 (whole blood) and
        // page 1 gives 2 (control solution).
        args.putInt("section_number", page + 1);
        fragment.setArguments(args);
        return fragment;
    }

    // number of pages
    @Override
    public int getCount() {
        // Fixed at two pages. Adding one needs a matching case here, in the title switch, and in
        // BloodInPageFragment.
        return 2;
    }

    // title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 or 1 gets a null title.
        String titulo = null;
        // set appropriate page titles for each fragment
        switch (position) {
            case 0:
                /*
                 * Whole Blood page
                 */
                titulo = activity.getString(R.string.WHOLEBLOOD);
                break;
            case 1:
                /*
                 * Control Solution page
                 */
                titulo = activity.getString(R.string.CONTROLSOLUTION);
                break;
        }
        // return page title
        return titulo;
    }

}
