package com.ew.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's one key-value store (plugin.storage.Prefs works on the same one). Values that are not
 * a plain string or number are kept Java-serialized, as Base64 text.
 */
public final class PreferenceStore {
    static final String FILE_NAME = "ew_sdk_prefs";
    private static PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /** -1 when the key is absent. */
    public int getInt(String key) {
        Object value = prefs.getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** 0 when the key is absent. */
    public long getLong(String key) {
        Object value = prefs.getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        Object value = prefs.getAll().get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        Object value = prefs.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Stores by the value's type: String, Integer, Long, Boolean, else Java-serialized. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, serialize(value));
        }
        editor.apply();
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void putList(String key, List<?> list) {
        putObject(key, list == null ? null : new ArrayList<Object>(list));
    }

    public void putObject(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, serialize(value)).apply();
        }
    }

    /** The object stored by putObject/putList (or put of a non-plain value), null if none. */
    public Object getObject(String key) {
        Object value = prefs.getAll().get(key);
        if (!(value instanceof String)) {
            return value;
        }
        try {
            byte[] data = Base64.decode((String) value, Base64.NO_WRAP);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error("prefs read object error: " + key, e);
            return null;
        }
    }

    private static String serialize(Object value) {
        if (!(value instanceof Serializable)) {
            throw new IllegalArgumentException("not serializable: " + value.getClass().getName());
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot store " + value.getClass().getName(), e);
        }
    }
}
