package ko.philosys.twoinoneSMART;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

// Item view management
class ViewHolder {
    /**
     * All fields start null. Every field except checkBox and headerText pairs with a glcTable column.
     */
    public CheckBox checkBox = null;
    public TextView headerText = null;
    public TextView dateText = null;
    public TextView timeText = null;
    public TextView glcText = null;
    public TextView commentText = null;
    public TextView unitText = null;
    public TextView tempText = null;
    public ImageView commentImage = null;

    public TextView advText = null;
    public TextView fwVersionText = null;
    public TextView serialText = null;

}
