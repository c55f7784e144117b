/*
 * The trading-service stand-in's cmds of the app's start: the version check, push registration
 * and the shake draw for the virtual principal, and the start-page image.
 * Part of the stand-in for the app's trading service (see TradeService).
 */
package standin;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

class StartCmds {

    /** Lowest and highest amount one shake can win, in yuan. */
    static final int MIN_DRAW = 1000;
    static final int MAX_DRAW = 10000;

    static void register(final TradeService s) {
        s.cmd("versionupd", req -> versionupd(s));
        s.cmd("pushmsg", req -> {
            s.state.pushRegistrations.add(req.params);
            return TradeService.ok();
        });
        s.cmd("v_lottery1", req -> draw(s, req, false));
        s.cmd("v_lottery2", req -> draw(s, req, true));
        s.page("/status/1.png", (req, ex) -> TradeService.send(ex, 200, "image/png", png(480, 800, new Color(0xE8A317))));
    }

    /** "000" while the app is current; "001" offers an update, "002" forces it (data.json "version"). */
    static JsonObject versionupd(TradeService s) {
        JsonObject v = s.catalog("version").getAsJsonObject();
        JsonObject reply = TradeService.ok();
        String code = "000";
        if (v.get("update").getAsBoolean()) {
            code = v.get("force").getAsBoolean() ? "002" : "001";
        }
        reply.addProperty("vercheckcode", code);
        reply.addProperty("vercheckmsg", v.get("message").getAsString());
        reply.addProperty("updateurl", v.get("updateurl").getAsString());
        return reply;
    }

    /**
     * One shake: a random amount; maxamount is the best of this round's draws. The third shake
     * fixes the principal: on the session's virtual user (v_lottery2), else for the device, for
     * registration to adopt (v_lottery1).
     */
    static JsonObject draw(TradeService s, TradeService.Req req, boolean afterLogin) {
        State.Account user = afterLogin ? s.session(req) : null;
        String key = user != null ? "token:" + req.p("token") : "device:" + req.p("deviceid");
        int shake = parseInt(req.p("shaketimes"), 1);
        State.Draw round = s.state.draws.get(key);
        if (round == null || shake <= 1) {
            round = new State.Draw();
            s.state.draws.put(key, round);
        }
        int amount = MIN_DRAW + s.state.random.nextInt(MAX_DRAW - MIN_DRAW + 1);
        round.best = Math.max(round.best, amount);
        round.rounds++;
        if (shake >= 3) {
            if (user != null) {
                user.principal = round.best;
                user.islottery = "0";
                if (user.total() == 0) {
                    AccountMath.invest(user, round.best);
                }
            } else {
                s.state.devicePrincipals.put(req.p("deviceid"), round.best);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("amount", amount);
        reply.addProperty("maxamount", round.best);
        return reply;
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A PNG of one solid colour. */
    static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
