/*
 * Shows a fixed device screen that keeps the display on and ignores Back and volume keys; the only
 * way out is the action bar's Up button, which leads to MainActivity. onCreate computes and logs
 * screen size and density figures, and onDestroy cancels the timer if one is set, then recycles
 * the views.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Timer;

public class DeviceInActivity extends Activity {

	 ImageView deviceImage;
	Timer timer = null;

	/**
	 * An empty override, so Back neither finishes this activity nor goes anywhere; leaving is
	 * through Up.
	 */
	public void onBackPressed() {
		// Do Not Operate Action
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_in);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Always Screen On
		// getActionBar() returns null when the theme has no action bar, so this line needs an
		// action-bar theme.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The integer division happens before the float conversion: a 1080-pixel width gives 10.0,
        // not 10.8.
        float screenPerWidth = screenWidth/100;
        float screenPerHeight = screenHeight/100;

        float screenWidthDP = getWindowManager().getDefaultDisplay().getWidth() / metrics.density;
        float screenHeightDP = getWindowManager().getDefaultDisplay().getHeight() / metrics.density;
        // Example: at 320 dpi this is 720 / 320 = 2.25.
        float heightDP = (float) (720.0 / metrics.densityDpi);
        Log.d("My Tag","screenWidth:"+screenWidth);
        Log.d("My Tag","screenHeight:"+screenHeight);
        Log.d("My Tag","densityDpi:"+metrics.densityDpi);
        Log.d("My Tag","density:"+metrics.density);
        Log.d("My Tag","widthDP:"+screenWidthDP);
        Log.d("My Tag","heightDP:"+screenHeightDP);
        Log.d("My Tag","DP:"+heightDP);
        
        float PerScreenWidthDP = screenWidthDP/100;
        float PerScreenHeightDP = screenHeightDP/100;
		// Integer division of pixels by dpi: 1080 / 480 gives 2.
		int dpWidth = getWindowManager().getDefaultDisplay().getWidth() / metrics.densityDpi;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_device_in, menu);
		return false;
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled and purged only if one was assigned; the view tree is recycled
		// afterwards, before the superclass call.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		deviceImage = null;

        ViewRecycler.recycleViews(getWindow().getDecorView());
        System.gc();
		Log.d("My Tag", "DeviceInActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.d("My Tag", "KEYCODE_VOLUME_UP Clicked!");
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.d("My Tag", "KEYCODE_VOLUME_DOWN Clicked!");
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.zoom_enter); 
			return super.onOptionsItemSelected(item);
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("My Tag", "DeviceInActivity onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("My Tag", "DeviceInActivity onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("My Tag", "DeviceInActivity onStop");
	}
	
}
