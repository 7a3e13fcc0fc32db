/*
 * Scrolls the list to the month chosen in the search dialog's date picker when the positive button
 * is pressed; other buttons do nothing.
 */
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
        	// getMonth is zero-based, so one is added: March 2015 gives "3/2015", the key passed
        	// to findPositionByMonth.
        	String dateToFind = activity.searchDialog.getDatePicker().getMonth() + 1 + "/" +
        			activity.searchDialog.getDatePicker().getYear();
        	int index = activity.findPositionByMonth(dateToFind);
        	// A result of 0 leaves the list as it is, 1 goes to the first row after the header,
        	// and any other index is scrolled to the top edge.
        	if (index != 0) {
        		if (index == 1) {
        			activity.listView.setSelectionAfterHeaderView();
        		} else {
        			activity.listView.setSelectionFromTop(index, 0);
        		}
        	}
        }
	}
}
