/*
 * The System property wins whenever it holds anything but white space. The file on external
 * storage is read only as a fallback.
 */
package fanta;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Finds the stored JSON text of a config file name.
 */
public class ConfigFile {

    /**
     * The System property of that name, else the file .SystemConfig/name on external storage when
     * it is usable; null when neither holds it.
     */
    public static String read(String name) throws IOException {
        String value = System.getProperty(name);
        // When storage is unusable, a blank property comes back as it is rather than as null; e.g.
        // " " returns " ".
        if (Strings.isNotBlank(value) || !ExternalStorage.isUsable()) {
            return value;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + name);
        // A missing file, or a directory with that name, gives null; read errors propagate as
        // IOException.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }
}
