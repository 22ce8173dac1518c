package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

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

    public static void insertRecord(String text, String imagePath) {
        database.execSQL("INSERT INTO records (text, image_path, time) VALUES (?, ?, ?)", new Object[] {text, imagePath, System.currentTimeMillis()});
    }
}
