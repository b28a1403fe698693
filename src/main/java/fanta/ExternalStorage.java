/*
 * A read-only mount fails the first check, because that state is a different constant from
 * MEDIA_MOUNTED.
 */
package fanta;

import android.os.Environment;

/**
 * External storage checks for the config store.
 */
public class ExternalStorage {

    /**
     * True when external storage is mounted for reading and writing and its directory exists.
     */
    public static boolean isUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().isDirectory();
    }
}
