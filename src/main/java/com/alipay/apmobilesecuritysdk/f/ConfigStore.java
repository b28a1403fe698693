package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import fanta.To;
import fanta.dq;
import fanta.np;
import fanta.pp;
import fanta.ro;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads and writes string values either through a Context-backed store or by file name. The
 * file-name overloads lock on the class, so those calls run one at a time.
 */
public class ConfigStore {

    /**
     * Returns null if the context is null, if either name fails the ro.d check, if the stored
     * value fails it, or if any step throws. Otherwise it returns the value passed through np.f.
     */
    public static String get(Context context, String fileName, String key) {
        String res = null;
        if (context == null || ro.d(fileName) || ro.d(key)) {
            // file名为空或者key为空
            return res;
        }
        try {
            String value2 = dq.a(context, fileName, key, "");
            if (ro.d(value2)) {
                return null;
            }
            String value3 = np.f(np.a(), value2);
            res = value3;
        } catch (Throwable e) {
        }

        return res;
    }

    /**
     * The file contents are parsed as a JSON object. A missing key makes getString throw, which is
     * caught here, so it yields null just like unreadable contents.
     */
    public static String get(String file, String key) {
        synchronized (ConfigStore.class) {
            if (ro.d(file) || ro.d(key)) {
                return null;
            }
            try {
                String fileValue = To.a(file);
                if (!ro.d(fileValue)) {
                    JSONObject jsonObject = new JSONObject(fileValue);
                    String jsonString = jsonObject.getString(key);
                    if (ro.d(jsonString)) {
                        return null;
                    }
                    String decodeResult = np.f(np.a(), jsonString);
                    return decodeResult;
                }
            } catch (Throwable e) {
            }
            return null;
        }
    }

    /**
     * Does nothing if the context is null or either name fails the ro.d check. The value goes
     * through np.b before it is stored, and any failure is dropped silently.
     */
    public static void put(Context conext, String spName, String key, String value) {
        if (ro.d(spName) || ro.d(key) || conext == null) {
            return;
        }
        try {
            value = np.b(np.a(), value);
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(key, value);
            dq.b(conext, spName, hashMap);
        } catch (Throwable e) {
        }
    }

    public static void put(String file, String key, String value) {
        synchronized (ConfigStore.class) {
            if (ro.d(file) || ro.d(key)) {
                return;
            }
            try {
                // put 时读一次
                String fileValue = To.a(file);
                // 生成一个新的json
                JSONObject jsonObject = new JSONObject();
                // Existing content that cannot be parsed is replaced by an empty object instead of
                // ending the update.
                if (ro.g(fileValue)) {
                    try {
                        jsonObject = new JSONObject(fileValue);
                    } catch (Exception e) {
                        jsonObject = new JSONObject();
                    }
                }
                value = np.b(np.a(), value);
                jsonObject.put(key, value);
                String jsonInfo = jsonObject.toString();
                try {
                    // clearProperty can throw, for example a SecurityException. Catching it here
                    // keeps the later steps running.
                    System.clearProperty(file);
                    System.setProperty(file, jsonInfo);
                } catch (Throwable e) {
                }
                if (pp.b()) {
                    String path = ".SystemConfig" + File.separator + file;
                    try {
                        if (pp.b()) {
                            File file2 = new File(Environment.getExternalStorageDirectory(), path);
                            file2.getParentFile().mkdirs();
                            Files.write(file2.toPath(), jsonInfo.getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

}
