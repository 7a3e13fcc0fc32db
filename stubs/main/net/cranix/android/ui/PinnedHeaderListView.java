/*
 * Stand-in for the outside list view with a pinned section header
 * (net.cranix.android.ui.PinnedHeaderListView), which no registry serves. A ListView that draws the
 * section header text of its first visible row in a bar pinned on top of the list, in a top padding
 * that the rows scroll below.
 */
package net.cranix.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    public interface PinnedHeaderInterface {
        /** Section header text of the row at this adapter position, or null when it has none. */
        String getPinnedHeaderText(int position);
    }

    PinnedHeaderInterface pinnedHeaderInterface;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderInterface(PinnedHeaderInterface pinnedHeaderInterface) {
        this.pinnedHeaderInterface = pinnedHeaderInterface;
        // Rows scroll below the bar, never under it.
        setPadding(getPaddingLeft(), (int) (textSize() * 1.6F), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    float textSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeaderInterface == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        String text = pinnedHeaderInterface.getPinnedHeaderText(first);
        if (text == null) {
            return;
        }
        // No bar while the first row's own section heading shows whole below it.
        boolean headingShown = first == 0 || !text.equals(pinnedHeaderInterface.getPinnedHeaderText(first - 1));
        if (headingShown && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        float height = getPaddingTop(); // the bar fills the top padding
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize());
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), height, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, paint.getTextSize() / 2, height * 0.7F, paint);
    }
}
