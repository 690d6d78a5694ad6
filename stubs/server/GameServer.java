/*
 * Stands in for the game's server (the host in SplashScreen.host, set from the .jad's Server-Host),
 * which can't be had here. It listens on 127.0.0.1 and answers the requests the game makes under
 * /highscore from the data file it is given (data.txt beside this file):
 *   /highscore/?ctrl=gameinfo               the gameinfo line, or "R:" when started with --refuse
 *   /highscore/?ctrl=games&from=N           a first line with the number of games, then up to PAGE
 *                                           games from the N-th: name|description|SMS number|SMS
 *                                           text|icon URL
 *   /highscore/icon?id=N                    the N-th game's icon: a PNG in the game's one colour
 *   /highscore/?ctrl=msg&from=N[&text=B64]  the message board: B64 (Base64 of UTF-8 text) is added
 *                                           first; then the number of messages and up to PAGE of
 *                                           them from the N-th, newest first
 * Start: java -cp target/classes server.GameServer PORT [--refuse] [data file]
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class GameServer implements HttpHandler
{
    /** Entries a list answer holds at most; the game asks again for the rest. */
    public static final int PAGE = 4;

    private final boolean refuse;

    private String gameinfo = "";

    /** Each game: name, description, SMS number, SMS text, icon colour (RRGGBB). */
    private final List<String[]> games = new ArrayList<>();

    /** Newest first. */
    private final List<String> messages = new ArrayList<>();

    private HttpServer http;

    /** Reads the data file: lines "gameinfo=...", "game=a|b|c|d|colour", "msg=..."; '#' starts a comment. */
    public GameServer(String dataFile, boolean refuse) throws IOException
    {
        this.refuse = refuse;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
            if (key.equals("gameinfo")) {
                gameinfo = value;
            } else if (key.equals("game")) {
                games.add(value.split("\\|"));
            } else if (key.equals("msg")) {
                messages.add(value);
            }
        }
    }

    /** Port 0 takes a free port; returns the port listened on. */
    public int start(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/highscore", this);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop()
    {
        http.stop(0);
    }

    public String gameinfo()
    {
        return gameinfo;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException
    {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        int from = q.containsKey("from") ? Integer.parseInt(q.get("from")) : 0;
        String ctrl = q.get("ctrl");
        byte[] body = null;
        String type = "text/plain; charset=utf-8";
        if (ex.getRequestURI().getPath().startsWith("/highscore/icon")) {
            int id = Integer.parseInt(q.get("id"));
            if (id >= 0 && id < games.size()) {
                BufferedImage icon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                int rgb = Integer.parseInt(games.get(id)[4], 16);
                for (int y = 0; y < 32; y++) {
                    for (int x = 0; x < 32; x++) {
                        icon.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(icon, "png", png);
                body = png.toByteArray();
                type = "image/png";
            }
        } else if ("gameinfo".equals(ctrl)) {
            body = (refuse ? "R:" : gameinfo).getBytes(StandardCharsets.UTF_8);
        } else if ("games".equals(ctrl)) {
            StringBuilder sb = new StringBuilder().append(games.size());
            for (int i = from; i < games.size() && i < from + PAGE; i++) {
                String[] g = games.get(i);
                sb.append('\n').append(g[0]).append('|').append(g[1]).append('|').append(g[2]).append('|').append(g[3])
                    .append("|http://").append(ex.getRequestHeaders().getFirst("Host")).append("/highscore/icon?id=").append(i);
            }
            body = sb.toString().getBytes(StandardCharsets.UTF_8);
        } else if ("msg".equals(ctrl)) {
            String text = q.containsKey("text") ? new String(Base64.getDecoder().decode(q.get("text")), StandardCharsets.UTF_8).trim() : "";
            if (text.length() > 0) {
                messages.add(0, text);
            }
            StringBuilder sb = new StringBuilder().append(messages.size());
            for (int i = from; i < messages.size() && i < from + PAGE; i++) {
                sb.append('\n').append(messages.get(i));
            }
            body = sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("server: " + ex.getRequestURI() + (body == null ? " -> 404" : " -> " + body.length + " bytes"));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException
    {
        boolean refuse = false;
        String data = "stubs/server/data.txt";
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--refuse")) {
                refuse = true;
            } else {
                data = args[i];
            }
        }
        int port = new GameServer(data, refuse).start(Integer.parseInt(args[0]));
        System.out.println("game server stand-in on 127.0.0.1:" + port + (refuse ? " (refusing)" : ""));
    }
}
