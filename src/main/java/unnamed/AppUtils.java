/*
 * Keeps the app's one SQLite handle in a static field. openDatabase sets it and creates the
 * records table if absent, and insertRecord writes through it, so insertRecord needs openDatabase
 * to have run first. The folder and share-URI helpers place and expose files under the app's
 * external files directory.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's storage folders and its database of saved records.
 */
public final class AppUtils {
    /**
     * The app's database, opened by HomeActivity at the start.
     */
    public static SQLiteDatabase database;

    public static void openDatabase(Context context) {
        database = context.openOrCreateDatabase("records.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS makes reopening harmless on later launches, and existing rows are kept.
        database.execSQL("CREATE TABLE IF NOT EXISTS records (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, image_path TEXT, time INTEGER)");
    }

    /**
     * The path of the app's storage folder of that name, created if need be.
     */
    public static String getStorageDir(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * A content URI that another app can read a file of the app's storage folders through, once
     * the intent that carries it grants read permission.
     */
    public static Uri getShareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void insertRecord(String text, String imagePath) {
        // Values go in as bound arguments, so quotes in the text need no escaping. time is the
        // current wall-clock time in milliseconds.
        database.execSQL("INSERT INTO records (text, image_path, time) VALUES (?, ?, ?)", new Object[] {text, imagePath, System.currentTimeMillis()});
    }
}
