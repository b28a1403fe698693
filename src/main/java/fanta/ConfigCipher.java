/*
 * encrypt and decrypt are inverses over the same key string. Both derive the AES key by hashing
 * that string, and decrypt reads the IV back from the first 16 bytes that encrypt wrote. A fresh
 * random IV on each call makes two encryptions of the same value differ.
 */
package fanta;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts config values with AES/CBC under a key derived from key(). The random IV is stored in
 * front of the cipher text, and the whole is Base64 text.
 */
public class ConfigCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    /**
     * The key string for encrypt and decrypt; both sides must pass the same string, or decrypt
     * fails or returns garbage.
     */
    public static String key() {
        return "com.alipay.apmobilesecuritysdk.f.ConfigStore";
    }

    public static String encrypt(String key, String value) throws Exception {
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Layout is 16 IV bytes followed by the cipher text. For example, a 12-byte value pads to
        // 16 bytes, giving 32 bytes in all and 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_SIZE, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String key, String value) throws Exception {
        byte[] in = Base64.getDecoder().decode(value);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // IvParameterSpec throws when the decoded input is shorter than 16 bytes; a wrong key
        // usually fails the padding check in doFinal.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_SIZE));
        return new String(cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // Only the first 16 of the 32 digest bytes are used, so the key is AES-128.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
