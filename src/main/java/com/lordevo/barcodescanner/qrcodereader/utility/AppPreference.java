/*
 * Singleton access to stored key-value settings. getInstance keeps the first Context it receives,
 * then builds the instance. That instance opens the private file named by PrefKey.APP_PREF_NAME
 * and the default shared preferences. Setters write through one shared editor and commit
 * synchronously, and getters read with fixed fallbacks.
 */
package com.lordevo.barcodescanner.qrcodereader.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AppPreference {

    private static AppPreference appPreference;
    private static Context mContext;
    private SharedPreferences sharedPreferences;
    private SharedPreferences settingsPreferences;
    private SharedPreferences.Editor editor;

    // Relies on mContext being set before construction, which getInstance does just ahead of
    // calling it.
    private AppPreference() {
        sharedPreferences = mContext.getSharedPreferences(PrefKey.APP_PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        settingsPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    // Only the first call stores its context; later calls return the existing instance and ignore
    // theirs.
    public static AppPreference getInstance(Context context) {
        if (appPreference == null) {
            mContext = context;
            appPreference = new AppPreference();
        }
        return appPreference;
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        // commit writes before returning, so the value is stored once this method ends.
        editor.commit();
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return sharedPreferences.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setInteger(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInteger(String key) {
        // A missing key reads as 0, so a stored 0 looks the same as an unset key.
        return sharedPreferences.getInt(key, 0);
    }

}
