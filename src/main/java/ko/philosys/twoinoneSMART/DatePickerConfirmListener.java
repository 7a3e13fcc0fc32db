package ko.philosys.twoinoneSMART;

import android.content.DialogInterface;

class DatePickerConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DatePickerConfirmListener(final MainActivity mainactivity) {
		activity = mainactivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
        	String dateToFind = activity.datePickerDialog.getDatePicker().getMonth() + 1 + "/" +
        			activity.datePickerDialog.getDatePicker().getYear();
        	int index = activity.findDateIndex(dateToFind);
        	if (index != 0) {
        		if (index == 1) {
        			activity.resultList.setSelectionAfterHeaderView();
        		} else {
        			activity.resultList.setSelectionFromTop(index, 0);
        		}
        	}
        }
	}
}
