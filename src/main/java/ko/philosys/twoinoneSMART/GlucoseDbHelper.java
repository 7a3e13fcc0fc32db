/*
 * Ties the shared GlcDbHelper database setup to a ResultActivity, which keeps this helper and
 * reads and writes its readings through it.
 */
package ko.philosys.twoinoneSMART;

import android.content.Context;

/**
 * ResultActivity's helper: GlcDbHelper's file, version and schema, held by the result screen.
 */
class GlucoseDbHelper extends GlcDbHelper {
    final ResultActivity resultActivity;

    public GlucoseDbHelper(final ResultActivity activity, Context context) {
        super(null, context);
        this.resultActivity = activity;
    }
}
