package ko.philosys.twoinoneSMART;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragments used by the sliding pager animation.
 * <p/>
 *
 *
 */
public class BloodInPageFragment extends Fragment {

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Stays null for any section number other than 1 or 2, so the fragment then has no view.
        View root = null;
        // section_number is 1-based. BloodInPagerAdapter stores the page index plus one.
        int page = getArguments().getInt("section_number");
        // determine which activity page to use
        switch (page) {
            // Page 1 is whole blood and page 2 is control solution. These must match the titles
            // given by the adapter.
            case 1:
                /*
                 * Whole Blood page
                 */
                root = inflater.inflate(
                        R.layout.activity_blood_in_blood,
                        container, false);
                break;
            case 2:
                /*
                 * Control Solution page
                 */
                root = inflater.inflate(
                        R.layout.activity_blood_in_control,
                        container, false);
                break;
        }
        // return activity page
        return root;
    }
}
