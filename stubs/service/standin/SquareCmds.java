/*
 * The trading-service stand-in's cmds of the 广场 (square) tab: the posts, a page at a time, and
 * the banners (data.json "banners"), whose images and pages it serves too.
 * Part of the stand-in for the app's trading service (see TradeService).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;

class SquareCmds {

    static void register(final TradeService s) {
        s.cmd("squareinfo", req -> squareinfo(s, req));
        s.cmd("showimage", req -> showimage(s, req));
        for (JsonElement e : s.catalog("banners").getAsJsonObject().getAsJsonArray("images")) {
            final JsonObject banner = e.getAsJsonObject();
            String name = banner.get("name").getAsString();
            s.page("/square/" + name + ".png", (req, ex) -> TradeService.send(ex, 200, "image/png",
                    StartCmds.png(640, 240, Color.decode(banner.get("color").getAsString()))));
            String title = banner.get("title").getAsString();
            String html = "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + banner.get("text").getAsString() + "</p></body></html>";
            s.page("/square/" + name + ".html", (req, ex) -> TradeService.send(ex, 200, "text/html;charset=UTF-8",
                    html.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** The posts from row startrow (1 on) on, pagenum of them, newest first. */
    static JsonObject squareinfo(TradeService s, TradeService.Req req) {
        JsonObject reply = TradeService.ok();
        reply.add("shareList", TradeService.GSON.toJsonTree(TradeService.page(s.state.squarePosts, req, "pagenum", 10)));
        return reply;
    }

    /** The banners' version and, for each, the address of its image and of its page. */
    static JsonObject showimage(TradeService s, TradeService.Req req) {
        JsonObject banners = s.catalog("banners").getAsJsonObject();
        JsonArray images = new JsonArray();
        for (JsonElement e : banners.getAsJsonArray("images")) {
            String name = e.getAsJsonObject().get("name").getAsString();
            JsonObject image = new JsonObject();
            image.addProperty("url", req.base() + "/etrading/images/hiswemobile/square/" + name + ".png");
            image.addProperty("link", req.base() + "/etrading/hiswemobile/square/" + name + ".html");
            images.add(image);
        }
        JsonObject reply = TradeService.ok();
        reply.add("version", banners.get("version"));
        reply.add("squareimages", images);
        return reply;
    }
}
