/*
 * The trading-service stand-in's cmds for real accounts: the bank catalog (data.json "banks"),
 * whether an identity number already has an account, the SMS codes of a card, opening a real
 * account (a new customer, or converting the session's virtual user), opening the 来钱 service on
 * an existing trade account, and binding a new card. Each bank's "opentype" in the catalog says how
 * the bank checks the card: "1" at once, "3" through the ChinaPay plug-in (the reply's orderdata),
 * "C" on the bank's own page (the reply's url, which leads to authorize.html). With "3" and "C" the
 * opening or binding waits (State.pending) for (yx)openaccount or addtradeacco with respcode 0000.
 * Part of the stand-in for the app's trading service (see TradeService).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class OpenCmds {

    /** The SMS purpose of a code sent through the bank's channel (农业银行): the card it is for. */
    static String channel(String bankacco) {
        return "channel" + bankacco;
    }

    static void register(final TradeService s) {
        s.cmd("banksinfo", req -> banksinfo(s));
        s.cmd("sendchannelcode", req -> {
            if (bank(s, req.p("bankserial")) == null) {
                return TradeService.fail("暂不支持该银行");
            }
            s.state.sendSms(req.p("mobile"), channel(req.p("bankacco")));
            return TradeService.ok();
        });
        s.cmd("addtradesendcode", req -> {
            State.Account a = s.session(req);
            if (a == null || !a.real) {
                return TradeService.fail(TradeService.NO_SESSION);
            }
            s.state.sendSms(req.p("mobile"), channel(req.p("bankacco")));
            return TradeService.ok();
        });
        // identityvalidate (custname, identitytype, identityno): asked by the identity tab before
        // it goes on; isopened "1" when a real customer already has this identity number, who then
        // logs in (login) instead of opening a second account.
        s.cmd("identityvalidate", req -> {
            JsonObject reply = TradeService.ok();
            reply.addProperty("isopened", s.state.realCustomers.containsKey(req.p("identityno")) ? "1" : "0");
            return reply;
        });
        s.cmd("yxopenvalidate", req -> openvalidate(s, req));
        s.cmd("openvalidate", req -> {
            State.Account v = s.session(req);
            if (v == null || v.real) {
                return TradeService.fail(TradeService.NO_SESSION);
            }
            if ("0".equals(v.bunded)) {
                return TradeService.fail("您已经绑定过真实账户啦，请直接登录");
            }
            return openvalidate(s, req);
        });
        s.cmd("yxopenaccount", req -> openaccount(s, req));
        s.cmd("openaccount", req -> {
            State.Account v = s.session(req);
            return v == null || v.real ? TradeService.fail(TradeService.NO_SESSION) : openaccount(s, req);
        });
        s.cmd("openhiswe", req -> openhiswe(s, req));
        s.cmd("bindcardvalidate", req -> bindcardvalidate(s, req));
        s.cmd("addtradeacco", req -> {
            State.Account a = s.session(req);
            if (a == null || !a.real) {
                return TradeService.fail(TradeService.NO_SESSION);
            }
            State.Pending p = s.state.pending.get(req.p("token"));
            if (p == null || p.customer != a) {
                return TradeService.fail("没有待关联的银行卡");
            }
            return "0000".equals(req.p("respcode")) ? finish(s, req) : TradeService.fail("银行验证未通过");
        });
        s.page("/zsbank/verify.html", (req, ex) -> page(ex, "招商银行身份验证", "银行卡 " + req.p("bankacco")
                + "：<a href=\"authorize.html\">确认授权</a> <a href=\"verify_failure.html\">取消</a>"));
        s.page("/zsbank/authorize.html", (req, ex) -> page(ex, "授权成功", "请返回来钱。"));
        s.page("/zsbank/verify_failure.html", (req, ex) -> page(ex, "验证失败", "请返回来钱重新绑定银行卡。"));
    }

    /** The catalog's banks as BankModel rows (without the catalog's opentype). */
    static JsonObject banksinfo(TradeService s) {
        JsonArray banks = new JsonArray();
        for (JsonElement e : s.catalog("banks").getAsJsonArray()) {
            JsonObject bank = e.getAsJsonObject().deepCopy();
            bank.remove("opentype");
            banks.add(bank);
        }
        JsonObject reply = TradeService.ok();
        reply.add("openbanks", banks);
        return reply;
    }

    /** The open bank of the catalog with this serial, or null. */
    static JsonObject bank(TradeService s, String bankserial) {
        for (JsonElement e : s.catalog("banks").getAsJsonArray()) {
            JsonObject bank = e.getAsJsonObject();
            if (bank.get("bankserial").getAsString().equals(bankserial) && "1".equals(bank.get("isopen").getAsString())) {
                return bank;
            }
        }
        return null;
    }

    /** A code sendsmscode (busintype 2) or the bank's channel sent to this mobile for this card. */
    static boolean smsChecks(TradeService s, TradeService.Req req) {
        String mobile = req.p("mobile"), code = req.p("validatecode");
        return s.state.checkSms(mobile, AccountCmds.REGISTER_SMS, code)
                || s.state.checkSms(mobile, channel(req.p("bankacco")), code);
    }

    /** Risk answer 1 (high), 2 (medium) or 3 (low) as the risk level 3, 2 or 1. */
    static int risklevel(String riskanswer) {
        return "1".equals(riskanswer) ? 3 : "3".equals(riskanswer) ? 1 : 2;
    }

    /** A new trade account of the customer's with this card (TradeAccoModel keys). */
    static JsonObject tradeAccount(TradeService s, State.Account c, JsonObject bank, String bankacco) {
        JsonObject t = new JsonObject();
        t.addProperty("tradeacco", String.format("%010d", s.state.random.nextInt(1000000000)));
        t.addProperty("bankno", bank.get("bankno").getAsString());
        t.addProperty("bankname", bank.get("bankname").getAsString());
        t.addProperty("bankacco", bankacco);
        t.addProperty("capitalname", "");
        t.addProperty("ispayable", "1");
        t.addProperty("identityno", c.identityno);
        t.addProperty("identitytype", "0");
        t.addProperty("acconame", c.custname);
        return t;
    }

    /**
     * (yx)openvalidate: a new real customer with this card, the password (tradepwd, as typed, the
     * login password too) and the risk level, once the SMS code checks; done at once or waiting for
     * the bank (see the top). openvalidate converts the session's virtual user (bunded "0").
     */
    static JsonObject openvalidate(TradeService s, TradeService.Req req) {
        String id = req.p("identityno");
        if (s.state.realCustomers.containsKey(id)) {
            return TradeService.fail("该身份证号已开户，请直接登录");
        }
        JsonObject bank = bank(s, req.p("bankserial"));
        if (bank == null) {
            return TradeService.fail("暂不支持该银行");
        }
        if (!smsChecks(s, req)) {
            return TradeService.fail("验证码错误");
        }
        State.Account c = new State.Account(true);
        c.identityno = id;
        c.custname = req.p("custname");
        c.pwd = req.p("tradepwd");
        c.mobile = req.p("mobile");
        return verify(s, req, bank, c, false);
    }

    /**
     * Stages the customer's new card and answers with the bank's opentype ("1" finishes at once):
     * at the top level for an opening and for the bank's page, else as bindcardvalidate (bind) has it.
     */
    static JsonObject verify(TradeService s, TradeService.Req req, JsonObject bank, State.Account c, boolean bind) {
        State.Pending p = new State.Pending();
        p.customer = c;
        p.card = tradeAccount(s, c, bank, req.p("bankacco"));
        p.risklevel = risklevel(req.p("riskanswer"));
        s.state.pending.put(req.p("token"), p);
        String opentype = bank.get("opentype").getAsString();
        JsonObject reply = "1".equals(opentype) ? finish(s, req) : TradeService.ok();
        String url = "C".equals(opentype) ? req.base() + "/etrading/hiswemobile/zsbank/verify.html?bankacco="
                + req.p("bankacco") : "";
        String orderdata = "3".equals(opentype) ? "<order><orderid>" + p.card.get("tradeacco").getAsString()
                + "</orderid><custname>" + c.custname + "</custname><identityno>" + c.identityno
                + "</identityno><bankacco>" + req.p("bankacco") + "</bankacco></order>" : "";
        if (!bind || "C".equals(opentype)) {
            reply.addProperty("opentype", opentype);
            reply.addProperty("url", url);
            reply.addProperty("orderdata", orderdata);
        } else {
            // bindcardvalidate: ChinaPay's order in validateinfo, the finished binding in bundinfo
            JsonObject info = new JsonObject();
            info.addProperty("opentype", opentype);
            info.addProperty("identityno", c.identityno);
            info.addProperty("bankacco", req.p("bankacco"));
            if ("3".equals(opentype)) {
                info.addProperty("orderdata", orderdata);
                reply.add("validateinfo", info);
            } else {
                info.add("tradeacco", p.card.get("tradeacco"));
                reply.add("bundinfo", info);
            }
        }
        return reply;
    }

    /** (yx)openaccount: the bank passed (respcode 0000); the staged opening is done. */
    static JsonObject openaccount(TradeService s, TradeService.Req req) {
        State.Pending p = s.state.pending.get(req.p("token"));
        if (p == null || s.state.realCustomers.containsValue(p.customer)) {
            return TradeService.fail("没有待开户的信息");
        }
        return "0000".equals(req.p("respcode")) ? finish(s, req) : TradeService.fail("银行验证未通过");
    }

    /**
     * Finishes the session's staged opening or binding: the card becomes the customer's trade
     * account, the 来钱 service is opened with the risk level, and the virtual user converting
     * (openvalidate / openaccount) is linked.
     */
    static JsonObject finish(TradeService s, TradeService.Req req) {
        State.Pending p = s.state.pending.remove(req.p("token"));
        State.Account c = p.customer;
        c.tradeAccounts.add(p.card);
        c.risklevel = p.risklevel;
        c.hisopened = "1";
        s.state.realCustomers.put(c.identityno, c);
        return req.p("cmd").startsWith("open") ? relate(s, req, TradeService.ok()) : TradeService.ok();
    }

    /** A successful real login or opening from a virtual user's session links that user (bunded "0"). */
    static JsonObject relate(TradeService s, TradeService.Req req, JsonObject reply) {
        State.Account v = s.session(req);
        if (v != null && !v.real && "1000".equals(reply.get("resCode").getAsString())) {
            v.bunded = "0";
        }
        return reply;
    }

    /** openhiswe: opens the 来钱 service on one of the session customer's payable trade accounts. */
    static JsonObject openhiswe(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null || !a.real) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        for (JsonObject t : a.tradeAccounts) {
            if (AccountCmds.text(t.get("tradeacco")).equals(req.p("tradeacco")) && "1".equals(AccountCmds.text(t.get("ispayable")))) {
                a.hisopened = "1";
                a.risklevel = risklevel(req.p("riskanswer"));
                JsonObject reply = TradeService.ok();
                reply.addProperty("opentype", "1");
                return reply;
            }
        }
        return TradeService.fail("该交易账号不可用");
    }

    /** bindcardvalidate: a new card for the session customer once the SMS code checks (see verify). */
    static JsonObject bindcardvalidate(TradeService s, TradeService.Req req) {
        State.Account a = s.session(req);
        if (a == null || !a.real) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        JsonObject bank = bank(s, req.p("bankserial"));
        if (bank == null) {
            return TradeService.fail("暂不支持该银行");
        }
        if (!smsChecks(s, req)) {
            return TradeService.fail("验证码错误");
        }
        return verify(s, req, bank, a, true);
    }

    static void page(HttpExchange ex, String title, String body) throws IOException {
        String html = "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + body + "</p></body></html>";
        TradeService.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
