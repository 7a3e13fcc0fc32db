/*
 * Hosts a ViewPager of blood-measurement pages and, when launched with the "blood" extra set to 1
 * and the "glc" extra set to 0, also shows a non-cancelable progress dialog driven by a timer. The
 * extras and the "bloodControlStats" flag in the "2in1SMART" preferences choose the opening page.
 * A launch with both extras at 0 stores true first, so page 0 opens. onDestroy tears down the
 * timers, the task, the dialog and the thread in one place, and the Back key does nothing while
 * this screen is shown.
 */
package ko.philosys.twoinoneSMART;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Timer;

public class BloodInActivity extends FragmentActivity {
    ViewPager pager ;
    BloodInPagerAdapter pagerAdapter ;
	int bloodExtra;
	int glcExtra;
	boolean bloodControlStats;

	/**
	 * Measurement objects are released and nulled in onDestroy; each null check there lets
	 * teardown run whether or not the dialog was ever created.
	 */
	ProgressThread measureThread = null;
	AlertDialog measureDialog; // Measure Dialog
    ProgressBar progressBar;
	Timer timer = null;
	ProgressTimerTask measureTask = null;
	Timer measureTimer = null;
	
	final Handler handler = new BloodHandler(this);
	
	/**
	 * Builds a modal error dialog that Back and outside touches can't dismiss; its only button is
	 * wired to CancelClickListener with this activity.
	 */
	public void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
		.setMessage(getResources().getString(R.string.COM_ERROR_MESSAGE))
		.setCancelable(false)
		.setNegativeButton(getResources().getString(R.string.OK),
				new CancelClickListener(BloodInActivity.this));
		builder.setTitle(getResources().getString(R.string.COM_ERROR_TITLE));
		builder.create().show();
	}
	
	@Override
	public void onBackPressed() {
	// Do Not Operate Action
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_in);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Always Screen On
		Log.d("My Tag", "BloodInActivity onCreate");
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		Intent bloodIntent = getIntent();
		bloodExtra = bloodIntent.getIntExtra("blood", 0);
		glcExtra = bloodIntent.getIntExtra("glc", 0);
		// Both extras default to 0, so an intent without them takes this branch and forces the
		// stored flag to true.
		if( (bloodExtra == 0) && (glcExtra == 0) ){
			bloodControlStats = true;
			SharedPreferences prefs = getSharedPreferences("2in1SMART", MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("bloodControlStats", bloodControlStats);
			Log.d("My Tag", "1. bloodControlStats :" + bloodControlStats);
			editor.commit();
		}else if( (bloodExtra == 1) && (glcExtra == 0) ){
			// Called directly rather than through showDialog; the dialog shows itself inside
			// onCreateDialog, and the returned value is dropped here.
			onCreateDialog(0);
		}
        pagerAdapter = new BloodInPagerAdapter(this, getSupportFragmentManager());
        pager =  (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
	    
	    SharedPreferences prefs = getSharedPreferences("2in1SMART", MODE_PRIVATE);
	    prefs.getBoolean("bloodControlStats", true);
	    // The stored flag defaults to true when it was never written, so page 0 is the default;
	    // page 1 opens only after false has been stored.
	    if( prefs.getBoolean("bloodControlStats", true) ){
	    	pager.setCurrentItem(0);
	    }else{
	    	pager.setCurrentItem(1);
	    }

	    pager.setOnPageChangeListener(new BloodControlPageListener(this));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog errordlg = null;

		switch (id) {
		//measure result
		case 0://progress bar
			
            // Progress bar Dialog
            LinearLayout layout = (LinearLayout)View.inflate(this, R.layout.resultdialog, null);            
            String message = getResources().getString(R.string.Msg_MeasureDialog);
            measureDialog =	new AlertDialog.Builder(this)
            .setTitle(message)
            .setCancelable(false)
            .setView(layout)
            .show();
            progressBar = (ProgressBar)layout.findViewById(R.id.progressBar1);
            // The bar's range is 0 to 50; the timer task first runs 100 ms after scheduling and
            // then every 100 ms until onDestroy cancels it.
            progressBar.setMax(50);
            measureTask = new ProgressTimerTask(this);
            measureTimer = new Timer();
            measureTimer.schedule(measureTask, 100, 100);
            
            errordlg = measureDialog;
			break;
		}
		return errordlg;
	}	
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onDestroy() {
		// timer dispose		
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if(measureTimer != null){
			measureTimer.cancel();
			measureTimer.purge();
			measureTimer = null;
		}
		
		if(measureTask != null){
			measureTask.cancel();
			measureTask = null;
		}
		
		if(measureDialog != null){
			if(measureDialog.isShowing())
				measureDialog.dismiss();
			measureDialog = null;
		}
		
		if(progressBar != null){
			progressBar = null;
		}
		
		// The thread is interrupted only while it is still running; the reference is cleared
		// either way.
		if (measureThread != null && measureThread.isAlive()) {
			measureThread.interrupt();
		}
		measureThread = null;
		
        ViewRecycler.recycleViews(getWindow().getDecorView());
        System.gc();
		Log.d("My Tag", "BloodInActivity onDestroy");
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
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
	public void onPause() {
		super.onPause();
		
		Log.d("My Tag", "BloodInActivity onPause");
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("My Tag", "BloodInActivity onResume");
	}
	
	@Override
	public void onStop() {
		super.onStop();

		Log.d("My Tag", "BloodInActivity onStop");
	}
}
