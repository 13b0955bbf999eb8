// Part of the stand-in for the app's back end (test-only HTTP server): the production-data model behind
// ProdRoutes and ProdPages. It reads data/plants.json (plants, units, daily and monthly figures, plans,
// events and alarms) and computes every figure the production screens ask for.
//
// Rule for dates the data does not list (so that any picked date answers):
//   day load of a unit = capacity x loadRate x seasonal(month) x (1 +/- 8% from a hash of "date|unitId"),
//     capped at 98% of capacity, and 0 while a unit not in state 运行 is out (changeTime day to endTime day);
//     daily.<date>.<unitId>.load replaces it when present.
//   day energy fdl (10^4 kWh) = load x 24 / 10; swdl = fdl x (1 - station-use rate); coal hm (10^4 t)
//     = fdl x generation coal rate (g/kWh) / 10^6; heat grl (GJ) = fdl x unit "heat"; the rates are the
//     unit's base rates x (1 +/- a few % from a hash of the date).
//   a month = the sum of its days up to yesterday (a month that has not started has no figures);
//     monthly.<yyyy-MM>.<unitId> replaces fdl / swdl / hm / grl / gdmh / cydlRate / heatCydl / heatCoal.
//   coal stock of a plant = mlBase x (1 +/- 15% from a hash of the date) unless daily.<date>.<plantId>.ml.
//   emissions = the unit's env base x (1 +/- 10% from a hash of the date) unless listed for the day.
//   plans: plant.plan merged with plans.<year>.<plantId>; a month's plan = annual x days(month)/days(year).
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static portal.Common.list;
import static portal.Common.obj;
import static portal.Common.s;

final class ProdData {
    final JsonObject root;
    final LocalDate today;
    final LocalDate yesterday;
    private final Map<String, JsonObject> plantOfUnit = new HashMap<>();
    private final Map<String, Fig> monthCache = new HashMap<>();

    ProdData() {
        root = PortalServer.data("plants");
        today = LocalDate.now();
        yesterday = today.minusDays(1);
        for (JsonObject p : plants()) {
            for (JsonObject u : units(p)) {
                plantOfUnit.put(s(u, "id"), p);
            }
        }
    }

    // ---------------------------------------------------------------- plain reads

    static double d(JsonObject o, String k) {
        String v = s(o, k).trim();
        if (v.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    List<JsonObject> plants() {
        return list(root, "plants");
    }

    List<JsonObject> units(JsonObject plant) {
        return list(plant, "units");
    }

    JsonObject plant(String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        for (JsonObject p : plants()) {
            if (s(p, "id").equals(id.trim())) {
                return p;
            }
        }
        return null;
    }

    JsonObject unit(String id) {
        if (id == null) {
            return null;
        }
        JsonObject p = plantOfUnit.get(id.trim());
        if (p == null) {
            return null;
        }
        for (JsonObject u : units(p)) {
            if (s(u, "id").equals(id.trim())) {
                return u;
            }
        }
        return null;
    }

    JsonObject plantOf(JsonObject unit) {
        return plantOfUnit.get(s(unit, "id"));
    }

    static String type(JsonObject plant) {
        return s(plant, "type");
    }

    static boolean fire(JsonObject plant) {
        return "1".equals(type(plant));
    }

    String typeName(JsonObject plant) {
        return s(obj(root, "types"), type(plant));
    }

    String propertyName(String property) {
        return s(obj(root, "properties"), property);
    }

    /** Plants of one investment group: "1" 公司合并, "2" 参股. */
    List<JsonObject> group(String property) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : plants()) {
            if (s(p, "property").equals(property)) {
                r.add(p);
            }
        }
        return r;
    }

    static boolean isCompany(String plantInfoId) {
        return plantInfoId == null || plantInfoId.trim().isEmpty() || "-1".equals(plantInfoId.trim())
                || "0".equals(plantInfoId.trim()) || "null".equals(plantInfoId.trim());
    }

    /** A blank / "-1" / "0" plantInfoId means the whole company (公司合并); otherwise that one plant (none if unknown). */
    List<JsonObject> select(String plantInfoId) {
        if (isCompany(plantInfoId)) {
            return group("1");
        }
        JsonObject p = plant(plantInfoId);
        return p == null ? Collections.<JsonObject>emptyList() : Collections.singletonList(p);
    }

    static List<JsonObject> onlyFire(List<JsonObject> plants) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : plants) {
            if (fire(p)) {
                r.add(p);
            }
        }
        return r;
    }

    List<JsonObject> unitsOf(List<JsonObject> plants) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : plants) {
            r.addAll(units(p));
        }
        return r;
    }

    // ---------------------------------------------------------------- dates

    static LocalDate date(String text, LocalDate fallback) {
        if (text != null && text.trim().length() >= 10) {
            try {
                return LocalDate.parse(text.trim().substring(0, 10));
            } catch (DateTimeParseException ignored) {
                // fall back
            }
        }
        return fallback;
    }

    static YearMonth month(String text, YearMonth fallback) {
        if (text != null && text.trim().length() >= 7) {
            try {
                return YearMonth.parse(text.trim().substring(0, 7));
            } catch (DateTimeParseException ignored) {
                // fall back
            }
        }
        return fallback;
    }

    YearMonth lastMonth() {
        return YearMonth.from(today).minusMonths(1);
    }

    /** True when the month has at least one finished day (or is listed in the data). */
    boolean hasData(YearMonth ym) {
        return !ym.atDay(1).isAfter(yesterday) || obj(obj(root, "monthly"), ym.toString()) != null;
    }

    // ---------------------------------------------------------------- deterministic variation

    static double hash01(String key) {
        int h = key.hashCode();
        h ^= h >>> 16;
        h *= 0x45d9f3b;
        h ^= h >>> 16;
        h *= 0x45d9f3b;
        h ^= h >>> 16;
        return (h & 0x7fffffff) % 10000 / 10000.0;
    }

    /** 1 +/- spread, fixed for the key. */
    static double vary(String key, double spread) {
        return 1 + spread * (hash01(key) * 2 - 1);
    }

    /** Fire peaks in winter, wind in early spring, PV in summer. */
    static double seasonal(JsonObject plant, int month) {
        double a = 2 * Math.PI * (month - 1) / 12.0;
        if ("2".equals(type(plant))) {
            return 1 + 0.15 * Math.cos(a - 2 * Math.PI / 12);
        }
        if ("3".equals(type(plant))) {
            return 1 - 0.15 * Math.cos(a);
        }
        return 1 + 0.08 * Math.cos(a);
    }

    private JsonObject explicitDay(LocalDate day, String id) {
        return obj(obj(obj(root, "daily"), day.toString()), id);
    }

    private JsonObject explicitMonth(YearMonth ym, String id) {
        return obj(obj(obj(root, "monthly"), ym.toString()), id);
    }

    // ---------------------------------------------------------------- figures

    /** Energy figures of one unit or a sum of units over a day or a period; rates are kept as weighted sums. */
    static final class Fig {
        double load, capacity, fdl, swdl, hm, grl, gdmhW, heatCydlW, heatCoalW;

        void add(Fig o) {
            load += o.load;
            capacity += o.capacity;
            fdl += o.fdl;
            swdl += o.swdl;
            hm += o.hm;
            grl += o.grl;
            gdmhW += o.gdmhW;
            heatCydlW += o.heatCydlW;
            heatCoalW += o.heatCoalW;
        }

        /** 供电煤耗 g/kWh. */
        double gdmh() {
            return fdl > 0 ? gdmhW / fdl : 0;
        }

        /** 综合厂用电率 %. */
        double cydlRate() {
            return fdl > 0 ? (fdl - swdl) / fdl * 100 : 0;
        }

        /** 综合厂用电量 10^4 kWh. */
        double cydl() {
            return fdl - swdl;
        }

        /** 发电煤耗 g/kWh (supply rate x (1 - station use)). */
        double fdmh() {
            return gdmh() * (1 - cydlRate() / 100);
        }

        double heatCydl() {
            return grl > 0 ? heatCydlW / grl : 0;
        }

        double heatCoal() {
            return grl > 0 ? heatCoalW / grl : 0;
        }

        /** Load rate %. */
        double loadRate() {
            return capacity > 0 ? load / capacity * 100 : 0;
        }

        static Fig of(double fdl, double cydlRate, double gdmh, double grl, double heatCydl, double heatCoal,
                      boolean fire) {
            Fig f = new Fig();
            f.fdl = fdl;
            f.swdl = fdl * (1 - cydlRate / 100);
            f.gdmhW = gdmh * fdl;
            f.hm = fire ? fdl * gdmh * (1 - cydlRate / 100) / 1e6 : 0;
            f.grl = grl;
            f.heatCydlW = heatCydl * grl;
            f.heatCoalW = heatCoal * grl;
            return f;
        }
    }

    /** Day-average load of a unit, MW. */
    double load(JsonObject u, LocalDate day) {
        JsonObject e = explicitDay(day, s(u, "id"));
        if (e != null && e.has("load")) {
            return d(e, "load");
        }
        if (stopped(u, day)) {
            return 0;
        }
        double cap = d(u, "capacity");
        double rate = d(u, "loadRate") * seasonal(plantOf(u), day.getMonthValue())
                * vary(day + "|" + s(u, "id"), 0.08);
        return cap * Math.min(0.98, rate);
    }

    /** A unit whose state is not 运行 makes nothing from its changeTime day up to its endTime day (if any). */
    static boolean stopped(JsonObject u, LocalDate day) {
        if ("运行".equals(s(u, "state"))) {
            return false;
        }
        LocalDate from = date(s(u, "changeTime"), LocalDate.MIN);
        LocalDate to = date(s(u, "endTime"), LocalDate.MAX);
        return !day.isBefore(from) && !day.isAfter(to);
    }

    Fig day(JsonObject u, LocalDate day) {
        String key = day + "|" + s(u, "id");
        double load = load(u, day);
        double cy = d(u, "cydlRate") * vary(key + "|cy", 0.03);
        double gd = d(u, "gdmh") * vary(key + "|gd", 0.02);
        double fdl = load * 24 / 10;
        double grl = fdl * d(u, "heat") * vary(key + "|gr", 0.05);
        Fig f = Fig.of(fdl, cy, gd, grl, d(u, "heatCydl") * vary(key + "|hc", 0.04),
                d(u, "heatCoal") * vary(key + "|hm", 0.03), fire(plantOf(u)));
        f.load = load;
        f.capacity = d(u, "capacity");
        return f;
    }

    Fig day(List<JsonObject> units, LocalDate day) {
        Fig f = new Fig();
        for (JsonObject u : units) {
            f.add(day(u, day));
        }
        return f;
    }

    /** A unit's month: its days up to yesterday, with the listed monthly figures taking their place. */
    Fig month(JsonObject u, YearMonth ym) {
        String id = s(u, "id");
        Fig cached = monthCache.get(id + "|" + ym);
        if (cached != null) {
            return cached;
        }
        Fig base = new Fig();
        LocalDate last = ym.atEndOfMonth().isAfter(yesterday) ? yesterday : ym.atEndOfMonth();
        for (LocalDate dd = ym.atDay(1); !dd.isAfter(last); dd = dd.plusDays(1)) {
            base.add(day(u, dd));
        }
        JsonObject e = explicitMonth(ym, id);
        Fig f = base;
        if (e != null) {
            String key = ym + "|" + id;
            double fdl = e.has("fdl") ? d(e, "fdl") : base.fdl;
            double cy = e.has("cydlRate") ? d(e, "cydlRate")
                    : base.fdl > 0 ? base.cydlRate() : d(u, "cydlRate") * vary(key + "|cy", 0.03);
            double gd = e.has("gdmh") ? d(e, "gdmh")
                    : base.fdl > 0 ? base.gdmh() : d(u, "gdmh") * vary(key + "|gd", 0.02);
            double grl = e.has("grl") ? d(e, "grl")
                    : base.fdl > 0 ? base.grl * fdl / base.fdl : fdl * d(u, "heat") * vary(key + "|gr", 0.05);
            double hc = e.has("heatCydl") ? d(e, "heatCydl")
                    : base.grl > 0 ? base.heatCydl() : d(u, "heatCydl") * vary(key + "|hc", 0.04);
            double hco = e.has("heatCoal") ? d(e, "heatCoal")
                    : base.grl > 0 ? base.heatCoal() : d(u, "heatCoal") * vary(key + "|hm", 0.03);
            f = Fig.of(fdl, cy, gd, grl, hc, hco, fire(plantOf(u)));
            if (e.has("swdl")) {
                f.swdl = d(e, "swdl");
            }
            if (e.has("hm")) {
                f.hm = d(e, "hm");
            }
        }
        f.capacity = d(u, "capacity");
        monthCache.put(id + "|" + ym, f);
        return f;
    }

    Fig month(List<JsonObject> units, YearMonth ym) {
        Fig f = new Fig();
        for (JsonObject u : units) {
            f.add(month(u, ym));
        }
        return f;
    }

    /** January up to and including the month. */
    Fig yearTo(List<JsonObject> units, YearMonth ym) {
        Fig f = new Fig();
        for (int m = 1; m <= ym.getMonthValue(); m++) {
            f.add(month(units, YearMonth.of(ym.getYear(), m)));
        }
        return f;
    }

    Fig year(List<JsonObject> units, int year) {
        return yearTo(units, YearMonth.of(year, 12));
    }

    /** Sum of the days from..to (inclusive). */
    Fig days(List<JsonObject> units, LocalDate from, LocalDate to) {
        Fig f = new Fig();
        for (LocalDate dd = from; !dd.isAfter(to); dd = dd.plusDays(1)) {
            f.add(day(units, dd));
        }
        return f;
    }

    /** Hourly load, MW (hour 0-23): the day load shaped by a day curve (PV: daylight only). */
    double hourLoad(JsonObject u, LocalDate day, int hour) {
        double load = load(u, day);
        if ("3".equals(type(plantOf(u)))) {
            double sum = 0;
            for (int h = 6; h <= 18; h++) {
                sum += Math.sin(Math.PI * (h - 6) / 12.0);
            }
            double shape = hour < 6 || hour > 18 ? 0 : Math.sin(Math.PI * (hour - 6) / 12.0) * 24 / sum;
            return Math.min(d(u, "capacity"), load * shape);
        }
        double shape = 1 + 0.12 * Math.sin(2 * Math.PI * (hour - 8) / 24.0)
                * vary(day + "|" + s(u, "id") + "|h", 0.3);
        return Math.min(d(u, "capacity"), load * shape);
    }

    /** Coal stock of a fire plant on a day, 10^4 t. */
    double ml(JsonObject plant, LocalDate day) {
        if (!fire(plant)) {
            return 0;
        }
        JsonObject e = explicitDay(day, s(plant, "id"));
        if (e != null && e.has("ml")) {
            return d(e, "ml");
        }
        return d(plant, "mlBase") * vary(day + "|" + s(plant, "id") + "|ml", 0.15);
    }

    double ml(List<JsonObject> plants, LocalDate day) {
        double r = 0;
        for (JsonObject p : plants) {
            r += ml(p, day);
        }
        return r;
    }

    /** Stock at the end of the month (or yesterday for the running month). */
    double mlEnd(List<JsonObject> plants, YearMonth ym) {
        LocalDate end = ym.atEndOfMonth().isAfter(yesterday) ? yesterday : ym.atEndOfMonth();
        return ml(plants, end);
    }

    /** One emission / flue figure of a fire unit for a day: nox, so2, yc (mg/Nm3), o2 (%), steam, gas, gasTemp. */
    double env(JsonObject u, LocalDate day, String key) {
        JsonObject e = explicitDay(day, s(u, "id"));
        if (e != null && e.has(key)) {
            return d(e, key);
        }
        JsonObject env = obj(u, "env");
        if (env == null) {
            return 0;
        }
        double spread = "gasTemp".equals(key) || "o2".equals(key) ? 0.04 : 0.10;
        return d(env, key) * vary(day + "|" + s(u, "id") + "|" + key, spread);
    }

    /**
     * {load, nox, so2, yc, o2} of units: their summed load and concentrations weighted by load, for the day
     * (a negative hour: day loads) or one hour of it (hourly loads; nox / so2 / yc follow a day wave).
     */
    double[] weightedEnv(List<JsonObject> units, LocalDate day, int hour) {
        double load = 0, nox = 0, so2 = 0, yc = 0, o2 = 0;
        for (JsonObject u : units) {
            double l = hour < 0 ? load(u, day) : hourLoad(u, day, hour);
            double wave = hour < 0 ? 1 : 1 + 0.05 * Math.sin(2 * Math.PI * hour / 24.0);
            load += l;
            nox += env(u, day, "nox") * wave * l;
            so2 += env(u, day, "so2") * wave * l;
            yc += env(u, day, "yc") * wave * l;
            o2 += env(u, day, "o2") * l;
        }
        return load > 0 ? new double[]{load, nox / load, so2 / load, yc / load, o2 / load}
                : new double[]{0, 0, 0, 0, 0};
    }

    /** Flue gas flow of a unit for a load, Nm3/h. */
    double gasFlow(JsonObject u, double load) {
        return d(obj(u, "env"), "gas") * 1000 * load;
    }

    /** Emission of a pollutant, kg/h, at the given load. */
    double emissionKgH(JsonObject u, LocalDate day, String key, double load) {
        return env(u, day, key) * gasFlow(u, load) / 1e6;
    }

    // ---------------------------------------------------------------- plans

    JsonObject plan(JsonObject plant, int year) {
        JsonObject r = new JsonObject();
        JsonObject base = obj(plant, "plan");
        if (base != null) {
            for (Map.Entry<String, JsonElement> e : base.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
        }
        JsonObject y = obj(obj(obj(root, "plans"), String.valueOf(year)), s(plant, "id"));
        if (y != null) {
            for (Map.Entry<String, JsonElement> e : y.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    /** Annual plan of an amount (fdl, gridFdl, grl) summed over plants. */
    double planYear(List<JsonObject> plants, String key, int year) {
        double r = 0;
        for (JsonObject p : plants) {
            r += d(plan(p, year), key);
        }
        return r;
    }

    double planMonth(List<JsonObject> plants, String key, YearMonth ym) {
        return planYear(plants, key, ym.getYear()) * ym.lengthOfMonth() / ym.atDay(1).lengthOfYear();
    }

    /** Plan of an amount from January 1 to the end of the month. */
    double planCum(List<JsonObject> plants, String key, YearMonth ym) {
        return planYear(plants, key, ym.getYear()) * ym.atEndOfMonth().getDayOfYear() / ym.atDay(1).lengthOfYear();
    }

    /** Plan of a rate (gdmh, cydlRate) weighted by the plants' planned generation. */
    double planRate(List<JsonObject> plants, String key, int year) {
        double w = 0, sum = 0;
        for (JsonObject p : plants) {
            JsonObject pl = plan(p, year);
            if (pl.has(key)) {
                w += d(pl, "fdl");
                sum += d(pl, key) * d(pl, "fdl");
            }
        }
        return w > 0 ? sum / w : 0;
    }

    // ---------------------------------------------------------------- text

    /** Two decimals, plain numeric text (what PublicUtil.formatTosepara and Float.parseFloat accept). */
    static String f2(double v) {
        String r = String.format(Locale.ROOT, "%.2f", v);
        return "-0.00".equals(r) ? "0.00" : r;
    }

    static String f1(double v) {
        String r = String.format(Locale.ROOT, "%.1f", v);
        return "-0.0".equals(r) ? "0.0" : r;
    }

    static double pct(double part, double whole) {
        return whole != 0 ? part / whole * 100 : 0;
    }

    static double change(double now, double before) {
        return before != 0 ? (now - before) / before * 100 : 0;
    }

    /** "5.23%" / "-1.10%", or "0" when it rounds to zero (the app hides the arrow for "0"). */
    static String changeText(double v) {
        String t = f2(v);
        return "0.00".equals(t) ? "0" : t + "%";
    }

    /** "1" up, "-1" down, "0" level (after rounding to two decimals). */
    static String flag(double v) {
        String t = f2(v);
        return "0.00".equals(t) ? "0" : v > 0 ? "1" : "-1";
    }
}
