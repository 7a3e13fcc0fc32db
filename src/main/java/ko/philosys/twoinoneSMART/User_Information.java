/*
 * First-run user form: onCreate fills the fields from the "2in1SMART" preferences so they can be
 * edited, and the save listener calls saveUserInfo to write them back together with the
 * initUserSetting flag. Subclasses replace that listener through saveButton, which is why it is a
 * field.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * First-run user screen: name, phone number and e-mail address, and whether an SMS follows each
 * measurement. ResultActivity and DisclosureActivity send their SMS and e-mail with these values.
 */
public class User_Information extends Activity {

	EditText userNameEdit;
	EditText phoneNumberEdit;
	EditText emailEdit;
	CheckBox sendSmsCheck;
	Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_information);

		userNameEdit = (EditText) findViewById(R.id.userNameEdit);
		phoneNumberEdit = (EditText) findViewById(R.id.phoneNumberEdit);
		emailEdit = (EditText) findViewById(R.id.emailEdit);
		sendSmsCheck = (CheckBox) findViewById(R.id.sendSmsCheck);

		// Shows what is already stored, so the screen also edits it.
		SharedPreferences sharedPref = getSharedPreferences("2in1SMART", MODE_PRIVATE);
		userNameEdit.setText(sharedPref.getString("UserName", ""));
		phoneNumberEdit.setText(sharedPref.getString("PhoneNumber", ""));
		emailEdit.setText(sharedPref.getString("emailAddress", ""));
		// SMS after measuring is off until the user turns it on.
		sendSmsCheck.setChecked(sharedPref.getBoolean("SENDSMS", false));

		saveButton = (Button) findViewById(R.id.saveButton);
		// Setting_UserInfomation replaces this listener after super.onCreate, so changes here must
		// keep saveButton assigned before onCreate returns.
		saveButton.setOnClickListener(new UserInformationSaveListener(this));
	}

	/**
	 * Stores the fields and marks the user setting as done, which MainActivity.onRestart checks.
	 */
	public void saveUserInfo() {
		SharedPreferences.Editor editor = getSharedPreferences("2in1SMART", MODE_PRIVATE).edit();
		editor.putString("UserName", userNameEdit.getText().toString());
		editor.putString("PhoneNumber", phoneNumberEdit.getText().toString());
		editor.putString("emailAddress", emailEdit.getText().toString());
		editor.putBoolean("SENDSMS", sendSmsCheck.isChecked());
		// Written in the same commit as the fields, so the flag is never stored without them.
		editor.putBoolean("initUserSetting", true);
		// commit writes synchronously, so the values are stored before any screen that is opened
		// next reads them.
		editor.commit();
	}
}
