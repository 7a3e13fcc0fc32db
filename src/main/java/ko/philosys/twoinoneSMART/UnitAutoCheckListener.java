package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

/**
 * User interface listener for the <em>automatic blood glucose measuring unit</em>
 * check-box.
 * <p/>
 *
 * 혈당 측정 단위 자동 설정 하기 위한 CheckboxListener.
 *
 *
 */
class UnitAutoCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Top-level activity instance.
     */
    final Setting_Unit unit;

    /**
     * Instantiates a new <em>automatic blood glucose unit</em> check-box
     * listener for the enclosing activity instance.
     *
     * @param unit enclosing
     *             {@link Setting_Unit} activity instance
     */
    UnitAutoCheckListener(Setting_Unit unit) {
        this.unit = unit;
    }

    /**
     * User interface event handler for the automatic unit check-box.
     * Shows the automatically set unit, or the manual unit selection.
     *
     * @param buttonView   check-box instance
     * @param isAutoUnitOn check-box status
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isAutoUnitOn) {
        // Same preferences file, "2in1SMART", that DisclosurePageChangeListener writes. It is read
        // only in the manual branch.
        SharedPreferences sp = unit.getSharedPreferences("2in1SMART", Activity.MODE_PRIVATE);
        if (isAutoUnitOn == true) {
            // automatic mode: show the unit that was found.
            String foundUnit = unit.findUnit();
            String setUnit = unit.resolveUnit(foundUnit);
            // Only the exact string "mg/dL" shows the mg/dL text. Any other resolved value shows
            // the mmol/L text.
            if (setUnit.equals("mg/dL")) {
                unit.unitText.setText(unit.getString(R.string.AutomaticSetMGDL));
            } else {
                unit.unitText.setText(unit.getString(R.string.AutomaticSetMMOL));
            }
            // In automatic mode the manual radio buttons are hidden, so they cannot override the
            // found unit.
            unit.unitSelectLayout.setVisibility(View.GONE);
        } else {
            // manual mode: restore the saved unit selection.
            String unitShared = sp.getString("UnitSet", "mg/dL");
            unit.unitSelectLayout.setVisibility(View.VISIBLE);

            if (unitShared.equals("mg/dL")) {
                unit.unitText.setText(unit.getString(R.string.AutomaticSet));
                // Checking one radio button fires its listener, which unchecks the other. The
                // explicit second call keeps the pair consistent even without those listeners.
                unit.mgdlRadio.setChecked(true);
                unit.mmolRadio.setChecked(false);
            } else {
                unit.unitText.setText(unit.getString(R.string.AutomaticSet));
                unit.mgdlRadio.setChecked(false);
                unit.mmolRadio.setChecked(true);
            }
        }
    }
}
