/*
 * Lets the user choose the glucose unit: the auto check box and the two radio buttons show the
 * stored choice, their listeners react to changes, and onPause writes both the auto flag and the
 * resolved UnitSet string that the list, result and statistics screens read.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Blood glucose unit setting: automatic by the network country, or mg/dL or mmol/L chosen by
 * hand. The choice is stored when the screen is left.
 */
public class Setting_Unit extends Activity {

	TextView unitText;
	CheckBox autoUnitCheck;
	LinearLayout unitSelectLayout;
	RadioButton mgdlRadio;
	RadioButton mmolRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_unit);

		unitText = (TextView) findViewById(R.id.unitText);
		autoUnitCheck = (CheckBox) findViewById(R.id.autoUnitCheck);
		unitSelectLayout = (LinearLayout) findViewById(R.id.unitSelectLayout);
		mgdlRadio = (RadioButton) findViewById(R.id.mgdlRadio);
		mmolRadio = (RadioButton) findViewById(R.id.mmolRadio);

		mgdlRadio.setOnCheckedChangeListener(new MgdlCheckListener(this));
		mmolRadio.setOnCheckedChangeListener(new MmolCheckListener(this));

		SharedPreferences sp = getSharedPreferences("2in1SMART", MODE_PRIVATE);
		// Automatic is the default when nothing was stored yet.
		boolean autoUnitSet = sp.getBoolean("autoUnitSet", true);
		autoUnitCheck.setChecked(autoUnitSet);

		// The listener lays out the stored state once, then follows the check box.
		UnitAutoCheckListener autoCheckListener = new UnitAutoCheckListener(this);
		// setChecked ran before any listener was attached, so the listener is called by hand once
		// to lay out the stored state.
		autoCheckListener.onCheckedChanged(autoUnitCheck, autoUnitSet);
		// Attached only after setChecked, so setting the stored value does not fire it a second
		// time.
		autoUnitCheck.setOnCheckedChangeListener(autoCheckListener);
	}

	@Override
	public void onPause() {
		super.onPause();

		SharedPreferences.Editor editor = getSharedPreferences("2in1SMART", MODE_PRIVATE).edit();
		// onPause runs every time the screen is left, so in automatic mode UnitSet is worked out
		// again from the current network country each time.
		editor.putBoolean("autoUnitSet", autoUnitCheck.isChecked());
		if (autoUnitCheck.isChecked()) {
			editor.putString("UnitSet", resolveUnit(findUnit()));
		} else if (mmolRadio.isChecked()) {
			editor.putString("UnitSet", "mmol/L");
		} else {
			editor.putString("UnitSet", "mg/dL");
		}
		editor.commit();
	}

	/**
	 * Network country code, as MainActivity.getCountryCode reads it.
	 */
	String findUnit() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getNetworkCountryIso gives the current network's lowercase ISO country code and can be
		// empty without a network; getUnitForCountry decides what an empty code means.
		return tm.getNetworkCountryIso();
	}

	String resolveUnit(String countryCode) {
		return MainActivity.getUnitForCountry(countryCode);
	}
}
