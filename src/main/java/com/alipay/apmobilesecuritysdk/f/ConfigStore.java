package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import fanta.ConfigCipher;
import fanta.ConfigFile;
import fanta.ExternalStorage;
import fanta.Prefs;
import fanta.Strings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigStore {

    /**
     * Returns null if the context is null, if either name is blank, if the stored value is blank,
     * or if any step throws. Otherwise it returns the value passed through ConfigCipher.decrypt.
     */
    public static String get(Context context, String fileName, String key) {
        String res = null;
        if (context == null || Strings.isBlank(fileName) || Strings.isBlank(key)) {
            // file名为空或者key为空
            return res;
        }
        try {
            // The empty default makes a missing key fall into the blank check below, so it returns
            // null instead of being decrypted.
            String storedValue = Prefs.getString(context, fileName, key, "");
            if (Strings.isBlank(storedValue)) {
                return null;
            }
            res = ConfigCipher.decrypt(ConfigCipher.key(), storedValue);
        } catch (Throwable e) {
        }

        return res;
    }

    /**
     * Reads the file's JSON and decrypts the entry for key. Blank file content, a missing key
     * (getString throws JSONException) and unparsable JSON all end in null.
     */
    public static String get(String file, String key) {
        synchronized (ConfigStore.class) {
            if (Strings.isBlank(file) || Strings.isBlank(key)) {
                return null;
            }
            try {
                String fileValue = ConfigFile.read(file);
                if (!Strings.isBlank(fileValue)) {
                    JSONObject jsonObject = new JSONObject(fileValue);
                    String jsonString = jsonObject.getString(key);
                    if (Strings.isBlank(jsonString)) {
                        return null;
                    }
                    return ConfigCipher.decrypt(ConfigCipher.key(), jsonString);
                }
            } catch (Throwable e) {
            }
            return null;
        }
    }

    /**
     * Does nothing if the context is null or either name is blank. The value goes through
     * ConfigCipher.encrypt before it is stored, and any failure is dropped silently.
     */
    public static void put(Context conext, String spName, String key, String value) {
        if (Strings.isBlank(spName) || Strings.isBlank(key) || conext == null) {
            return;
        }
        try {
            value = ConfigCipher.encrypt(ConfigCipher.key(), value);
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(key, value);
            Prefs.putStrings(conext, spName, hashMap);
        } catch (Throwable e) {
        }
    }

    /**
     * Merges one encrypted entry into the file's existing JSON, so other keys survive. If the
     * stored text is not valid JSON it is dropped, and the new object holds only this key.
     */
    public static void put(String file, String key, String value) {
        synchronized (ConfigStore.class) {
            if (Strings.isBlank(file) || Strings.isBlank(key)) {
                return;
            }
            try {
                // put 时读一次
                String fileValue = ConfigFile.read(file);
                // 生成一个新的json
                JSONObject jsonObject = new JSONObject();
                if (Strings.isNotBlank(fileValue)) {
                    try {
                        jsonObject = new JSONObject(fileValue);
                    } catch (Exception e) {
                        jsonObject = new JSONObject();
                    }
                }
                // Only the value is encrypted; key names stay readable in the JSON.
                value = ConfigCipher.encrypt(ConfigCipher.key(), value);
                jsonObject.put(key, value);
                String jsonInfo = jsonObject.toString();
                try {
                    // The property named after the file receives the whole JSON text. A failure
                    // here is ignored, and the external-storage write still runs.
                    System.clearProperty(file);
                    System.setProperty(file, jsonInfo);
                } catch (Throwable e) {
                }
                if (ExternalStorage.isUsable()) {
                    String path = ".SystemConfig" + File.separator + file;
                    try {
                        if (ExternalStorage.isUsable()) {
                            File configFile = new File(Environment.getExternalStorageDirectory(), path);
                            // Creates .SystemConfig under the external storage root if needed,
                            // then overwrites the file with the UTF-8 JSON. Write errors are
                            // ignored, which leaves the system property already set.
                            configFile.getParentFile().mkdirs();
                            Files.write(configFile.toPath(), jsonInfo.getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

}
