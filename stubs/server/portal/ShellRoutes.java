// Stand-in for the app's back end: the shell's endpoints (login by phone, binding, menus, banner, messages,
// version/APK, QR codes, doors, debug pages, weather, web-module pages). Every answer is computed from
// data/shell.json and the request; writes (bound phone, message viewed, new to-dos) change later reads.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static portal.Common.arr;
import static portal.Common.contains;
import static portal.Common.esc;
import static portal.Common.nz;
import static portal.Common.result;
import static portal.Common.s;

public final class ShellRoutes {
    private static final String MC = "/MobilePortal/u-route/MobileController/";
    private static final String DM = "/zs_mobile3/Web/DefectManager/";
    static final String APK_PATH = "/MobilePortal/app/download/big_portal.apk";
    static final String PICTURE_PATH = "/MobilePortal/carousel/picture.png";
    static final String DEBUG_PAGE_PATH = "/WebPlat/Web/FunctionNews/page.do";
    /** Same rule as the app's PublicUtil.isMobile. */
    private static final String MOBILE = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
    private static final String[] SUM_KEYS = {"RK1", "RJ1", "YXKJ", "QX", "DQ1", "DQ2", "DH"};

    /** SMS codes issued by loginCheck: "userId|mobile" → {code, issued at (ms)}. */
    private static final Map<String, String[]> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private ShellRoutes() {
    }

    static void register() {
        PortalServer.route(MC + "mobileLogin", ShellRoutes::mobileLogin);
        PortalServer.route(MC + "loginCheck", ShellRoutes::loginCheck);
        PortalServer.route(MC + "saveOrUpdateMobileNo", ShellRoutes::saveOrUpdateMobileNo);
        PortalServer.route(MC + "getMobileNo", ShellRoutes::getMobileNo);
        PortalServer.route(MC + "queryWaitSum", ShellRoutes::queryWaitSum);
        PortalServer.route(MC + "queryVer", ShellRoutes::queryVer);
        PortalServer.route(MC + "getImgByPgmId", ShellRoutes::getImgByPgmId);
        PortalServer.route(MC + "getcarouselAddressAndId", ShellRoutes::carousel);
        PortalServer.route(MC + "inOrQueryWaitDealList", ShellRoutes::inOrQueryWaitDealList);
        PortalServer.route(MC + "isView", ShellRoutes::isView);
        PortalServer.route(DM + "getCompanyList.do", ShellRoutes::getCompanyList);
        PortalServer.route(DM + "hasIdCard.do", ShellRoutes::hasIdCard);
        PortalServer.route(DM + "getPerInfo.do", ShellRoutes::getPerInfo);
        PortalServer.route(DM + "idCardCheck.do", ShellRoutes::idCardCheck);
        PortalServer.route("/zs_mobile4/app/QRCode/choseInfo", ShellRoutes::choseInfo);
        PortalServer.route("/accessControl/ZsBlueTeethController/query", ShellRoutes::doors);
        PortalServer.route("/WebPlat/Web/FunctionNews/functionNewsAndroid.do", ShellRoutes::functionNews);
        PortalServer.route(DEBUG_PAGE_PATH, ShellRoutes::debugPage);
        PortalServer.route("/weather_mini", ShellRoutes::weather);
        PortalServer.route("/MobilePortal/app/index.html", ShellRoutes::webAppPage);
        PortalServer.route("/MobilePortal/app/train_info.html", ShellRoutes::trainPage);
        PortalServer.route(PICTURE_PATH, ShellRoutes::picture);
        PortalServer.route(APK_PATH, ShellRoutes::apk);
    }

    /** Forgets the issued SMS codes (PortalServer.reset()). */
    static void resetState() {
        synchronized (CODES) {
            CODES.clear();
        }
    }

    /** The last SMS code loginCheck issued for this user and phone (null if none): what the user "received". */
    public static String issuedCode(String userId, String mobile) {
        synchronized (CODES) {
            String[] c = CODES.get(userId + "|" + mobile);
            return c == null ? null : c[0];
        }
    }

    // ---------------------------------------------------------------- phone login and binding

    private static Object mobileLogin(Req req) {
        String mobile = nz(req.param("mobile"));
        JsonObject user = mobile.isEmpty() ? null : find(users(), "mobile", mobile);
        JsonObject data = new JsonObject();
        // msg 0: the phone is bound to an account (userId given); msg 1: bound to no account.
        data.addProperty("msg", user == null ? 1 : 0);
        data.addProperty("userId", user == null ? "" : s(user, "userId"));
        return result("success", data);
    }

    /*
     * loginCheck {"userId","mobile","isCheck":"1"} → data {msg, checkCode, mobile (the user's bound phone)}.
     * Rules (derived from the three switchMsg callers):
     *  - mobile not a valid mobile number → "{}" (2 chars: the app says "请填写正确手机号").
     *  - "2": no such user → nothing happens in the app, no code.
     *  - "0": isCheck is not "1" → only a check, no code sent; the app does nothing.
     *  - "8": the number is bound to another user → toast "已绑定其他用户", no code.
     *  - "7": the number is the user's bound phone → code sent (the only msg PhoneVerificationActivity accepts).
     *  - "1": the user has no bound phone → code sent; the app saves the number (saveOrUpdateMobileNo).
     *  - "6": the phone on file is not a valid mobile number → code sent; the app replaces it without asking.
     *  - "5": the user has another valid phone → code sent; the app asks "use the new number?" showing data.mobile,
     *         then saveOrUpdateMobileNo.
     *  "3"/"4" are saveOrUpdateMobileNo's answers. checkCode is "" whenever no code is sent.
     */
    private static Object loginCheck(Req req) {
        synchronized (ShellRoutes.class) {
            String userId = nz(req.param("userId"));
            String mobile = nz(req.param("mobile"));
            if (!mobile.matches(MOBILE)) {
                return "{}";
            }
            JsonObject user = find(users(), "userId", userId);
            String bound = user == null ? "" : s(user, "mobile");
            JsonObject owner = find(users(), "mobile", mobile);
            String msg;
            if (user == null) {
                msg = "2";
            } else if (!"1".equals(req.param("isCheck"))) {
                msg = "0";
            } else if (owner != null && owner != user) {
                msg = "8";
            } else if (bound.equals(mobile)) {
                msg = "7";
            } else if (bound.isEmpty()) {
                msg = "1";
            } else if (!bound.matches(MOBILE)) {
                msg = "6";
            } else {
                msg = "5";
            }
            String code = "";
            if ("7".equals(msg) || "1".equals(msg) || "6".equals(msg) || "5".equals(msg)) {
                code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
                synchronized (CODES) {
                    CODES.put(userId + "|" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("msg", msg);
            data.addProperty("checkCode", code);
            data.addProperty("mobile", bound);
            return result("success", data);
        }
    }

    /*
     * saveOrUpdateMobileNo {"userId","mobile"} → data.msg, fed to the same switchMsg:
     *  - mobile not a valid mobile number → "{}" (the app says "请输入正确手机号").
     *  - "2": no such user; "8": the number is bound to another user; "0": it is already this user's phone.
     *  - "4": the user had no phone, the number is saved ("手机号保存成功").
     *  - "3": the user's phone is replaced ("手机号修改成功"; the app then asks loginCheck again and gets "7").
     */
    private static Object saveOrUpdateMobileNo(Req req) {
        synchronized (ShellRoutes.class) {
            String userId = nz(req.param("userId"));
            String mobile = nz(req.param("mobile"));
            if (!mobile.matches(MOBILE)) {
                return "{}";
            }
            JsonObject user = find(users(), "userId", userId);
            JsonObject owner = find(users(), "mobile", mobile);
            String msg;
            if (user == null) {
                msg = "2";
            } else if (owner != null && owner != user) {
                msg = "8";
            } else if (s(user, "mobile").equals(mobile)) {
                msg = "0";
            } else {
                msg = s(user, "mobile").isEmpty() ? "4" : "3";
                user.addProperty("mobile", mobile);
            }
            JsonObject data = new JsonObject();
            data.addProperty("msg", msg);
            data.addProperty("mobile", user == null ? "" : s(user, "mobile"));
            return result("success", data);
        }
    }

    private static Object getMobileNo(Req req) {
        JsonObject user = find(users(), "userId", nz(req.param("userId")));
        JsonObject data = new JsonObject();
        data.addProperty("mobile", user == null ? "" : s(user, "mobile"));
        return result("success", data);
    }

    private static Object getCompanyList(Req req) {
        JsonObject user = find(users(), "userId", nz(req.param("user")));
        if (user == null) {
            return "";
        }
        JsonArray out = new JsonArray();
        for (JsonElement id : arr(user, "companies")) {
            JsonObject c = find(arr(shell(), "companies"), "orgId", id.getAsString());
            if (c != null) {
                JsonObject o = new JsonObject();
                o.addProperty("orgId", s(c, "orgId"));
                o.addProperty("orgNam", s(c, "orgNam"));
                out.add(o);
            }
        }
        return out;
    }

    private static Object hasIdCard(Req req) {
        JsonObject user = find(users(), "userId", nz(req.param("userId")));
        JsonObject o = new JsonObject();
        o.addProperty("result", user == null ? "noUser" : s(user, "idCode").isEmpty() ? "noIdCard" : "success");
        return o;
    }

    /** The stored profile as the app's Login JSON, for a company the user belongs to; "" otherwise. */
    private static Object getPerInfo(Req req) {
        JsonObject user = find(users(), "userId", nz(req.param("userId")));
        String orgNo = nz(req.param("orgNo"));
        if (user == null || !contains(arr(user, "companies"), orgNo)) {
            return "";
        }
        JsonObject c = find(arr(shell(), "companies"), "orgId", orgNo);
        JsonObject o = new JsonObject();
        o.addProperty("userId", s(user, "userId"));
        o.addProperty("orgNo", orgNo);
        o.addProperty("orgName", c == null ? "" : s(c, "orgNam"));
        o.addProperty("idCode", s(user, "idCode"));
        o.addProperty("usrNam", s(user, "usrNam"));
        o.addProperty("position", s(user, "position"));
        return o;
    }

    /** data.msg "1" matches the card on file, "2" does not, "3" no card on file (or no user), "4" empty input. */
    private static Object idCardCheck(Req req) {
        JsonObject user = find(users(), "userId", nz(req.param("userId")));
        String idCard = nz(req.param("idCard")).trim();
        String onFile = user == null ? "" : s(user, "idCode");
        String msg;
        if (idCard.isEmpty()) {
            msg = "4";
        } else if (onFile.isEmpty()) {
            msg = "3";
        } else {
            msg = onFile.equalsIgnoreCase(idCard) ? "1" : "2";
        }
        JsonObject data = new JsonObject();
        data.addProperty("msg", msg);
        return result("success", data);
    }

    // ---------------------------------------------------------------- home page

    private static Object getImgByPgmId(Req req) {
        String orgNo = nz(req.path("params", "orgNo"));
        String userId = nz(req.path("params", "userId"));
        JsonObject user = find(users(), "userId", userId);
        JsonObject menus = shell().getAsJsonObject("menus");
        if (user == null || !contains(arr(user, "companies"), orgNo) || !menus.has(orgNo)) {
            return "{}";
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : menus.getAsJsonArray(orgNo)) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("ID", m.get("ID").getAsInt());
            o.addProperty("nodeId", s(m, "nodeId"));
            o.addProperty("nodeNam", s(m, "nodeNam"));
            o.addProperty("isMenu", s(m, "isMenu"));
            o.addProperty("imgUrl", s(m, "imgUrl"));
            out.add(o);
        }
        return result("success", out);
    }

    /** Pictures for every company (empty "companies") plus those of the given company. */
    private static Object carousel(Req req) {
        String orgNo = nz(req.param("orgNo"));
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(shell(), "carousel")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray cs = arr(p, "companies");
            if (cs.size() == 0 || contains(cs, orgNo)) {
                JsonObject o = new JsonObject();
                o.addProperty("pictureAddress", req.base() + PICTURE_PATH + "?id=" + p.get("id").getAsInt());
                o.addProperty("pictureName", s(p, "pictureName"));
                out.add(o);
            }
        }
        return result("success", out);
    }

    /** A small PNG filled with the picture's colour from the data. */
    private static Object picture(Req req) throws IOException {
        JsonObject p = find(arr(shell(), "carousel"), "id", nz(req.param("id")));
        if (p == null) {
            throw new IllegalArgumentException("no picture " + req.param("id"));
        }
        return png(160, 80, Integer.parseInt(s(p, "color").substring(1), 16));
    }

    /*
     * queryWaitSum. With "all" (MainActivity's badge): data[0].sums = unread counts per sum key and their total.
     * Without it (MainFragment's marquee): one row {msg, type (1..4 = the marquee's module), time (latest arrival)}
     * per marquee group that has unread messages.
     */
    private static Object queryWaitSum(Req req) {
        synchronized (ShellRoutes.class) {
            List<JsonObject> unread = new ArrayList<>();
            for (JsonObject m : messagesOf(nz(req.param("userId")), nz(req.param("orgNo")), null)) {
                if (s(m, "VIEWTIME").isEmpty()) {
                    unread.add(m);
                }
            }
            if (req.param("all") != null) {
                JsonObject sums = new JsonObject();
                for (String k : SUM_KEYS) {
                    sums.addProperty(k, 0);
                }
                for (JsonObject m : unread) {
                    String key = s(type(s(m, "TYP")), "sumKey");
                    if (!key.isEmpty()) {
                        sums.addProperty(key, sums.get(key).getAsInt() + 1);
                    }
                }
                sums.addProperty("total", unread.size());
                JsonObject row = new JsonObject();
                row.add("sums", sums);
                JsonArray data = new JsonArray();
                data.add(row);
                return result("success", data);
            }
            Map<Integer, List<JsonObject>> groups = new LinkedHashMap<>();
            for (int g = 1; g <= 4; g++) {
                groups.put(g, new ArrayList<JsonObject>());
            }
            for (JsonObject m : unread) {
                JsonObject t = type(s(m, "TYP"));
                int g = t.has("marquee") ? t.get("marquee").getAsInt() : 0;
                if (groups.containsKey(g)) {
                    groups.get(g).add(m);
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<Integer, List<JsonObject>> e : groups.entrySet()) {
                List<JsonObject> ms = e.getValue();
                if (ms.isEmpty()) {
                    continue;
                }
                String latest = "";
                String names = "";
                for (JsonObject m : ms) {
                    if (s(m, "ARRIVETIME").compareTo(latest) > 0) {
                        latest = s(m, "ARRIVETIME");
                    }
                    String n = s(type(s(m, "TYP")), "typNam");
                    if (!names.contains(n)) {
                        names = names.isEmpty() ? n : names + "、" + n;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("msg", "您有" + ms.size() + "条" + names + "待办未查看");
                row.addProperty("type", e.getKey());
                row.addProperty("time", latest);
                data.add(row);
            }
            return result("success", data);
        }
    }

    private static Object queryVer(Req req) {
        JsonObject v = shell().getAsJsonObject("version");
        boolean dev = !nz(req.param("isDev")).isEmpty();
        JsonObject data = new JsonObject();
        data.addProperty("verNo", s(v, dev ? "verNoDev" : "verNo"));
        data.addProperty("verNam", s(v, "verNam"));
        data.addProperty("verNamDev", s(v, "verNamDev"));
        data.addProperty("verAddress", req.base() + APK_PATH);
        return result("success", data);
    }

    /** A small zip (as an APK is) whose manifest-like entry names the version in the data. */
    private static Object apk(Req req) throws IOException {
        JsonObject v = shell().getAsJsonObject("version");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bo)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: stand-in server\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            String manifest = "<manifest package=\"com.wk.zsplat.big_portal\" android:versionCode=\"" + s(v, "verNo")
                    + "\" android:versionName=\"" + s(v, "verNam") + "\"/>\n";
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/update.txt"));
            zip.write(s(v, "notes").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bo.toByteArray();
    }

    private static Object choseInfo(Req req) {
        String qr = nz(req.path("params", "perParams", "qrCode"));
        JsonObject code = qr.isEmpty() ? null : find(arr(shell(), "qrCodes"), "qrCode", qr);
        JsonObject o = new JsonObject();
        o.addProperty("STATUS", code != null);
        if (code != null) {
            JsonObject data = new JsonObject();
            data.addProperty("msg", code.get("module").getAsInt());
            o.add("DATA", data);
        }
        return o;
    }

    // ---------------------------------------------------------------- messages

    /*
     * inOrQueryWaitDealList {"userId","orgNo"[,"typ"]}: the user's messages in that company (newest first),
     * filtered by typ; sum = rows listed; queryTyp = the types the user has there.
     * With "method":"I": the user's queued to-dos (pendingTodos) arrive in the list now → result.msg "success".
     */
    private static Object inOrQueryWaitDealList(Req req) {
        synchronized (ShellRoutes.class) {
            String userId = nz(req.param("userId"));
            String orgNo = nz(req.param("orgNo"));
            if ("I".equals(req.param("method"))) {
                return insertTodos(userId, orgNo);
            }
            String typ = req.param("typ");
            JsonArray rows = new JsonArray();
            for (JsonObject m : messagesOf(userId, orgNo, typ)) {
                rows.add(row(m));
            }
            JsonArray types = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject m : messagesOf(userId, orgNo, null)) {
                String t = s(m, "TYP");
                if (!seen.contains(t)) {
                    seen.add(t);
                    JsonObject o = new JsonObject();
                    o.addProperty("TYP", t);
                    o.addProperty("typNam", s(type(t), "typNam"));
                    types.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("sum", rows.size());
            data.add("queryTyp", types);
            data.add("queryWaitDealInfo", rows);
            return result("success", data);
        }
    }

    private static Object insertTodos(String userId, String orgNo) {
        JsonArray pending = arr(shell(), "pendingTodos");
        JsonArray messages = arr(shell(), "messages");
        int next = 0;
        for (JsonElement e : messages) {
            next = Math.max(next, e.getAsJsonObject().get("PK_NO").getAsInt());
        }
        int added = 0;
        for (int i = 0; i < pending.size(); ) {
            JsonObject t = pending.get(i).getAsJsonObject();
            if (s(t, "USER_ID").equals(userId) && s(t, "orgNo").equals(orgNo)) {
                JsonObject m = t.deepCopy();
                m.addProperty("PK_NO", next + ++added);
                m.addProperty("ARRIVETIME", now());
                m.addProperty("VIEWTIME", "");
                messages.add(m);
                pending.remove(i);
            } else {
                i++;
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("msg", "success");
        res.addProperty("count", added);
        JsonObject o = new JsonObject();
        o.add("result", res);
        return o;
    }

    /** Marks message pkNo of the user viewed now (VIEWTIME set), so later lists and counts show it read. */
    private static Object isView(Req req) {
        synchronized (ShellRoutes.class) {
            String userId = nz(req.param("userId"));
            String pkNo = nz(req.param("pkNo"));
            for (JsonElement e : arr(shell(), "messages")) {
                JsonObject m = e.getAsJsonObject();
                if (s(m, "USER_ID").equals(userId) && s(m, "PK_NO").equals(pkNo)) {
                    if (s(m, "VIEWTIME").isEmpty()) {
                        m.addProperty("VIEWTIME", now());
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("pkNo", m.get("PK_NO").getAsInt());
                    data.addProperty("viewTime", s(m, "VIEWTIME"));
                    return result("success", data);
                }
            }
            return result("notFound", new JsonObject());
        }
    }

    // ---------------------------------------------------------------- doors, debug pages, weather, web pages

    /** The doors whose data lists the id code sent. */
    private static Object doors(Req req) {
        String id = nz(req.param("idCode"));
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(shell(), "doors")) {
            JsonObject d = e.getAsJsonObject();
            if (!id.isEmpty() && contains(arr(d, "idCodes"), id)) {
                JsonObject o = new JsonObject();
                o.addProperty("doorName", s(d, "doorName"));
                o.addProperty("devUnique", s(d, "devUnique"));
                o.addProperty("standardValue", String.valueOf(d.get("standardValue").getAsInt()));
                out.add(o);
            }
        }
        return result("success", out);
    }

    /** data = the JSON array text of {id, link, name}; each link is this server's page for that entry. */
    private static Object functionNews(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(shell(), "debugPages")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsInt());
            o.addProperty("link", req.base() + DEBUG_PAGE_PATH + "?id=" + p.get("id").getAsInt());
            o.addProperty("name", s(p, "name"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        o.addProperty("data", list.toString());
        return o;
    }

    private static Object debugPage(Req req) {
        JsonObject p = find(arr(shell(), "debugPages"), "id", nz(req.param("id")));
        if (p == null) {
            return page("数据调试", "<p>没有编号为 " + esc(nz(req.param("id"))) + " 的调试页。</p>");
        }
        return page(s(p, "name"), "<h3>" + esc(s(p, "name")) + "</h3><p>" + esc(s(p, "text")) + "</p>");
    }

    /*
     * weather_mini?city=X: the city's row (a trailing "市" is ignored), forecast dated from today.
     * Unknown city: status 1002 with an empty reading (wendu "" and one forecast with type ""), which the home
     * page shows as no weather rather than failing on a missing member.
     */
    private static Object weather(Req req) {
        String city = nz(req.param("city")).trim();
        if (city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        JsonObject cities = shell().getAsJsonObject("cities");
        JsonObject o = new JsonObject();
        JsonObject data = new JsonObject();
        if (!cities.has(city)) {
            data.addProperty("wendu", "");
            JsonArray f = new JsonArray();
            JsonObject day = new JsonObject();
            day.addProperty("type", "");
            f.add(day);
            data.add("forecast", f);
            o.add("data", data);
            o.addProperty("status", 1002);
            o.addProperty("desc", "invalid-citykey");
            return o;
        }
        JsonObject c = cities.getAsJsonObject(city);
        data.addProperty("city", city);
        data.addProperty("wendu", s(c, "wendu"));
        data.addProperty("ganmao", s(c, "ganmao"));
        JsonArray forecast = new JsonArray();
        Calendar cal = Calendar.getInstance();
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        for (JsonElement e : arr(c, "forecast")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("date", cal.get(Calendar.DAY_OF_MONTH) + "日" + week[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            forecast.add(d);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        data.add("forecast", forecast);
        o.add("data", data);
        o.addProperty("status", 1000);
        o.addProperty("desc", "OK");
        return o;
    }

    /** The web module page SDK_WebApp loads: names the module given by appTitle. */
    private static Object webAppPage(Req req) {
        String key = nz(req.param("appTitle"));
        JsonObject titles = shell().getAsJsonObject("moduleTitles");
        String title = titles.has(key) ? titles.get(key).getAsString() : key;
        return page(title, "<h2 id=\"module\">" + esc(title) + "</h2><p>模块编号：" + esc(key) + "</p>");
    }

    /**
     * A course's training page (train_info.html?name=course): its button plays the course video in the app
     * (WebAppService.playVideo); VideoActivity calls its CalcStudyTime while the video plays (start, end(1 closed /
     * 2 interrupted), clean), which counts the seconds studied.
     */
    private static Object trainPage(Req req) {
        JsonObject c = find(arr(shell(), "courses"), "name", nz(req.param("name")));
        if (c == null) {
            return page("培训详情", "<p>没有该课程</p>");
        }
        JsonArray args = new JsonArray();
        args.add(req.base() + s(c, "video"));
        args.add(s(c, "title"));
        return page("培训详情", "<h2>" + esc(s(c, "title")) + "</h2><button onclick='plus.bridge.execSync("
                + "\"WebAppService\",\"playVideo\"," + esc(args.toString()) + ")'>播放</button>"
                + "<p>学习时长：<span id=\"secs\">0</span> 秒，<span id=\"state\">未开始</span></p><script>"
                + "function show(s){document.getElementById('secs').textContent=CalcStudyTime.secs;"
                + "document.getElementById('state').textContent=s;}"
                + "var CalcStudyTime={secs:0,since:0,"
                + "callbackStart:function(){this.since=Date.now();show('计时中');},"
                + "callbackEnd:function(t){if(this.since){this.secs+=Math.round((Date.now()-this.since)/1000);}"
                + "this.since=0;show(t==2?'计时中断':'已暂停');},"
                + "callbackClean:function(){this.since=0;show('计时中断');}};</script>");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject shell() {
        return PortalServer.data("shell");
    }

    private static JsonArray users() {
        return arr(shell(), "users");
    }

    /** The user's messages in that company (optionally of one type), newest first. */
    private static List<JsonObject> messagesOf(String userId, String orgNo, String typ) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(shell(), "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "USER_ID").equals(userId) && s(m, "orgNo").equals(orgNo)
                    && (typ == null || typ.isEmpty() || s(m, "TYP").equals(typ))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> s(b, "ARRIVETIME").compareTo(s(a, "ARRIVETIME")));
        return out;
    }

    private static JsonObject row(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("VIEWTIME", s(m, "VIEWTIME"));
        o.addProperty("STATE", s(m, "STATE"));
        o.addProperty("USER_ID", s(m, "USER_ID"));
        o.addProperty("ARRIVETIME", s(m, "ARRIVETIME"));
        o.addProperty("TODONO", s(m, "TODONO"));
        o.addProperty("NODE_SHT", s(m, "NODE_SHT"));
        o.addProperty("PERSON", s(m, "PERSON"));
        o.addProperty("DESCRIPTION", s(m, "DESCRIPTION"));
        o.addProperty("PK_NO", m.get("PK_NO").getAsInt());
        o.addProperty("TYP", s(m, "TYP"));
        o.addProperty("TYPNAM", s(type(s(m, "TYP")), "typNam"));
        return o;
    }

    private static JsonObject type(String typ) {
        JsonObject t = find(arr(shell(), "messageTypes"), "TYP", typ);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("typNam", typ);
        }
        return t;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    /** An RGB PNG of one colour. */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
