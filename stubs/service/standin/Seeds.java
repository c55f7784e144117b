/*
 * The trading-service stand-in's seeded accounts (data.json "accounts"), made at start through
 * the same code paths the cmds use: the account as registration or opening makes it, its cards as
 * trade accounts of catalog banks, its shake-draw principal or its deposits, each deposit spread
 * by the allocation and entered in the ledger on its day. "since" is how many days ago the account
 * was made, "daysago" how many days ago a deposit was. Part of the stand-in for the app's trading
 * service (see TradeService).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class Seeds {

    static void load(TradeService s) {
        JsonElement accounts = s.catalog("accounts");
        if (accounts == null) {
            return;
        }
        for (JsonElement e : accounts.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String pwd = o.get("password").getAsString();
            State.Account a = o.has("identityno")
                    ? s.state.addReal(o.get("identityno").getAsString(), o.get("custname").getAsString(), pwd,
                            o.get("mobile").getAsString())
                    : s.state.addVirtual(o.get("mobile").getAsString(), QueryCmds.md5(pwd));
            a.created = LocalDate.now().minusDays(o.get("since").getAsInt());
            if (o.has("hisopened")) {
                a.hisopened = o.get("hisopened").getAsString();
            }
            if (o.has("cards")) {
                for (JsonElement c : o.getAsJsonArray("cards")) {
                    JsonObject card = c.getAsJsonObject();
                    a.tradeAccounts.add(OpenCmds.tradeAccount(s, a, OpenCmds.bank(s, card.get("bankserial").getAsString()),
                            card.get("bankacco").getAsString()));
                }
            }
            if (o.has("principal")) {
                a.principal = o.get("principal").getAsInt();
                AccountMath.invest(a, a.principal);
            }
            if (o.has("deposits")) {
                for (JsonElement d : o.getAsJsonArray("deposits")) {
                    double amount = d.getAsJsonObject().get("amount").getAsDouble();
                    AccountMath.invest(a, amount);
                    JsonObject row = QueryCmds.entry("0", "投入", QueryCmds.money(amount), "已确认", QueryCmds.GAIN);
                    row.addProperty("d_date", LocalDate.now().minusDays(d.getAsJsonObject().get("daysago").getAsInt()).toString());
                    a.ledger.add(0, row);
                }
            }
        }
    }
}
