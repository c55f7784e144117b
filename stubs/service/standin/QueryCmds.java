/*
 * The trading-service stand-in's cmds of the 查询 tab: the earnings overview, the daily income
 * history, the total-asset ledger, the bound card, putting money in and taking it out, and the
 * share to the square. Daily income is computed, one row a day from the account's creation to
 * yesterday, from the holdings and the monthly returns of data.json's "fundmarket" series (a
 * class's income on a day = its holding × that month's return / days in that month).
 * Part of the stand-in for the app's trading service (see TradeService).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class QueryCmds {

    /** Length of a virtual user's experience period, in days. */
    static final int PERIOD = 30;

    static final String GAIN = "#FF0000", LOSS = "#008000";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    static void register(final TradeService s) {
        s.cmd("latestquery", req -> latest(s, req));
        s.cmd("v_latestquery", req -> latest(s, req));
        s.cmd("historyquery", req -> history(s, req));
        s.cmd("v_historyquery", req -> virtualHistory(s, req));
        s.cmd("capitaldetailshare", req -> ledger(s, req));
        s.cmd("hiscardinfo", req -> cardinfo(s, req));
        s.cmd("declare", req -> declare(s, req));
        s.cmd("hisexit", req -> exit(s, req));
        s.cmd("weiboshare", req -> weiboshare(s, req));
    }

    /** One day's income of an account: per class (money, bond, stock) and their sum. */
    static class Day {
        final LocalDate date;
        final double money, bond, stock, total;

        Day(LocalDate date, double money, double bond, double stock) {
            this.date = date;
            this.money = money;
            this.bond = bond;
            this.stock = stock;
            this.total = AccountMath.round2(money + bond + stock);
        }
    }

    /**
     * The account's daily income, newest first: from its creation (at most the 12 months the
     * market series covers) to yesterday.
     */
    static List<Day> days(TradeService s, State.Account a) {
        JsonObject market = s.catalog("fundmarket").getAsJsonObject();
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1).minusMonths(11);
        if (a.created.isAfter(first)) {
            first = a.created;
        }
        List<Day> days = new ArrayList<Day>();
        for (LocalDate d = today.minusDays(1); !d.isBefore(first); d = d.minusDays(1)) {
            int i = 11 - (today.getYear() * 12 + today.getMonthValue() - d.getYear() * 12 - d.getMonthValue());
            int len = d.lengthOfMonth();
            days.add(new Day(d, AccountMath.round2(a.money * rate(market, "coinList", i) / len),
                    AccountMath.round2(a.bond * rate(market, "bondList", i) / len),
                    AccountMath.round2(a.stock * rate(market, "stockList", i) / len)));
        }
        return days;
    }

    static double rate(JsonObject market, String list, int i) {
        return market.getAsJsonArray(list).get(i).getAsDouble();
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double sum(List<Day> days) {
        double total = 0;
        for (Day d : days) {
            total += d.total;
        }
        return AccountMath.round2(total);
    }

    /** latestquery / v_latestquery: yesterday's income per class, the assets, the virtual period. */
    static JsonObject latest(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        List<Day> days = days(s, a);
        Day yesterday = days.isEmpty() || !days.get(0).date.equals(LocalDate.now().minusDays(1))
                ? new Day(LocalDate.now().minusDays(1), 0, 0, 0) : days.get(0);
        double totalincome = sum(days);
        JsonObject info = new JsonObject();
        info.addProperty("yestincome", money(yesterday.total));
        info.addProperty("currentasset", money(a.real ? a.total() : a.total() + totalincome));
        info.addProperty("moneyincome", money(yesterday.money));
        info.addProperty("bondincome", money(yesterday.bond));
        info.addProperty("stockincome", money(yesterday.stock));
        info.addProperty("totalincome", money(totalincome));
        long investdays = ChronoUnit.DAYS.between(a.created, LocalDate.now());
        info.addProperty("period", String.valueOf(PERIOD));
        info.addProperty("investdays", String.valueOf(investdays));
        info.addProperty("remaindays", String.valueOf(Math.max(0, PERIOD - investdays)));
        JsonObject reply = TradeService.ok();
        reply.add("incomeinfo", info);
        return reply;
    }

    /** historyquery (real): the days from beginDate to endDate (yyyyMMdd), newest first. */
    static JsonObject history(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        String from = req.p("beginDate"), to = req.p("endDate");
        JsonArray list = new JsonArray();
        for (Day d : days(s, a)) {
            String day = d.date.format(DAY);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                list.add(row("d_date", d.date.toString(), "incomesum", money(d.total), d.total));
            }
        }
        JsonObject reply = TradeService.ok();
        reply.add("optionHisList", list);
        return reply;
    }

    /** v_historyquery (virtual): rownum days from startrow (1-based), newest first. */
    static JsonObject virtualHistory(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        JsonArray list = new JsonArray();
        for (Day d : TradeService.page(days(s, a), req, "rownum", 31)) {
            list.add(row("alternationdate", d.date.toString(), "dayincome", money(d.total), d.total));
        }
        JsonObject reply = TradeService.ok();
        reply.add("hisreceiptList", list);
        return reply;
    }

    static JsonObject row(String dateKey, String date, String sumKey, String sum, double amount) {
        JsonObject o = new JsonObject();
        o.addProperty(dateKey, date);
        o.addProperty(sumKey, sum);
        o.addProperty("color", amount < 0 ? LOSS : GAIN);
        return o;
    }

    /**
     * capitaldetailshare: the ledger (the account's rows and a 来钱 row per day of income) of
     * querytype (0 投入, 1 取出, 2 其他, 3 来钱, 4 all), newest first, pagenum rows from startrow.
     */
    static JsonObject ledger(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null || !a.real) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        String type = req.p("querytype");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : a.ledger) {
            if ("4".equals(type) || type.equals(r.get("querytype").getAsString())) {
                rows.add(r);
            }
        }
        if ("4".equals(type) || "3".equals(type)) {
            for (Day d : days(s, a)) {
                JsonObject r = row("d_date", d.date.toString(), "incomesum", money(d.total), d.total);
                r.addProperty("businname", "来钱");
                r.addProperty("status", "已到账");
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("d_date").getAsString()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject r : TradeService.page(rows, req, "pagenum", 20)) {
            list.add(r);
        }
        JsonObject reply = TradeService.ok();
        reply.addProperty("cmd", "capitaldetailshare");
        reply.addProperty("begindate", req.p("begindate"));
        reply.addProperty("enddate", req.p("enddate"));
        reply.addProperty("datenext", "");
        reply.add("optionHisList", list);
        return reply;
    }

    /** The real customer's bound card: the first payable trade account; null when there is none. */
    static JsonObject card(State.Account a) {
        for (JsonObject t : a.tradeAccounts) {
            if (t.has("ispayable") && "1".equals(t.get("ispayable").getAsString())) {
                return t;
            }
        }
        return null;
    }

    static JsonObject cardinfo(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null || !a.real) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        JsonObject card = card(a);
        if (card == null) {
            return TradeService.fail("您还未绑定银行卡");
        }
        String acco = card.get("bankacco").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("bankname", card.get("bankname").getAsString());
        info.addProperty("bankacco", acco.substring(Math.max(0, acco.length() - 4)));
        info.addProperty("bankno", card.get("bankno").getAsString());
        JsonObject reply = TradeService.ok();
        reply.add("tradeaccoinfo", info);
        return reply;
    }

    /** Why a trade is refused (no real session, no card, tradepwd not the login password's md5); or null. */
    static JsonObject refuse(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null || !a.real) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        if (card(a) == null) {
            return TradeService.fail("您还未绑定银行卡");
        }
        if (!md5(a.pwd).equalsIgnoreCase(req.p("tradepwd"))) {
            return TradeService.fail("登录密码错误");
        }
        return null;
    }

    /** An amount in yuan with at most 2 decimals, above 0; or -1. */
    static double amount(String text) {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            return v.signum() > 0 && v.scale() <= 2 ? v.doubleValue() : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether the catalog's bank with this bankno takes payments through ChinaPay (opentype "3"). */
    static boolean chinaPay(TradeService s, String bankno) {
        for (JsonElement e : s.catalog("banks").getAsJsonArray()) {
            JsonObject bank = e.getAsJsonObject();
            if (bank.get("bankno").getAsString().equals(bankno)) {
                return "3".equals(bank.get("opentype").getAsString());
            }
        }
        return false;
    }

    /**
     * declare: a deposit, applied at once to the holdings by the target allocation; from a card at
     * a ChinaPay bank, an order for the plug-in instead (needchinapay "Y" and its orderdata).
     */
    static JsonObject declare(TradeService s, TradeService.Req req) {
        JsonObject refused = refuse(s, req);
        if (refused != null) {
            return refused;
        }
        State.Account a = s.session(req);
        double amount = amount(req.p("requestbala"));
        if (amount <= 0) {
            return TradeService.fail("请输入正确的投入金额");
        }
        JsonObject card = card(a);
        JsonObject order = new JsonObject();
        JsonObject state = new JsonObject();
        if (chinaPay(s, card.get("bankno").getAsString())) {
            // paid through the ChinaPay plug-in: nothing is applied until the payment is made
            order.addProperty("needchinapay", "Y");
            order.addProperty("orderdata", "<order><orderid>" + String.format("%010d", s.state.random.nextInt(1000000000))
                    + "</orderid><identityno>" + a.identityno + "</identityno><bankacco>" + card.get("bankacco").getAsString()
                    + "</bankacco><amount>" + money(amount) + "</amount></order>");
            state.addProperty("message", "请在银联页面完成支付");
        } else {
            AccountMath.invest(a, amount);
            a.ledger.add(0, entry("0", "投入", money(amount), "已确认", GAIN));
            order.addProperty("needchinapay", "N");
            order.addProperty("orderdata", "");
            state.addProperty("message", "投入申请已受理，金额" + money(amount) + "元");
        }
        JsonObject reply = TradeService.ok();
        reply.add("orderinfo", order);
        reply.add("orderstate", state);
        return reply;
    }

    /** hisexit: type 0 takes out amount, type 1 everything; the holdings shrink in proportion. */
    static JsonObject exit(TradeService s, TradeService.Req req) {
        JsonObject refused = refuse(s, req);
        if (refused != null) {
            return refused;
        }
        State.Account a = s.session(req);
        double total = AccountMath.round2(a.total());
        double amount = "1".equals(req.p("type")) ? total : amount(req.p("amount"));
        if (amount <= 0 || amount > total) {
            return TradeService.fail("可取金额不足");
        }
        double keep = (total - amount) / total;
        a.money = AccountMath.round2(a.money * keep);
        a.bond = AccountMath.round2(a.bond * keep);
        a.stock = AccountMath.round2(total - amount - a.money - a.bond);
        a.ledger.add(0, entry("1", "取出", "-" + money(amount), "处理中", LOSS));
        return TradeService.ok();
    }

    static JsonObject entry(String querytype, String businname, String incomesum, String status, String color) {
        JsonObject r = new JsonObject();
        r.addProperty("querytype", querytype);
        r.addProperty("d_date", LocalDate.now().toString());
        r.addProperty("businname", businname);
        r.addProperty("incomesum", incomesum);
        r.addProperty("status", status);
        r.addProperty("color", color);
        return r;
    }

    /** weiboshare: a square post with the sharer's masked name, the income and the allocation. */
    static JsonObject weiboshare(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        String name = req.p("custname");
        if (name.isEmpty() || "null".equals(name)) {
            name = a.real ? a.custname : a.mobile;
        }
        s.state.squarePosts.add(0, new State.Post(mask(name), req.p("yesterdayincome"),
                LocalDate.now().toString(), percent(a.moneyper), percent(a.bondper), percent(a.stockper)));
        return TradeService.ok();
    }

    /** A mobile keeps its first 3 and last 4 digits, a name its first character. */
    static String mask(String name) {
        if (name.length() >= 7) {
            return name.substring(0, 3) + "****" + name.substring(name.length() - 4);
        }
        return name.isEmpty() ? "" : name.charAt(0) + "**";
    }

    static String percent(double fraction) {
        return Math.round(fraction * 100) + "%";
    }

    static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
