/*
 * The trading-service stand-in's cmds of the 操盘 tab: the user's target allocation, advice for
 * a split, changing the allocation (with the working dates and the history it leaves) and the
 * fund market series and holdings, the last two from data.json ("fundmarket", "funddetail",
 * "advice"). Part of the stand-in for the app's trading service (see TradeService).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

class ConfigCmds {

    /** The risk level advice is given for when nobody is logged in. */
    static final int GUEST_LEVEL = 2;

    static void register(final TradeService s) {
        s.cmd("currentconfigquery", req -> current(s, req));
        s.cmd("v_currentconfigquery", req -> current(s, req));
        s.cmd("adviceper", req -> advice(s, req));
        s.cmd("regaddremap", req -> remap(s, req));
        s.cmd("v_regaddremap", req -> remap(s, req));
        s.cmd("historyopsquery", req -> history(s, req));
        s.cmd("v_historyopsquery", req -> history(s, req));
        s.cmd("fundmarketquery", req -> market(s));
        s.cmd("funddetail", req -> funddetail(s, req));
    }

    /**
     * The target allocation as floats; when it sums to 1, stock takes what money and bond leave in
     * float arithmetic, so that the app's float sum is exactly 1.
     */
    static JsonObject current(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        float money = (float) a.moneyper;
        float bond = (float) a.bondper;
        float stock = Math.abs(a.moneyper + a.bondper + a.stockper - 1) < 1e-6 ? 1f - (money + bond) : (float) a.stockper;
        JsonObject info = new JsonObject();
        info.addProperty("risklevel", a.risklevel);
        info.addProperty("totalamt", AccountMath.round2(a.total()));
        info.addProperty("moneyper", money);
        info.addProperty("bondper", bond);
        info.addProperty("stockper", stock);
        JsonObject reply = TradeService.ok();
        reply.add("assetinfo", info);
        return reply;
    }

    /** The split data.json's "advice" recommends for the user's risk level (whole percents). */
    static JsonObject advice(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        int level = a == null ? GUEST_LEVEL : Math.max(1, Math.min(3, a.risklevel));
        JsonObject reply = TradeService.ok();
        reply.add("adviseper", s.catalog("advice").getAsJsonObject().get(String.valueOf(level)).deepCopy());
        return reply;
    }

    /**
     * Stores the new target allocation (fractions summing to 1), raises the risk level when a
     * higher one is sent, records the change in the history (newest first, effective the next
     * working day) and answers the working dates.
     */
    static JsonObject remap(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        double money, bond, stock;
        try {
            money = Double.parseDouble(req.p("moneyper"));
            bond = Double.parseDouble(req.p("bondper"));
            stock = Double.parseDouble(req.p("stockper"));
        } catch (NumberFormatException e) {
            return TradeService.fail("配置比例有误");
        }
        if (money < 0 || bond < 0 || stock < 0 || Math.abs(money + bond + stock - 1) > 0.001) {
            return TradeService.fail("配置比例之和须为100%");
        }
        LocalDate workDate = workDay(LocalDate.now(), 0);
        JsonObject row = new JsonObject();
        row.addProperty("reqDate", day(LocalDate.now()));
        row.addProperty("moneyper", String.valueOf(Math.round(money * 100)));
        row.addProperty("bondper", String.valueOf(Math.round(bond * 100)));
        row.addProperty("stockper", String.valueOf(Math.round(stock * 100)));
        row.addProperty("confirmdate", day(workDay(workDate, 1)));
        row.add("was", fractions(a.moneyper, a.bondper, a.stockper));
        a.history.add(0, row);
        a.moneyper = money;
        a.bondper = bond;
        a.stockper = stock;
        a.risklevel = Math.max(a.risklevel, StartCmds.parseInt(req.p("risklevel"), 0));
        JsonObject dates = new JsonObject();
        dates.addProperty("workDate", day(workDate));
        dates.addProperty("nextWorkDate", day(workDay(workDate, 1)));
        dates.addProperty("preWorkDate", day(workDay(workDate, -1)));
        dates.addProperty("sysDate", day(LocalDate.now()));
        JsonObject reply = TradeService.ok();
        reply.add("activedate", dates);
        return reply;
    }

    /**
     * A page of the allocation history (startrow from 1, pagenum rows), whole percents, confirmed
     * once the confirm date has come; lastassert is the allocation in effect yesterday.
     */
    static JsonObject history(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        String today = day(LocalDate.now());
        JsonArray rows = new JsonArray();
        for (JsonObject r : TradeService.page(a.history, req, "pagenum", 10)) {
            JsonObject row = r.deepCopy();
            row.remove("was");
            row.addProperty("confirmflag", row.get("confirmdate").getAsString().compareTo(today) <= 0 ? "1" : "0");
            rows.add(row);
        }
        JsonObject last = fractions(a.moneyper, a.bondper, a.stockper);
        for (JsonObject row : a.history) {
            if (row.get("confirmdate").getAsString().compareTo(today) < 0) {
                last = fractions(pct(row, "moneyper"), pct(row, "bondper"), pct(row, "stockper"));
                break;
            }
            last = row.getAsJsonObject("was");
        }
        JsonObject reply = TradeService.ok();
        reply.addProperty("cmd", req.p("cmd"));
        reply.add("incomeList", rows);
        reply.add("lastassert", last);
        return reply;
    }

    /**
     * Each class's cumulative return over the last months up to the last one ended, compounded
     * from data.json's monthly returns.
     */
    static JsonObject market(TradeService s) {
        JsonObject reply = TradeService.ok();
        String[] lists = {"coinList", "bondList", "stockList"};
        for (int c = 0; c < lists.length; c++) {
            JsonArray monthly = s.catalog("fundmarket").getAsJsonObject().getAsJsonArray(lists[c]);
            YearMonth month = YearMonth.now().minusMonths(monthly.size() + 1);
            double growth = 1;
            JsonArray points = new JsonArray();
            for (JsonElement r : monthly) {
                month = month.plusMonths(1);
                growth *= 1 + r.getAsDouble();
                JsonObject p = new JsonObject();
                p.addProperty("mt", month.format(DateTimeFormatter.ofPattern("yyyyMM")));
                p.addProperty("sumRate", String.format("%.4f", growth - 1));
                p.addProperty("assetclass", String.valueOf(c));
                p.addProperty("datestage", String.valueOf(monthly.size()));
                points.add(p);
            }
            reply.add(lists[c], points);
        }
        return reply;
    }

    /** The funds one class (fundtype 0 money, 1 bond, 2 stock) of a solution holds, as of the last working day. */
    static JsonObject funddetail(TradeService s, TradeService.Req req) {
        JsonElement solution = s.catalog("funddetail").getAsJsonObject().get(req.p("solutionid"));
        if (solution == null) {
            return TradeService.fail("无此方案");
        }
        JsonElement funds = solution.getAsJsonObject().get(req.p("fundtype"));
        JsonObject reply = TradeService.ok();
        reply.addProperty("date", day(workDay(LocalDate.now(), -1)));
        reply.add("fundinfolist", funds == null ? new JsonArray() : funds.deepCopy());
        return reply;
    }

    /** The working day (Monday to Friday) steps working days away from date, or the first one from date on (0). */
    static LocalDate workDay(LocalDate date, int steps) {
        LocalDate d = date;
        while (isWeekend(d)) {
            d = d.plusDays(1);
        }
        for (int i = 0; i < Math.abs(steps); i++) {
            do {
                d = d.plusDays(Integer.signum(steps));
            } while (isWeekend(d));
        }
        return d;
    }

    static boolean isWeekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    static String day(LocalDate d) {
        return d.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    static double pct(JsonObject row, String key) {
        return Double.parseDouble(row.get(key).getAsString()) / 100;
    }

    static JsonObject fractions(double money, double bond, double stock) {
        JsonObject o = new JsonObject();
        o.addProperty("moneyper", String.valueOf((float) money));
        o.addProperty("bondper", String.valueOf((float) bond));
        o.addProperty("stockper", String.valueOf((float) stock));
        return o;
    }
}
