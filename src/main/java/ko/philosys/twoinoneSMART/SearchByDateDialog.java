/*
 * A date picker used for searching by date. Its title is kept fixed to the SearchByDateDialog
 * string, both when the title is set and after every date change.
 */
package ko.philosys.twoinoneSMART;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

public class SearchByDateDialog extends DatePickerDialog{

	Context context = null;
	private CharSequence title = null;
	private int year; 
	private int month;
	final MainActivity activity;

	DatePickerDialog.OnDateSetListener dateSetListener = null;

	public SearchByDateDialog(final MainActivity activity,Context context, DatePickerDialog.OnDateSetListener dateSetListener,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, dateSetListener, year, monthOfYear, dayOfMonth);
		this.activity=activity;
		this.dateSetListener = dateSetListener;
		this.year = year;
		this.month = monthOfYear;

		this.context = context;

	}

	/**
	 * The passed title is stored, but the title shown is always the string resource.
	 */
	public void setDialogTitle(CharSequence t) {
		this.title = t;
		setTitle(activity.getResources().getString(R.string.SearchByDateDialog));
	}
	
	/**
	 * This replaces the parent's onDateChanged and does not call it; it only resets the title.
	 */
	@Override
	public void onDateChanged(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
		   setTitle(activity.getResources().getString(R.string.SearchByDateDialog));
	} 

}
