// Part of the stand-in for the app's back end (test-only HTTP server): every production-data endpoint the
// production screens call (real-time load, combined monitoring, the four reports, coal, environment, power,
// indicators, map, plant search, daily messages) and the openweathermap weather by coordinates. Every answer
// is computed by ProdData from data/plants.json and the request's parameters; the WebView pages are in
// ProdPages. Figures are numeric text (the app formats them), ids are plain integers.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

import static portal.Common.arr;
import static portal.Common.contains;
import static portal.Common.list;
import static portal.Common.obj;
import static portal.Common.ok;
import static portal.Common.q;
import static portal.Common.result;
import static portal.Common.s;
import static portal.ProdData.change;
import static portal.ProdData.changeText;
import static portal.ProdData.d;
import static portal.ProdData.f1;
import static portal.ProdData.f2;
import static portal.ProdData.fire;
import static portal.ProdData.flag;
import static portal.ProdData.pct;

final class ProdRoutes {
    static final String W = "/WebPlat/";

    private ProdRoutes() {
    }

    static void register() {
        // Info (消息)
        PortalServer.route(W + "mobile/DailyInfo/dailyPower.do", ProdRoutes::dailyPower);
        PortalServer.route(W + "mobile/DailyInfo/dailyProject.do", ProdRoutes::dailyProject);
        PortalServer.route(W + "mobile/exception/selDataException.do", ProdRoutes::dataException);
        PortalServer.route(W + "mobile/exception/insertReadMessage.do", ProdRoutes::readMessage);
        // plant and unit details
        PortalServer.route(W + "mobile/baseInfo/plantInfo.do", ProdRoutes::plantInfo);
        PortalServer.route(W + "ApiCloud/ProductionApi/detailsForEconomy.do", ProdRoutes::economy);
        PortalServer.route(W + "ApiCloud/ProductionApi/details.do", ProdRoutes::unitDetails);
        // combined monitoring and reports
        PortalServer.route(W + "mobile/baseKPI/allBaseDatas.do", ProdRoutes::allBaseDatas);
        PortalServer.route(W + "mobile/baseKPI/allBaseDatasForXNY.do", ProdRoutes::allBaseDatasForXny);
        PortalServer.route(W + "mobile/baseKPI/runningState.do", ProdRoutes::runningState);
        PortalServer.route(W + "mobile/reportHeart/dataList.do", req -> report(req, "heat"));
        PortalServer.route(W + "mobile/reportCoal/dataList.do", req -> report(req, "coal"));
        PortalServer.route(W + "mobile/reportPower/dataList.do", req -> report(req, "power"));
        PortalServer.route(W + "mobile/reportMult/dataList.do", req -> report(req, "mult"));
        // real-time load
        PortalServer.route(W + "ApiCloud/CurrentLoadApi/title.do", ProdRoutes::loadTitle);
        PortalServer.route(W + "ApiCloud/CurrentLoadApi/currentLoadData.do", ProdRoutes::currentLoadData);
        // coal
        PortalServer.route(W + "ApiCloud/CoalApi/titleForDay.do", ProdRoutes::coalTitle);
        PortalServer.route(W + "ApiCloud/CoalApi/coalApi.do", ProdRoutes::coalApi);
        PortalServer.route(W + "ApiCloud/RingApi/coalList.do", ProdRoutes::coalList);
        // environment
        PortalServer.route(W + "mobile/baseChart/environmentPlantInfoList.do", ProdRoutes::environmentList);
        PortalServer.route(W + "ApiCloud/EnvironmentApi/title.do", ProdRoutes::environmentTitle);
        // power and indicators
        PortalServer.route(W + "ApiCloud/PowerApi/title.do", ProdRoutes::powerTitle);
        PortalServer.route(W + "ApiCloud/PowerApi/powerApi.do", ProdRoutes::powerApi);
        PortalServer.route(W + "ApiCloud/RingApi/chartData.do", ProdRoutes::chartData);
        // map and search
        PortalServer.route(W + "mobile/mapController/worldMap.do", ProdRoutes::worldMap);
        PortalServer.route(W + "ApiCloud/CommonApi/allPlantInfo.do", ProdRoutes::allPlantInfo);
        PortalServer.route(W + "ApiCloud/CommonApi/choosenData.do", ProdRoutes::choosenData);
        PortalServer.route(W + "ApiCloud/MapApi/unitAllInfos.do", ProdRoutes::unitAllInfos);
        // weather by coordinates (api.openweathermap.org)
        PortalServer.route("/data/2.5/weather", ProdRoutes::weather);
        ProdPages.register();
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject fail(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "fail");
        o.addProperty("message", why);
        return o;
    }

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    static int id(JsonObject o) {
        return (int) d(o, "id");
    }

    /** The units a request names: unitInfoId / unitId first, then plantInfoId; null when an id is unknown. */
    static List<JsonObject> unitsFor(ProdData pd, String plantInfoId, String unitId) {
        if (!unitId.isEmpty() && !"null".equals(unitId)) {
            JsonObject u = pd.unit(unitId);
            return u == null ? null : Collections.singletonList(u);
        }
        List<JsonObject> plants = pd.select(plantInfoId);
        return plants.isEmpty() && !ProdData.isCompany(plantInfoId) ? null : pd.unitsOf(plants);
    }

    interface RowMaker {
        /** A row for the plant, or null to leave it out. */
        JsonObject row(JsonObject plant);
    }

    /** The shared 3-level list: [公司合并, 参股] → [火电, 风电, 光伏] → plant rows. */
    static JsonArray tree(ProdData pd, RowMaker maker) {
        JsonArray top = new JsonArray();
        for (String property : new String[]{"1", "2"}) {
            JsonObject t = new JsonObject();
            t.addProperty("name", pd.propertyName(property));
            JsonArray groups = new JsonArray();
            for (String type : new String[]{"1", "2", "3"}) {
                JsonObject g = new JsonObject();
                g.addProperty("name", s(obj(pd.root, "types"), type));
                JsonArray rows = new JsonArray();
                for (JsonObject p : pd.group(property)) {
                    if (type.equals(ProdData.type(p))) {
                        JsonObject r = maker.row(p);
                        if (r != null) {
                            rows.add(r);
                        }
                    }
                }
                g.add("child", rows);
                groups.add(g);
            }
            t.add("child", groups);
            top.add(t);
        }
        return top;
    }

    static JsonObject dataChild(JsonArray child) {
        JsonObject data = new JsonObject();
        data.add("child", child);
        return result("success", data);
    }

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** "yyyy-MM-dd HH:mm:ss" → epoch milliseconds as text (PublicUtil.formatDate reads that); "" stays "". */
    static String millis(String stamp) {
        if (stamp == null || stamp.trim().isEmpty()) {
            return "";
        }
        return String.valueOf(LocalDateTime.parse(stamp.trim(), STAMP).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli());
    }

    static boolean readBy(JsonObject message, String userId) {
        return contains(arr(message, "readBy"), userId);
    }

    /**
     * A message list of the data (events / alarms) newest first by timeKey: data = one row per message, made
     * with its isRead ("1" when userId read it, else "0"), and unReadCount.
     */
    static JsonObject messages(Req req, String name, String timeKey, BiFunction<JsonObject, String, JsonObject> row) {
        String user = q(req, "userId");
        List<JsonObject> ms = list(new ProdData().root, name);
        ms.sort((a, b) -> s(b, timeKey).compareTo(s(a, timeKey)));
        JsonArray data = new JsonArray();
        int unread = 0;
        for (JsonObject m : ms) {
            boolean read = readBy(m, user);
            if (!read) {
                unread++;
            }
            data.add(row.apply(m, read ? "1" : "0"));
        }
        JsonObject o = result("success", data);
        o.addProperty("unReadCount", String.valueOf(unread));
        return o;
    }

    // ---------------------------------------------------------------- Info

    /** Daily generation per plant for searchDate (default yesterday), plus "<plant>掺烧率" rows for fire plants. */
    static Object dailyPower(Req req) {
        ProdData pd = new ProdData();
        LocalDate day = ProdData.date(q(req, "searchDate"), pd.yesterday);
        JsonArray data = new JsonArray();
        double total = 0;
        for (JsonObject p : pd.plants()) {
            double fdl = pd.day(pd.units(p), day).fdl;
            total += fdl;
            data.add(row("targetName", s(p, "name"), "target", f2(fdl)));
            if (fire(p)) {
                double blend = d(p, "blendRate") * ProdData.vary(day + "|" + s(p, "id") + "|blend", 0.1);
                data.add(row("targetName", s(p, "name") + "掺烧率", "target", f2(blend)));
            }
        }
        data.add(row("targetName", "合计", "target", f2(total)));
        JsonObject o = ok();
        o.addProperty("searchDate", day.toString());
        o.add("data", data);
        return o;
    }

    /** Production events, newest first, with isRead for userId and the unread count. */
    static Object dailyProject(Req req) {
        return messages(req, "events", "startTime", (e, isRead) -> {
            JsonObject r = new JsonObject();
            r.addProperty("idKey", (int) d(e, "idKey"));
            r.addProperty("unitDesc", s(e, "unitDesc"));
            r.addProperty("isRead", isRead);
            r.addProperty("station", s(e, "station"));
            r.addProperty("typeDesc", s(e, "typeDesc"));
            r.addProperty("type", s(e, "type"));
            r.addProperty("startTime", millis(s(e, "startTime")));
            r.addProperty("endTime", millis(s(e, "endTime")));
            r.addProperty("value", s(e, "value"));
            r.addProperty("paraDesc", s(e, "paraDesc"));
            return r;
        });
    }

    /** Data-interrupt alarms, newest first, with isRead for userId and the unread count. */
    static Object dataException(Req req) {
        return messages(req, "alarms", "tab0Text6", (a, isRead) -> {
            JsonObject r = new JsonObject();
            r.addProperty("bffrminNo", (int) d(a, "bffrminNo"));
            r.addProperty("isRead", isRead);
            for (String k : new String[]{"tab0Select10", "tab0Text2", "tab0Text3", "tab0Text4", "tab0Text6",
                    "tab0Text7", "tab0Textarea8", "tab0Textarea9"}) {
                r.addProperty(k, s(a, k));
            }
            return r;
        });
    }

    /** Marks event (type "0", messageNo = idKey) or alarm (type "1", messageNo = bffrminNo) read for userId. */
    static Object readMessage(Req req) {
        ProdData pd = new ProdData();
        String user = q(req, "userId");
        String no = q(req, "messageNo");
        String type = q(req, "type");
        String list = "0".equals(type) ? "events" : "1".equals(type) ? "alarms" : null;
        String key = "0".equals(type) ? "idKey" : "bffrminNo";
        if (list == null || user.isEmpty()) {
            return fail("type must be 0 or 1, userId is needed");
        }
        for (com.google.gson.JsonElement el : pd.root.getAsJsonArray(list)) {
            JsonObject m = el.getAsJsonObject();
            if (s(m, key).equals(no)) {
                if (!m.has("readBy")) {
                    m.add("readBy", new JsonArray());
                }
                if (!readBy(m, user)) {
                    m.getAsJsonArray("readBy").add(user);
                }
                JsonObject o = ok();
                o.addProperty("messageNo", no);
                o.addProperty("isRead", "1");
                return o;
            }
        }
        return fail("no message " + no);
    }

    // ---------------------------------------------------------------- plant and unit details

    static Object plantInfo(Req req) {
        ProdData pd = new ProdData();
        JsonObject p = pd.plant(q(req, "plantInfoId"));
        JsonObject o = p == null ? fail("no plant") : ok();
        o.addProperty("allName", s(p, "allName"));
        o.addProperty("plantPropertyName", p == null ? "" : pd.propertyName(s(p, "property")));
        o.addProperty("plantTypeName", p == null ? "" : pd.typeName(p));
        o.addProperty("address", s(p, "address"));
        o.addProperty("name", s(p, "name"));
        return o;
    }

    /** Economy indicators of a unit (or of the whole plant when unitId is blank), from yesterday's figures. */
    static Object economy(Req req) {
        ProdData pd = new ProdData();
        List<JsonObject> units = unitsFor(pd, q(req, "plantInfoId"), q(req, "unitId"));
        JsonArray data = new JsonArray();
        if (units != null) {
            ProdData.Fig f = new ProdData.Fig();
            double income = 0, fuel = 0;
            for (JsonObject u : units) {
                ProdData.Fig uf = pd.day(u, pd.yesterday);
                JsonObject eco = obj(pd.plantOf(u), "economy");
                f.add(uf);
                income += uf.swdl * d(eco, "tariff");
                fuel += uf.hm * d(eco, "coalPrice");
            }
            data.add(row("DSC", "发电量", "VAL", f2(f.fdl), "UNIT", "万kWh"));
            data.add(row("DSC", "上网电量", "VAL", f2(f.swdl), "UNIT", "万kWh"));
            data.add(row("DSC", "售电收入", "VAL", f2(income), "UNIT", "万元"));
            data.add(row("DSC", "标煤耗量", "VAL", f2(f.hm * 1e4), "UNIT", "吨"));
            data.add(row("DSC", "燃料成本", "VAL", f2(fuel), "UNIT", "万元"));
            data.add(row("DSC", "度电燃料成本", "VAL", String.format(java.util.Locale.ROOT, "%.4f",
                    f.swdl > 0 ? fuel / f.swdl : 0), "UNIT", "元/kWh"));
            data.add(row("DSC", "边际贡献", "VAL", f2(income - fuel), "UNIT", "万元"));
        }
        JsonObject o = ok();
        o.addProperty("queryTime", pd.yesterday.toString());
        o.add("data", data);
        return o;
    }

    /** Unit indicators now: active/reactive power, load rate and (fire units) the steam-side readings. */
    static Object unitDetails(Req req) {
        ProdData pd = new ProdData();
        List<JsonObject> units = unitsFor(pd, q(req, "plantInfoId"), q(req, "unitId"));
        JsonArray data = new JsonArray();
        if (units != null && !units.isEmpty()) {
            ProdData.Fig now = pd.day(units, pd.today);
            data.add(row("targetName", "有功功率", "target", f2(now.load), "unit", "MW"));
            data.add(row("targetName", "无功功率", "target", f2(reactive(pd, units)), "unit", "Mvar"));
            data.add(row("targetName", "负荷率", "target", f2(now.loadRate()), "unit", "%"));
            JsonObject first = units.get(0);
            if (fire(pd.plantOf(first)) && now.load > 0) {
                for (JsonObject ind : list(pd.root, "fireIndicators")) {
                    double v = d(ind, "base") * ProdData.vary(pd.today + "|" + s(first, "id") + "|" + s(ind, "name"), 0.01);
                    data.add(row("targetName", s(ind, "name"), "target", f2(v), "unit", s(ind, "unit")));
                }
            }
        }
        return result("success", data);
    }

    static double reactive(ProdData pd, List<JsonObject> units) {
        double r = 0;
        for (JsonObject u : units) {
            r += pd.load(u, pd.today) * 0.12 * ProdData.vary(pd.today + "|" + s(u, "id") + "|wg", 0.1);
        }
        return r;
    }

    // ---------------------------------------------------------------- combined monitoring (ZHJH / ZHJHFD)

    /** One 同比/环比 figure of a month: 1 发电量, 2 上网电量, 3 耗煤量 (10^4 kWh / 10^4 t), 4 月末存煤量. */
    static double monthValue(ProdData pd, List<JsonObject> plants, String type, YearMonth ym) {
        if ("4".equals(type)) {
            return ym.atDay(1).isAfter(pd.yesterday) ? 0 : pd.mlEnd(plants, ym);
        }
        ProdData.Fig f = pd.month(pd.unitsOf(plants), ym);
        return "1".equals(type) ? f.fdl : "2".equals(type) ? f.swdl : f.hm;
    }

    /** {dataTime1:[m, m-1y], data1:[..], dataTime2:[m, m-1], data2:[..], dataResult:[同比, 环比], flagOne, flagTwo}. */
    static JsonObject ring(ProdData pd, List<JsonObject> plants, String type, YearMonth ym) {
        double now = monthValue(pd, plants, type, ym);
        double lastYear = monthValue(pd, plants, type, ym.minusYears(1));
        double lastMonth = monthValue(pd, plants, type, ym.minusMonths(1));
        double tb = change(now, lastYear);
        double hb = change(now, lastMonth);
        JsonObject r = new JsonObject();
        r.add("dataTime1", strings(ym.toString(), ym.minusYears(1).toString()));
        r.add("data1", strings(f2(now), f2(lastYear)));
        r.add("dataTime2", strings(ym.toString(), ym.minusMonths(1).toString()));
        r.add("data2", strings(f2(now), f2(lastMonth)));
        r.add("dataResult", strings(changeText(tb), changeText(hb)));
        r.addProperty("flagOne", flag(tb));
        r.addProperty("flagTwo", flag(hb));
        r.addProperty("targetOne", changeText(tb));
        r.addProperty("targetTwo", changeText(hb));
        return r;
    }

    /** The four 同比/环比 figures of last month (ring[0..3], types 1-4). */
    static JsonArray rings(ProdData pd, List<JsonObject> plants) {
        JsonArray ring = new JsonArray();
        for (String type : new String[]{"1", "2", "3", "4"}) {
            ring.add(ring(pd, plants, type, pd.lastMonth()));
        }
        return ring;
    }

    static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    /** Company (公司合并) or one plant: load now, yesterday's energy and coal, stock today, ring of last month, units. */
    static Object allBaseDatas(Req req) {
        ProdData pd = new ProdData();
        String pid = q(req, "plantInfoId");
        List<JsonObject> plants = pd.select(pid);
        List<JsonObject> units = pd.unitsOf(plants);
        ProdData.Fig now = pd.day(units, pd.today);
        ProdData.Fig y = pd.day(units, pd.yesterday);
        JsonObject o = plants.isEmpty() ? fail("no plant") : ok();
        o.addProperty("currentLoad", f2(now.load));
        o.addProperty("currentPercent", f2(now.loadRate()));
        o.addProperty("fdl", f2(y.fdl));
        o.addProperty("swdl", f2(y.swdl));
        o.addProperty("hm", f2(y.hm));
        o.addProperty("ml", f2(pd.ml(plants, pd.today)));
        boolean company = ProdData.isCompany(pid);
        JsonObject p = company || plants.isEmpty() ? null : plants.get(0);
        o.addProperty("plantPropertyName", p == null ? pd.propertyName("1") : pd.propertyName(s(p, "property")));
        o.addProperty("plantTypeName", p == null ? "" : pd.typeName(p));
        o.add("ring", rings(pd, plants));
        JsonArray unitTarget = new JsonArray();
        if (p != null) {
            for (JsonObject u : pd.units(p)) {
                unitTarget.add(unitTarget(pd, u));
            }
        }
        o.add("unitTarget", unitTarget);
        return o;
    }

    /**
     * One unit for ZHJH: unit_yg/wg/percent now; unit_flow / unit_speed / unit_coal = SO2 / NOx / 烟尘 in kg/h;
     * unit_nox / so2 / yc = concentration (mg/Nm3), unit_*_num = today's amount (t); unit_Boiler / Hrt / Unit /
     * bse = the standard of deviation items 0, 1, 2, 4, whose actual values are in unit_chaList.
     */
    static JsonObject unitTarget(ProdData pd, JsonObject u) {
        double load = pd.load(u, pd.today);
        double cap = d(u, "capacity");
        JsonObject r = new JsonObject();
        r.addProperty("unit_Name", s(u, "name"));
        r.addProperty("unit_id", id(u));
        r.addProperty("unit_yg", f2(load));
        r.addProperty("unit_wg", f2(reactive(pd, Collections.singletonList(u))));
        r.addProperty("unit_percent", f2(pct(load, cap)));
        boolean fire = fire(pd.plantOf(u));
        String[][] pollutants = {{"so2", "unit_flow", "unit_so2"}, {"nox", "unit_speed", "unit_nox"},
                {"yc", "unit_coal", "unit_yc"}};
        for (String[] pk : pollutants) {
            double kgh = fire ? pd.emissionKgH(u, pd.today, pk[0], load) : 0;
            r.addProperty(pk[1], f2(kgh));
            r.addProperty(pk[2], f2(fire && load > 0 ? pd.env(u, pd.today, pk[0]) : 0));
            r.addProperty(pk[2] + "_num", f2(kgh * 24 / 1000));
        }
        JsonArray cha = fire ? chaList(pd, u) : new JsonArray();
        String[] std = {"unit_Boiler", "unit_Hrt", "unit_Unit", "", "unit_bse"};
        for (int i = 0; i < std.length; i++) {
            if (!std[i].isEmpty()) {
                r.addProperty(std[i], cha.size() > i ? s(cha.get(i).getAsJsonObject(), "STANDARD") : "0");
            }
        }
        r.add("unit_chaList", cha);
        return r;
    }

    /** Deviation analysis (耗差): VAL actual, STANDARD, OFFSET = (VAL - STANDARD) x coef in g/kWh. */
    static JsonArray chaList(ProdData pd, JsonObject u) {
        ProdData.Fig y = pd.day(u, pd.yesterday);
        JsonArray a = new JsonArray();
        for (JsonObject item : list(pd.root, "deviationItems")) {
            String from = s(item, "from");
            // a unit that made nothing yesterday keeps its base rates
            double val = "cydlRate".equals(from) ? (y.fdl > 0 ? y.cydlRate() : d(u, "cydlRate"))
                    : "gdmh".equals(from) ? (y.fdl > 0 ? y.gdmh() : d(u, "gdmh"))
                    : d(item, "VAL") * ProdData.vary(pd.today + "|" + s(u, "id") + "|" + s(item, "DSC"), 0.005);
            double std = d(item, "STANDARD");
            JsonObject r = new JsonObject();
            r.addProperty("DSC", s(item, "DSC"));
            r.addProperty("VAL", f2(val));
            r.addProperty("STANDARD", f2(std));
            r.addProperty("OFFSET", f2((val - std) * d(item, "coef")));
            r.addProperty("UNIT", s(item, "UNIT"));
            a.add(r);
        }
        return a;
    }

    /** Wind / PV plant (or all new-energy plants of 公司合并 without plantInfoId). */
    static Object allBaseDatasForXny(Req req) {
        ProdData pd = new ProdData();
        String pid = q(req, "plantInfoId");
        List<JsonObject> plants = new ArrayList<>();
        for (JsonObject p : pd.select(pid)) {
            if (!ProdData.isCompany(pid) || !fire(p)) {
                plants.add(p);
            }
        }
        List<JsonObject> units = pd.unitsOf(plants);
        ProdData.Fig now = pd.day(units, pd.today);
        ProdData.Fig y = pd.day(units, pd.yesterday);
        double gw = 0, wg = 0, gz = 0, xd = 0;
        JsonArray windList = new JsonArray();
        JsonArray sunList = new JsonArray();
        for (JsonObject p : plants) {
            JsonObject ne = obj(p, "newEnergy");
            double fdl = pd.day(pd.units(p), pd.yesterday).fdl;
            gw += fdl * d(ne, "gwRate") / 100;
            wg += fdl * d(ne, "wgRate") / 100;
            gz += fdl * d(ne, "gzRate") / 100;
            xd += fdl * d(ne, "xdRate") / 100;
            for (JsonObject u : pd.units(p)) {
                double load = pd.load(u, pd.today);
                double rate = pct(load, d(u, "capacity")) / 100;
                String kw = load > 0 ? f1(load * 1000) : "0";
                JsonObject item = new JsonObject();
                item.addProperty("id", id(u));
                item.addProperty("name", s(u, "name"));
                if ("2".equals(ProdData.type(p))) {
                    double speed = load > 0 ? 12 * Math.cbrt(rate) : 2.0;
                    item.addProperty("speed", f1(speed * ProdData.vary(pd.today + "|" + s(u, "id") + "|ws", 0.05)));
                    item.addProperty("kw", kw);
                    windList.add(item);
                } else {
                    item.addProperty("A", f1(1000 * rate / 0.8));
                    item.addProperty("B", kw);
                    sunList.add(item);
                }
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("currentLoad", f2(now.load));
        detail.addProperty("currentPercent", f2(now.loadRate()));
        detail.addProperty("fdl", f2(y.fdl));
        detail.addProperty("swdl", f2(y.swdl));
        detail.addProperty("cydl", f2(y.cydl()));
        detail.addProperty("gwdl", f2(gw));
        detail.addProperty("wgdl", f2(wg));
        detail.addProperty("gzqfdl", f2(gz));
        detail.addProperty("xdqfdl", f2(xd));
        detail.addProperty("gzqgdl", f2(gz));
        detail.addProperty("xdqdl", f2(xd));
        JsonObject o = plants.isEmpty() ? fail("no plant") : ok();
        o.add("detailData", detail);
        JsonObject p = plants.size() == 1 && !ProdData.isCompany(pid) ? plants.get(0) : null;
        o.addProperty("plantPropertyName", p == null ? pd.propertyName("1") : pd.propertyName(s(p, "property")));
        o.addProperty("plantTypeName", p == null ? "" : pd.typeName(p));
        o.add("windList", windList);
        o.add("sunList", sunList);
        o.add("ring", rings(pd, plants));
        return o;
    }

    /** Fire plants' unit states; company mode names each unit with its plant. jzrlList is aligned by index (capacity, MW). */
    static Object runningState(Req req) {
        ProdData pd = new ProdData();
        String pid = q(req, "plantInfoId");
        boolean company = ProdData.isCompany(pid);
        JsonArray data = new JsonArray();
        JsonArray caps = new JsonArray();
        for (JsonObject p : ProdData.onlyFire(pd.select(pid))) {
            for (JsonObject u : pd.units(p)) {
                JsonObject r = new JsonObject();
                r.addProperty("jz", company ? s(p, "name") + s(u, "name") : s(u, "name"));
                r.addProperty("unitId", id(u));
                r.addProperty("e_state", s(u, "state"));
                r.addProperty("yuanyin", s(u, "reason"));
                r.addProperty("chang_time", s(u, "changeTime"));
                r.addProperty("e_time", s(u, "endTime"));
                data.add(r);
                caps.add(row("jzrl", f2(d(u, "capacity"))));
            }
        }
        JsonObject o = result("success", data);
        o.add("jzrlList", caps);
        return o;
    }

    // ---------------------------------------------------------------- the four monthly reports

    /**
     * reportHeart / reportCoal / reportPower / reportMult: returnType 1 → sign[0] for the company (plantInfoId
     * blank or -1) or one plant; returnType 2 → kongGu rows, one per 公司合并 plant plus 合计. queryTime yyyy-MM,
     * default last month. Heat and coal cover fire plants only. A month without data gives an empty list.
     */
    static Object report(Req req, String kind) {
        ProdData pd = new ProdData();
        YearMonth ym = ProdData.month(q(req, "queryTime"), pd.lastMonth());
        List<JsonObject> plants = pd.select(q(req, "plantInfoId"));
        if ("heat".equals(kind) || "coal".equals(kind)) {
            plants = ProdData.onlyFire(plants);
        }
        boolean has = pd.hasData(ym) && !plants.isEmpty();
        JsonObject o = ok();
        o.addProperty("year", String.valueOf(ym.getYear()));
        o.addProperty("month", String.valueOf(ym.getMonthValue()));
        if ("2".equals(q(req, "returnType"))) {
            JsonArray rows = new JsonArray();
            if (has) {
                for (JsonObject p : plants) {
                    JsonObject r = reportRow(pd, kind, Collections.singletonList(p), ym);
                    r.addProperty("plant", s(p, "name"));
                    rows.add(r);
                }
                if (plants.size() > 1) {
                    JsonObject r = reportRow(pd, kind, plants, ym);
                    r.addProperty("plant", "合计");
                    rows.add(r);
                }
            }
            o.add("kongGu", rows);
        } else {
            JsonArray sign = new JsonArray();
            if (has) {
                sign.add(nest(kind, reportRow(pd, kind, plants, ym)));
            }
            o.add("sign", sign);
        }
        return o;
    }

    /** All figures of a report for a set of plants and a month, flat (the detail table's row keys). */
    static JsonObject reportRow(ProdData pd, String kind, List<JsonObject> plants, YearMonth ym) {
        List<JsonObject> units = pd.unitsOf(plants);
        YearMonth ly = ym.minusYears(1);
        ProdData.Fig m = pd.month(units, ym);
        ProdData.Fig mLy = pd.month(units, ly);
        ProdData.Fig yc = pd.yearTo(units, ym);
        ProdData.Fig ycLy = pd.yearTo(units, ly);
        int year = ym.getYear();
        JsonObject r = new JsonObject();
        if ("heat".equals(kind) || "power".equals(kind)) {
            boolean heat = "heat".equals(kind);
            String key = heat ? "grl" : "fdl";
            double mAct = heat ? m.grl : m.fdl;
            double mCol = heat ? mLy.grl : mLy.fdl;
            double yAct = heat ? yc.grl : yc.fdl;
            double yCol = heat ? ycLy.grl : ycLy.fdl;
            double mPlan = pd.planMonth(plants, key, ym);
            double yPlan = pd.planCum(plants, key, ym);
            double annual = pd.planYear(plants, key, year);
            doIt(r, mPlan, mAct, pct(mAct, mPlan), mCol, change(mAct, mCol),
                    yPlan, yAct, pct(yAct, yPlan), yCol, change(yAct, yCol));
            r.addProperty("companyPlan", f2(annual));
            r.addProperty("companyPercent", f2(pct(yAct, annual)));
            if (heat) {
                r.addProperty("eleMonth", f2(m.heatCydl()));
                r.addProperty("eleSum", f2(yc.heatCydl()));
                r.addProperty("coalMonth", f2(m.heatCoal()));
                r.addProperty("coalSum", f2(yc.heatCoal()));
            } else {
                double gridMonth = pd.planMonth(plants, "gridFdl", ym);
                double gridCum = pd.planCum(plants, "gridFdl", ym);
                r.addProperty("elenetMonth", f2(gridMonth));
                r.addProperty("elenetPercent", f2(pct(mAct, gridMonth)));
                r.addProperty("elenetNum", f2(gridCum));
                r.addProperty("elenetOver", f2(pct(yAct, gridCum)));
            }
        } else if ("coal".equals(kind)) {
            double plan = pd.planRate(plants, "gdmh", year);
            doIt(r, plan, m.gdmh(), diff(m.gdmh(), plan), mLy.gdmh(), diff(m.gdmh(), mLy.gdmh()),
                    plan, yc.gdmh(), diff(yc.gdmh(), plan), ycLy.gdmh(), diff(yc.gdmh(), ycLy.gdmh()));
            r.addProperty("monthActFd", f2(m.fdmh()));
            r.addProperty("monthColFd", f2(mLy.fdmh()));
            r.addProperty("monthFellFd", f2(diff(m.fdmh(), mLy.fdmh())));
            r.addProperty("yearActFd", f2(yc.fdmh()));
            r.addProperty("yearColFd", f2(ycLy.fdmh()));
            r.addProperty("yearFellFd", f2(diff(yc.fdmh(), ycLy.fdmh())));
        } else {
            // 综合厂用电: month group = amounts (实际, 累计, 去年实际, 去年累计, 同比 %),
            // year group = rates (实际, 累计, 去年实际, 去年累计, 同比 in points).
            double plan = pd.planRate(plants, "cydlRate", year);
            doIt(r, m.cydl(), yc.cydl(), mLy.cydl(), ycLy.cydl(), change(m.cydl(), mLy.cydl()),
                    m.cydlRate(), yc.cydlRate(), mLy.cydlRate(), ycLy.cydlRate(), diff(m.cydlRate(), mLy.cydlRate()));
            r.addProperty("companyPlan", f2(plan));
            r.addProperty("companyPercent", f2(diff(yc.cydlRate(), plan)));
        }
        return r;
    }

    /** a - b, or 0 when either side has no figure. */
    static double diff(double a, double b) {
        return a == 0 || b == 0 ? 0 : a - b;
    }

    static void doIt(JsonObject r, double mPlan, double mAct, double mPercent, double mCol, double mFell,
                     double yPlan, double yAct, double yPercent, double yCol, double yFell) {
        r.addProperty("monthPlan", f2(mPlan));
        r.addProperty("monthAct", f2(mAct));
        r.addProperty("monthPercent", f2(mPercent));
        r.addProperty("monthCol", f2(mCol));
        r.addProperty("monthFell", f2(mFell));
        r.addProperty("yearPlan", f2(yPlan));
        r.addProperty("yearAct", f2(yAct));
        r.addProperty("yearPercent", f2(yPercent));
        r.addProperty("yearCol", f2(yCol));
        r.addProperty("yearFell", f2(yFell));
    }

    /** The flat row regrouped as the overview (ZHJH / ZHJHFD) reads it. */
    static JsonObject nest(String kind, JsonObject flat) {
        JsonObject n = new JsonObject();
        n.add("monthDoIt", pick(flat, "monthPlan", "monthAct", "monthPercent", "monthCol", "monthFell"));
        n.add("yearDoIt", pick(flat, "yearPlan", "yearAct", "yearPercent", "yearCol", "yearFell"));
        if ("heat".equals(kind)) {
            n.add("companyYearPlan", pick(flat, "companyPlan", "companyPercent"));
            n.add("ele", pick(flat, "eleMonth", "eleSum"));
            n.add("coal", pick(flat, "coalMonth", "coalSum"));
        } else if ("coal".equals(kind)) {
            n.add("companyYearPlan", pick(flat, "monthActFd", "monthColFd", "monthFellFd"));
            n.add("ele", pick(flat, "yearActFd", "yearColFd", "yearFellFd"));
        } else if ("power".equals(kind)) {
            n.add("companyYearPlan", pick(flat, "companyPlan", "companyPercent"));
            JsonObject ele = new JsonObject();
            ele.addProperty("eleMonth", s(flat, "elenetMonth"));
            ele.addProperty("elePercent", s(flat, "elenetPercent"));
            ele.addProperty("eleSum", s(flat, "elenetNum"));
            ele.addProperty("eleOver", s(flat, "elenetOver"));
            n.add("ele", ele);
        } else {
            JsonObject c = pick(flat, "companyPlan", "companyPercent");
            c.addProperty("monthActFd", s(flat, "companyPlan"));
            c.addProperty("monthColFd", s(flat, "companyPercent"));
            n.add("companyYearPlan", c);
        }
        return n;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            r.addProperty(k, s(from, k));
        }
        return r;
    }

    // ---------------------------------------------------------------- real-time load (SSFH, Environmental, Produce)

    /** Load of a unit, a plant or an investment group on queryTime (default today). */
    static Object loadTitle(Req req) {
        ProdData pd = new ProdData();
        LocalDate day = ProdData.date(q(req, "queryTime"), pd.today);
        String unitId = q(req, "unitInfoId");
        String pid = q(req, "plantInfoId");
        String property = q(req, "plantPropertyId");
        List<JsonObject> units;
        if (!unitId.isEmpty() || !ProdData.isCompany(pid)) {
            units = unitsFor(pd, pid, unitId);
        } else {
            units = pd.unitsOf(pd.group(property.isEmpty() ? "1" : property));
        }
        if (units == null) {
            return fail("no such plant or unit");
        }
        ProdData.Fig f = pd.day(units, day);
        JsonObject o = ok();
        o.addProperty("queryTime", day.toString());
        o.addProperty("currentLoad", f2(f.load));
        o.addProperty("loadRate", f2(f.loadRate()));
        return o;
    }

    /** The load tree for queryTime (default today); plantInfoId keeps only that plant. */
    static Object currentLoadData(Req req) {
        final ProdData pd = new ProdData();
        final LocalDate day = ProdData.date(q(req, "queryTime"), pd.today);
        final String only = q(req, "plantInfoId");
        JsonArray top = tree(pd, new RowMaker() {
            @Override
            public JsonObject row(JsonObject p) {
                if (!only.isEmpty() && !s(p, "id").equals(only)) {
                    return null;
                }
                JsonArray units = new JsonArray();
                for (JsonObject u : pd.units(p)) {
                    ProdData.Fig f = pd.day(u, day);
                    JsonObject r = new JsonObject();
                    r.addProperty("name", s(u, "name"));
                    r.addProperty("id", id(u));
                    r.addProperty("targetOne", f2(f.load));
                    r.addProperty("targetTwo", f.load > 0 && f.capacity > 0 ? f2(f.loadRate()) + "%" : "--");
                    r.addProperty("targetThree", f2(f.capacity));
                    r.addProperty("e_state", s(u, "state"));
                    r.addProperty("jzDataIsNull", f.load > 0 ? "1" : "0");
                    units.add(r);
                }
                ProdData.Fig f = pd.day(pd.units(p), day);
                JsonObject r = new JsonObject();
                r.addProperty("name", s(p, "name"));
                r.addProperty("id", id(p));
                r.addProperty("targetOne", f2(f.load));
                r.addProperty("targetTwo", f2(f.loadRate()) + "%");
                r.add("child", units);
                return r;
            }
        });
        // totals of each investment group and type over the plants shown
        for (com.google.gson.JsonElement te : top) {
            double load = 0, cap = 0;
            for (com.google.gson.JsonElement ge : te.getAsJsonObject().getAsJsonArray("child")) {
                double gl = 0, gc = 0;
                for (com.google.gson.JsonElement pe : ge.getAsJsonObject().getAsJsonArray("child")) {
                    ProdData.Fig f = pd.day(pd.units(pd.plant(s(pe.getAsJsonObject(), "id"))), day);
                    gl += f.load;
                    gc += f.capacity;
                }
                ge.getAsJsonObject().addProperty("targetOne", f2(gl));
                ge.getAsJsonObject().addProperty("targetTwo", f2(pct(gl, gc)) + "%");
                load += gl;
                cap += gc;
            }
            te.getAsJsonObject().addProperty("targetOne", f2(load));
            te.getAsJsonObject().addProperty("targetTwo", f2(pct(load, cap)) + "%");
        }
        JsonObject o = dataChild(top);
        o.addProperty("queryTime", day.toString());
        return o;
    }

    // ---------------------------------------------------------------- coal

    /** Coal stock (ml) and coal burnt (hm) on queryTime (default yesterday), company fire plants or one plant. */
    static Object coalTitle(Req req) {
        ProdData pd = new ProdData();
        LocalDate day = ProdData.date(q(req, "queryTime"), pd.yesterday);
        String pid = q(req, "plantInfoId");
        List<JsonObject> plants = ProdData.onlyFire(pd.select(pid));
        if (!ProdData.isCompany(pid) && pd.plant(pid) == null) {
            return fail("no plant");
        }
        JsonObject o = ok();
        o.addProperty("queryTime", day.toString());
        o.addProperty("ml", f2(pd.ml(plants, day)));
        o.addProperty("hm", f2(pd.day(pd.unitsOf(plants), day).hm));
        return o;
    }

    /** Per fire plant on queryTime: targetOne coal burnt, targetTwo stock (10^4 t), targetThree days of stock. */
    static Object coalApi(Req req) {
        final ProdData pd = new ProdData();
        final LocalDate day = ProdData.date(q(req, "queryTime"), pd.yesterday);
        JsonObject o = dataChild(tree(pd, new RowMaker() {
            @Override
            public JsonObject row(JsonObject p) {
                if (!fire(p)) {
                    return null;
                }
                double hm = pd.day(pd.units(p), day).hm;
                double ml = pd.ml(p, day);
                JsonObject r = ProdRoutes.row("name", s(p, "name"), "targetOne", f2(hm), "targetTwo", f2(ml),
                        "targetThree", f1(hm > 0 ? ml / hm : 0));
                r.addProperty("id", id(p));
                return r;
            }
        }));
        o.addProperty("queryTime", day.toString());
        return o;
    }

    /** Per fire plant for the month queryTime: targetOne coal burnt, targetTwo month-end stock, targetThree g/kWh. */
    static Object coalList(Req req) {
        final ProdData pd = new ProdData();
        final YearMonth ym = ProdData.month(q(req, "queryTime"), YearMonth.from(pd.today));
        JsonObject o = dataChild(tree(pd, new RowMaker() {
            @Override
            public JsonObject row(JsonObject p) {
                if (!fire(p)) {
                    return null;
                }
                ProdData.Fig f = pd.month(pd.units(p), ym);
                double ml = ym.atDay(1).isAfter(pd.yesterday) ? 0 : pd.mlEnd(Collections.singletonList(p), ym);
                JsonObject r = ProdRoutes.row("name", s(p, "name"), "targetOne", f2(f.hm), "targetTwo", f2(ml),
                        "targetThree", f2(f.gdmh()));
                r.addProperty("id", id(p));
                return r;
            }
        }));
        o.addProperty("queryTime", ym.toString());
        return o;
    }

    // ---------------------------------------------------------------- environment

    /** One row per fire unit (both groups) for today: load, load rate, SO2 / NOx / 烟尘 (mg/Nm3), O2 (%). */
    static Object environmentList(Req req) {
        ProdData pd = new ProdData();
        JsonArray data = new JsonArray();
        for (JsonObject p : ProdData.onlyFire(pd.plants())) {
            for (JsonObject u : pd.units(p)) {
                double load = pd.load(u, pd.today);
                JsonObject r = new JsonObject();
                JsonObject pi = new JsonObject();
                pi.addProperty("id", id(p));
                pi.addProperty("name", s(p, "name"));
                JsonObject ui = new JsonObject();
                ui.addProperty("id", id(u));
                ui.addProperty("name", s(u, "name"));
                r.add("plantInfo", pi);
                r.add("unitInfo", ui);
                r.addProperty("yg", f2(load));
                r.addProperty("fhPercent", f2(pct(load, d(u, "capacity"))));
                for (String k : new String[]{"so2", "nox", "yc", "o2"}) {
                    r.addProperty(k, load > 0 ? f2(pd.env(u, pd.today, k)) : "");
                }
                data.add(r);
            }
        }
        return result("success", data);
    }

    /** Load-weighted SO2 / 烟尘 / NOx of the company's (plantInfoId -1) or one plant's fire units, and the load. */
    static Object environmentTitle(Req req) {
        ProdData pd = new ProdData();
        LocalDate day = ProdData.date(q(req, "queryTime"), pd.today);
        String pid = q(req, "plantInfoId");
        if (!ProdData.isCompany(pid) && pd.plant(pid) == null) {
            return fail("no plant");
        }
        double[] v = pd.weightedEnv(pd.unitsOf(ProdData.onlyFire(pd.select(pid))), day, -1);
        JsonObject o = ok();
        o.addProperty("queryTime", day.toString());
        o.addProperty("so2", f2(v[2]));
        o.addProperty("yc", f2(v[3]));
        o.addProperty("nox", f2(v[1]));
        o.addProperty("currentLoad", f2(v[0]));
        return o;
    }

    // ---------------------------------------------------------------- power (FDSW, IndexTHB)

    /** A period from text: yyyy-MM-dd (a day), yyyy-MM (a month), yyyy (a year); the literal patterns mean yesterday's. */
    static final class Period {
        String kind; // "day", "month", "year"
        LocalDate day;
        YearMonth month;
        int year;

        static Period of(String text, LocalDate yesterday) {
            Period p = new Period();
            String t = text == null ? "" : text.trim();
            if (t.length() == 4) {
                p.kind = "year";
                p.year = t.matches("\\d{4}") ? Integer.parseInt(t) : yesterday.getYear();
            } else if (t.length() == 7) {
                p.kind = "month";
                p.month = ProdData.month(t, YearMonth.from(yesterday));
            } else {
                p.kind = "day";
                p.day = ProdData.date(t, yesterday);
            }
            return p;
        }

        ProdData.Fig fig(ProdData pd, List<JsonObject> units) {
            if ("year".equals(kind)) {
                return pd.year(units, year);
            }
            if ("month".equals(kind)) {
                return pd.month(units, month);
            }
            return pd.day(units, day);
        }

        String label() {
            return "year".equals(kind) ? String.valueOf(year) : "month".equals(kind) ? month.toString() : day.toString();
        }
    }

    /** Generation and on-grid energy of the company (公司合并) or one plant for the period in tabTime. */
    static Object powerTitle(Req req) {
        ProdData pd = new ProdData();
        Period per = Period.of(q(req, "tabTime"), pd.yesterday);
        List<JsonObject> units = unitsFor(pd, q(req, "plantInfoId"), q(req, "unitInfoId"));
        if (units == null) {
            return fail("no plant");
        }
        ProdData.Fig f = per.fig(pd, units);
        JsonObject o = ok();
        o.addProperty("tabTime", per.label());
        o.addProperty("fdl", f2(f.fdl));
        o.addProperty("swdl", f2(f.swdl));
        return o;
    }

    /** The tree per plant and unit for the period in queryTime: targetOne fdl, targetTwo swdl, targetThree 厂用电率 %. */
    static Object powerApi(Req req) {
        final ProdData pd = new ProdData();
        final Period per = Period.of(q(req, "queryTime"), pd.yesterday);
        JsonObject o = dataChild(tree(pd, new RowMaker() {
            @Override
            public JsonObject row(JsonObject p) {
                JsonArray units = new JsonArray();
                for (JsonObject u : pd.units(p)) {
                    ProdData.Fig f = per.fig(pd, Collections.singletonList(u));
                    JsonObject r = ProdRoutes.row("name", s(u, "name"), "targetOne", f2(f.fdl), "targetTwo", f2(f.swdl),
                            "targetThree", f2(f.cydlRate()));
                    r.addProperty("id", id(u));
                    units.add(r);
                }
                ProdData.Fig f = per.fig(pd, pd.units(p));
                JsonObject r = ProdRoutes.row("name", s(p, "name"), "targetOne", f2(f.fdl), "targetTwo", f2(f.swdl));
                r.addProperty("id", id(p));
                r.add("child", units);
                return r;
            }
        }));
        o.addProperty("queryTime", per.label());
        return o;
    }

    /** 同比 / 环比 of one module (type 1 发电量, 2 上网电量, 3 耗煤量, 4 存煤量) for the month queryTime. */
    static Object chartData(Req req) {
        ProdData pd = new ProdData();
        String type = q(req, "type");
        if (!type.matches("[1-4]")) {
            JsonObject o = new JsonObject();
            o.addProperty("result", "error");
            o.addProperty("error", "未知的模块类型");
            return o;
        }
        String pid = q(req, "plantInfoId");
        List<JsonObject> plants = pd.select(pid);
        if (plants.isEmpty()) {
            return fail("no plant");
        }
        YearMonth ym = ProdData.month(q(req, "queryTime"), YearMonth.from(pd.today));
        JsonObject o = ok();
        JsonObject r = ring(pd, plants, type, ym);
        for (String k : r.keySet()) {
            o.add(k, r.get(k));
        }
        return o;
    }

    // ---------------------------------------------------------------- map and search

    /**
     * Countries with their plants. A country's x is its latitude and y its longitude (MapActivity turns a
     * country's x into the LatLng latitude); a plant's x is its longitude and y its latitude.
     */
    static Object worldMap(Req req) {
        ProdData pd = new ProdData();
        JsonArray world = new JsonArray();
        for (JsonObject c : list(pd.root, "countries")) {
            JsonObject r = new JsonObject();
            r.addProperty("name", s(c, "name"));
            r.addProperty("scale", String.valueOf((int) d(c, "scale")));
            r.addProperty("x", s(c, "lat"));
            r.addProperty("y", s(c, "lon"));
            JsonArray plants = new JsonArray();
            for (JsonObject p : pd.plants()) {
                if (s(p, "country").equals(s(c, "id"))) {
                    JsonObject pr = row("name", s(p, "name"), "type", ProdData.type(p), "x", s(p, "x"), "y", s(p, "y"));
                    pr.addProperty("id", id(p));
                    plants.add(pr);
                }
            }
            r.add("data", plants);
            world.add(r);
        }
        JsonObject o = ok();
        o.add("world", world);
        return o;
    }

    /** Every plant with its type code (targetOne: 1 火电, 2 风电, 3 光伏) and units. */
    static Object allPlantInfo(Req req) {
        ProdData pd = new ProdData();
        JsonArray data = new JsonArray();
        for (JsonObject p : pd.plants()) {
            JsonObject r = row("name", s(p, "name"), "targetOne", ProdData.type(p));
            r.addProperty("id", id(p));
            JsonArray units = new JsonArray();
            for (JsonObject u : pd.units(p)) {
                JsonObject ur = row("name", s(u, "name"));
                ur.addProperty("id", id(u));
                units.add(ur);
            }
            r.add("child", units);
            data.add(r);
        }
        return result("success", data);
    }

    /** Plant names by group and type: targetOne type code, targetTwo capacity (MW), targetThree country id. */
    static Object choosenData(Req req) {
        final ProdData pd = new ProdData();
        return dataChild(tree(pd, new RowMaker() {
            @Override
            public JsonObject row(JsonObject p) {
                double cap = 0;
                for (JsonObject u : pd.units(p)) {
                    cap += d(u, "capacity");
                }
                JsonObject r = ProdRoutes.row("name", s(p, "name"), "targetOne", ProdData.type(p),
                        "targetTwo", f2(cap), "targetThree", s(p, "country"));
                r.addProperty("id", id(p));
                return r;
            }
        }));
    }

    /** Map panel of a unit (or the whole plant without unitInfoId): energy yesterday, load today, emissions, coal. */
    static Object unitAllInfos(Req req) {
        ProdData pd = new ProdData();
        String pid = q(req, "plantInfoId");
        List<JsonObject> units = unitsFor(pd, pid, q(req, "unitInfoId"));
        if (units == null || units.isEmpty()) {
            return fail("no such plant or unit");
        }
        JsonObject plant = pd.plantOf(units.get(0));
        ProdData.Fig y = pd.day(units, pd.yesterday);
        ProdData.Fig now = pd.day(units, pd.today);
        double max = 0, min = Double.MAX_VALUE;
        for (int h = 0; h < 24; h++) {
            double l = 0;
            for (JsonObject u : units) {
                l += pd.hourLoad(u, pd.today, h);
            }
            max = Math.max(max, l);
            min = Math.min(min, l);
        }
        double[] env = pd.weightedEnv(units, pd.today, -1);
        JsonObject o = ok();
        o.addProperty("power_fdl", f2(y.fdl));
        o.addProperty("power_swdl", f2(y.swdl));
        o.addProperty("current_sum", f2(now.load));
        o.addProperty("current_max", f2(max));
        o.addProperty("current_min", f2(min));
        o.addProperty("current_percent", f2(now.loadRate()));
        o.addProperty("envronment_nox", f2(env[1]));
        o.addProperty("environment_so2", f2(env[2]));
        o.addProperty("environment_yc", f2(env[3]));
        o.addProperty("coal_hm", f2(y.hm));
        o.addProperty("coal_ml", f2(pd.ml(plant, pd.today)));
        return o;
    }

    // ---------------------------------------------------------------- weather

    /** openweathermap's shape: the weather of the plant nearest to lat/lon, from its list, by day of the year. */
    static Object weather(Req req) {
        // Unlike the public openweathermap endpoint, which answers a request without a valid API
        // key (the appid parameter) with code 401, this stub never reads appid and answers every
        // request.
        ProdData pd = new ProdData();
        double lat, lon;
        try {
            // The real service rejects a latitude outside -90..90 or a longitude outside -180..180
            // with code 400, while this stub accepts any text that Double.parseDouble can read,
            // such as 500 or "NaN".
            lat = Double.parseDouble(q(req, "lat"));
            lon = Double.parseDouble(q(req, "lon"));
        } catch (NumberFormatException e) {
            JsonObject o = new JsonObject();
            o.addProperty("cod", "400");
            o.addProperty("message", "wrong latitude or longitude");
            return o;
        }
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        // The real service reports the weather observed at the coordinates; this stub instead
        // takes the plant with the smallest squared difference in degrees, with the plant's y as
        // latitude and x as longitude, and answers with that plant's canned list.
        for (JsonObject p : pd.plants()) {
            double dd = Math.pow(d(p, "y") - lat, 2) + Math.pow(d(p, "x") - lon, 2);
            if (dd < bestD) {
                bestD = dd;
                best = p;
            }
        }
        JsonArray kinds = best != null && best.has("weather") ? best.getAsJsonArray("weather") : new JsonArray();
        // The entry is picked by today's day of the year modulo the list length, so the answer
        // stays the same all day: with three entries, day 45 gives index 0 and day 46 gives index
        // 1.
        String main = kinds.size() == 0 ? "Clear" : kinds.get(pd.today.getDayOfYear() % kinds.size()).getAsString();
        JsonObject w = new JsonObject();
        // openweathermap gives finer condition codes, 801 to 804 for clouds and 3xx or 7xx for
        // drizzle or mist. Here "Clouds" is always 803, and any other main value, Drizzle or Mist
        // included, gets 800, which the real service keeps for a clear sky.
        w.addProperty("id", weatherCode(main));
        w.addProperty("main", main);
        // Real descriptions are phrases such as "light rain" or "broken clouds"; this stub only
        // lower-cases main, so "Rain" becomes "rain".
        w.addProperty("description", main.toLowerCase(java.util.Locale.ROOT));
        JsonArray arr = new JsonArray();
        arr.add(w);
        JsonObject coord = new JsonObject();
        coord.addProperty("lon", lon);
        coord.addProperty("lat", lat);
        // The real response also carries main (temperature, pressure, humidity), wind, clouds,
        // sys, dt and timezone. This stub sends only coord, weather, name and cod, so a reader of
        // those other fields finds them absent.
        JsonObject o = new JsonObject();
        o.add("coord", coord);
        o.add("weather", arr);
        // openweathermap names the place nearest the coordinates; this stub sends the nearest
        // plant's name instead.
        o.addProperty("name", s(best, "name"));
        o.addProperty("cod", 200);
        return o;
    }

    static int weatherCode(String main) {
        switch (main) {
            case "Thunderstorm":
                return 200;
            case "Rain":
                return 500;
            case "Snow":
                return 600;
            case "Clouds":
                return 803;
            default:
                return 800;
        }
    }
}
