/*
 * Stores, reads and removes values in one private SharedPreferences file, picking the typed
 * accessor from the runtime class of the value stored or the default given.
 */
package com.gartatec.hngh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartatec.hngh.App;

/**
 * SharedPreferences 存取，值的类型由默认值（取）或传入值（存）决定
 */
public class SPUtil {

    private static final String FILE_NAME = "hngh_sp_data";

    private static SharedPreferences getSp() {
        return App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = getSp().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type goes through String.valueOf: a Double 1.5 is saved as "1.5" and null
            // as "null", so it must be read back with a String default.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The default's class must match the stored type, or SharedPreferences throws
     * ClassCastException: reading a key written as an Integer with a default of "" fails.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Unsupported or null defaults read as strings: a default of 1.5 returns the String "1.5"
        // when the key is absent.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
