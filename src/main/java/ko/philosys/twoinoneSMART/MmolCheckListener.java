package ko.philosys.twoinoneSMART;

import android.widget.CompoundButton;

/**
 * User interface listener for the <em>mmol/L</em> radio button of blood
 * glucose measurement unit, as necessary.
 * <p/>
 *
 * 혈당 측정 단위중 한가지를 선택 하기 위한 (mmol/L) RadioButton이 선택 될 경우 이벤트 발생.
 *
 */
class MmolCheckListener implements CompoundButton.OnCheckedChangeListener {
    // top-level activity instance
    final Setting_Unit unit;


    /**
     * Instantiates a new <em>mmol/L</em> radio button listener for
     * the enclosing activity instance.
     *
     * @param unit enclosing
     *             {@link Setting_Unit} activity instance
     */
    MmolCheckListener(Setting_Unit unit) {
        this.unit = unit;
    }

    /**
     * User interface event handler the selection of the <em>mmol/L</em>
     * radio button. Ensures that no other are selected.
     *
     * @param mmolButton   {@code mmol/L} radio button instance
     * @param isMmolSelect {@code mmol/L} radio button status
     */
    @Override
    public void onCheckedChanged(CompoundButton mmolButton, boolean isMmolSelect) {
        // Only a check unchecks mg/dL. The false event this causes on the other button does
        // nothing, so the two listeners cannot call each other in a loop.
        if (isMmolSelect) {
            unit.mgdlRadio.setChecked(false);
        }
    }
}
