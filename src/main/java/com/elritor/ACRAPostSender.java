/*
 * Sends an ACRA crash report to the app's server. send gathers device and account fields and about
 * forty report fields into a Bundle, then passes it to networkAdapter.crashReport. Each call is
 * signed with a fresh token, the MD5 hex of a random UUID. It also carries a key, the MD5 hex of
 * the shared secret joined to that token with a plus sign, so a receiver holding the secret can
 * recompute the key from the token. Both injected fields must be set by the Dagger adapter before
 * send is called.
 */
package com.elritor;

import android.os.Bundle;
import android.text.TextUtils;

import com.elritor.connect.NetworkAdapter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRAPostSender implements ReportSender {

    /**
     * getKey folds this value into every key, so the receiving side needs the same value to check
     * a report.
     */
    private static final String SHARED_SECRET = "YOUR_SHARED_SECRET";
    private static final String KEY_PARAM = "key";
    private static final String TOKEN_PARAM = "token";

    @Inject protected NetworkAdapter networkAdapter;
    @Inject protected Prefs prefs;

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        Bundle data = new Bundle();
        //mandatory info:
        data.putString(C.request.DEVICEID, Util.getDeviceId());
        data.putString(C.request.MYNUMBER, Util.getMyPhoneNumber());
        data.putString(C.request.COUNTRY_CODE, Util.getCountryCode());
        // TextUtils.isEmpty covers both null and the empty string, and either case is sent as the
        // literal NOT SET, so the UNIQID field is never empty.
        String uniqid = prefs.getStringPreference(C.prefs.SERVER_ID);
        if (TextUtils.isEmpty(uniqid)) {
            uniqid = "NOT SET";
        }
        data.putString(C.request.UNIQID, uniqid);
        //the security
        String token = getToken();
        String key = getKey(token);
        data.putString(TOKEN_PARAM, token);
        data.putString(KEY_PARAM, key);
        //additional info:
        data.putString("DATE", new Date().toString());
        // report.get returns whatever ACRA collected for each field; a field ACRA did not collect
        // comes back null and is stored as null in the Bundle rather than skipped.
        data.putString("REPORT_ID", report.get(ReportField.REPORT_ID));
        data.putString("APP_VERSION_CODE", report.get(ReportField.APP_VERSION_CODE));
        data.putString("APP_VERSION_NAME", report.get(ReportField.APP_VERSION_NAME));
        data.putString("PACKAGE_NAME", report.get(ReportField.PACKAGE_NAME));
        data.putString("FILE_PATH", report.get(ReportField.FILE_PATH));
        data.putString("PHONE_MODEL", report.get(ReportField.PHONE_MODEL));
        data.putString("ANDROID_VERSION", report.get(ReportField.ANDROID_VERSION));
        data.putString("BUILD", report.get(ReportField.BUILD));
        data.putString("BRAND", report.get(ReportField.BRAND));
        data.putString("PRODUCT", report.get(ReportField.PRODUCT));
        data.putString("TOTAL_MEM_SIZE", report.get(ReportField.TOTAL_MEM_SIZE));
        data.putString("AVAILABLE_MEM_SIZE", report.get(ReportField.AVAILABLE_MEM_SIZE));
        data.putString("CUSTOM_DATA", report.get(ReportField.CUSTOM_DATA));
        data.putString("STACK_TRACE", report.get(ReportField.STACK_TRACE));
        data.putString("INITIAL_CONFIGURATION", report.get(ReportField.INITIAL_CONFIGURATION));
        data.putString("CRASH_CONFIGURATION", report.get(ReportField.CRASH_CONFIGURATION));
        data.putString("DISPLAY", report.get(ReportField.DISPLAY));
        data.putString("USER_COMMENT", report.get(ReportField.USER_COMMENT));
        data.putString("USER_APP_START_DATE", report.get(ReportField.USER_APP_START_DATE));
        data.putString("USER_CRASH_DATE", report.get(ReportField.USER_CRASH_DATE));
        data.putString("DUMPSYS_MEMINFO", report.get(ReportField.DUMPSYS_MEMINFO));
        data.putString("DROPBOX", report.get(ReportField.DROPBOX));
        data.putString("LOGCAT", report.get(ReportField.LOGCAT));
        data.putString("EVENTSLOG", report.get(ReportField.EVENTSLOG));
        data.putString("RADIOLOG", report.get(ReportField.RADIOLOG));
        data.putString("IS_SILENT", report.get(ReportField.IS_SILENT));
        data.putString("DEVICE_ID", report.get(ReportField.DEVICE_ID));
        data.putString("INSTALLATION_ID", report.get(ReportField.INSTALLATION_ID));
        data.putString("USER_EMAIL", report.get(ReportField.USER_EMAIL));
        data.putString("DEVICE_FEATURES", report.get(ReportField.DEVICE_FEATURES));
        data.putString("ENVIRONMENT", report.get(ReportField.ENVIRONMENT));
        data.putString("SETTINGS_SYSTEM", report.get(ReportField.SETTINGS_SYSTEM));
        data.putString("SETTINGS_SECURE", report.get(ReportField.SETTINGS_SECURE));
        data.putString("SHARED_PREFERENCES", report.get(ReportField.SHARED_PREFERENCES));
        data.putString("APPLICATION_LOG", report.get(ReportField.APPLICATION_LOG));
        data.putString("MEDIA_CODEC_LIST", report.get(ReportField.MEDIA_CODEC_LIST));
        data.putString("THREAD_DETAILS", report.get(ReportField.THREAD_DETAILS));

        networkAdapter.crashReport(data);
    }

    /**
     * For a token abc, the hashed input is the secret, then a literal plus, then abc, in that
     * order.
     */
    private String getKey(String token) {
        return md5(String.format("%s+%s", SHARED_SECRET, token));
    }

    /**
     * A random UUID gives every report its own token, and so its own key, even when all other
     * fields repeat.
     */
    private String getToken() {
        return md5(UUID.randomUUID().toString());
    }

    /**
     * Returns the MD5 digest as lower-case hex. BigInteger with signum 1 reads the 16 digest bytes
     * as an unsigned number, and toString(16) drops leading zero digits, so a digest starting with
     * a zero byte yields fewer than 32 characters. It is public and static, so other callers can
     * reuse it without an instance.
     */
    public static String md5(String string) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(string.getBytes(), 0, string.length());
        return new BigInteger(1,md.digest()).toString(16);
    }
}
