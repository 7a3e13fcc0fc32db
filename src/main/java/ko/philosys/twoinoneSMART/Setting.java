/*
 * Settings menu: one shared listener serves the three entries and picks the screen to open from
 * the id of the touched view, then starts it with the same slide transition as the other screens.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Settings menu opened from the main menu: user information, unit and statistics.
 */
public class Setting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		((TextView) findViewById(R.id.settingUserInfo)).setOnClickListener(settingClickListener);
		((TextView) findViewById(R.id.settingUnit)).setOnClickListener(settingClickListener);
		((TextView) findViewById(R.id.settingStatistics)).setOnClickListener(settingClickListener);
	}

	/**
	 * Opens the screen of the touched entry.
	 */
	View.OnClickListener settingClickListener = new View.OnClickListener() {
		public void onClick(View entry) {
			Intent intent;
			switch (entry.getId()) {
			case R.id.settingUserInfo:
				intent = new Intent(Setting.this, Setting_UserInfomation.class);
				break;
			case R.id.settingUnit:
				intent = new Intent(Setting.this, Setting_Unit.class);
				break;
			case R.id.settingStatistics:
				intent = new Intent(Setting.this, Setting_Statistics.class);
				break;
			// Any other id returns before startActivity, which also keeps intent definitely
			// assigned on every path that reaches it.
			default:
				return;
			}
			startActivity(intent);
			// Must follow startActivity to apply to the screen just opened.
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	};
}
