/*
 * The trading-service stand-in's state, all in memory: accounts (virtual users and real
 * customers), sessions, SMS codes, shake draws, square posts and the other records the cmds keep.
 * Part of the stand-in for the app's trading service (see TradeService).
 */
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    /** A virtual user (keyed by mobile) or a real customer (keyed by identity number). */
    public static class Account {
        public final boolean real;
        public String mobile = "";
        /** Virtual users: md5 of the login password (lower-case hex). */
        public String md5pwd = "";
        /** Real customers: the login password as typed; md5 of it checks the trade password. */
        public String pwd = "";
        public String custname = "";
        public String identityno = "";
        public LocalDate created = LocalDate.now();
        /** Virtual principal won in the shake draw; 0 until drawn. */
        public double principal;
        /** "1" while the virtual user still has the three-shake draw to do. */
        public String islottery = "0";
        /** "0" once a virtual user is linked to a real customer (sic, as the app reads it). */
        public String bunded = "1";
        /** Real customers: "0" until the 来钱 service is opened on one of their trade accounts. */
        public String hisopened = "1";
        /** Real customers: their fund trade accounts (TradeAccoModel fields). */
        public final List<JsonObject> tradeAccounts = new ArrayList<JsonObject>();
        /** Holdings per class, in yuan. */
        public double money, bond, stock;
        /** Target allocation as fractions that sum to 1. */
        public double moneyper = 0.34, bondper = 0.33, stockper = 0.33;
        /** Risk level 1 (low) to 3 (high). */
        public int risklevel = 2;
        /** Login failures since the last success; a captcha is asked for from the third. */
        public int failures;
        public final List<JsonObject> history = new ArrayList<JsonObject>();
        public final List<JsonObject> ledger = new ArrayList<JsonObject>();

        public Account(boolean real) {
            this.real = real;
        }

        public double total() {
            return money + bond + stock;
        }
    }

    /** One device's (or session's) round of the shake draw. */
    public static class Draw {
        public int best;
        public int rounds;
    }

    /** One post of the square, with the keys squareinfo's shareList rows carry. */
    public static class Post {
        public final String custName, yestodayIncome, date;
        /** The poster's allocation as shown, e.g. "34%". */
        public final String moneyper, bondper, stockper;

        public Post(String custName, String yestodayIncome, String date, String moneyper, String bondper,
                String stockper) {
            this.custName = custName;
            this.yestodayIncome = yestodayIncome;
            this.date = date;
            this.moneyper = moneyper;
            this.bondper = bondper;
            this.stockper = stockper;
        }
    }

    /** An opening or card binding waiting for the bank: the customer, the new card, the risk level. */
    public static class Pending {
        public Account customer;
        public JsonObject card;
        public int risklevel;
    }

    public final SecureRandom random = new SecureRandom();
    public final Map<String, Account> sessions = new HashMap<String, Account>();
    public final Map<String, Account> virtualUsers = new LinkedHashMap<String, Account>();
    public final Map<String, Account> realCustomers = new LinkedHashMap<String, Account>();
    /** SMS codes by mobile + "|" + purpose. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Shake draws by session token or device id. */
    public final Map<String, Draw> draws = new HashMap<String, Draw>();
    /** Principals fixed by a finished draw before registration, by device id. */
    public final Map<String, Integer> devicePrincipals = new HashMap<String, Integer>();
    public final List<Map<String, String>> pushRegistrations = new ArrayList<Map<String, String>>();
    /** The square's posts, newest first: a new post goes in at index 0. */
    public final List<Post> squarePosts = new ArrayList<Post>();
    /** Login captcha codes by "tsid:" + device id and by "login:" + login number. */
    public final Map<String, String> captchas = new HashMap<String, String>();
    /** Openings and card bindings waiting for (yx)openaccount / addtradeacco, by session token ("" without one). */
    public final Map<String, Pending> pending = new HashMap<String, Pending>();
    /** Feedback sent by the users: account, mobile, isrealcust, feedbackinfo, time. */
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

    /** A new virtual user with the md5 (hex) of the login password. */
    public Account addVirtual(String mobile, String md5pwd) {
        Account a = new Account(false);
        a.mobile = mobile;
        a.md5pwd = md5pwd.toLowerCase();
        virtualUsers.put(mobile, a);
        return a;
    }

    /** A new real customer with the login password as typed. */
    public Account addReal(String identityno, String custname, String pwd, String mobile) {
        Account a = new Account(true);
        a.identityno = identityno;
        a.custname = custname;
        a.pwd = pwd;
        a.mobile = mobile;
        realCustomers.put(identityno, a);
        return a;
    }

    /** Opens a session for the account and returns its token. */
    public String login(Account account) {
        String token;
        do {
            token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        } while (sessions.containsKey(token));
        sessions.put(token, account);
        return token;
    }

    /** Issues a 6-digit SMS code; "sending" it means writing it to the stand-in's output. */
    public String sendSms(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + purpose, code);
        System.out.println("[trading-service stand-in] SMS to " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** Checks an SMS code and uses it up when it matches. */
    public boolean checkSms(String mobile, String purpose, String code) {
        String key = mobile + "|" + purpose;
        String expected = smsCodes.get(key);
        if (expected != null && expected.equals(code)) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }
}
