package ko.philosys.twoinoneSMART;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GlucoseDbHelper extends SQLiteOpenHelper {
    final ResultActivity activity;

    public GlucoseDbHelper(final ResultActivity activity, Context context) {
        // Same file name, version and schema as GlcDbHelper and AdapterDbHelper.
        super(context, "2in1SMARTDB.db", null, 1);
        this.activity = activity;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	String sql = "CREATE TABLE glcTable ( _id"
		+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "date TEXT, "
			+ "time TEXT,"
			+ "glc TEXT,"
			+ "commantimage TEXT,"
			+ "commant TEXT,"
			+ "datetime REAL,"
			+ "unit TEXT,"
			+ "advalue TEXT,"
			+ "tempvalue TEXT,"
			+ "fwver TEXT,"
			+ "serialnum TEXT"
		+ ");";
	db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	db.execSQL("DROP TABLE IF EXISTS glcTable");
	onCreate(db);
    }

}
