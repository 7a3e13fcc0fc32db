/*
 * Reuses the first-run user screen from Setting; onCreate swaps in another save listener after
 * super.onCreate, replacing the one set there.
 */
package ko.philosys.twoinoneSMART;

import android.os.Bundle;

/**
 * The user information screen opened from Setting: saving returns to Setting, and back closes
 * it.
 */
public class Setting_UserInfomation extends User_Information {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		saveButton.setOnClickListener(new UserInfomationSaveListener(this));
	}
}
