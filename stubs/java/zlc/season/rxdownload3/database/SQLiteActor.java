/* Stand-in for rxdownload3 (zlc.season.rxdownload3) database.SQLiteActor: download records in an SQLite table. */
package zlc.season.rxdownload3.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.core.Suspend;

public class SQLiteActor implements DbActor {
    private final SQLiteOpenHelper helper;

    public SQLiteActor(Context context) {
        helper = new SQLiteOpenHelper(context, "rxdownload3.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE mission (url TEXT PRIMARY KEY, download_size INTEGER, total_size INTEGER, succeed INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
    }

    @Override
    public synchronized void update(String url, Status status) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("download_size", status.getDownloadSize());
        v.put("total_size", status.getTotalSize());
        v.put("succeed", status instanceof Succeed ? 1 : 0);
        helper.getWritableDatabase().insertWithOnConflict("mission", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized Status read(String url) {
        try (Cursor c = helper.getReadableDatabase().query("mission", new String[]{"download_size", "total_size", "succeed"},
                "url=?", new String[]{url}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            return c.getInt(2) == 1 ? new Succeed(c.getLong(0), c.getLong(1)) : new Suspend(c.getLong(0), c.getLong(1));
        }
    }
}
