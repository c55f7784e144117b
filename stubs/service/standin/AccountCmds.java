/*
 * The trading-service stand-in's account cmds: logging in (virtual users by mobile and md5
 * password, real customers by identity number and plain password), the login captcha image,
 * SMS codes, virtual registration, password reset and change, the real customer's card info and
 * feedback. Part of the stand-in for the app's trading service (see TradeService).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

class AccountCmds {

    /** Failed logins after which every attempt needs the captcha's code. */
    static final int CAPTCHA_AFTER = 3;
    /** Registration takes the code sendsmscode sent with busintype 2, as the app's account screens ask for it. */
    static final String REGISTER_SMS = "busintype2";
    static final String RESET_SMS = "forgetpwd";

    static void register(final TradeService s) {
        s.cmd("v_vlogin2", req -> login(s, req, s.state.virtualUsers.get(req.p("loginnumber"))));
        s.cmd("login", req -> OpenCmds.relate(s, req, login(s, req, s.state.realCustomers.get(req.p("loginnumber")))));
        s.page("/identitycode.png", (req, ex) -> captcha(s, req, ex));
        s.cmd("sendsmscode", req -> {
            s.state.sendSms(req.p("mobile"), "busintype" + req.p("busintype"));
            return TradeService.ok();
        });
        s.cmd("v_register2", req -> register(s, req));
        s.cmd("forgetpwdsendsms", req -> {
            State.Account a = s.state.virtualUsers.get(req.p("mobile"));
            if (a == null) {
                return TradeService.fail("该手机号还未注册");
            }
            s.state.sendSms(a.mobile, RESET_SMS);
            return TradeService.ok();
        });
        s.cmd("forgetchangepwd", req -> {
            State.Account a = s.state.virtualUsers.get(req.p("mobile"));
            if (a == null) {
                return TradeService.fail("该手机号还未注册");
            }
            return changePwd(a, req, s.state.checkSms(a.mobile, RESET_SMS, req.p("validatecode")), "验证码错误");
        });
        s.cmd("v_updatepwd", req -> {
            State.Account a = s.session(req);
            if (a == null || a.real) {
                return TradeService.fail(TradeService.NO_SESSION);
            }
            return changePwd(a, req, a.md5pwd.equalsIgnoreCase(req.p("oldpwd")), "原密码错误");
        });
        s.cmd("custominfo", req -> custominfo(s.session(req)));
        s.cmd("custfeedback", req -> {
            State.Account a = s.session(req);
            if (a == null) {
                return TradeService.fail(TradeService.NO_SESSION);
            }
            Map<String, String> f = new LinkedHashMap<String, String>();
            f.put("account", a.real ? a.identityno : a.mobile);
            f.put("mobile", req.p("mobile"));
            f.put("isrealcust", req.p("isrealcust"));
            f.put("feedbackinfo", req.p("feedbackinfo"));
            f.put("time", LocalDateTime.now().toString());
            s.state.feedback.add(f);
            return TradeService.ok();
        });
    }

    /**
     * login / v_vlogin2: the password (plain for real customers, md5 for virtual users); from the
     * CAPTCHA_AFTER-th failure on, failures hand out identityurl and each attempt needs its code.
     */
    static JsonObject login(TradeService s, TradeService.Req req, State.Account a) {
        String number = req.p("loginnumber");
        if (a == null) {
            return TradeService.fail("账号不存在，请核对后重新输入");
        }
        if (a.failures >= CAPTCHA_AFTER) {
            String code = s.state.captchas.remove("login:" + number);
            if (code == null || !code.equals(req.p("identitycode"))) {
                return withCaptcha(req, number, TradeService.fail("验证码错误"));
            }
        }
        String pwd = req.p("loginpwd");
        if (a.real ? !a.pwd.equals(pwd) : !a.md5pwd.equalsIgnoreCase(pwd)) {
            a.failures++;
            JsonObject reply = TradeService.fail("账号或密码错误");
            return a.failures >= CAPTCHA_AFTER ? withCaptcha(req, number, reply) : reply;
        }
        a.failures = 0;
        double amount = a.real ? a.total() : a.principal;
        JsonObject user = new JsonObject();
        user.addProperty("custname", a.custname);
        user.addProperty("bunded", a.bunded);
        user.addProperty("isexsitamo", amount > 0 ? "0" : "1");
        user.addProperty("currentasset", String.format(Locale.ROOT, "%.2f", amount));
        user.addProperty("islottery", a.islottery);
        user.addProperty("usertype", a.real ? "1" : "0");
        user.addProperty("hisopened", a.hisopened);
        user.addProperty("phone", a.mobile);
        JsonArray accounts = new JsonArray();
        for (JsonObject t : a.tradeAccounts) {
            accounts.add(t);
        }
        user.add("tradeaccolist", accounts);
        JsonObject reply = TradeService.ok();
        reply.addProperty("token", s.state.login(a));
        reply.add("userinfo", user);
        return reply;
    }

    /** The captcha's address for this login number; the app adds ?tsid=<device id>. */
    static JsonObject withCaptcha(TradeService.Req req, String number, JsonObject reply) {
        reply.addProperty("identityurl", req.base() + "/etrading/hiswemobile/captcha/" + number + "/identitycode.png");
        return reply;
    }

    /** A new 4-digit code, kept for the device and the login number, drawn as a picture. */
    static void captcha(TradeService s, TradeService.Req req, HttpExchange ex) throws IOException {
        String[] parts = req.path.split("/");
        String code = String.format("%04d", s.state.random.nextInt(10000));
        synchronized (s.state) {
            s.state.captchas.put("tsid:" + req.p("tsid"), code);
            s.state.captchas.put("login:" + TradeService.decode(parts[parts.length - 2]), code);
        }
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x1F6FB2));
        for (int i = 0; i < code.length(); i++) {
            digit(g, code.charAt(i) - '0', 12 + i * 26, 8, 16);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        TradeService.send(ex, 200, "image/png", out.toByteArray());
    }

    /** The lit segments of each digit: bit 0 the top one, then clockwise, bit 6 the middle one. */
    static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** Draws a digit w wide and 2w tall at x, y as seven segments, so no font is needed. */
    static void digit(Graphics2D g, int d, int x, int y, int w) {
        int t = 4;
        int[][] seg = {{x, y, w, t}, {x + w - t, y, t, w}, {x + w - t, y + w, t, w}, {x, y + 2 * w - t, w, t},
                {x, y + w, t, w}, {x, y, t, w}, {x, y + w - t / 2, w, t}};
        for (int i = 0; i < 7; i++) {
            if ((SEGMENTS[d] >> i & 1) != 0) {
                g.fillRect(seg[i][0], seg[i][1], seg[i][2], seg[i][3]);
            }
        }
    }

    /**
     * v_register2: a new virtual user with the md5 password once the SMS code checks; "0001" when
     * the mobile is taken. A shake draw the device (UA deviceid) finished becomes the principal;
     * without one the user still has the draw to do.
     */
    static JsonObject register(TradeService s, TradeService.Req req) {
        String mobile = req.p("mobile");
        if (s.state.virtualUsers.containsKey(mobile)) {
            return TradeService.fail("0001", "该手机号已注册，请直接登录");
        }
        if (!s.state.checkSms(mobile, REGISTER_SMS, req.p("validatecode"))) {
            return TradeService.fail("验证码错误");
        }
        State.Account a = s.state.addVirtual(mobile, req.p("loginpwd"));
        Integer drawn = s.state.devicePrincipals.remove(req.p("deviceid"));
        if (drawn == null) {
            a.islottery = "1";
        } else {
            a.principal = drawn;
            AccountMath.invest(a, drawn);
        }
        return TradeService.ok();
    }

    /** Stores newpwd (md5) once the check holds and the confirmation matches. */
    static JsonObject changePwd(State.Account a, TradeService.Req req, boolean checked, String failure) {
        if (!req.p("newpwd").equalsIgnoreCase(req.p("confnewpwd"))) {
            return TradeService.fail("两次输入的密码不一致");
        }
        if (!checked) {
            return TradeService.fail(failure);
        }
        a.md5pwd = req.p("newpwd").toLowerCase();
        return TradeService.ok();
    }

    /** custominfo: the real customer's card (the first trade account) and mobile. */
    static JsonObject custominfo(State.Account a) {
        if (a == null || !a.real) {
            return TradeService.fail(TradeService.NO_SESSION);
        }
        if (a.tradeAccounts.isEmpty()) {
            return TradeService.fail("您还未绑定银行卡");
        }
        JsonObject t = a.tradeAccounts.get(0);
        String acco = text(t.get("bankacco"));
        JsonObject info = new JsonObject();
        info.addProperty("bankname", text(t.get("bankname")));
        info.addProperty("bankacco", acco.substring(Math.max(0, acco.length() - 4)));
        info.addProperty("mobile", a.mobile);
        info.addProperty("bankno", text(t.get("bankno")));
        JsonObject reply = TradeService.ok();
        reply.add("custinfo", info);
        return reply;
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
