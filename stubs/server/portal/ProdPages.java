// Part of the stand-in for the app's back end (test-only HTTP server): the chart pages the production
// screens' WebViews load, served as plain HTML (a title and tables, no external scripts) built by ProdData
// from data/plants.json for the request's parameters.
package portal;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static portal.Common.esc;
import static portal.Common.obj;
import static portal.Common.q;
import static portal.Common.s;
import static portal.ProdData.d;
import static portal.ProdData.f2;
import static portal.ProdData.fire;

/**
 * Maps eight request paths to handlers that each build a new ProdData, read their query parameters
 * with q, and turn them into an HTML page. select resolves the scope by checking the unit first,
 * then the plant, and otherwise an investment group, which defaults to "1". Each handler fills
 * Table rows with two-decimal f2 text for hours, days up to yesterday, months or years. page then
 * wraps the result, escaping the title, and Table escapes every caption, head and cell. powerGraph
 * writes its own rows, with bar widths scaled to the largest plant. Only overviewCharts adds a
 * script: changeChart(type) shows one of its three divs and returns the type as text.
 */
final class ProdPages {
    private ProdPages() {
    }

    static void register() {
        PortalServer.route(ProdRoutes.W + "ApiCloud/CurrentLoadApi.do", ProdPages::loadPage);
        PortalServer.route(ProdRoutes.W + "mobile/baseChart/currentLoad.do", ProdPages::overviewCharts);
        PortalServer.route(ProdRoutes.W + "mobile/baseChart/unitEnvironment.do", ProdPages::unitEnvironment);
        PortalServer.route(ProdRoutes.W + "mobile/baseChart/unitEnvironmentChartPage.do", ProdPages::environmentChart);
        PortalServer.route(ProdRoutes.W + "ApiCloud/PowerApi/otherPage.do", ProdPages::powerPage);
        PortalServer.route(ProdRoutes.W + "ApiCloud/PowerApi/dayPage.do", ProdPages::powerDayPage);
        PortalServer.route(ProdRoutes.W + "ApiCloud/PowerApi/graphPage.do", ProdPages::powerGraph);
        PortalServer.route(ProdRoutes.W + "ApiCloud/CoalApi.do", ProdPages::coalPage);
    }

    // ---------------------------------------------------------------- HTML helpers

    static final class Table {
        final StringBuilder sb = new StringBuilder();

        Table(String id, String caption, String... heads) {
            sb.append("<table").append(id == null ? "" : " id=\"" + id + "\"").append(">");
            if (caption != null) {
                sb.append("<caption>").append(esc(caption)).append("</caption>");
            }
            sb.append("<tr>");
            for (String h : heads) {
                sb.append("<th>").append(esc(h)).append("</th>");
            }
            sb.append("</tr>");
        }

        Table row(String... cells) {
            sb.append("<tr>");
            for (String c : cells) {
                sb.append("<td>").append(esc(c)).append("</td>");
            }
            sb.append("</tr>");
            return this;
        }

        String html() {
            return sb + "</table>";
        }
    }

    static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;font-size:13px;margin:8px}table{border-collapse:collapse;"
                + "width:100%;margin-bottom:10px}th,td{border:1px solid #ccc;padding:3px;text-align:center}"
                + "caption{font-weight:bold;padding:4px}.bar{background:#e8503a;height:10px}</style>"
                + (script == null ? "" : "<script>" + script + "</script>")
                + "</head><body><h3 id=\"title\">" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** The selection of a page: a unit, a plant or the company (公司合并, or the investment group asked for). */
    static final class Sel {
        String name;
        List<JsonObject> units;
        List<JsonObject> plants;
    }

    static Sel select(ProdData pd, String plantInfoId, String unitId, String property) {
        Sel s = new Sel();
        JsonObject u = unitId.isEmpty() ? null : pd.unit(unitId);
        JsonObject p = ProdData.isCompany(plantInfoId) ? null : pd.plant(plantInfoId);
        if (u != null) {
            s.plants = Collections.singletonList(pd.plantOf(u));
            s.units = Collections.singletonList(u);
            s.name = s(pd.plantOf(u), "name") + " " + s(u, "name");
        } else if (p != null) {
            s.plants = Collections.singletonList(p);
            s.units = pd.units(p);
            s.name = s(p, "name");
        } else {
            String prop = "2".equals(property) ? "2" : "1";
            s.plants = pd.group(prop);
            s.units = pd.unitsOf(s.plants);
            s.name = pd.propertyName(prop);
        }
        return s;
    }

    static String hour(int h) {
        return (h < 10 ? "0" : "") + h + ":00";
    }

    /** Hourly load table of a selection for a day: hour | total | one column per unit. */
    static String hourlyLoad(ProdData pd, List<JsonObject> units, LocalDate day, String id, String caption) {
        String[] heads = new String[units.size() + 2];
        heads[0] = "时间";
        heads[1] = "负荷(MW)";
        for (int i = 0; i < units.size(); i++) {
            heads[i + 2] = s(pd.plantOf(units.get(i)), "name") + s(units.get(i), "name");
        }
        Table t = new Table(id, caption, heads);
        for (int h = 0; h < 24; h++) {
            String[] cells = new String[units.size() + 2];
            double sum = 0;
            for (int i = 0; i < units.size(); i++) {
                double l = pd.hourLoad(units.get(i), day, h);
                sum += l;
                cells[i + 2] = f2(l);
            }
            cells[0] = hour(h);
            cells[1] = f2(sum);
            t.row(cells);
        }
        return t.html();
    }

    // ---------------------------------------------------------------- pages

    /** SSFH: CurrentLoadApi.do?queryTime=yyyy-MM-dd&(plantPropertyId=|plantInfoId=[&unitInfoId=]). */
    static Object loadPage(Req req) {
        ProdData pd = new ProdData();
        LocalDate day = ProdData.date(q(req, "queryTime"), pd.today);
        Sel sel = select(pd, q(req, "plantInfoId"), q(req, "unitInfoId"), q(req, "plantPropertyId"));
        ProdData.Fig f = pd.day(sel.units, day);
        String body = "<p id=\"summary\">" + esc(day + " 平均负荷 " + f2(f.load) + " MW，负荷率 " + f2(f.loadRate())
                + "%，装机 " + f2(f.capacity) + " MW") + "</p>"
                + hourlyLoad(pd, sel.units, day, "load", "24小时负荷曲线");
        return page(sel.name + " 实时负荷 " + day, body, null);
    }

    /**
     * ZHJH: baseChart/currentLoad.do[?plantInfoId=]. Three charts switched by changeChart(type):
     * '1' today's hourly load, '2' generation of the last 7 days, '3' generation of the last 12 months.
     */
    static Object overviewCharts(Req req) {
        ProdData pd = new ProdData();
        Sel sel = select(pd, q(req, "plantInfoId"), "", "1");
        String one = hourlyLoad(pd, sel.units, pd.today, null, "今日负荷(MW)");
        Table two = new Table(null, "近7日发电量(万kWh)", "日期", "发电量", "上网电量");
        for (int i = 7; i >= 1; i--) {
            LocalDate day = pd.today.minusDays(i);
            ProdData.Fig f = pd.day(sel.units, day);
            two.row(day.toString(), f2(f.fdl), f2(f.swdl));
        }
        Table three = new Table(null, "近12个月发电量(万kWh)", "月份", "发电量", "上网电量");
        for (int i = 12; i >= 1; i--) {
            YearMonth ym = YearMonth.from(pd.today).minusMonths(i);
            ProdData.Fig f = pd.month(sel.units, ym);
            three.row(ym.toString(), f2(f.fdl), f2(f.swdl));
        }
        String body = "<div id=\"chart1\">" + one + "</div>"
                + "<div id=\"chart2\" style=\"display:none\">" + two.html() + "</div>"
                + "<div id=\"chart3\" style=\"display:none\">" + three.html() + "</div>";
        String script = "function changeChart(type){for(var i=1;i<=3;i++){var e=document.getElementById('chart'+i);"
                + "if(e){e.style.display=(String(type)===String(i))?'block':'none';}}return String(type);}";
        return page(sel.name + " 负荷与电量", body, script);
    }

    /** FDSW (unit environment): today's hourly NOx / SO2 / 烟尘 concentrations of the unit (or the plant's fire units). */
    static Object unitEnvironment(Req req) {
        ProdData pd = new ProdData();
        Sel sel = select(pd, q(req, "plantInfoId"), q(req, "unitInfoId"), "1");
        List<JsonObject> units = fireUnits(pd, sel.units);
        Table t = new Table("environment", "今日排放浓度(mg/Nm³)", "时间", "NOx", "SO2", "烟尘", "负荷(MW)");
        for (int h = 0; h < 24; h++) {
            double[] v = pd.weightedEnv(units, pd.today, h);
            t.row(hour(h), f2(v[1]), f2(v[2]), f2(v[3]), f2(v[0]));
        }
        return page(sel.name + " 环保监测 " + pd.today, t.html(), null);
    }

    static List<JsonObject> fireUnits(ProdData pd, List<JsonObject> units) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject u : units) {
            if (fire(pd.plantOf(u))) {
                r.add(u);
            }
        }
        return r;
    }

    /**
     * Environmental: unitEnvironmentChartPage.do?queryTime=yyyy-MM-dd&plantInfoId=&unitId=&type=1..6
     * (1 all concentrations, 2 烟尘, 3 SO2, 4 NOx, 5 蒸汽流速, 6 烟气流速 / 温度), hourly.
     */
    static Object environmentChart(Req req) {
        ProdData pd = new ProdData();
        LocalDate day = ProdData.date(q(req, "queryTime"), pd.today);
        Sel sel = select(pd, q(req, "plantInfoId"), q(req, "unitId"), "1");
        List<JsonObject> units = fireUnits(pd, sel.units);
        String type = q(req, "type");
        String[] names = {"", "全部", "烟尘", "SO2", "NOx", "蒸汽", "烟气"};
        int ti = type.matches("[1-6]") ? Integer.parseInt(type) : 1;
        Table t;
        if (ti == 1) {
            t = new Table("environment", "排放浓度(mg/Nm³)", "时间", "烟尘", "SO2", "NOx", "O2(%)");
        } else if (ti <= 4) {
            t = new Table("environment", names[ti], "时间", names[ti] + "排放量(kg)", names[ti] + "浓度平均值",
                    names[ti] + "浓度折算平均值");
        } else if (ti == 5) {
            t = new Table("environment", "蒸汽", "时间", "蒸汽流速平均值(t/h)");
        } else {
            t = new Table("environment", "烟气", "时间", "烟气流速平均值(km³/h)", "烟气温度平均值(℃)");
        }
        for (int h = 0; h < 24; h++) {
            double[] v = pd.weightedEnv(units, day, h);
            if (ti == 1) {
                t.row(hour(h), f2(v[3]), f2(v[2]), f2(v[1]), f2(v[4]));
            } else if (ti <= 4) {
                double conc = ti == 2 ? v[3] : ti == 3 ? v[2] : v[1];
                double gas = 0;
                for (JsonObject u : units) {
                    gas += pd.gasFlow(u, pd.hourLoad(u, day, h));
                }
                double converted = v[4] < 21 && v[4] > 0 ? conc * (21 - 6) / (21 - v[4]) : conc;
                t.row(hour(h), f2(conc * gas / 1e6), f2(conc), f2(converted));
            } else if (ti == 5) {
                double steam = 0;
                for (JsonObject u : units) {
                    steam += d(obj(u, "env"), "steam") * pd.hourLoad(u, day, h);
                }
                t.row(hour(h), f2(steam));
            } else {
                double gas = 0, temp = 0, load = 0;
                for (JsonObject u : units) {
                    double l = pd.hourLoad(u, day, h);
                    gas += pd.gasFlow(u, l) / 1000;
                    temp += pd.env(u, day, "gasTemp") * l;
                    load += l;
                }
                t.row(hour(h), f2(gas), f2(load > 0 ? temp / load : 0));
            }
        }
        return page(sel.name + " " + names[ti] + " " + day, t.html(), null);
    }

    /**
     * FDSW: PowerApi/otherPage.do — queryTime yyyy-MM lists the days of that month, yyyy the months of that
     * year, none the last five years; plantInfoId / unitInfoId narrow it (default 公司合并).
     */
    static Object powerPage(Req req) {
        ProdData pd = new ProdData();
        Sel sel = select(pd, q(req, "plantInfoId"), q(req, "unitInfoId"), "1");
        String qt = q(req, "queryTime");
        Table t;
        String when;
        if (qt.length() >= 7) {
            YearMonth ym = ProdData.month(qt, YearMonth.from(pd.yesterday));
            when = ym.toString();
            t = new Table("power", "日发电量(万kWh)", "日期", "发电量", "上网电量");
            for (int dd = 1; dd <= ym.lengthOfMonth(); dd++) {
                LocalDate day = ym.atDay(dd);
                if (day.isAfter(pd.yesterday)) {
                    break;
                }
                ProdData.Fig f = pd.day(sel.units, day);
                t.row(day.toString(), f2(f.fdl), f2(f.swdl));
            }
        } else if (qt.matches("\\d{4}")) {
            int year = Integer.parseInt(qt);
            when = qt;
            t = new Table("power", "月发电量(万kWh)", "月份", "发电量", "上网电量");
            for (int m = 1; m <= 12; m++) {
                YearMonth ym = YearMonth.of(year, m);
                if (!pd.hasData(ym)) {
                    break;
                }
                ProdData.Fig f = pd.month(sel.units, ym);
                t.row(ym.toString(), f2(f.fdl), f2(f.swdl));
            }
        } else {
            when = "近5年";
            t = new Table("power", "年发电量(万kWh)", "年份", "发电量", "上网电量");
            for (int y = pd.yesterday.getYear() - 4; y <= pd.yesterday.getYear(); y++) {
                ProdData.Fig f = pd.year(sel.units, y);
                t.row(String.valueOf(y), f2(f.fdl), f2(f.swdl));
            }
        }
        return page(sel.name + " 发电量 " + when, t.html(), null);
    }

    /** Coal screen's hidden page: PowerApi/dayPage.do?queryTime=yyyy-MM, daily generation of 公司合并. */
    static Object powerDayPage(Req req) {
        ProdData pd = new ProdData();
        YearMonth ym = ProdData.month(q(req, "queryTime"), YearMonth.from(pd.yesterday));
        Sel sel = select(pd, "", "", "1");
        Table t = new Table("power", "日发电量(万kWh)", "日期", "发电量", "上网电量", "耗煤量(万吨)");
        for (int dd = 1; dd <= ym.lengthOfMonth() && !ym.atDay(dd).isAfter(pd.yesterday); dd++) {
            ProdData.Fig f = pd.day(sel.units, ym.atDay(dd));
            t.row(ym.atDay(dd).toString(), f2(f.fdl), f2(f.swdl), f2(f.hm));
        }
        return page(sel.name + " 日发电量 " + ym, t.html(), null);
    }

    /** FDSW distribution (CommonFields "URL_FDSW_graph"): generation of each plant in the month, with bars. */
    static Object powerGraph(Req req) {
        ProdData pd = new ProdData();
        YearMonth ym = ProdData.month(q(req, "queryTime"), YearMonth.from(pd.yesterday));
        List<JsonObject> plants = pd.plants();
        double max = 0;
        double[] v = new double[plants.size()];
        for (int i = 0; i < plants.size(); i++) {
            v[i] = pd.month(pd.units(plants.get(i)), ym).fdl;
            max = Math.max(max, v[i]);
        }
        StringBuilder sb = new StringBuilder("<table id=\"graph\"><caption>各电厂发电量分布(万kWh)</caption>"
                + "<tr><th>电厂</th><th>类型</th><th>发电量</th><th>占比</th></tr>");
        double total = 0;
        for (double x : v) {
            total += x;
        }
        for (int i = 0; i < plants.size(); i++) {
            int width = max > 0 ? (int) Math.round(v[i] / max * 100) : 0;
            sb.append("<tr><td>").append(esc(s(plants.get(i), "name"))).append("</td><td>")
                    .append(esc(pd.typeName(plants.get(i)))).append("</td><td>").append(f2(v[i]))
                    .append("<div class=\"bar\" style=\"width:").append(width).append("%\"></div></td><td>")
                    .append(f2(ProdData.pct(v[i], total))).append("%</td></tr>");
        }
        sb.append("</table>");
        return page("发电量分布图 " + ym, sb.toString(), null);
    }

    /** Coal: CoalApi.do?queryTime=yyyy-MM[&plantInfoId=], daily coal burnt and stock of the month. */
    static Object coalPage(Req req) {
        ProdData pd = new ProdData();
        YearMonth ym = ProdData.month(q(req, "queryTime"), YearMonth.from(pd.yesterday));
        Sel sel = select(pd, q(req, "plantInfoId"), "", "1");
        List<JsonObject> plants = ProdData.onlyFire(sel.plants);
        List<JsonObject> units = pd.unitsOf(plants);
        Table t = new Table("coal", "煤耗情况(万吨)", "日期", "耗煤量", "存煤量", "供电煤耗(g/kWh)");
        for (int dd = 1; dd <= ym.lengthOfMonth() && !ym.atDay(dd).isAfter(pd.yesterday); dd++) {
            LocalDate day = ym.atDay(dd);
            ProdData.Fig f = pd.day(units, day);
            t.row(day.toString(), f2(f.hm), f2(pd.ml(plants, day)), f2(f.gdmh()));
        }
        return page(sel.name + " 煤耗情况 " + ym, t.html(), null);
    }
}
