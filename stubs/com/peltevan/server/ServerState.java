// Stands in for the game's server: its in-memory apps, accounts, inherit codes, email codes,
// orders and questionnaires, and the answer it gives to each request.
package com.peltevan.server;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's data and its endpoints. Every answer is worked out from what the request carries;
 * wrong input (unknown app, lk, inherit code, questionnaire, wrong email code) gets a code other
 * than 0 and a msg. Signatures are not checked.
 */
public class ServerState {

    // Failure codes of this server.
    static final int UNKNOWN_APP = 1001;
    static final int BAD_PARAM = 1002;
    static final int UNKNOWN_LK = 1003;
    static final int UNKNOWN_INHERIT_CODE = 1101;
    static final int WRONG_PASSWORD = 1102;
    static final int UNKNOWN_LOGIN_TYPE = 1103;
    static final int BOUND_ELSEWHERE = 1201;
    static final int ALREADY_BOUND = 1202;
    static final int NOT_BOUND = 1203;
    static final int BAD_EMAIL = 1301;
    static final int EMAIL_TAKEN = 1302;
    static final int WRONG_EMAIL_CODE = 1303;
    static final int EMAIL_NOT_BOUND = 1304;
    static final int UNKNOWN_SURVEY = 1401;
    static final int UNKNOWN_USER = 1402;

    /** The IV the SDK decrypts login replies with. */
    private static final byte[] LOGIN_IV = new byte[]{(byte) 0xc8, (byte) 0xdd, (byte) 0xa2, (byte) 0x07,
            (byte) 0x22, (byte) 0x87, (byte) 0x16, (byte) 0xbe, (byte) 0x63, (byte) 0xb3, (byte) 0xba,
            (byte) 0xa7, (byte) 0x28, (byte) 0xdc, (byte) 0x52, (byte) 0xff};

    /** Provider name, unbind type "at", and the suffix of the acc of accounts made by that provider. */
    private static final String[][] PROVIDERS = {
            {"google", "7", "&g"}, {"facebook", "8", "&f"}, {"twitter", "9", "&t"}, {"line", "11", "&l"}};

    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new LinkedHashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> byLk = new LinkedHashMap<>();
    private final Map<String, Account> byGuid = new LinkedHashMap<>();
    private final Map<String, Account> byProviderToken = new LinkedHashMap<>();
    private final Map<String, Account> byInheritCode = new LinkedHashMap<>();
    private final Map<String, Order> ordersByNo = new LinkedHashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private int nextUid = 100001;
    private int nextOrder = 1;

    // ----------------------------------------------------------------- records

    /** An app registered with the server; its settings are what Init answers. */
    public static class App {
        public final String appId;
        public final String ik;
        public int showFloat = 0;
        public int showCamera = 0;
        public int showG = 0;
        public int realName = 0;
        public int showTwitter = 1;
        public int showInherit = 1;
        public int showLine = 1;
        public String supportEmail = "support@game.example";
        public String supportEmailTitle = "Support";
        public String supportEmailContent = "";
        public final Set<String> surveys = Collections.synchronizedSet(new LinkedHashSet<>());
        /** Questionnaire answers posted by the served page, as received. */
        public final List<Map<String, String>> surveyAnswers = Collections.synchronizedList(new ArrayList<>());

        App(String appId, String ik) {
            this.appId = appId;
            this.ik = ik;
        }

        /** Opens a questionnaire (activity id) of this app. */
        public App addSurvey(String actId) {
            surveys.add(actId);
            return this;
        }
    }

    /** A player account. */
    public static class Account {
        public final String uid;
        public final String appId;
        public final String acc;
        public final String bk;
        public String nickname;
        /** The latest lk handed out; earlier ones stay valid. */
        public volatile String lk;
        public volatile String email = "";
        public volatile String inheritCode;
        public volatile String pushToken;
        /** Provider name ("google", "facebook", "twitter", "line") → the token bound. */
        public final Map<String, String> binds = Collections.synchronizedMap(new LinkedHashMap<>());

        Account(String uid, String appId, String acc, String bk) {
            this.uid = uid;
            this.appId = appId;
            this.acc = acc;
            this.bk = bk;
            this.nickname = "Player" + uid;
        }

        public boolean isBound(String provider) {
            return binds.containsKey(provider);
        }

        @Override
        public String toString() {
            return "Account{uid=" + uid + ", acc=" + acc + ", binds=" + binds.keySet() + ", email=" + email + "}";
        }
    }

    /** An order made by mobile/rechargenew. */
    public static class Order {
        public final String outTradeNo;
        public final String uid;
        public final int cid;
        public final String appId;
        public final String productName;
        public final String amount;
        /** The fields of extend_p (the game's out_trade_no, product_id, region, ...). */
        public final Map<String, String> extend;
        /** Statuses and events reported for it (OrderEvent names, OrderStatus statuses), in order. */
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());
        public volatile boolean paid;
        public volatile String googleOrderId;
        public volatile String purchaseToken;
        public volatile String productId;

        Order(String outTradeNo, String uid, int cid, String appId, String productName, String amount,
              Map<String, String> extend) {
            this.outTradeNo = outTradeNo;
            this.uid = uid;
            this.cid = cid;
            this.appId = appId;
            this.productName = productName;
            this.amount = amount;
            this.extend = extend;
        }

        /** The game's own trade number, from extend_p. */
        public String gameTradeNo() {
            String v = extend.get("out_trade_no");
            return v == null ? "" : v;
        }
    }

    /** A mail the server sent: an email verification code. */
    public static class Mail {
        public final String to;
        public final String code;
        /** "bind" or "unbind". */
        public final String purpose;
        public final String uid;

        Mail(String to, String code, String purpose, String uid) {
            this.to = to;
            this.code = code;
            this.purpose = purpose;
            this.uid = uid;
        }
    }

    static class Reply {
        final int status;
        final String contentType;
        final String body;
        /** The JSON text before encryption (the body itself when not encrypted). */
        final String plain;

        Reply(int status, String contentType, String body) {
            this(status, contentType, body, body);
        }

        Reply(int status, String contentType, String body, String plain) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.plain = plain;
        }
    }

    // ----------------------------------------------------------------- lookups

    synchronized App addApp(String appId) {
        App app = apps.get(appId);
        if (app == null) {
            app = new App(appId, randomHex(16));
            apps.put(appId, app);
        }
        return app;
    }

    synchronized App app(String appId) {
        return apps.get(appId);
    }

    synchronized Account accountByLk(String lk) {
        return byLk.get(lk);
    }

    synchronized Account accountByUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    synchronized Order order(String outTradeNo) {
        return ordersByNo.get(outTradeNo);
    }

    synchronized List<Order> orders() {
        return new ArrayList<>(ordersByNo.values());
    }

    synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    synchronized String lastEmailCode(String email) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equals(email)) {
                return outbox.get(i).code;
            }
        }
        return null;
    }

    // ----------------------------------------------------------------- routing

    synchronized Reply answer(GameServer.Received r, String selfUrl) {
        switch (r.host) {
            case "login":
                return login(r);
            case "pay":
                return pay(r);
            case "qst":
                return qst(r, selfUrl);
            case "y2data":
                return y2data(r);
            default:
                return notFound();
        }
    }

    private Reply login(GameServer.Received r) {
        switch (r.path) {
            case "mobile/Init":
                return json(init(r));
            case "mobile/loginx":
                return encrypted(r, loginx(r));
            case "mobile/ChangelkNew":
                return encrypted(r, changeLk(r));
            case "mobile/googleGrant":
                return encrypted(r, providerLogin(r, "google"));
            case "mobile/facebookGrant":
                return encrypted(r, providerLogin(r, "facebook"));
            case "mobile/twitterGrant":
                return encrypted(r, providerLogin(r, "twitter"));
            case "mobile/LineGrant":
                return encrypted(r, providerLogin(r, "line"));
            case "mobile/inheritCode":
                return json(inheritCode(r));
            case "mobile/BindGoogle":
                return json(bind(r, "google"));
            case "mobile/BindFacebook":
                return json(bind(r, "facebook"));
            case "mobile/BindTwitter":
                return json(bind(r, "twitter"));
            case "mobile/BindLine":
                return json(bind(r, "line"));
            case "mobile/UnBindAcc":
                return json(unBind(r));
            case "mobile/BindMesEmailSms":
                return json(sendEmailCode(r, "bind"));
            case "mobile/UnBindMesEmailSms":
                return json(sendEmailCode(r, "unbind"));
            case "mobile/BindMesEmail":
                return json(checkEmailCode(r, "bind"));
            case "mobile/UnBindMesEmail":
                return json(checkEmailCode(r, "unbind"));
            case "mobile/UploadPushToken":
                return json(pushToken(r));
            case "mobile/PushCallBack":
            case "mobile/PhoneInfo":
            case "mobile/PhoneLog":
            case "mobile/GameInfoLog":
                // Receipts and statistics: recorded (in the received list) and acknowledged.
                return json(ok());
            default:
                return notFound();
        }
    }

    private Reply pay(GameServer.Received r) {
        switch (r.path) {
            case "mobile/rechargenew":
                return json(recharge(r));
            case "Mobile/OrderEvent":
                noteOrder(r.param("order_id"), r.param("event_name"));
                return json(ok());
            case "mobile/OrderStatus":
                noteOrder(r.param("order_id"), r.param("status"));
                return json(ok());
            case "mobile/GoogleChargeNotify":
                chargeNotify(r);
                return json(ok());
            default:
                return notFound();
        }
    }

    private Reply qst(GameServer.Received r, String selfUrl) {
        String[] parts = r.path.split("/", 2);
        if (parts.length < 2) {
            return notFound();
        }
        switch (parts[0]) {
            case "inquestion":
                return json(surveyUrl(r, parts[1], selfUrl));
            case "page":
                return surveyPage(r, parts[1]);
            case "answer":
                return json(surveyAnswer(r, parts[1]));
            default:
                return notFound();
        }
    }

    /** The data SDK's report types; each is recorded and acknowledged. */
    private Reply y2data(GameServer.Received r) {
        switch (r.path) {
            case "start":
            case "acclogin":
            case "rolelogin":
            case "recharge":
            case "logout":
            case "individuation":
                return json(ok());
            default:
                return notFound();
        }
    }

    // ----------------------------------------------------------------- init and login

    private Map<String, Object> init(GameServer.Received r) {
        App app = apps.get(r.param("pid"));
        if (app == null) {
            return fail(UNKNOWN_APP, "Unknown app id: " + r.param("pid"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ik", app.ik);
        data.put("app_an", app.showFloat);
        data.put("app_jp", app.showCamera);
        data.put("app_g", app.showG);
        data.put("app_realname", app.realName);
        data.put("app_twitter", app.showTwitter);
        data.put("inherit_code", app.showInherit);
        data.put("app_line", app.showLine);
        data.put("kefu_email", app.supportEmail);
        data.put("kefu_email_title", app.supportEmailTitle);
        data.put("kefu_email_content", app.supportEmailContent);
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> loginx(GameServer.Received r) {
        App app = apps.get(r.param("pid"));
        if (app == null) {
            return fail(UNKNOWN_APP, "Unknown app id: " + r.param("pid"));
        }
        String acc = r.param("acc");
        switch (r.param("lt")) {
            case "5": {
                // Guest: one account per guest id the device generated.
                if (acc.isEmpty()) {
                    return fail(BAD_PARAM, "Missing guest id");
                }
                Account account = byGuid.get(acc);
                if (account == null) {
                    account = newAccount(app, acc);
                    byGuid.put(acc, account);
                }
                return loginReply(app, account);
            }
            case "6": {
                Account account = byInheritCode.get(acc);
                if (account == null) {
                    return fail(UNKNOWN_INHERIT_CODE, "The inherit code is not valid");
                }
                return loginReply(app, account);
            }
            case "0":
                // No account here has a password.
                return fail(WRONG_PASSWORD, "Wrong account or password");
            default:
                return fail(UNKNOWN_LOGIN_TYPE, "Unknown login type: " + r.param("lt"));
        }
    }

    private Map<String, Object> changeLk(GameServer.Received r) {
        App app = apps.get(r.param("pid"));
        if (app == null) {
            return fail(UNKNOWN_APP, "Unknown app id: " + r.param("pid"));
        }
        Account account = byLk.get(r.param("lk"));
        if (account == null) {
            return fail(UNKNOWN_LK, "Login expired, please log in again");
        }
        return loginReply(app, account);
    }

    private Map<String, Object> providerLogin(GameServer.Received r, String provider) {
        App app = apps.get(r.param("pid"));
        if (app == null) {
            return fail(UNKNOWN_APP, "Unknown app id: " + r.param("pid"));
        }
        String token = providerToken(r, provider);
        if (token.isEmpty()) {
            return fail(BAD_PARAM, "Missing access token");
        }
        // The token names the provider's user: the same token finds the same account.
        Account account = byProviderToken.get(provider + "|" + token);
        if (account == null) {
            account = newAccount(app, randomHex(8) + provider(provider)[2]);
            account.binds.put(provider, token);
            byProviderToken.put(provider + "|" + token, account);
        }
        return loginReply(app, account);
    }

    private Account newAccount(App app, String acc) {
        Account account = new Account(String.valueOf(nextUid++), app.appId, acc, randomHex(8));
        accounts.add(account);
        return account;
    }

    /** A new lk for every login; lks handed out before stay valid. */
    private Map<String, Object> loginReply(App app, Account account) {
        String lk = randomHex(16);
        account.lk = lk;
        byLk.put(lk, account);

        Map<String, Object> bind = new LinkedHashMap<>();
        for (String[] p : PROVIDERS) {
            bind.put(p[0], account.isBound(p[0]) ? 1 : 0);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ik", app.ik);
        data.put("lk", lk);
        data.put("bk", account.bk);
        data.put("uid", account.uid);
        data.put("acc", account.acc);
        data.put("nickname", account.nickname);
        data.put("bindmobile", "");
        data.put("bindemail", account.email);
        data.put("gender", "");
        data.put("signatureinfo", "");
        data.put("avatar", "");
        data.put("bind", bind);
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> inheritCode(GameServer.Received r) {
        Account account = byLk.get(r.param("lk"));
        if (account == null) {
            return fail(UNKNOWN_LK, "Login expired, please log in again");
        }
        // One code per account, handed out on first request and kept.
        if (account.inheritCode == null) {
            String code;
            do {
                code = randomCode(16);
            } while (byInheritCode.containsKey(code));
            account.inheritCode = code;
            byInheritCode.put(code, account);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inheritCode", account.inheritCode);
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    // ----------------------------------------------------------------- binds

    private Map<String, Object> bind(GameServer.Received r, String provider) {
        Account account = byLk.get(r.param("lk"));
        if (account == null) {
            return fail(UNKNOWN_LK, "Login expired, please log in again");
        }
        String token = providerToken(r, provider);
        if (token.isEmpty()) {
            return fail(BAD_PARAM, "Missing access token");
        }
        Account owner = byProviderToken.get(provider + "|" + token);
        if (owner != null && owner != account) {
            return fail(BOUND_ELSEWHERE, "This " + provider + " account is already bound to another player");
        }
        String bound = account.binds.get(provider);
        if (bound != null && !bound.equals(token)) {
            return fail(ALREADY_BOUND, "Another " + provider + " account is already bound");
        }
        account.binds.put(provider, token);
        byProviderToken.put(provider + "|" + token, account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("state", 1);
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> unBind(GameServer.Received r) {
        Account account = byLk.get(r.param("lk"));
        if (account == null) {
            return fail(UNKNOWN_LK, "Login expired, please log in again");
        }
        String provider = null;
        for (String[] p : PROVIDERS) {
            if (p[1].equals(r.param("at"))) {
                provider = p[0];
            }
        }
        if (provider == null) {
            return fail(BAD_PARAM, "Unknown account type: " + r.param("at"));
        }
        String token = account.binds.remove(provider);
        if (token == null) {
            return fail(NOT_BOUND, "No " + provider + " account is bound");
        }
        byProviderToken.remove(provider + "|" + token);
        return ok();
    }

    /** The provider's token as the SDK meant it (LINE tokens arrive URL-encoded once more). */
    private static String providerToken(GameServer.Received r, String provider) {
        String token = r.param("access_token");
        return "line".equals(provider) ? GameServer.decode(token) : token;
    }

    private static String[] provider(String name) {
        for (String[] p : PROVIDERS) {
            if (p[0].equals(name)) {
                return p;
            }
        }
        throw new IllegalArgumentException(name);
    }

    // ----------------------------------------------------------------- email

    private final Map<String, String[]> pendingEmailCodes = new LinkedHashMap<>();

    private Map<String, Object> sendEmailCode(GameServer.Received r, String purpose) {
        Account account = byLk.get(r.param("lk"));
        if (account == null) {
            return fail(UNKNOWN_LK, "Login expired, please log in again");
        }
        String email = r.param("email");
        if (!email.contains("@")) {
            return fail(BAD_EMAIL, "Invalid email address");
        }
        if ("bind".equals(purpose)) {
            if (!account.email.isEmpty()) {
                return fail(EMAIL_TAKEN, "An email address is already bound");
            }
            for (Account other : accounts) {
                if (other != account && email.equalsIgnoreCase(other.email)) {
                    return fail(EMAIL_TAKEN, "This email address is used by another player");
                }
            }
        } else if (!email.equalsIgnoreCase(account.email)) {
            return fail(EMAIL_NOT_BOUND, "This email address is not bound");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pendingEmailCodes.put(account.uid + "|" + purpose, new String[]{email, code});
        outbox.add(new Mail(email, code, purpose, account.uid));
        return ok();
    }

    private Map<String, Object> checkEmailCode(GameServer.Received r, String purpose) {
        Account account = byLk.get(r.param("lk"));
        if (account == null) {
            return fail(UNKNOWN_LK, "Login expired, please log in again");
        }
        String[] pending = pendingEmailCodes.get(account.uid + "|" + purpose);
        if (pending == null || !pending[0].equalsIgnoreCase(r.param("email"))
                || !pending[1].equals(r.param("code"))) {
            return fail(WRONG_EMAIL_CODE, "Wrong verification code");
        }
        pendingEmailCodes.remove(account.uid + "|" + purpose);
        account.email = "bind".equals(purpose) ? pending[0] : "";
        return ok();
    }

    // ----------------------------------------------------------------- push

    private Map<String, Object> pushToken(GameServer.Received r) {
        Account account = byLk.get(r.param("lk"));
        if (account == null) {
            return fail(UNKNOWN_LK, "Login expired, please log in again");
        }
        account.pushToken = r.param("pushtoken");
        return ok();
    }

    // ----------------------------------------------------------------- pay

    private Map<String, Object> recharge(GameServer.Received r) {
        Account account = byLk.get(r.param("lk"));
        if (account == null) {
            return fail(UNKNOWN_LK, "Login expired, please log in again");
        }
        int cid;
        try {
            cid = Integer.parseInt(r.param("cid"));
        } catch (NumberFormatException e) {
            return fail(BAD_PARAM, "Bad charge channel: " + r.param("cid"));
        }
        // extend_p is "function_name=internalchargenotify&<signed fields>", URL-encoded once more.
        Map<String, String> extend = new LinkedHashMap<>();
        GameServer.parseForm(GameServer.decode(r.param("extend_p")), extend);
        String no = "MT" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        Order order = new Order(no, account.uid, cid, r.param("fromsite"), r.param("pname"),
                r.param("amount"), Collections.unmodifiableMap(extend));
        ordersByNo.put(no, order);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cid", cid);
        data.put("out_trade_no", no);
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    private void noteOrder(String outTradeNo, String event) {
        Order order = ordersByNo.get(outTradeNo);
        if (order != null) {
            order.events.add(event);
        }
    }

    /** The order is found by its out_trade_no, or else by the game's trade number it keeps. */
    private void chargeNotify(GameServer.Received r) {
        Order order = ordersByNo.containsKey(r.param("orderid")) ? ordersByNo.get(r.param("orderid"))
                : ordersByNo.values().stream().filter(o -> o.gameTradeNo().equals(r.param("orderid"))).findFirst().orElse(null);
        if (order != null) {
            order.paid = true;
            order.googleOrderId = r.param("tradeno");
            order.purchaseToken = r.param("purchaseToken");
            order.productId = r.param("productId");
            order.events.add("google_charge_notify");
        }
    }

    // ----------------------------------------------------------------- questionnaire

    private Map<String, Object> surveyUrl(GameServer.Received r, String actId, String selfUrl) {
        App app = apps.get(r.param("app_id"));
        if (app == null) {
            return fail(UNKNOWN_APP, "Unknown app id: " + r.param("app_id"));
        }
        if (!app.surveys.contains(actId)) {
            return fail(UNKNOWN_SURVEY, "This questionnaire does not exist");
        }
        if (accountByUid(r.param("uuid")) == null) {
            return fail(UNKNOWN_USER, "Unknown player");
        }
        Map<String, Object> reply = ok();
        reply.put("data", selfUrl + "qst/page/" + enc(actId) + "?app_id=" + enc(app.appId)
                + "&uuid=" + enc(r.param("uuid")) + "&role_id=" + enc(r.param("role_id"))
                + "&service_id=" + enc(r.param("service_id")) + "&lang=" + enc(r.param("lang")));
        return reply;
    }

    private Reply surveyPage(GameServer.Received r, String actId) {
        App app = apps.get(r.param("app_id"));
        if (app == null || !app.surveys.contains(actId)) {
            return notFound();
        }
        String answerUrl = "/qst/answer/" + enc(actId) + "?app_id=" + enc(app.appId)
                + "&uuid=" + enc(r.param("uuid")) + "&role_id=" + enc(r.param("role_id"));
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Questionnaire " + html(actId) + "</title></head><body>\n"
                + "<h3>How do you like the game?</h3>\n"
                + "<label><input type=\"radio\" name=\"a\" value=\"good\" checked> Good</label><br>\n"
                + "<label><input type=\"radio\" name=\"a\" value=\"bad\"> Bad</label><br>\n"
                + "<button id=\"send\" onclick=\"send()\">Send</button>\n"
                + "<button id=\"close\" onclick=\"closeQues()\">Close</button>\n"
                + "<script>\n"
                + "function closeQues() { if (window.mtsdk) { window.mtsdk.jsCloseQues(); } }\n"
                + "function send() {\n"
                + "  var answer = document.querySelector('input[name=a]:checked').value;\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', '" + js(answerUrl) + "');\n"
                + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  x.onloadend = function () {\n"
                + "    if (window.mtsdk) {\n"
                + "      window.mtsdk.jsStatistics(JSON.stringify({act_id: '" + js(actId) + "', answer: answer}));\n"
                + "    }\n"
                + "    closeQues();\n"
                + "  };\n"
                + "  x.send('answer=' + encodeURIComponent(answer));\n"
                + "}\n"
                + "</script>\n</body></html>\n";
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    private Map<String, Object> surveyAnswer(GameServer.Received r, String actId) {
        App app = apps.get(r.param("app_id"));
        if (app == null || !app.surveys.contains(actId)) {
            return fail(UNKNOWN_SURVEY, "This questionnaire does not exist");
        }
        Map<String, String> answer = new LinkedHashMap<>(r.params);
        answer.put("act_id", actId);
        app.surveyAnswers.add(answer);
        return ok();
    }

    // ----------------------------------------------------------------- replies

    private static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        return reply;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static Reply json(Map<String, Object> reply) {
        return new Reply(200, "application/json; charset=utf-8", toJson(reply));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found");
    }

    /**
     * A login reply: Base64 of the AES/CBC/PKCS5 encryption of the JSON text, keyed by the UTF-8
     * bytes of the lowercase hex MD5 of the device id the request sent as "info". Errors too.
     */
    private static Reply encrypted(GameServer.Received r, Map<String, Object> reply) {
        String plain = toJson(reply);
        return new Reply(200, "text/plain; charset=utf-8", encryptLoginReply(r.param("info"), plain), plain);
    }

    /** Encrypts a login reply for the device whose id is {@code deviceId}. */
    public static String encryptLoginReply(String deviceId, String plainJson) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(md5Hex(deviceId).getBytes("UTF-8"), "AES"),
                    new javax.crypto.spec.IvParameterSpec(LOGIN_IV));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(plainJson.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts a login reply sent to the device whose id is {@code deviceId}. */
    public static String decryptLoginReply(String deviceId, String body) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(md5Hex(deviceId).getBytes("UTF-8"), "AES"),
                    new javax.crypto.spec.IvParameterSpec(LOGIN_IV));
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(body)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private String randomCode(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String js(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c").replace("\n", "\\n");
    }

    /** JSON text of maps, lists, strings, numbers, booleans and null. */
    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, o);
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            String s = value.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"':
                        sb.append("\\\"");
                        break;
                    case '\\':
                        sb.append("\\\\");
                        break;
                    case '\n':
                        sb.append("\\n");
                        break;
                    case '\r':
                        sb.append("\\r");
                        break;
                    case '\t':
                        sb.append("\\t");
                        break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
