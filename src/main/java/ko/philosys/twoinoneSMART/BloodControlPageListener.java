/*
 * Records which ViewPager page is selected in BloodInActivity and stores it in the 2in1SMART
 * private preferences so the choice outlasts the activity. bloodControlStats is true only for page
 * 0.
 */
package ko.philosys.twoinoneSMART;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.Log;

class BloodControlPageListener implements ViewPager.OnPageChangeListener{

    final BloodInActivity activity;

    BloodControlPageListener(final BloodInActivity activity) {
       this.activity=activity;
    }

    @Override
    public void onPageSelected(int position) {
	// Any other page, for example position 1 or 2, sets the flag to false.
	if (position==0){
	    activity.bloodControlStats=true;
	}else{
	    activity.bloodControlStats=false;
	}
	SharedPreferences settings = activity.getSharedPreferences(
		"2in1SMART", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	editor.putBoolean("bloodControlStats", activity.bloodControlStats);
	Log.d("My Tag", "2. bloodControlStats :" + activity.bloodControlStats);
	// commit() writes synchronously, so this page callback waits until the preference file is
	// saved.
	editor.commit();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
