package ko.philosys.twoinoneSMART;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the shared 2in1SMARTDB.db file. The Chart, Disclosure and DisclosurepageModify helpers
 * open the same file with the same version and schema, so a change here must be made in all of
 * them.
 */
class StatisticsDbHelper extends SQLiteOpenHelper {
    /**
     * Holder for the enclosing activity instance.
     */
    final Setting_Statistics statistics;

    /**
     * Constructs a new database helper instance for the specified
     * enclosing {@link Setting_Statistics} instance and Android context.
     *
     * @param statistics enclosing {@code Setting_Statistics} instance
     * @param context Android context
     */
    public StatisticsDbHelper(Setting_Statistics statistics, Context context) {
        super(context, "2in1SMARTDB.db", null, 1);
        this.statistics = statistics;
    }

    /*
     * DB 생성 (최초 1회)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. Whichever helper opens it first
        // creates the table.
        String sql = "CREATE TABLE glcTable ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date TEXT, time TEXT,glc TEXT,commantimage TEXT,commant TEXT,datetime REAL,unit TEXT,advalue TEXT,tempvalue TEXT,"
                + "fwver TEXT,serialnum TEXT);";
        db.execSQL(sql);
    }

    /*
     * DB를 업그레이드 하기 위해 버전이 바뀌었을 경우 호출 (기존 DB 지우고 새 DB 만듦)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops glcTable, so every stored record is lost before the empty table is
        // created again.
        db.execSQL("DROP TABLE IF EXISTS glcTable");
        onCreate(db);
    }

}
