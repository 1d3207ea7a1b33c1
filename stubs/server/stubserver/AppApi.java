// Stand-in for the app's own server (www.service-one.example:8081) and its upload server
// (upload.example:8081): sign-in by phone and code, the user record the app's gates read, time
// balances and trial counters, scripts and folders, uploads transcribed in the background,
// copywriting, products and orders (never paid), the upgrade record, tutorials, voices and
// reports. All state is kept in memory; files go to the work directory.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves the app's routes from in-memory maps guarded by this object's monitor. Most handlers are
 * synchronized, while upload locks only around its bookkeeping, so transcription runs on a
 * background thread and locks again to store each part. Sign-in needs a six-digit code from
 * /getVerificationCode. A deleted account's balances, counters and task uses are kept by phone and
 * restored at its next sign-up. Uploads debit seconds from the three balances, free first, and are
 * refunded when transcription fails; a script's text is joined from its parts in sort order once
 * none are pending. Replies use a statusCode/message or a status/msg envelope, and uploads carry
 * both.
 */
final class AppApi {

    /** Trial counters the app raises through /{path}?token, by path. */
    static final Map<String, String> COUNTERS = new LinkedHashMap<>();

    static {
        COUNTERS.put("/editXuanfuNum", "xuanfuNum");
        COUNTERS.put("/editLocalVideoNum", "localVideoNum");
        COUNTERS.put("/editUrlVideoNum", "urlVidelNum");
        COUNTERS.put("/editImageNum", "imageNum");
        COUNTERS.put("/editImgNum", "imgNum");
        COUNTERS.put("/editPictuNum", "pictuNum");
        COUNTERS.put("/editAlbumNum", "albumNum");
        COUNTERS.put("/editWriteNum", "writeNum");
        COUNTERS.put("/editFormNum", "formNum");
        COUNTERS.put("/editTuwenNum", "tuwenNum");
        COUNTERS.put("/editFengeNum", "fengeNum");
        COUNTERS.put("/editVideoNum", "videoNum");
        COUNTERS.put("/editImagesNum", "imagesNum");
        COUNTERS.put("/editDubNum", "dubNum");
    }

    /** The three time balances, in the order a debit draws on them. */
    static final String[] BALANCES = {"freeVideoTime", "flowVideoTime", "videoTime"};

    static final class User {
        final int id;
        final String phone;
        final JSONObject rec;
        final Map<String, Integer> taskUses = new HashMap<>();

        User(int id, String phone, JSONObject rec) {
            this.id = id;
            this.phone = phone;
            this.rec = rec;
        }

        String token() {
            return rec.getString("token");
        }

        boolean vip() {
            return rec.getIntValue("isVip") == 1;
        }
    }

    static final class Script {
        int id, userId, classificationId, drawType, fetchType, itemType, type;
        String title, context, createData, language = "", tptId;
        /** transcribed parts by sort, and how many are still running */
        final TreeMap<Integer, String> parts = new TreeMap<>();
        int pending;
    }

    static final class Folder {
        int id, userId;
        String name, createDate;
    }

    static final class Turbo {
        int id, userId, type;
        String title, content, createDate;
    }

    /** A code sent to a phone; it is dropped after 5 wrong tries. */
    static final class Code {
        final String code;
        final long expires;
        int wrongTries;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final StubServer server;
    private final Data data;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** what a deleted account leaves behind for its phone: balances, counters and task uses */
    private final Map<String, JSONObject> formerAccounts = new HashMap<>();
    private final Map<Integer, Script> scripts = new TreeMap<>();
    private final Map<Integer, Folder> folders = new TreeMap<>();
    private final Map<Integer, Turbo> turbos = new TreeMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<Integer, Integer> apkDownloads = new HashMap<>();
    private int nextUser = 10001, nextScript = 1, nextFolder = 1, nextTurbo = 1, nextReport = 1, nextUpload = 1;
    /** per-run signing keys for order strings; they sign orders and unlock nothing */
    private final byte[] wxKey = new byte[16];
    private KeyPair aliKeys;

    AppApi(StubServer server) {
        this.server = server;
        this.data = server.data;
        random.nextBytes(wxKey);
        JSONArray banners = data.banners;
        for (int i = 0; i < banners.size(); i++) {
            JSONObject b = banners.getJSONObject(i);
            int hue = (i * 90 + 30) % 360;
            server.media.register("tutorial/" + b.getString("id") + ".mp4",
                    Media.video(b.getString("speech"), b.getIntValue("seconds"), hue));
            server.media.register("tutorial/" + b.getString("id") + ".jpg", Media.picture(320, 240, hue, true));
        }
        JSONArray anchors = data.anchors.getJSONArray("anchors");
        for (int i = 0; i < anchors.size(); i++) {
            JSONObject a = anchors.getJSONObject(i);
            server.media.register("anchor/" + a.getString("voice") + ".png", Media.swatch(a.getString("color"), 96));
        }
        JSONArray releases = data.appVersion.getJSONArray("releases");
        for (int i = 0; i < releases.size(); i++) {
            JSONObject v = releases.getJSONObject(i);
            server.media.register("apk/" + apkName(v), Media.apk(v.getString("versionName"), v.getString("versionCode")));
        }
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("/getVerificationCode", this::verificationCode);
        routes.put("/app/consumer/loginCode", this::loginCode);
        routes.put("/app/consumer/login", this::loginThirdParty);
        routes.put("/app/consumer/loginToken", this::loginToken);
        routes.put("/app/consumer/versionResh", this::versionRefresh);
        routes.put("/app/consumer/logout", this::deleteAccount);
        routes.put("/app/consumer/updateHeadImgOfId", this::avatar);
        routes.put("/getConsumerInfo", this::consumerInfo);
        routes.put("/deductVoiceByTextFoTime", this::deduct);
        for (String path : COUNTERS.keySet()) {
            routes.put(path, this::counter);
        }
        routes.put("/selTaskNum", this::selTaskNum);
        routes.put("/insTaskNum", this::insTaskNum);
        routes.put("/insertTeleprompter", this::insertScript);
        routes.put("/editTeleprompter", this::editScript);
        routes.put("/editTeleprompterAll", this::moveScripts);
        routes.put("/removeTeleprompter", this::removeScript);
        routes.put("/removeTeleprompterAll", this::removeScripts);
        routes.put("/getFolderTeleprompter", this::listScripts);
        routes.put("/getFolderOver", this::folderList);
        routes.put("/getFolder", this::folderListBase);
        routes.put("/insertFolder", this::insertFolder);
        routes.put("/editFolder", this::renameFolder);
        routes.put("/removeFolder", this::removeFolder);
        routes.put("/baiduAPI", this::upload);
        routes.put("/baiduAPIOL", this::upload);
        routes.put("/baiduAPIPlus", this::upload);
        routes.put("/turboParse", this::turboParse);
        routes.put("/typeCompose", this::typeCompose);
        routes.put("/getTurbo", this::getTurbo);
        routes.put("/removeTurbo", this::removeTurbo);
        routes.put("/selectAlldictProduct", this::products);
        routes.put("/recharge", this::recharge);
        routes.put("/channelCodeIsNo", this::inviteCode);
        routes.put("/getBugly", this::bugly);
        routes.put("/getBuglyDown", this::buglyDown);
        routes.put("/getSystemJsp", this::systemPages);
        routes.put("/appBanner/getBanner", this::banner);
        routes.put("/appBanner/getAnchorVoice", this::anchorVoice);
        routes.put("/appBanner/getAnchorVoiceGenre", this::anchorGenres);
        routes.put("/getAdConfig", this::adConfig);
        routes.put("/appFaq", this::report);
    }

    // ---- envelopes ----

    /** BaseResponse: statusCode, message, data. */
    static JSONObject base(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("statusCode", code);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    /** The beans that read status and msg (FolderListBean, VipBean, PayInfoBean, ...). */
    static JSONObject sm(int status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static Reply ok(Object data, String message) {
        return Reply.json(base(200, message, data));
    }

    private static Reply fail(int code, String message) {
        return Reply.json(base(code, message, null));
    }

    private static final String RELOGIN = "登录已失效，请重新登录";

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private User byToken(Req r) {
        String t = r.s("token");
        if (t == null || t.isBlank()) {
            return null;
        }
        for (User u : users.values()) {
            if (t.equals(u.token())) {
                return u;
            }
        }
        return null;
    }

    private User byId(String id) {
        if (id == null) {
            return null;
        }
        try {
            return users.get((int) Math.round(Double.parseDouble(id.trim())));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer intOf(String s) {
        if (s == null) {
            return null;
        }
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user record as the app stores it, with this server's addresses made absolute. */
    private JSONObject record(User u, Req r) {
        JSONObject o = new JSONObject(true);
        o.putAll(u.rec);
        for (String k : new String[]{"shareUrl", "headImg"}) {
            String v = o.getString(k);
            if (v != null && v.startsWith("/")) {
                o.put(k, r.origin() + v);
            }
        }
        return o;
    }

    private String currentVersionName() {
        JSONObject v = release(null);
        return v == null ? "" : v.getString("versionName");
    }

    // ---- sign-in ----

    private synchronized Reply verificationCode(Req r) {
        String phone = r.s("phone");
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            return fail(400, "请输入正确的手机号");
        }
        phone = phone.trim();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        long life = data.newUser.getLongValue("codeValidSeconds") > 0 ? data.newUser.getLongValue("codeValidSeconds") : 300;
        codes.put(phone, new Code(code, System.currentTimeMillis() + life * 1000));
        server.log("verification code for " + phone + ": " + code);
        return ok(null, "验证码已发送");
    }

    private synchronized Reply loginCode(Req r) {
        String phone = r.s("openId");
        String ncode = r.s("ncode");
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            return fail(400, "请输入正确的手机号");
        }
        phone = phone.trim();
        Code c = codes.get(phone);
        if (c == null) {
            return fail(400, "请先获取验证码");
        }
        if (c.expires < System.currentTimeMillis()) {
            codes.remove(phone);
            return fail(400, "验证码已过期，请重新获取");
        }
        if (ncode == null || !c.code.equals(ncode.trim())) {
            if (++c.wrongTries >= 5) {
                codes.remove(phone);
                return fail(400, "验证码错误次数过多，请重新获取");
            }
            return fail(400, "验证码错误");
        }
        codes.remove(phone);
        User u = null;
        for (User x : users.values()) {
            if (x.phone.equals(phone)) {
                u = x;
            }
        }
        boolean first = false;
        if (u == null) {
            u = newUser(phone, r.s("userChannelCode"));
            first = !formerAccounts.containsKey(phone);
            formerAccounts.remove(phone);
        }
        u.rec.put("token", randomHex(16));
        u.rec.put("isFirstLogin", first ? 1 : 0);
        if (r.s("phoneUnique") != null) {
            u.rec.put("phoneUnique", r.s("phoneUnique"));
        }
        JSONObject rec = record(u, r);
        u.rec.put("isFirstLogin", 0);
        server.log("user " + u.id + " signed in (" + (first ? "new" : "returning") + ")");
        return ok(rec, "登录成功");
    }

    private User newUser(String phone, String channel) {
        JSONObject rec = new JSONObject(true);
        rec.putAll(data.newUser.getJSONObject("record"));
        int id = nextUser++;
        if (id == 999) {
            id = nextUser++; // 999 is the app's "no user" sentinel
        }
        String signUp = now("yyyy-MM-dd HH:mm:ss");
        rec.put("id", id);
        rec.put("openId", phone);
        rec.put("userName", phone.substring(0, 3) + "****" + phone.substring(7));
        rec.put("createDate", signUp);
        rec.put("firstTime", signUp);
        if (rec.getString("expTime") == null || rec.getString("expTime").isEmpty()) {
            rec.put("expTime", signUp); // never a member: the membership window closed at sign-up
        }
        rec.put("version", currentVersionName());
        if (channel != null && !channel.isBlank()) {
            rec.put("registerChannel", channel.trim());
            if (data.inviteCodes.contains(channel.trim())) {
                rec.put("userChannelCode", channel.trim()); // signed up through an invite code
            }
        }
        User u = new User(id, phone, rec);
        JSONObject former = formerAccounts.get(phone);
        if (former != null) {
            // balances and trial counters belong to the phone and are not granted twice
            for (String k : BALANCES) {
                rec.put(k, former.getIntValue(k));
            }
            for (String k : COUNTERS.values()) {
                rec.put(k, former.getIntValue(k));
            }
            JSONObject uses = former.getJSONObject("taskUses");
            for (String k : uses.keySet()) {
                u.taskUses.put(k, uses.getIntValue(k));
            }
        }
        users.put(id, u);
        return u;
    }

    /** Third-party sign-in needs the third party to vouch for the openId; this stand-in has none. */
    private Reply loginThirdParty(Req r) {
        server.log("third-party sign-in refused for openId " + r.s("openId"));
        return fail(403, "暂不支持第三方登录，请使用手机号验证码登录");
    }

    private synchronized Reply loginToken(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        return ok(record(u, r), "登录成功");
    }

    private synchronized Reply versionRefresh(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        u.rec.put("version", currentVersionName());
        return ok(record(u, r), "更新成功");
    }

    /** 注销: the account and its scripts, folders and copy go; balances and counters stay with the phone. */
    private synchronized Reply deleteAccount(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        JSONObject keep = new JSONObject(true);
        for (String k : BALANCES) {
            keep.put(k, u.rec.getIntValue(k));
        }
        for (String k : COUNTERS.values()) {
            keep.put(k, u.rec.getIntValue(k));
        }
        keep.put("taskUses", new JSONObject(new HashMap<>(u.taskUses)));
        formerAccounts.put(u.phone, keep);
        users.remove(u.id);
        scripts.values().removeIf(s -> s.userId == u.id);
        folders.values().removeIf(f -> f.userId == u.id);
        turbos.values().removeIf(t -> t.userId == u.id);
        server.log("user " + u.id + " deleted their account");
        return ok(null, "注销成功");
    }

    private synchronized Reply avatar(Req r) throws IOException {
        User u = byId(r.s("id"));
        if (u == null) {
            return fail(404, "用户不存在");
        }
        Req.Part p = r.file("file");
        if (p == null || p.data().length == 0) {
            return fail(400, "请选择头像图片");
        }
        String ext = ext(p.filename(), ".jpg");
        String rel = "avatar/" + u.id + "-" + (nextUpload++) + ext;
        File f = new File(server.media.work, rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), p.data());
        u.rec.put("headImg", "/files/" + rel);
        return ok(record(u, r), "修改成功");
    }

    private static String ext(String filename, String def) {
        if (filename == null) {
            return def;
        }
        int dot = filename.lastIndexOf('.');
        String e = dot >= 0 ? filename.substring(dot).toLowerCase(Locale.ROOT) : "";
        return e.matches("\\.[a-z0-9]{1,5}") ? e : def;
    }

    private synchronized Reply consumerInfo(Req r) {
        User u = byId(r.s("id"));
        if (u == null) {
            return fail(404, "用户不存在");
        }
        return ok(record(u, r), "查询成功");
    }

    // ---- balances and counters ----

    private static int total(User u) {
        int t = 0;
        for (String k : BALANCES) {
            t += u.rec.getIntValue(k);
        }
        return t;
    }

    /** Takes seconds from the balances (free first); what was taken from each, or null when short. */
    private static int[] debit(User u, int seconds) {
        if (seconds < 0 || total(u) < seconds) {
            return null;
        }
        int[] taken = new int[BALANCES.length];
        int left = seconds;
        for (int i = 0; i < BALANCES.length && left > 0; i++) {
            int have = u.rec.getIntValue(BALANCES[i]);
            int take = Math.min(have, left);
            u.rec.put(BALANCES[i], have - take);
            taken[i] = take;
            left -= take;
        }
        return taken;
    }

    private static void refund(User u, int[] taken) {
        for (int i = 0; i < BALANCES.length; i++) {
            u.rec.put(BALANCES[i], u.rec.getIntValue(BALANCES[i]) + taken[i]);
        }
    }

    private synchronized Reply deduct(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        Integer len = intOf(r.s("len"));
        if (len == null || len < 0) {
            return fail(400, "len 必须是非负的秒数");
        }
        if (debit(u, len) == null) {
            return fail(400, "剩余时长不足");
        }
        return ok(total(u), "扣除成功");
    }

    private synchronized Reply counter(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        String field = COUNTERS.get(r.path);
        int n = u.rec.getIntValue(field) + 1;
        u.rec.put(field, n);
        return ok(n, "修改成功");
    }

    private int allowance(String task) {
        JSONObject a = data.newUser.getJSONObject("copywritingAllowance");
        return a.containsKey(task) ? a.getIntValue(task) : a.getIntValue("default");
    }

    private int remaining(User u, String task) {
        return Math.max(0, allowance(task) - u.taskUses.getOrDefault(task, 0));
    }

    private synchronized Reply selTaskNum(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        String task = r.s("task");
        if (task == null || task.isBlank()) {
            return fail(400, "缺少任务类型");
        }
        return ok(remaining(u, task.trim()), "查询成功");
    }

    private synchronized Reply insTaskNum(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        String task = r.s("task");
        if (task == null || task.isBlank()) {
            return fail(400, "缺少任务类型");
        }
        task = task.trim();
        u.taskUses.merge(task, 1, Integer::sum);
        return ok(remaining(u, task), "记录成功");
    }

    // ---- scripts and folders ----

    private static JSONObject row(Script s) {
        JSONObject o = new JSONObject(true);
        o.put("id", s.id);
        o.put("userId", s.userId);
        o.put("title", s.title);
        o.put("context", s.context);
        o.put("classificationId", s.classificationId);
        o.put("drawType", s.drawType);
        o.put("fetchType", s.fetchType);
        o.put("itemType", s.itemType);
        o.put("createData", s.createData);
        o.put("type", s.type);
        o.put("language", s.language);
        o.put("check", false);
        return o;
    }

    private static JSONObject folder(Folder f) {
        JSONObject o = new JSONObject(true);
        o.put("id", f.id);
        o.put("name", f.name);
        o.put("createDate", f.createDate);
        return o;
    }

    /** 0 is the top level; any other id must be a folder of this user. */
    private boolean folderOk(int userId, int folderId) {
        Folder f = folders.get(folderId);
        return folderId == 0 || (f != null && f.userId == userId);
    }

    private Script newScript(int userId, String title, String context, int folderId) {
        Script s = new Script();
        s.id = nextScript++;
        s.userId = userId;
        s.title = title == null ? "" : title;
        s.context = context == null ? "" : context;
        s.classificationId = folderId;
        s.drawType = 1;
        s.fetchType = 0;
        s.itemType = 0;
        s.createData = now("yyyy-MM-dd HH:mm:ss.S");
        scripts.put(s.id, s);
        return s;
    }

    private synchronized Reply insertScript(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        String title = r.any("title");
        String context = r.any("context");
        if ((title == null || title.isBlank()) && (context == null || context.isBlank())) {
            return fail(400, "标题和内容不能都为空");
        }
        Integer folderId = intOf(r.any("classificationId"));
        int fid = folderId == null ? 0 : folderId;
        if (!folderOk(u.id, fid)) {
            return fail(404, "文件夹不存在");
        }
        Script s = newScript(u.id, title, context, fid);
        s.type = 0;
        return ok(row(s), "保存成功");
    }

    /** Body {id, fetchType} or {id, title, context, userId}; query id with fetchType or classificationId. */
    private synchronized Reply editScript(Req r) {
        Integer id = intOf(r.any("id"));
        Script s = id == null ? null : scripts.get(id);
        if (s == null) {
            return fail(404, "台词不存在");
        }
        Integer userId = intOf(r.any("userId"));
        if (userId != null && userId != s.userId) {
            return fail(403, "无权修改该台词");
        }
        Integer folderId = intOf(r.any("classificationId"));
        if (folderId != null && !folderOk(s.userId, folderId)) {
            return fail(404, "文件夹不存在");
        }
        Integer fetchType = intOf(r.any("fetchType"));
        String title = r.any("title");
        String context = r.any("context");
        if (fetchType == null && folderId == null && title == null && context == null) {
            return fail(400, "没有要修改的内容");
        }
        if (fetchType != null) s.fetchType = fetchType;
        if (folderId != null) s.classificationId = folderId;
        if (title != null) s.title = title;
        if (context != null) s.context = context;
        return ok(row(s), "修改成功");
    }

    private static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        if (csv == null) {
            return out;
        }
        for (String p : csv.split(",")) {
            Integer i = intOf(p);
            if (i != null) {
                out.add(i);
            }
        }
        return out;
    }

    /** ids = the scripts, id = the folder they move to (0 = top level). */
    private synchronized Reply moveScripts(Req r) {
        List<Integer> ids = ids(r.s("ids"));
        Integer folderId = intOf(r.s("id"));
        if (ids.isEmpty() || folderId == null) {
            return fail(400, "缺少台词或文件夹");
        }
        List<Script> list = new ArrayList<>();
        for (int i : ids) {
            Script s = scripts.get(i);
            if (s == null) {
                return fail(404, "台词不存在: " + i);
            }
            if (!folderOk(s.userId, folderId)) {
                return fail(404, "文件夹不存在");
            }
            list.add(s);
        }
        for (Script s : list) {
            s.classificationId = folderId;
        }
        return ok(list.size(), "移动成功");
    }

    private synchronized Reply removeScript(Req r) {
        Integer id = intOf(r.s("id"));
        if (id == null || scripts.remove(id) == null) {
            return fail(404, "台词不存在");
        }
        return ok(null, "删除成功");
    }

    private synchronized Reply removeScripts(Req r) {
        List<Integer> ids = ids(r.s("ids"));
        if (ids.isEmpty()) {
            return fail(400, "无内容删除");
        }
        int n = 0;
        for (int i : ids) {
            if (scripts.remove(i) != null) {
                n++;
            }
        }
        return n == 0 ? fail(404, "台词不存在") : ok(n, "删除成功");
    }

    private synchronized Reply listScripts(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        int pageNo = Math.max(1, r.i("pageNo", 1));
        int pageSize = Math.max(1, r.i("pageSize", 10));
        Integer folderId = intOf(r.s("classificationId"));
        List<Script> mine = new ArrayList<>();
        for (Script s : scripts.values()) {
            if (s.userId == u.id && (folderId == null || s.classificationId == folderId)) {
                mine.add(s);
            }
        }
        mine.sort(Comparator.comparingInt((Script s) -> s.id).reversed());
        int from = (pageNo - 1) * pageSize;
        JSONArray rows = new JSONArray();
        for (int i = from; i < Math.min(mine.size(), from + pageSize); i++) {
            rows.add(row(mine.get(i)));
        }
        JSONObject page = new JSONObject(true);
        page.put("rows", rows);
        page.put("pageNo", pageNo);
        page.put("pageSize", pageSize);
        page.put("totalRows", mine.size());
        page.put("status", rows.isEmpty() ? 202 : 200);
        page.put("msg", rows.isEmpty() ? "没有更多数据" : "查询成功");
        return Reply.json(base(rows.isEmpty() ? 202 : 200, rows.isEmpty() ? "没有更多数据" : "查询成功", page));
    }

    private JSONArray foldersOf(User u) {
        JSONArray a = new JSONArray();
        for (Folder f : folders.values()) {
            if (f.userId == u.id) {
                a.add(folder(f));
            }
        }
        return a;
    }

    private synchronized Reply folderList(Req r) {
        User u = byToken(r);
        if (u == null) {
            return Reply.json(sm(401, RELOGIN, null));
        }
        return Reply.json(sm(200, "查询成功", foldersOf(u)));
    }

    private synchronized Reply folderListBase(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        return ok(foldersOf(u), "查询成功");
    }

    private synchronized Reply insertFolder(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        String name = r.s("name");
        if (name == null || name.isBlank()) {
            return fail(400, "请输入文件夹名称");
        }
        Folder f = new Folder();
        f.id = nextFolder++;
        f.userId = u.id;
        f.name = name.trim();
        f.createDate = now("yyyy-MM-dd HH:mm:ss");
        folders.put(f.id, f);
        JSONObject d = new JSONObject(true);
        d.put("classification", folder(f));
        return ok(d, "创建成功");
    }

    private synchronized Reply renameFolder(Req r) {
        Integer id = intOf(r.s("id"));
        Folder f = id == null ? null : folders.get(id);
        if (f == null) {
            return fail(404, "文件夹不存在");
        }
        String name = r.s("name");
        if (name == null || name.isBlank()) {
            return fail(400, "请输入文件夹名称");
        }
        f.name = name.trim();
        return ok(folder(f), "修改成功");
    }

    /** The folder goes; its scripts move back to the top level. */
    private synchronized Reply removeFolder(Req r) {
        Integer id = intOf(r.s("id"));
        Folder f = id == null ? null : folders.remove(id);
        if (f == null) {
            return fail(404, "文件夹不存在");
        }
        for (Script s : scripts.values()) {
            if (s.classificationId == f.id && s.userId == f.userId) {
                s.classificationId = 0;
            }
        }
        return ok(null, "删除成功");
    }

    // ---- uploads for transcription ----

    /**
     * /baiduAPI, /baiduAPIOL (two halves sharing tptId, ordered by sort) and /baiduAPIPlus (begin/end
     * cut). The fast path's audio (type=1) is transcribed as speech; the exact path's video, cropped
     * to the subtitle strip, is read for its subtitles. Answers both the app server's envelope
     * (statusCode/message) and the upload server's (status/msg), since both hosts send the same path
     * here; the task id is the script id.
     */
    private Reply upload(Req r) throws IOException {
        Req.Part p = r.file("file");
        User u;
        int[] taken;
        Script s;
        File f;
        int sort = r.i("sort", 1);
        synchronized (this) {
            u = byToken(r);
            if (u == null) {
                return Reply.json(both(401, RELOGIN, null));
            }
            if (p == null || p.data().length == 0) {
                return Reply.json(both(400, "请上传文件", null));
            }
            String name = p.filename() == null ? "upload" : new File(p.filename()).getName();
            String rel = "uploads/" + (nextUpload++) + "-" + name.replaceAll("[^\\p{L}\\p{N}._-]", "_");
            f = new File(server.media.work, rel);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), p.data());
            int seconds = r.i("videoLenth", -1);
            if (seconds < 0) {
                seconds = (int) Math.ceil(Media.duration(f));
            }
            taken = debit(u, seconds);
            if (taken == null) {
                f.delete();
                return Reply.json(both(400, "剩余时长不足，请先购买时长", null));
            }
            String tptId = r.path.equals("/baiduAPIOL") ? r.s("tptId") : null;
            s = null;
            if (tptId != null) {
                for (Script x : scripts.values()) {
                    if (x.userId == u.id && tptId.equals(x.tptId)) {
                        s = x;
                    }
                }
            }
            if (s == null) {
                int dot = name.lastIndexOf('.');
                s = newScript(u.id, dot > 0 ? name.substring(0, dot) : name, "", 0);
                s.tptId = tptId;
                s.type = "1".equals(r.s("type")) ? 1 : 2;
                s.language = "en-us";
            }
            s.drawType = 0;
            s.pending++;
            server.log("upload " + r.path + " " + f.getName() + " (" + seconds + " s) -> script " + s.id);
        }
        final Script script = s;
        final User user = u;
        final int[] debited = taken;
        final File file = f;
        final String begin = r.path.equals("/baiduAPIPlus") ? r.s("begin") : null;
        final String end = r.path.equals("/baiduAPIPlus") ? r.s("end") : null;
        server.background(() -> {
            String text;
            try {
                text = script.type == 1 ? Transcriber.transcribe(file, begin, end) : Transcriber.subtitles(file, begin, end);
            } catch (IOException | RuntimeException e) {
                server.log("transcription of script " + script.id + " failed: " + e.getMessage());
                text = null;
            }
            synchronized (AppApi.this) {
                if (text == null) {
                    refund(user, debited);
                }
                script.parts.put(sort, text == null ? "" : text);
                script.pending--;
                if (script.pending == 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String t : script.parts.values()) {
                        if (!t.isEmpty()) {
                            sb.append(sb.length() > 0 ? "\n" : "").append(t);
                        }
                    }
                    script.context = sb.toString();
                    script.drawType = 1;
                    script.fetchType = 1;
                    server.log("script " + script.id + " transcribed: " + script.context.replace('\n', ' '));
                }
            }
        });
        JSONObject d;
        synchronized (this) {
            d = row(script);
        }
        return Reply.json(both(200, String.valueOf(script.id), d));
    }

    private static JSONObject both(int code, String message, Object data) {
        JSONObject o = base(code, message, data);
        o.put("status", code);
        o.put("msg", message);
        return o;
    }

    // ---- copywriting ----

    private static String typeName(int type) {
        return switch (type) {
            case 1 -> "带货文案";
            case 2 -> "伪原创改写";
            case 3 -> "智能创作";
            case 4 -> "小红书文案";
            case 5 -> "短视频脚本";
            case 6 -> "短视频标题优化";
            case 7 -> "直播间脚本";
            case 8 -> "小红书改写";
            case 9 -> "书单文案";
            case 10 -> "朋友圈文案";
            case 11 -> "公众号文章";
            case 12 -> "节日祝福";
            case 13 -> "合同模板";
            case 14 -> "直播间话术";
            case 15 -> "文章续写";
            default -> null;
        };
    }

    private synchronized Reply turboParse(Req r) {
        User u = byToken(r);
        if (u == null) {
            return Reply.json(sm(401, RELOGIN, null));
        }
        Integer type = intOf(r.s("type"));
        if (type == null || typeName(type) == null) {
            return Reply.json(sm(400, "不支持的文案类型", null));
        }
        String str = r.s("str");
        if (str == null || str.isBlank()) {
            return Reply.json(sm(400, "请输入内容", null));
        }
        String task = data.newUser.getJSONObject("copywritingTasks").getString(String.valueOf(type));
        if (!u.vip() && task != null && remaining(u, task) <= 0) {
            return Reply.json(sm(403, "免费次数已用完，开通会员可无限使用", null));
        }
        String content = Composer.compose(type, str, r.s("status"), intOf(r.s("num")));
        if (content.isEmpty()) {
            return Reply.json(sm(400, "没有可用的内容", null));
        }
        Turbo t = new Turbo();
        t.id = nextTurbo++;
        t.userId = u.id;
        t.type = type;
        t.title = str.trim().length() > 40 ? str.trim().substring(0, 40) : str.trim();
        t.content = content;
        t.createDate = now("yyyy-MM-dd HH:mm:ss.SSS");
        turbos.put(t.id, t);
        JSONObject d = new JSONObject(true);
        d.put("id", t.id);
        d.put("content", content);
        return Reply.json(sm(200, "生成成功", d));
    }

    private Reply typeCompose(Req r) {
        String str = r.s("str");
        String content = Composer.compose(0, str, null, null);
        if (content.isEmpty()) {
            return Reply.json(sm(400, "请输入内容", null));
        }
        JSONObject d = new JSONObject(true);
        d.put("content", content);
        return Reply.json(sm(200, "组句成功", d));
    }

    private synchronized Reply getTurbo(Req r) {
        User u = byId(r.s("createUserId"));
        if (u == null) {
            return Reply.json(sm(404, "用户不存在", null));
        }
        int pageNum = Math.max(1, r.i("pageNum", 1));
        int pageSize = Math.max(1, r.i("pageSize", 10));
        List<Turbo> mine = new ArrayList<>();
        for (Turbo t : turbos.values()) {
            if (t.userId == u.id) {
                mine.add(t);
            }
        }
        mine.sort(Comparator.comparingInt((Turbo t) -> t.id).reversed());
        JSONArray rows = new JSONArray();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < Math.min(mine.size(), from + pageSize); i++) {
            Turbo t = mine.get(i);
            JSONObject o = new JSONObject(true);
            o.put("id", t.id);
            o.put("title", t.title);
            o.put("content", t.content);
            o.put("type", t.type);
            o.put("createDate", t.createDate);
            o.put("check", false);
            rows.add(o);
        }
        JSONObject d = new JSONObject(true);
        d.put("rows", rows);
        d.put("total", mine.size());
        d.put("pageNum", pageNum);
        d.put("pageSize", pageSize);
        return Reply.json(sm(200, "查询成功", d));
    }

    private synchronized Reply removeTurbo(Req r) {
        Integer id = intOf(r.s("id"));
        if (id == null || turbos.remove(id) == null) {
            return Reply.json(sm(404, "文案不存在", null));
        }
        return Reply.json(sm(200, "删除成功", null));
    }

    // ---- products, orders, invite codes ----

    private JSONObject product(String id) {
        JSONArray list = data.products.getJSONArray("products");
        for (int i = 0; i < list.size(); i++) {
            JSONObject p = list.getJSONObject(i);
            if (p.getString("id").equals(id == null ? null : id.trim())) {
                return p;
            }
        }
        return null;
    }

    private Reply products(Req r) {
        Integer type = intOf(r.s("type"));
        int want = type != null ? type : data.products.getIntValue("defaultType");
        JSONArray out = new JSONArray();
        JSONArray list = data.products.getJSONArray("products");
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getIntValue("type") == want) {
                out.add(list.getJSONObject(i));
            }
        }
        return Reply.json(sm(200, "查询成功", out));
    }

    /** Makes an order in the shape the WeChat and Alipay clients take. No payment ever completes here. */
    private synchronized Reply recharge(Req r) throws Exception {
        User u = byToken(r);
        if (u == null) {
            return Reply.json(sm(401, RELOGIN, null));
        }
        JSONObject p = product(r.s("productId"));
        if (p == null) {
            return Reply.json(sm(404, "商品不存在", null));
        }
        Integer type = intOf(r.s("type"));
        if (type != null && type != p.getIntValue("type")) {
            return Reply.json(sm(400, "商品类型不符", null));
        }
        String payType = r.s("payType");
        if (!"1".equals(payType) && !"2".equals(payType)) {
            return Reply.json(sm(400, "不支持的支付方式", null));
        }
        String orderNo = now("yyyyMMddHHmmss") + String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        JSONObject order = new JSONObject(true);
        order.put("orderNo", orderNo);
        order.put("userId", u.id);
        order.put("productId", p.getString("id"));
        order.put("amount", p.getIntValue("amount"));
        order.put("payType", payType);
        order.put("channelCode", r.s("channelCode"));
        order.put("door", r.s("door"));
        order.put("state", "NOTPAY");
        order.put("createDate", now("yyyy-MM-dd HH:mm:ss"));
        orders.put(orderNo, order);
        JSONObject d = new JSONObject(true);
        d.put("orderNo", orderNo);
        JSONObject pay = data.pay;
        if ("1".equals(payType)) {
            Map<String, String> f = new TreeMap<>();
            f.put("appid", pay.getString("wxAppId"));
            f.put("partnerid", pay.getString("wxPartnerId"));
            f.put("prepayid", "wx" + now("ddHHmmss") + randomHex(12));
            f.put("package", "Sign=WXPay");
            f.put("noncestr", randomHex(16));
            f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : f.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            sb.append("key=").append(HexFormat.of().formatHex(wxKey));
            JSONObject wx = new JSONObject(true);
            wx.put("appId", f.get("appid"));
            wx.put("partnerId", f.get("partnerid"));
            wx.put("prepayId", f.get("prepayid"));
            wx.put("packageText", f.get("package"));
            wx.put("noncestr", f.get("noncestr"));
            wx.put("timestamp", f.get("timestamp"));
            wx.put("sign", md5(sb.toString()).toUpperCase(Locale.ROOT));
            d.put("wxPay", wx);
            d.put("aliPayResInfo", null);
        } else {
            d.put("wxPay", null);
            d.put("aliPayResInfo", alipayOrder(order, p));
        }
        server.log("order " + orderNo + " for product " + p.getString("id") + " (unpaid; payments never complete here)");
        return Reply.json(sm(200, "下单成功", d));
    }

    private static String md5(String s) throws NoSuchAlgorithmException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private String alipayOrder(JSONObject order, JSONObject product) throws Exception {
        if (aliKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048, random);
            aliKeys = g.generateKeyPair();
        }
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", order.getString("orderNo"));
        biz.put("total_amount", String.format(Locale.ROOT, "%.2f", order.getIntValue("amount") / 100.0));
        biz.put("subject", product.getString("productName"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> f = new TreeMap<>();
        f.put("app_id", data.pay.getString("aliAppId"));
        f.put("biz_content", biz.toJSONString());
        f.put("charset", "utf-8");
        f.put("method", "alipay.trade.app.pay");
        f.put("sign_type", "RSA2");
        f.put("timestamp", now("yyyy-MM-dd HH:mm:ss"));
        f.put("version", "1.0");
        StringBuilder plain = new StringBuilder();
        StringBuilder enc = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            enc.append(enc.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                    .append(java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(aliKeys.getPrivate());
        sig.update(plain.toString().getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(sig.sign());
        return enc + "&sign=" + java.net.URLEncoder.encode(sign, StandardCharsets.UTF_8);
    }

    private synchronized Reply inviteCode(Req r) {
        User u = byToken(r);
        if (u == null) {
            return fail(401, RELOGIN);
        }
        String code = r.s("code");
        if (code == null || code.isBlank()) {
            return fail(400, "请输入邀请码");
        }
        String bound = u.rec.getString("userChannelCode");
        if (bound != null && !bound.isEmpty()) {
            return fail(400, "已绑定邀请码");
        }
        if (!data.inviteCodes.contains(code.trim())) {
            return fail(400, "邀请码无效");
        }
        u.rec.put("userChannelCode", code.trim());
        return ok(null, "邀请码验证成功");
    }

    // ---- upgrade ----

    private static String apkName(JSONObject v) {
        return "extractor-" + v.getString("versionName").replaceAll("[^A-Za-z0-9._-]", "_") + ".apk";
    }

    /** The newest release for channel ch (a release with no channels is for all). */
    private JSONObject release(String ch) {
        JSONArray list = data.appVersion.getJSONArray("releases");
        JSONObject best = null;
        for (int i = 0; i < list.size(); i++) {
            JSONObject v = list.getJSONObject(i);
            JSONArray chans = v.getJSONArray("channels");
            boolean fits = chans == null || chans.isEmpty() || (ch != null && chans.contains(ch));
            if (fits && (best == null || Integer.parseInt(v.getString("versionCode"))
                    > Integer.parseInt(best.getString("versionCode")))) {
                best = v;
            }
        }
        return best;
    }

    private Reply bugly(Req r) {
        JSONObject v = release(r.s("ch"));
        if (v == null) {
            return Reply.json(sm(404, "没有可用版本", null));
        }
        JSONObject d = new JSONObject(true);
        d.put("id", v.getIntValue("id"));
        d.put("versionCode", v.getString("versionCode"));
        d.put("versionName", v.getString("versionName"));
        d.put("title", v.getString("title"));
        d.put("explain", v.getString("explain"));
        d.put("apkUrl", r.origin() + "/files/apk/" + apkName(v));
        d.put("force", v.getIntValue("force"));
        return Reply.json(sm(200, "查询成功", d));
    }

    private synchronized Reply buglyDown(Req r) {
        Integer id = intOf(r.s("id"));
        JSONArray list = data.appVersion.getJSONArray("releases");
        for (int i = 0; i < list.size(); i++) {
            if (id != null && list.getJSONObject(i).getIntValue("id") == id) {
                int n = apkDownloads.merge(id, 1, Integer::sum);
                return ok(n, "记录成功");
            }
        }
        return fail(404, "版本不存在");
    }

    // ---- content ----

    private Reply systemPages(Req r) {
        JSONObject o = new JSONObject(true);
        o.put("status", 200);
        o.put("msg", "查询成功");
        o.put("userAgreement", r.origin() + "/pages/agreement.html");
        o.put("privacyPolicy", r.origin() + "/pages/privacy.html");
        return Reply.json(o);
    }

    private Reply banner(Req r) {
        Integer type = intOf(r.s("userUserId"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < data.banners.size(); i++) {
            JSONObject b = data.banners.getJSONObject(i);
            if (type == null || b.getIntValue("type") == type) {
                JSONObject o = new JSONObject(true);
                o.put("id", b.getString("id"));
                o.put("title", b.getString("title"));
                o.put("name", r.origin() + "/files/tutorial/" + b.getString("id") + ".mp4");
                o.put("url", r.origin() + "/files/tutorial/" + b.getString("id") + ".jpg");
                out.add(o);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("status", 200);
        o.put("message", "查询成功");
        o.put("data", out);
        return Reply.json(o);
    }

    private Reply anchorVoice(Req r) {
        String explain = r.s("explain");
        JSONArray genres = data.anchors.getJSONArray("genres");
        String genre = null;
        for (int i = 0; i < genres.size(); i++) {
            JSONObject g = genres.getJSONObject(i);
            if (explain != null && (explain.equals(g.getString("id")) || explain.equals(g.getString("name")))) {
                genre = g.getString("id");
            }
        }
        JSONArray out = new JSONArray();
        JSONArray list = data.anchors.getJSONArray("anchors");
        for (int i = 0; i < list.size(); i++) {
            JSONObject a = list.getJSONObject(i);
            if (genre == null || genre.equals(a.getString("genre"))) {
                JSONObject o = new JSONObject(true);
                o.put("voice", a.getString("voice"));
                o.put("title", a.getString("title"));
                o.put("type", a.getString("type"));
                o.put("url", r.origin() + "/files/anchor/" + a.getString("voice") + ".png");
                o.put("remark", a.getString("remark"));
                o.put("genre", a.getString("genre"));
                o.put("select", false);
                out.add(o);
            }
        }
        return Reply.json(sm(200, "查询成功", out));
    }

    private Reply anchorGenres(Req r) {
        return Reply.json(sm(200, "查询成功", data.anchors.getJSONArray("genres")));
    }

    private Reply adConfig(Req r) {
        return Reply.json(sm(200, "查询成功", data.adConfig));
    }

    private synchronized Reply report(Req r) throws IOException {
        String desc = r.s("desc");
        if (desc == null || desc.isBlank()) {
            return fail(400, "请填写反馈内容");
        }
        int id = nextReport++;
        File dir = server.media.dir("reports/" + id);
        JSONObject rep = new JSONObject(true);
        rep.put("id", id);
        rep.put("desc", desc);
        rep.put("contactInfo", r.s("contactInfo"));
        rep.put("createDate", now("yyyy-MM-dd HH:mm:ss"));
        Req.Part p = r.file("file");
        if (p != null && p.data().length > 0) {
            String name = "image" + ext(p.filename(), ".jpg");
            Files.write(new File(dir, name).toPath(), p.data());
            rep.put("image", name);
        }
        Files.write(new File(dir, "report.json").toPath(), rep.toJSONString().getBytes(StandardCharsets.UTF_8));
        server.log("report " + id + " stored in " + dir);
        return ok(id, "提交成功");
    }
}
