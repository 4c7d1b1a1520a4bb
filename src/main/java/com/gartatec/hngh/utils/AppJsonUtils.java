/*
 * Null-tolerant readers for org.json objects, plus two loaders: getAssetsData reads a whole asset
 * file as UTF-8 text, and getJSONArray parses text into an object and pulls one array out of it.
 * Of the four getters, only the int one can throw, when the value is present but not numeric.
 */
package com.gartatec.hngh.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * JSON 取值工具：缺少的键给默认值（整数 -1、字符串 ""、数组和对象 null）
 */
public class AppJsonUtils {

    /**
     * 缺少或为 null 的键返回 -1（不是任何成功码：没有 "code" 的回复进 onFailBack，如 ZzFragment 的 {Result:1,…}）；
     * 值不是数字时抛出 JSONException
     */
    public static int getIntValueFromJSONObject(JSONObject jsonObject, String key) throws JSONException {
        if (!jsonObject.has(key) || jsonObject.isNull(key)) {
            return -1;
        }
        return jsonObject.getInt(key);
    }

    public static String getStringFromJSONObject(JSONObject jsonObject, String key) {
        // isNull is also true for a missing key, so both an absent key and JSON null give "".
        // Other values come back through optString, e.g. 5 becomes "5".
        if (jsonObject == null || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key);
    }

    public static JSONArray getJsonArrayValueFromJSONObject(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        // Returns null when the key is missing or its value is not an array.
        return jsonObject.optJSONArray(key);
    }

    public static Object getObjectValueFromJSONObject(JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.opt(key);
    }

    /**
     * 读取 assets 下的文本文件
     */
    public static String getAssetsData(Context context, String fileName) throws IOException {
        InputStream inputStream = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until end of stream and decodes the collected bytes only once,
            // so a multi-byte UTF-8 character split across two chunks stays intact.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return outputStream.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }

    /**
     * 从 JSON 文本中取出 key 对应的数组
     */
    public static JSONArray getJSONArray(String json, String key) throws JSONException {
        // Throws JSONException when json is not a JSON object; a missing key, or a value that is
        // not an array, gives null.
        return new JSONObject(json).optJSONArray(key);
    }
}
