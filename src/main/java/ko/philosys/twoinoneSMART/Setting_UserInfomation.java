package ko.philosys.twoinoneSMART;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The user information screen opened from Setting: saving returns to Setting, and back simply
 * closes it.
 */
public class Setting_UserInfomation extends User_Information {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		saveButton.setOnClickListener(new UserInfomationSaveListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
