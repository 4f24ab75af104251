package com.elritor;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Date;

/**
 * Typed access to the default shared preferences, which the settings screen reads too. Absent
 * values come back as null, C.WRONG_INT or false.
 */
public class Prefs {

    /**
     * Status fields of a server reply and the preference each is stored under.
     */
    private static final String[][] STRING_STATUS = {
            {C.response.CREDITS, C.prefs.REAL_CREDITS},
            {C.response.OVERDRAFT, C.prefs.OVERDRAFT},
            {C.response.USER_TAX, C.prefs.USER_TAX},
            {C.response.NOTIF_LEVEL, C.prefs.NOTIF_LEVEL},
            {C.response.PRODUCT_LIST, C.prefs.PRODUCT_LIST},
            {C.response.SERVER_MESSAGE, C.prefs.SERVER_MESSAGE}};
    /**
     * The values are read as text and then parsed, so the reply may hold them as numbers or as
     * strings. A value that is not an integer throws NumberFormatException out of updateStatus.
     */
    private static final String[][] INT_STATUS = {
            {C.response.USER_ID, C.prefs.USER_ID},
            {C.response.MAX_MSG_LENGTH, C.prefs.MAX_MSG_LENGTH},
            {C.response.SERVER_MESSAGE_ID, C.prefs.SERVER_MESSAGE_ID}};
    /**
     * These are parsed from text, so any value other than "true" (in any case) is stored as false.
     */
    private static final String[][] BOOLEAN_STATUS = {
            {C.response.CAN_SEND_MESSAGE, C.prefs.CAN_SEND_MESSAGE},
            {C.response.BLOCKED_ACCOUNT, C.prefs.BLOCKED_ACCOUNT},
            {C.response.USED_FOR_REG, C.prefs.USED_FOR_REG},
            {C.response.MULTI_INBOX, C.prefs.MULTI_INBOX}};

    private final SharedPreferences sharedPrefs;

    public Prefs(Application app) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    public String getStringPreference(String key) {
        return sharedPrefs.getString(key, null);
    }

    public int getIntPreference(String key) {
        return sharedPrefs.getInt(key, C.WRONG_INT);
    }

    public boolean getBooleanPreference(String key) {
        return sharedPrefs.getBoolean(key, false);
    }

    public boolean prefExists(String key) {
        return sharedPrefs.contains(key);
    }

    public void removePreference(String key) {
        // commit writes synchronously, so the key is gone from storage when this returns.
        sharedPrefs.edit().remove(key).commit();
    }

    /**
     * Stores a String, Boolean, Integer or Long under its own type; null removes the key.
     */
    public void setPreference(String key, Object value) {
        // Each call uses its own editor and commit, so each value is written on its own.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Any other type is stored as its toString, so it can only be read back as a String.
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /**
     * Stores the status fields present in a server reply, and the time of this update.
     */
    public void updateStatus(Bundle result) {
        // A missing reply changes nothing, not even the time of the last update.
        if (result == null) {
            return;
        }
        for (String[] field : STRING_STATUS) {
            // Fields absent from the reply keep their stored value. A present field whose value is
            // not a String reads as null, which removes the key.
            if (result.containsKey(field[0])) {
                setPreference(field[1], result.getString(field[0]));
            }
        }
        for (String[] field : INT_STATUS) {
            if (result.containsKey(field[0])) {
                setPreference(field[1], Integer.parseInt(String.valueOf(result.get(field[0]))));
            }
        }
        for (String[] field : BOOLEAN_STATUS) {
            if (result.containsKey(field[0])) {
                setPreference(field[1], Boolean.parseBoolean(String.valueOf(result.get(field[0]))));
            }
        }
        // The time is in milliseconds. It is written even when the reply held none of the fields.
        setPreference(C.prefs.LAST_STATUS_UPDATE, new Date().getTime());
    }
}
