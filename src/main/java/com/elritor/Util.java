package com.elritor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Device facts for the server requests, and the hex coding of the server protocol. The context is
 * given by TheApp when it starts.
 */
public final class Util {

    private static final String HEX_PREFIX = "HEX";
    /**
     * Lower-case digits, so encodeHex never gives upper case. decodeHex accepts either case.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static Context appContext;

    static void setAppContext(Context context) {
        // Keeping only the application context means the static field never holds a screen.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Null when the number is unknown or the phone state permission is not granted.
     */
    public static String getMyPhoneNumber() {
        try {
            return telephony().getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The SIM's country, else the network's, else the locale's, in lower case.
     */
    public static String getCountryCode() {
        String country = telephony().getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = telephony().getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US makes the lower-casing the same whatever the device language is.
        return country.toLowerCase(Locale.US);
    }

    public static String getNetworkCode() {
        return telephony().getNetworkOperator();
    }

    public static boolean isPhone() {
        return telephony().getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAppVersion() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives C.WRONG_INT instead of an exception.
            return C.WRONG_INT;
        }
    }

    public static boolean hasInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Keeps the digits only, so "+1 (555) 010-2030" becomes "15550102030".
     */
    public static String cleanPhoneNumber(String phone) {
        // Input with no digits gives an empty string.
        return phone.replaceAll("[^0-9]", "");
    }

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign bits that the shift of a negative byte brings in: byte 0xAB
            // gives 'a', then 'b'.
            out[2 * i] = HEX_DIGITS[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX_DIGITS[data[i] & 0x0f];
        }
        return out;
    }

    public static byte[] decodeHex(String hex) {
        // With an odd length the last character is never read: "abc" gives the single byte 0xab.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A pair that is not hex throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * A value starting with "HEX" is hex-encoded UTF-8, as in the server's replies; any other
     * value, null included, is returned as it is.
     */
    public static String decodeText(String text) {
        if (text == null || !text.startsWith(HEX_PREFIX)) {
            return text;
        }
        String hex = text.substring(HEX_PREFIX.length());
        // With an odd length the first character is dropped, not the last: "HEX04142" decodes
        // "4142" to "AB".
        if (hex.length() % 2 != 0) {
            hex = hex.substring(1);
        }
        return new String(decodeHex(hex), StandardCharsets.UTF_8);
    }
}
