package com.cynetia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynetia.base.BaseAplication;

public class PreferencesHelper {

    private Context context;
    private static PreferencesHelper instance = null;

    public static PreferencesHelper getInstance() {
        if (instance == null) {
            instance = new PreferencesHelper();
        }
        return instance;
    }

    public PreferencesHelper() {
        context = BaseAplication.getInstance();
    }


    public boolean putString(String fileName, String key, String value) {
        boolean result = false;
        SharedPreferences mPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        result = editor.commit();
        return result;
    }

    public String getString2(String fileName, String key, String defaultValue) {
        SharedPreferences mPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        String result = mPreferences.getString(key, defaultValue);
        return result;
    }

    public boolean removeKey(String fileName, String key) {
        boolean result = false;
        SharedPreferences mPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        if (mPreferences.contains(key)) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(key);
            result = editor.commit();
        }

        return result;
    }

    public boolean clearAll(String fileName) {
        boolean result = false;
        SharedPreferences mPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        mPreferences.edit().clear().commit();
        result = true;
        return result;
    }


}
