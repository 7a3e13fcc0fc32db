/*
 * Opens the SQLite database file 2in1SMARTDB.db at schema version 1 for a PinnedListViewAdapter.
 * On first open it creates glcTable with an autoincrement _id, a REAL datetime column and text
 * columns for the reading and device details.
 */
package ko.philosys.twoinoneSMART;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AdapterDbHelper extends SQLiteOpenHelper {
    final PinnedListViewAdapter adapter;
    
    public AdapterDbHelper(final PinnedListViewAdapter adapter,Context context) {
        super(context, "2in1SMARTDB.db", null, 1);
        this.adapter = adapter;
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
		+ ");"; // 세미콜론 잊지마세요.
	db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// On upgrade, glcTable is dropped with every stored row, and onCreate rebuilds it empty.
	db.execSQL("DROP TABLE IF EXISTS glcTable");
	onCreate(db);
    }

}
