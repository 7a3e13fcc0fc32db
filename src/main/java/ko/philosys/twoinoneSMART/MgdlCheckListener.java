package ko.philosys.twoinoneSMART;

import android.widget.CompoundButton;

/**
 * User interface listener for the <em>mg/dL</em> radio button of blood
 * glucose measurement unit, as necessary.
 * <p/>
 *
 * 혈당 측정 단위중 한가지를 선택 하기 위한 (mg/dl) RadioButton이 선택 될 경우 이벤트 발생.
 *
 */
class MgdlCheckListener implements CompoundButton.OnCheckedChangeListener {
    // top-level activity instance
    final Setting_Unit unit;


    /**
     * Instantiates a new <em>mg/dL</em> radio button listener for
     * the enclosing activity instance.
     *
     * @param unit enclosing
     *             {@link Setting_Unit} activity instance
     */
    MgdlCheckListener(Setting_Unit unit) {
        this.unit = unit;
    }

    /**
     * User interface event handler the selection of the <em>mg/dL</em>
     * radio button. Ensures that no other are selected.
     *
     * @param mgdlButton   {@code mg/dL} radio button instance
     * @param isMgdlSelect {@code mg/dL} radio button status
     */
    @Override
    public void onCheckedChanged(CompoundButton mgdlButton, boolean isMgdlSelect) {
        // Only a check unchecks mmol/L. The false event this causes on the other button does
        // nothing, so the two listeners cannot call each other in a loop.
        if (isMgdlSelect) {
            unit.mmolRadio.setChecked(false);
        }
    }
}
