/*
 * Sends each NetworkAdapter operation to a server as a form-encoded HTTP POST and turns the
 * comma-separated key=value reply into a Bundle. login and register first open a session with
 * initSession and pass its s value along, while the other operations post directly. doPost builds
 * the body, tries the main root up to three times and then each backup root once, and maps any
 * failure to canned error replies that responseToBundle parses like server text. Keys in
 * encodeKeys are hex-encoded on the way out, and values carrying the HEX prefix are decoded on the
 * way in.
 */
package com.elritor.connect;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elritor.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public class ElriTorNetworkAdapter implements NetworkAdapter {

    private static final String UTF8 = "UTF-8";

    private static final String OK = "ok";
    private static final String HEX_PREFIX = "HEX";

    /**
     * Canned replies in the server's own format, so responseToBundle yields st=err and an integer
     * ec of 601 when Util reports no connection, or 602 when the server can't be reached.
     */
    private static final String NO_INTERNET_CONN_RESPONSE = "st=err,ec=601";
    private static final String NO_CONN_TO_SERVER_RESPONSE = "st=err,ec=602";

    /**
     * Parameter keys whose values are sent as the HEX prefix plus the hex of their UTF-8 bytes;
     * the set is filled once in the static block.
     */
    private static final Set<String> encodeKeys = new HashSet<String>();

    /**
     * The system property "elritor.server" points the app at another server, such as a stand-in
     * on this machine.
     */
    private static final String SERVER_ROOT = System.getProperty("elritor.server", "https://www.sched-server.example");
    private static final String BACKUP1_ROOT = "https://api1.sched-server.example";
    private static final String BACKUP2_ROOT = "https://api2.sched-server.example";
    private static final String BACKUP3_ROOT = "https://api3.sched-server.example";

    private static final String SESSION_URL = "/index.php?option=com_users&task=user.session&format=app";
    private static final String REGISTER_URL = "/index.php?option=com_users&task=user.register&format=app";
    private static final String LOGIN_URL = "/index.php?option=com_users&task=user.login&format=app";
    private static final String STATUS_URL = "/index.php?option=com_users&task=user.status&format=app";
    private static final String LOGOUT_URL = "/index.php?option=com_users&task=user.logout&format=app";
    private static final String UPDATE_URL = "/index.php?option=com_users&task=user.update&format=app";
    private static final String SEND_MESSAGE_URL = "/index.php?option=com_sched&task=schedulertasks.send&format=app&view=app";
    private static final String CREATE_ORDER_URL = "/index.php?option=com_orders&task=orders.create&format=app&view=app";
    private static final String SEARCH_NUMBER_URL = "/index.php?option=com_sched&task=schedulertasks.searchnumber&format=app&view=app";

    private static final String CRASH_REPORT_URL = "/acra_.php";

    /**
     * When true, doPost and postInternal log URLs, body length, full responses and errors.
     */
    private static boolean debugMode = false;

    static {

        encodeKeys.add("t");
        encodeKeys.add("u");
        encodeKeys.add("p");
        encodeKeys.add("si");

        // Debug logging is only on when the main root does not contain "sched-server", so with the
        // default root it is off.
        debugMode = SERVER_ROOT.contains("sched-server") == false;

    }

    @Override
    public Bundle login(final Bundle params) {

        // Writes s and o into the caller's Bundle, so params comes back changed, and every other
        // key in it is posted with the login request.
        final Bundle sessionInit = initSession(params);

        Bundle result = sessionInit;
        // If session setup fails, the caller gets the session Bundle back, with "o"="s".
        if (isOk(sessionInit)) {
            params.putString("s", sessionInit.getString("s"));
            params.putString("o", "l");
            final String response = doPost(params, LOGIN_URL);
            result = responseToBundle(response, "l");
        }

        return result;

    }

    @Override
    public Bundle register(final Bundle params) {

        final Bundle sessionInit = initSession(params);

        Bundle result = sessionInit;
        if (isOk(sessionInit)) {
            params.putString("s", sessionInit.getString("s"));
            params.putString("o", "r");
            final String response = doPost(params, REGISTER_URL);
            result = responseToBundle(response, "r");
        }

        return result;

    }

    @Override
    public Bundle update(final Bundle params) {

        // These operations send no session request first; o tags both the request and the parsed
        // reply, and the caller's Bundle keeps the added o.
        params.putString("o", "u");
        final String response = doPost(params, UPDATE_URL);

        return responseToBundle(response, "u");

    }

    @Override
    public Bundle getStatus(final Bundle params) {

        params.putString("o", "st");
        final String response = doPost(params, STATUS_URL);

        return responseToBundle(response, "st");

    }

    @Override
    public Bundle sendMessage(final Bundle params) {

        params.putString("o", "sd");
        final String response = doPost(params, SEND_MESSAGE_URL);

        return responseToBundle(response, "sd");

    }

    @Override
    public Bundle createOrder(final Bundle params) {

        params.putString("o", "od");
        final String response = doPost(params, CREATE_ORDER_URL);

        return responseToBundle(response, "od");

    }

    @Override
    public Bundle searchNumber(final Bundle params) {

        params.putString("o", "sn");
        final String response = doPost(params, SEARCH_NUMBER_URL);

        return responseToBundle(response, "sn");

    }

    @Override
    public Bundle logout(final Bundle params) {

        params.putString("o", "o");
        final String response = doPost(params, LOGOUT_URL);

        return responseToBundle(response, "o");

    }

    @Override
    public Bundle crashReport(final Bundle params) {

        params.putString("o", "cr");
        final String response = doPost(params, CRASH_REPORT_URL);

        return responseToBundle(response, "cr");

    }

    /**
     * Only d is copied into a new Bundle, so the session request carries just d and o=s, and the
     * caller's Bundle is not changed here.
     */
    private Bundle initSession(final Bundle params) {

        final Bundle p = new Bundle();
        p.putString("d", params.getString("d"));
        p.putString("o", "s");
        final String response = doPost(p, SESSION_URL);

        // An empty reply counts as no connection, so login and register get an error reply.
        return responseToBundle(TextUtils.isEmpty(response) ? NO_CONN_TO_SERVER_RESPONSE : response, "s");

    }

    /**
     * A null or empty st counts as failure; otherwise st must equal ok ignoring case, so OK and Ok
     * also pass.
     */
    private boolean isOk(final Bundle response) {
        final String stat = response.getString("st");
        return TextUtils.isEmpty(stat) ? false : OK.equalsIgnoreCase(stat);
    }

    private String doPost(final Bundle parameters, final String urlString) {

        String resp = null;

        if (Util.hasInternetConnection() == false) {
            return NO_INTERNET_CONN_RESPONSE;
        }

        try {

            final StringBuilder buf = new StringBuilder();
            // Keys come in the Bundle's keySet order. The & is added before the value is checked,
            // so a key with a null or empty value is left out but still leaves its separator.
            for (final String key : parameters.keySet()) {
                if (buf.length() != 0) buf.append('&');
                // A value that is not a String makes this cast throw, and the outer catch turns
                // that into the 602 reply.
                String val = (String) parameters.get(key);
                if (!TextUtils.isEmpty(val)) {
                    if (encodeKeys.contains(key)) {
                        // For example p=ab is sent as p=HEX followed by Util.encodeHex of the
                        // UTF-8 bytes of ab, and then both key and value are URL-encoded.
                        val = HEX_PREFIX + new String(Util.encodeHex(val.getBytes("utf-8")));
                    }
                    buf.append(URLEncoder.encode(key, UTF8)).append('=').append(URLEncoder.encode(val, UTF8));
                }
            }
            final String data = buf.toString();

            // main server gets three attempts, then each backup server one
            IOException exc = null;
            final URL url1 = new URL(SERVER_ROOT + urlString);
            // Each failed try sleeps 1.5 s before going on, including after the third, and an
            // interrupt during the sleep is ignored; a success clears exc and leaves the loop.
            for (int i = 0; i < 3; i++) {
                if (debugMode) Log.d("http", "Connecting to url [" + url1 + "]");
                try {
                    resp = postInternal(url1, data, 4000 /* sock timeout */);
                    exc = null;
                    break;
                } catch (IOException e) {
                    exc = e;
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e1) {
                    }
                }
            }

            // Each backup is tried only while exc is still set, so at most six posts are made in
            // all.
            if (exc != null) {
                final URL url2 = new URL(BACKUP1_ROOT + urlString);
                if (debugMode) Log.d("http", "Connecting to url [" + url2 + "]");
                try {
                    resp = postInternal(url2, data, 4000 /* sock timeout */);
                    exc = null;
                } catch (IOException e) {
                    exc = e;
                }
            }

            if (exc != null) {
                final URL url3 = new URL(BACKUP2_ROOT + urlString);
                if (debugMode) Log.d("http", "Connecting to url [" + url3 + "]");
                try {
                    resp = postInternal(url3, data, 4000 /* sock timeout */);
                    exc = null;
                } catch (IOException e) {
                    exc = e;
                }
            }

            if (exc != null) {
                final URL url4 = new URL(BACKUP3_ROOT + urlString);
                if (debugMode) Log.d("http", "Connecting to url [" + url4 + "]");
                try {
                    resp = postInternal(url4, data, 4000 /* sock timeout */);
                    exc = null;
                } catch (IOException e) {
                    exc = e;
                }
            }

            // resp can be any string the server sent, even an empty one; only a failure on every
            // root gives the 602 reply.
            return exc == null ? resp : NO_CONN_TO_SERVER_RESPONSE;

        } catch (Exception e) {
            if (debugMode) {
                if (e.getMessage() != null) Log.e("http", e.getMessage());
                else Log.e("http", "Exception [" + e.getClass().getName() + "]");
            }
            return NO_CONN_TO_SERVER_RESPONSE;
        }

    }

    private String postInternal(final URL url, final String content, final int sockTimeout) throws IOException {

        // The connect and read timeouts both get sockTimeout, which doPost sets to 4000 ms, so a
        // stalled phase fails that try after 4 s.
        final URLConnection conn = url.openConnection();
        if (conn == null) throw new IOException();

        conn.setConnectTimeout(sockTimeout);
        conn.setReadTimeout(sockTimeout);
        conn.setDoOutput(true);

        // The writer is closed after the flush and before the response is read; after URL-encoding
        // the body holds only ASCII.
        final OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
        if (debugMode) Log.d("http", "Posting request with [" + content.length() + "] chars of params");
        wr.write(content);
        wr.flush();

        wr.close();

        final BufferedReader rd = new BufferedReader(
                new InputStreamReader(conn.getInputStream()));
        final StringBuilder result = new StringBuilder();
        String line;
        // Lines are joined with no separator, so line breaks in the reply are dropped before
        // parsing.
        while ((line = rd.readLine()) != null) {
            result.append(line);
        }
        rd.close();

        final String resp = result.toString();
        if (debugMode) Log.d("http", "Response [" + resp + "]");

        return resp;

    }

    /**
     * Null or empty input gives null. Otherwise the reply is split on commas and each piece on =,
     * keeping only pieces with exactly two parts, and each value goes through decodeText:
     * st=ok,cr=5.0,ec=3,x gives o=operation, st "ok", cr "5.0" and ec as the int 3, and drops x.
     */
    private Bundle responseToBundle(final String response, final String operation) {

        Bundle result = null;

        if (TextUtils.isEmpty(response) == false) {
            result = new Bundle();
            result.putString("o", operation);
            final String[] parts = response.split(",");
            for (final String s : parts) {
                final String[] vals = s.split("=");
                if (vals.length == 2) {
                    final String value = decodeText(vals[1]);
                    // ec, ml, oid and uid are stored as ints, and a value that is not a number
                    // throws NumberFormatException out of this method.
                    if ("ec".equals(vals[0]) || "ml".equals(vals[0]) || "oid".equals(vals[0]) || "uid".equals(vals[0])) {
                        result.putInt(vals[0], Integer.parseInt(value));
                    } else {
                        result.putString(vals[0], value);
                    }
                }
            }
        }

        return result;

    }

    private String decodeText(final String text) {

        String result = text;

        // The three characters of HEX are removed, and if what remains has odd length its first
        // character is dropped, so HEXabc decodes bc. On an encoding error the raw text is
        // returned.
        if (text != null && text.startsWith(HEX_PREFIX)) {
            try {
                String tmp = text.substring(3);
                if (tmp.length() % 2 != 0) {
                    tmp = tmp.substring(1);
                }
                result = new String(Util.decodeHex(tmp), "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        return result;

    }

}
