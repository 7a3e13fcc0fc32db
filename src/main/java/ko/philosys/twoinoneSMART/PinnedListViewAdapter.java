/*
 * Binds the reading list to rows and keeps the check state beside it. The caller adds each record
 * to items and calls addRecord once per record in the same order, so selected[i] stays the check
 * state of items.get(i). setSections supplies the month sections that getView and the pinned
 * header both read. Checking a row goes through ItemCheckListener and the selection action mode,
 * whose actions call deleteSelected, emailSelected or sendSmsItem; each of these walks selected
 * against items and reads the "2in1SMART" preferences for unit, user and contact data. formatGlc
 * is shared with the statistics screen, so both show readings the same way.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import net.cranix.android.ui.PinnedHeaderListView;

/**
 * Adapter of the main list. Each row shows one reading with a check box; checked rows start the
 * selection action mode (e-mail, SMS, delete). The list view pins the month/year section of its
 * first visible row on top.
 */
class PinnedListViewAdapter extends ArrayAdapter<GlucoseRecord> implements
        PinnedHeaderListView.PinnedHeaderInterface {

    /**
     * Used for inflating rows, preferences, strings and starting activities; deleteSelected casts
     * it to MainActivity, so it must be one whenever that runs.
     */
    final Context context;
    /**
     * The list handed in by the caller, shown as it is.
     */
    final List<GlucoseRecord> items;
    /**
     * Check state per row, one entry per record added.
     */
    boolean[] selected = new boolean[0];
    /**
     * Cleared by clearSelection; getSelectedCount does not read it but recounts the array.
     */
    int selectedCount;
    ActionMode actionMode;
    /**
     * Built with this adapter, so the action mode's actions work on this adapter's selection.
     */
    final SelectionActionModeCallback actionModeCallback = new SelectionActionModeCallback(this);

    /**
     * The three section arrays start empty, so until setSections is called getPinnedHeaderText
     * returns null and no row shows a heading. Example: rows 0 to 2 in one month and rows 3 and 4
     * in the month before give sections of two titles, sectionStarts {0, 3} and rowSection {0, 0,
     * 0, 1, 1}.
     */
    String[] sections = new String[0];
    Integer[] sectionStarts = new Integer[0];
    int[] rowSection = new int[0];

    PinnedListViewAdapter(Context context, int resource, List<GlucoseRecord> items) {
        // ArrayAdapter keeps this same list, so getCount and the rows follow whatever the caller
        // puts into items.
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Makes room for one more row. The caller puts the record into items itself.
     */
    void addRecord(GlucoseRecord record) {
        // copyOf pads with false, so the new row starts unchecked and earlier check marks keep
        // their indexes.
        selected = Arrays.copyOf(selected, selected.length + 1);
    }

    /**
     * Section titles, the row each section starts at, and the section of each row.
     */
    void setSections(String[] sections, Integer[] sectionStarts, int[] rowSection) {
        this.sections = sections;
        this.sectionStarts = sectionStarts;
        this.rowSection = rowSection;
    }

    @Override
    public String getPinnedHeaderText(int position) {
        // Positions outside the rows, or any position before setSections, give no header text.
        if (position < 0 || position >= rowSection.length) {
            return null;
        }
        return sections[rowSection[position]];
    }

    void refresh() {
        notifyDataSetChanged();
    }

    void clearSelection() {
        Arrays.fill(selected, false);
        selectedCount = 0;
    }

    int getSelectedCount() {
        int count = 0;
        // Walks items rather than the array, so selected must be at least as long as items here.
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                count++;
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // parameters; the ListView attaches it itself.
            view = LayoutInflater.from(context).inflate(R.layout.listview_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.itemCheckBox);
            holder.headerText = (TextView) view.findViewById(R.id.headerText);
            holder.dateText = (TextView) view.findViewById(R.id.dateText);
            holder.timeText = (TextView) view.findViewById(R.id.timeText);
            holder.glcText = (TextView) view.findViewById(R.id.glcText);
            holder.unitText = (TextView) view.findViewById(R.id.unitText);
            holder.commentText = (TextView) view.findViewById(R.id.commentText);
            holder.commentImage = (ImageView) view.findViewById(R.id.commentImage);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GlucoseRecord record = items.get(position);

        // The old listener is dropped first, so restoring a reused row's state does not change
        // the selection of the row it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selected[position]);
        // A fresh listener per bind captures this row's position, since a reused view may now show
        // a different row.
        holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, view, position, parent));

        // The first row of each month shows its month heading.
        holder.headerText.setText(getPinnedHeaderText(position));
        // sectionStarts is an Integer array so that asList gives a List of Integer; position is
        // boxed and matched by equals, so only a section's first row shows its heading.
        holder.headerText.setVisibility(Arrays.asList(sectionStarts).contains(position) ? View.VISIBLE : View.GONE);

        holder.dateText.setText(record.date);
        holder.timeText.setText(record.time);

        // The unit is read for every bound row, so a changed unit setting shows once the list is
        // redrawn.
        String units = context.getSharedPreferences("2in1SMART", Activity.MODE_PRIVATE).getString("UnitSet", "mg/dL");
        holder.glcText.setText(formatGlc(record.glc, units));
        holder.unitText.setText(units);

        holder.commentText.setText(record.comment);
        String mealType = record.commentImage;
        if ("PREMEAL".equals(mealType)) {
            holder.commentImage.setBackgroundResource(R.drawable.ic_premeal_xhdpi);
        } else if ("POSTMEAL".equals(mealType)) {
            holder.commentImage.setBackgroundResource(R.drawable.ic_postmeal_xhdpi);
        } else if ("EXERCISE".equals(mealType)) {
            holder.commentImage.setBackgroundResource(R.drawable.ic_excercise_xhdpi);
        } else if ("MEDICINE".equals(mealType)) {
            holder.commentImage.setBackgroundResource(R.drawable.ic_medication_xhdpi);
        } else if ("STRESS".equals(mealType)) {
            holder.commentImage.setBackgroundResource(R.drawable.ic_stress_xhdpi);
        } else if ("CONTROL".equals(mealType)) {
            holder.commentImage.setBackgroundResource(R.drawable.controltesticon);
        } else {
            // Resource 0 removes the background, which a reused row would otherwise keep from the
            // reading it showed before.
            holder.commentImage.setBackgroundResource(0);
        }
        return view;
    }

    /**
     * Deletes the checked readings from the database, then reloads the list.
     */
    void deleteSelected() {
        // The helper is closed after the loop, before the list reloads from the database, and
        // loadRecordList then rebuilds items and the selection.
        AdapterDbHelper dbHelper = new AdapterDbHelper(this, context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                // Rows are matched on datetime, so every stored row sharing that millisecond key
                // is deleted with it.
                db.delete("glcTable", "datetime = ?",
                        new String[] { Long.toString(items.get(i).datetime) });
            }
        }
        dbHelper.close();

        ((MainActivity) context).loadRecordList();
    }

    /**
     * One e-mail holding every checked reading, with the fields of ResultActivity.shareByEmail.
     */
    void emailSelected() {
        SharedPreferences pref = context.getSharedPreferences("2in1SMART", Activity.MODE_PRIVATE);
        String userName = pref.getString("UserName", "");
        String unit = pref.getString("UnitSet", "mg/dL");

        // The user name comes first in both subject and body; with none stored it is empty and the
        // labels remain.
        String subject = userName + context.getString(R.string.SMSTITLE) + "\n";
        String msg = context.getString(R.string.NAMESTR) + " : " + userName + "\n";

        for (int i = 0; i < items.size(); i++) {
            if (!selected[i]) {
                continue;
            }
            GlucoseRecord record = items.get(i);
            // kk gives hours 1 to 24, as in the single-reading e-mail.
            CharSequence datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", record.datetime);
            msg = msg + context.getString(R.string.DATE) + " : " + datetime + "\n";
            msg = msg + context.getString(R.string.RESULT) + " : " + formatGlc(record.glc, unit)
                    + " " + unit + "\n";
            msg = msg + context.getString(R.string.EVENTHEADER) + " : "
                    + eventName(record.commentImage) + "\n";
            msg = msg + context.getString(R.string.COMMANT) + " : " + record.comment + "\n\n";
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        // EXTRA_EMAIL takes an array of addresses; the one stored address, or an empty one, is the
        // only recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { pref.getString("emailAddress", "") });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(emailIntent);
    }

    /**
     * Texts the reading at position to the stored phone number, as ResultActivity.sendSms does.
     */
    void sendSmsItem(int position) {
        SharedPreferences pref = context.getSharedPreferences("2in1SMART", Activity.MODE_PRIVATE);
        // "00000000" marks a number that was never stored; the check below treats it like an empty
        // number.
        String destinationNumber = pref.getString("PhoneNumber", "00000000");
        String unit = pref.getString("UnitSet", "mg/dL");
        GlucoseRecord record = items.get(position);

        // The date line shows weekday, date, year and 12-hour time with an abbreviated month,
        // formatted for the device locale.
        String msg = DateUtils.formatDateTime(context, record.datetime, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_12HOUR
                | DateUtils.FORMAT_ABBREV_MONTH) + "\n";
        msg = msg + formatGlc(record.glc, unit) + " " + unit + "\n";

        if (!destinationNumber.equals("00000000") && destinationNumber.length() != 0) {
            // No sent or delivery intents are passed, so the success toast follows the hand-off to
            // SmsManager, not a delivery report.
            SmsManager.getDefault().sendTextMessage(destinationNumber, null, msg, null, null);
            Toast.makeText(context, context.getString(R.string.SMS_Trans_Success),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.SMS_Trans_Fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 126 mg/dL is "126", or "7.0" in mmol/L.
     */
    static String formatGlc(int glc, String unit) {
        // Only the exact text "mmol/L" converts; any other unit shows whole mg/dL. Example: 100 /
        // 18.0 is 5.555…, shown as "5.6"; String.format uses the default locale, so the decimal
        // mark follows it.
        if (unit.equals("mmol/L")) {
            return String.format("%.1f", (float) (glc / 18.0));
        }
        return String.format("%d", glc);
    }

    /**
     * Localized name of a stored event code; an empty or unknown code is kept as it is.
     */
    String eventName(String event) {
        // Codes are compared with equals on the constant, so a null event falls through and comes
        // back as null.
        if ("PREMEAL".equals(event)) {
            return context.getString(R.string.PREMEAL);
        } else if ("POSTMEAL".equals(event)) {
            return context.getString(R.string.POSTMEAL);
        } else if ("EXERCISE".equals(event)) {
            return context.getString(R.string.EXERCISE);
        } else if ("STRESS".equals(event)) {
            return context.getString(R.string.STRESS);
        } else if ("MEDICINE".equals(event)) {
            return context.getString(R.string.MEDICINE);
        } else if ("CONTROL".equals(event)) {
            return context.getString(R.string.CONTROLTEST);
        }
        return event;
    }
}
