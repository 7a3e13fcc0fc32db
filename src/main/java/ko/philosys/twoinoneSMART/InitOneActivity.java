/*
 * Runs the first setup screen. It applies typefaces, hands the save button to InitOneNextListener,
 * and on Back asks whether to quit, passing YES to InitOneExitListener. clearDirectory empties a
 * directory tree, defaulting to the cache directory, and also clears session cookies. onDestroy
 * passes the window's root view to ViewRecycler and requests a garbage collection.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class InitOneActivity extends Activity {

	/**
	 * Created with the activity instance, before onCreate attaches it to the save button.
	 */
	View.OnClickListener saveClickListener = new InitOneNextListener(this);
	/**
	 * Instance form that delegates to the static version with this activity as the context.
	 */
	public void clearDirectory(File aDir)
	{
	    clearDirectory(this, aDir);
	}

	/**
	 * clearDirectory for any screen: a null aDir is the cache directory of context.
	 */
	static void clearDirectory(Context context, File aDir)
	{
	    File tmpDir = aDir;

	    // 지정된 폴더가 없으면 캐시 디렉토리를 사용한다
	    if( null == tmpDir )
	       tmpDir = context.getCacheDir();

	    if (tmpDir != null )
	    {
	        // 디렉토리에 있는 파일 리스트
	        File allFiles[] = tmpDir.listFiles();

	        // Files are deleted and subdirectories are emptied recursively, but the directories
	        // themselves stay. Session cookies are removed on each call, so once per directory
	        // visited. Any exception ends that call silently, including the one raised when
	        // listFiles returns null for an unreadable directory.
	        try{
	           // Cookie 지우기
	           CookieManager cookieManager = CookieManager.getInstance();
	           cookieManager.removeSessionCookie();
	            // 파일 삭제
	            for (int i = 0; i < allFiles.length; i++)
	            {                     
	                if (allFiles[i].isDirectory())
	                {
	                    // 재귀 함수로 하위 디렉토리 파일 리스트
	                    clearDirectory(context, allFiles[i]);
	                }
	                else
	                {
	                    // 파일 삭제
	                    allFiles[i].delete();
	                }
	            }
	        } catch(Exception e){
	            
	        }
	    }
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_one);

		Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface condensedTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed.ttf");
		Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

		// Initialize text view
		TextView textView1 = (TextView) this.findViewById(R.id.textView1);
		textView1.setTypeface(condensedTypeface);
		
		TextView textView2 = (TextView) this.findViewById(R.id.textView2);
		textView2.setTypeface(lightTypeface);


		// Initialize button view
		Button saveButton = (Button) this.findViewById(R.id.saveButton);
		saveButton.setTypeface(regularTypeface);
		saveButton.setOnClickListener(saveClickListener);
		
		
	}
	@Override
	public void onStop(){
		super.onStop();
		Log.d("My Tag","InitOneActivity onStop");
	}
	@Override
	public void onDestroy(){
		Log.d("My Tag","InitOneActivity onDestroy");
		// ViewRecycler receives the root view before super.onDestroy tears the activity down.
		ViewRecycler.recycleViews(this.getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key, listed or not, ends at return true, so none reaches default handling. Volume
		// and menu keys are only logged.
		switch (keyCode){
		
		
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.d("My Tag","KEYCODE_VOLUME_UP Clicked!");
			break;
			
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.d("My Tag","KEYCODE_VOLUME_DOWN Clicked!");
			break;
			
		case KeyEvent.KEYCODE_MENU:
			Log.d("My Tag","KEYCODE_MENU Clicked!");
			break;
		// Back does not leave directly but asks first. Only YES runs InitOneExitListener, and NO
		// just closes the dialog.
		case KeyEvent.KEYCODE_BACK:

			String appName = getResources().getString(R.string.app_name);
			String quitAlert = getResources().getString(R.string.QuitAlert);
			String YES = getResources().getString(R.string.YES);
			String NO = getResources().getString(R.string.NO);
			
			new AlertDialog.Builder(this).setTitle(appName).setMessage(quitAlert)           
			.setPositiveButton(YES, new InitOneExitListener(this))
			.setNegativeButton(NO, null)
			.show(); 
		}

		return true;
	}
}
