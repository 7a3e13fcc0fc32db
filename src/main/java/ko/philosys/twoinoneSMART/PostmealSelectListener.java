package ko.philosys.twoinoneSMART;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class PostmealSelectListener implements View.OnClickListener {
    /**
     * Holder for the enclosing activity instance.
     */
    final DisclosureActivity activity;

    /**
     * Holder for the image view of the button that
     * was clicked.
     */
    private final ImageView imageView;

    /**
     * Holder for the text view of the button that
     * was clicked.
     */
    private final TextView textView;

    /**
     * Instantiates a new button click listener for the
     * specified <em>postmeal</em> button.
     *
     * @param activity enclosing {@code DisclosureActivity} instance
     * @param imageV   button image view instance
     * @param textV    button text view instance
     */
    PostmealSelectListener(DisclosureActivity activity, ImageView imageV, TextView textV) {
        this.activity = activity;
        this.imageView = imageV;
        this.textView = textV;
    }

    @Override
    public void onClick(View v) {
        // Image, type and label are set together so the icon and text match the stored type.
        imageView.setBackgroundResource(R.drawable.ic_postmeal_xhdpi);
        // The last button clicked wins. The other select listeners write PREMEAL, EXERCISE,
        // MEDICINE or STRESS to this same field.
        activity.mealType = "POSTMEAL";
        textView.setText(R.string.PostmealText);
    }
}
