/*
 * Plain value holder for one reading row; the constructor fills every field once, and the list
 * adapter, e-mail and SMS code read them directly.
 */
package ko.philosys.twoinoneSMART;

/**
 * One row of the main list, as MainActivity.loadRecordList reads it from glcTable. glc is kept
 * in mg/dL; datetime is the row's millisecond key.
 */
class GlucoseRecord {
    String date;
    String time;
    int glc;
    String commentImage;
    String comment;
    long datetime;
    String unit;

    GlucoseRecord(String date, String time, int glc, String commentImage,
            String comment, long datetime, String unit) {
        this.date = date;
        this.time = time;
        this.glc = glc;
        this.commentImage = commentImage;
        this.comment = comment;
        this.datetime = datetime;
        this.unit = unit;
    }
}
