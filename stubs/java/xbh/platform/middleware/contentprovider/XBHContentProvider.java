// Stand-in for the platform middleware's content provider (authority
// xbh.platform.middleware.contentprovider.XBHContentProvider), which the device ships and no
// registry serves. It holds the one table the app uses, userinfo(user_code), in an in-memory SQLite
// database with the device's one user row (empty user code at first). Not in the app's manifest:
// the start and the tests register it under its authority with Robolectric.
package xbh.platform.middleware.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class XBHContentProvider extends ContentProvider {

    private static final String TABLE = "userinfo";
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE userinfo (_id INTEGER PRIMARY KEY, user_code TEXT)");
        mDb.execSQL("INSERT INTO userinfo (user_code) VALUES ('')");
        return true;
    }

    /** content://AUTHORITY/userinfo, or content://AUTHORITY/userinfo/COLUMN: both name the table. */
    private static String table(Uri uri) {
        if (uri.getPathSegments().isEmpty() || !TABLE.equals(uri.getPathSegments().get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert(table(uri), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
