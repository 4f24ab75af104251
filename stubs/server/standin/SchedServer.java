/*
 * Stand-in for the app's messaging server, which cannot be had here: a small working server on
 * the JDK's HTTP server that speaks the protocol ElriTorNetworkAdapter uses (form-encoded POST,
 * flat "key=value,..." replies, HEX-encoded text values). It keeps accounts, sessions, credits,
 * sent messages, unpaid orders, push registration ids and crash reports in memory. No message is
 * delivered, no payment is taken and no credit or inbox is granted by an order.
 *
 * Run on its own: java stubs/server/standin/SchedServer.java [port] [notice text]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchedServer {
    /** The crash report key is md5 of this secret, "+", and the report's token. */
    public static final String SHARED_SECRET = "YOUR_SHARED_SECRET";
    public static final String PROJECT_ID = "elritor-push";
    public static final BigDecimal START_CREDITS = new BigDecimal("5");
    public static final String PRODUCT_LIST = "15:1;100:6;200:10";
    public static final int MAX_MSG_LENGTH = 140;
    public static final String NOTIF_LEVEL = "4";
    public static final String USER_TAX = "0.2";
    /** Countries with rentable numbers: abbrev, name, monthly price, and the pool of numbers. */
    private static final String[][] COUNTRIES = {
            {"us", "United States", "5", "15550100101;15550100234;15550177789"},
            {"gb", "United Kingdom", "6", "447700900111;447700900456"},
            {"de", "Germany", "7", "4915510000777;4915510000123"}};

    public static class Account {
        public String uniqId;
        public int userId;
        public String username;
        public String password;
        public String email;
        public BigDecimal credits = START_CREDITS;
        public String registrationId;
        public boolean noticeAcknowledged = false;
        public boolean signedIn = false;
        public final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
        public final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
    }

    private final HttpServer http;
    private final String notice;
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final List<String> registeringDevices = new ArrayList<String>();
    private final List<Map<String, String>> crashReports = new ArrayList<Map<String, String>>();
    private int counter = 1000;

    /**
     * @param notice a notice for every account, in its status until acknowledged; or null
     */
    public SchedServer(int port, String notice) throws IOException {
        this.notice = notice;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Account account(String username) {
        for (Account a : accounts.values()) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Map<String, String>> crashReports() {
        return new ArrayList<Map<String, String>>(crashReports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> req = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                String value = URLDecoder.decode(kv[1], "UTF-8");
                if (value.startsWith("HEX")) {
                    byte[] bytes = new byte[(value.length() - 3) / 2];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = (byte) Integer.parseInt(value.substring(3 + 2 * i, 5 + 2 * i), 16);
                    }
                    value = new String(bytes, StandardCharsets.UTF_8);
                }
                req.put(URLDecoder.decode(kv[0], "UTF-8"), value);
            }
        }
        String query = exchange.getRequestURI().getQuery();
        String task = exchange.getRequestURI().getPath().endsWith("/acra_.php") ? "crash" : query.replaceAll(".*task=([^&]*).*", "$1");
        Map<String, String> reply;
        synchronized (this) {
            reply = answer(task, req);
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : reply.entrySet()) {
            out.append(out.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Values with a separator or a non-ASCII character go as HEX of their UTF-8. */
    private static String encode(String value) {
        if (!value.matches("[\\x20-\\x7e]*") || value.contains(",") || value.contains("=")) {
            StringBuilder hex = new StringBuilder("HEX");
            for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        return value;
    }

    private static Map<String, String> error(int code) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("st", "err");
        r.put("ec", Integer.toString(code));
        return r;
    }

    private Map<String, String> answer(String task, Map<String, String> req) {
        String device = req.get("d");
        Account account = accounts.get(req.get("id"));
        if (account != null && notice != null && Integer.toString(notice.hashCode() & 0xffff).equals(req.get("ma"))) {
            account.noticeAcknowledged = true;
        }
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("st", "ok");
        switch (task) {
            case "user.session":
                if (device == null) {
                    return error(405);
                }
                sessions.put(device, "S" + (++counter));
                r.put("s", sessions.get(device));
                return r;
            case "user.register":
            case "user.login":
                if (!sessions.containsKey(device)) {
                    return error(401);
                }
                if (!sessions.get(device).equals(req.get("s"))) {
                    return error(402);
                }
                if (task.equals("user.register")) {
                    if (account(req.get("u")) != null) {
                        return error(422);
                    }
                    for (Account a : accounts.values()) {
                        if (a.email.equalsIgnoreCase(req.get("e"))) {
                            return error(435);
                        }
                    }
                    account = new Account();
                    account.uniqId = "U" + (++counter);
                    account.userId = counter;
                    account.username = req.get("u");
                    account.password = req.get("p");
                    account.email = req.get("e");
                    accounts.put(account.uniqId, account);
                    registeringDevices.add(device);
                } else {
                    account = account(req.get("u"));
                    if (account == null || !account.password.equals(req.get("p"))) {
                        return error(421);
                    }
                }
                account.signedIn = true;
                r.put("id", account.uniqId);
                r.put("uid", Integer.toString(account.userId));
                r.put("pid", PROJECT_ID);
                status(account, device, r);
                StringBuilder ics = new StringBuilder();
                for (String[] c : COUNTRIES) {
                    ics.append(ics.length() == 0 ? "" : ";").append(c[0]).append(':').append(c[1]).append(':').append(c[2]);
                }
                r.put("ics", ics.toString());
                return r;
        }
        if (account == null || !account.signedIn) {
            return task.equals("crash") ? crash(req, r) : error(432);
        }
        switch (task) {
            case "user.status":
                status(account, device, r);
                return r;
            case "user.logout":
                sessions.remove(device);
                account.signedIn = false;
                return r;
            case "user.update":
                if (req.get("rid") == null) {
                    return error(405);
                }
                account.registrationId = req.get("rid");
                return r;
            case "schedulertasks.send":
                if (req.get("t") == null) {
                    return error(428);
                }
                if (req.get("ds") == null) {
                    return error(430);
                }
                boolean sms = !"email".equals(req.get("ch"));
                if (sms && account.credits.compareTo(BigDecimal.ONE) < 0) {
                    Map<String, String> err = error(212);
                    err.put("cr", account.credits.toPlainString());
                    return err;
                }
                if (sms) {
                    account.credits = account.credits.subtract(BigDecimal.ONE);
                }
                Map<String, String> message = new HashMap<String, String>(req);
                message.put("mtid", "M" + (++counter));
                account.messages.add(message);
                r.put("ci", req.get("ds"));
                r.put("mtid", message.get("mtid"));
                r.put("cr", account.credits.toPlainString());
                return r;
            case "orders.create":
                if (req.get("pt") == null || req.get("pn") == null || req.get("tot") == null) {
                    return error(405);
                }
                Map<String, String> order = new HashMap<String, String>(req);
                order.put("oid", Integer.toString(++counter));
                order.put("paid", "false");
                account.orders.add(order);
                r.put("oid", order.get("oid"));
                return r;
            case "schedulertasks.searchnumber":
                List<String> found = new ArrayList<String>();
                for (String[] c : COUNTRIES) {
                    if (c[0].equals(req.get("cc"))) {
                        for (String number : c[3].split(";")) {
                            if (req.get("npn") == null || number.contains(req.get("npn"))) {
                                found.add(number);
                            }
                        }
                    }
                }
                if (!found.isEmpty()) {
                    r.put("ins", String.join(";", found));
                }
                return r;
            case "crash":
                return crash(req, r);
            default:
                return error(400);
        }
    }

    private Map<String, String> crash(Map<String, String> req, Map<String, String> r) {
        if (req.get("token") == null || !md5(SHARED_SECRET + "+" + req.get("token")).equals(req.get("key"))) {
            return error(400);
        }
        crashReports.add(Collections.unmodifiableMap(new HashMap<String, String>(req)));
        return r;
    }

    private void status(Account account, String device, Map<String, String> r) {
        r.put("cr", account.credits.toPlainString());
        r.put("csm", Boolean.toString(account.credits.compareTo(BigDecimal.ONE) >= 0));
        r.put("b", "false");
        r.put("nl", NOTIF_LEVEL);
        r.put("ml", Integer.toString(MAX_MSG_LENGTH));
        r.put("pl", PRODUCT_LIST);
        r.put("mi", "false");
        r.put("tx", USER_TAX);
        r.put("reg", Boolean.toString(registeringDevices.contains(device)));
        if (notice != null && !account.noticeAcknowledged) {
            r.put("sm", notice);
            r.put("smi", Integer.toString(notice.hashCode() & 0xffff));
        }
    }

    private static String md5(String s) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        new SchedServer(port, args.length > 1 ? args[1] : null);
        System.out.println("Server stand-in on http://127.0.0.1:" + port);
    }
}
