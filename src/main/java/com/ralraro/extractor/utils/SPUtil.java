package com.ralraro.extractor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences wrapper. Every value lives in the one preferences file FILE_NAME.
 * put() stores by the runtime type of the value; get() reads with the type of the default, so
 * callers cast the result to that same type (int/Integer, boolean/Boolean, float, long, String).
 */
public class SPUtil {

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    /**
     * context may be null (a fragment not yet attached, as WordFragment when a deep link selects it
     * before the pager has added it); the application context is used then.
     */
    private static SharedPreferences sp(Context context) {
        return (context != null ? context.getApplicationContext() : com.ralraro.extractor.MyApplication.context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores String, Integer, Boolean, Float and Long values as themselves. Any other non-null
     * value is stored as its toString() form; null removes the key.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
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
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value, typed like defaultObject, or defaultObject when the key is absent.
     * A value stored under another type than the default's is treated as absent. A null default
     * reads the value as a String.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (!sp.contains(key)) {
            return defaultObject;
        }
        try {
            if (defaultObject == null || defaultObject instanceof String) {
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
            return sp.getString(key, defaultObject.toString());
        } catch (ClassCastException e) {
            LogUtils.e("SPUtil.get " + key + ": " + e.getMessage());
            return defaultObject;
        }
    }
}
