package com.ew.sdk.common;

import android.util.Base64;

import com.ew.sdk.plugin.AppStarter;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Config protocol helpers. A payload is Base64 of a 16-byte IV followed by AES/CBC/PKCS5Padding
 * cipher text, keyed by the first 16 bytes of the SHA-256 of the given key.
 */
public final class SdkUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Random RANDOM = new Random();

    private SdkUtils() {
    }

    public static String decrypt(String data, String key) throws Exception {
        byte[] raw = Base64.decode(data.trim(), Base64.DEFAULT);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                new IvParameterSpec(raw, 0, 16));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), UTF8);
    }

    /** A draw in [0, bound); 0 when bound is not positive. */
    public static int randomInt(int bound) {
        return bound > 0 ? RANDOM.nextInt(bound) : 0;
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    /** A random id made once per install and kept in prefs "client_id". */
    public static synchronized String getClientId() {
        String id = AppStarter.prefs.getString("client_id");
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString();
            AppStarter.prefs.putString("client_id", id);
        }
        return id;
    }
}
