/*
 * Each call opens the file by name through the Context in private mode, so any Context of the app
 * reaches the same store.
 */
package fanta;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes strings in a named SharedPreferences file.
 */
public class Prefs {

    public static String getString(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putStrings(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously, and all entries go in one edit, so a reader afterwards sees
        // every value; commit's boolean result is ignored.
        editor.commit();
    }
}
