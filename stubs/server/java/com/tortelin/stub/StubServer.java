// Part of the server stand-in (the app's real server cannot be had here): an HTTP server on
// loopback that answers the app's paths under /api/ from its own state, and its push WebSocket.
package com.tortelin.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tortelin.entity.DownEntity;
import com.tortelin.entity.ShareData;
import com.tortelin.entity.WebSocketAddressEntity;
import com.tortelin.entity.model.ActivityEntity;
import com.tortelin.entity.model.DataList;
import com.tortelin.entity.model.PlatformEntity;
import com.tortelin.model.AccessEntity;
import com.tortelin.model.BannerEntity;
import com.tortelin.model.ConfigEntity;
import com.tortelin.model.PushEntity;
import com.tortelin.model.RelatedEntity;
import com.tortelin.model.StarConfigsEntity;
import com.tortelin.model.VersionBean;
import com.tortelin.model.VideoEntity;
import com.tortelin.netwrok.UpdateEntity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer {
    /** Answers one path: returns the data (sent as status 200), null (status 404, empty) or a MockResponse. */
    public interface Handler {
        Object handle(RecordedRequest r) throws Exception;
    }

    /** Thrown by a handler to answer with this status and message and no data. */
    public static class Reply extends RuntimeException {
        public final int status;

        public Reply(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // Settings a test may change before a request (start values from settings.json).
    public volatile BannerEntity startBanner;
    public volatile int isBetting;
    public volatile String page, latestVersion, downloadUrl, upgradeContent;
    /** The category table served at configs/. */
    public volatile ConfigEntity configs;
    /** Every request is answered with HTTP 500. */
    public volatile boolean failAll;

    public final Sessions sessions = new Sessions();
    public final Draws draws;
    private final JsonObject settings;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Open push sockets and what they registered (empty until the register frame). */
    private final Map<WebSocket, PushEntity.PushInfo> sockets = new ConcurrentHashMap<>();
    private MockWebServer server;

    private final WebSocketListener push = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            sockets.put(ws, new PushEntity.PushInfo());
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            PushEntity p = GSON.fromJson(text, PushEntity.class);
            if (p != null && p.getInfo() != null) sockets.put(ws, p.getInfo());
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            sockets.remove(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            sockets.remove(ws);
        }
    };

    private StubServer() throws Exception {
        settings = read("settings.json", JsonObject.class);
        startBanner = GSON.fromJson(settings.get("start_banner"), BannerEntity.class);
        isBetting = settings.get("is_betting").getAsInt();
        page = settings.get("page").getAsString();
        latestVersion = settings.get("latest_version").getAsString();
        downloadUrl = settings.get("download_url").getAsString();
        upgradeContent = settings.get("upgrade_content").getAsString();
        draws = new Draws();
    }

    /**
     * Starts the server on 127.0.0.1 and points the app at it (System property tortelin.base_url).
     * The app reads that property once, so a later server in the same JVM takes the same port.
     */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.configs();
            s.draws.register(s);
            // further path classes register here, e.g. Forum.register(s)
            Accounts.register(s);
            Forum.register(s);
            String old = System.getProperty("tortelin.base_url");
            int port = old != null && old.startsWith("http://127.0.0.1:") ? HttpUrl.get(old).port() : 0;
            if (port == 0) try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = free.getLocalPort(); // a port given to MockWebServer is bound with SO_REUSEADDR, so a later server can take it again
            }
            s.listen(port);
            System.setProperty("tortelin.base_url", s.baseUrl());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void listen(int port) throws Exception {
        // the port of a server just shut down may take a moment to free
        for (int i = 0; ; i++) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest r) {
                    return answer(r);
                }
            });
            try {
                server.start(InetAddress.getByName("127.0.0.1"), port);
                return;
            } catch (BindException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Listens again, on the same port, after shutdown() (until then the app cannot reach it). */
    public void restart() {
        try {
            listen(server.getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() {
        for (WebSocket ws : sockets.keySet()) ws.close(1001, null);
        try {
            server.shutdown();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/api/";
    }

    /** Adds a path (as TortelinApi writes it, e.g. "lottery/history") for a method. */
    public void on(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    /** The handler of a path, e.g. for a test to wrap it and put it back. */
    public Handler route(String method, String path) {
        return routes.get(method + " " + path);
    }

    /** Records the next draw with these seven numbers (the 7th is the special one) and pushes it. */
    public Draws.Draw addDraw(int... nums) {
        return pushed(draws.add(nums));
    }

    /** Records the next draw with random numbers and pushes it. */
    public Draws.Draw recordNextDraw() {
        return pushed(draws.recordNext());
    }

    private Draws.Draw pushed(Draws.Draw d) {
        String text = GSON.toJson(map(200, "lottery", Draws.lottery(d)));
        for (WebSocket ws : sockets.keySet()) ws.send(text);
        return d;
    }

    /** What each open push socket registered (a blank PushInfo until its register frame came). */
    public List<PushEntity.PushInfo> pushClients() {
        return new ArrayList<>(sockets.values());
    }

    /** The signed-in account of a request, or Reply 10403 (token) / 10401 (accessToken). */
    public Sessions.Account requireUser(RecordedRequest r) {
        Sessions.Account a = sessions.account(r.getHeader("token"));
        if (a == null) throw new Reply(10403, "token失效");
        if (!sessions.knowsAccess(r.getHeader("accessToken"))) throw new Reply(10401, "accessToken失效");
        return a;
    }

    private MockResponse answer(RecordedRequest r) {
        if (failAll) return new MockResponse().setResponseCode(500);
        if ("websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) return new MockResponse().withWebSocketUpgrade(push);
        String path = r.getRequestUrl().encodedPath();
        Handler h = path.startsWith("/api/") ? routes.get(r.getMethod() + " " + path.substring(5)) : null;
        if (h == null) return new MockResponse().setResponseCode(404);
        try {
            Object data = h.handle(r);
            return data instanceof MockResponse ? (MockResponse) data : data == null ? envelope(404, "资源为空", null) : envelope(200, "success", data);
        } catch (Reply e) {
            return envelope(e.status, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500);
        }
    }

    /** The app's envelope {"status","msg","data"} (AResult). */
    public static MockResponse envelope(int status, String msg, Object data) {
        return json(map(status, msg, data));
    }

    static Map<String, Object> map(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    public static MockResponse json(Object o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(o));
    }

    /** The JSON body of a request ({} when empty). */
    public static JsonObject body(RecordedRequest r) {
        String s = r.getBody().clone().readUtf8();
        return s.isEmpty() ? new JsonObject() : GSON.fromJson(s, JsonObject.class);
    }

    public static int intQuery(RecordedRequest r, String name, int def) {
        String v = r.getRequestUrl().queryParameter(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    /** Reads a data file (from stubs/server/data). */
    public static <T> T read(String file, Type type) throws Exception {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/server/" + file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        }
    }

    /** True when dotted version a is older than b ("1.2.5" < "1.10"). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private StarConfigsEntity startConfigs() {
        JsonObject o = new JsonObject();
        o.addProperty("is_betting", isBetting);
        o.addProperty("page", page);
        return GSON.fromJson(o, StarConfigsEntity.class);
    }

    private String setting(String group, String key) {
        return settings.getAsJsonObject(group).get(key).getAsString();
    }

    /** into/ and the configs/ paths. */
    private void configs() throws Exception {
        configs = read("configs.json", ConfigEntity.class);
        Map<String, List<BannerEntity>> banners = read("banners.json", new TypeToken<Map<String, List<BannerEntity>>>() {}.getType());
        RelatedEntity related = read("related.json", RelatedEntity.class);
        List<ActivityEntity> tiles = read("activity.json", new TypeToken<List<ActivityEntity>>() {}.getType());

        on("POST", "into/", r -> {
            JsonObject b = body(r);
            Sessions.Account a = sessions.account(r.getHeader("token"));
            String access = sessions.newAccessToken(r.getHeader("device_number"));
            Map<String, Object> m = map(200, "success", new AccessEntity(a == null ? null : a.user, access, startBanner, startConfigs()));
            boolean old = b.has("version") && older(b.get("version").getAsString(), latestVersion);
            m.put("upgrade", new UpdateEntity(old ? 1 : 0, old ? new UpdateEntity.DataBean(upgradeContent, downloadUrl) : null));
            return json(m);
        });
        on("GET", "configs/", r -> configs);
        on("GET", "configs/sport_status", r -> startConfigs());
        on("GET", "configs/pushServer", r -> new WebSocketAddressEntity("127.0.0.1", server.getPort()));
        on("GET", "configs/banner", r -> {
            String type = r.getRequestUrl().queryParameter("type");
            List<BannerEntity> list = new ArrayList<>();
            for (Map.Entry<String, List<BannerEntity>> e : banners.entrySet())
                if (type == null || type.equals(e.getKey())) list.addAll(e.getValue());
            return list.isEmpty() ? null : new DataList<>(list, 0);
        });
        on("GET", "configs/related", r -> related);
        on("GET", "configs/activity", r -> {
            int type = intQuery(r, "type", 0);
            List<ActivityEntity> list = new ArrayList<>();
            for (ActivityEntity t : tiles) if (t.getType() == type) list.add(t);
            return list.isEmpty() ? null : new DataList<>(list, 0);
        });
        on("GET", "configs/share", r -> {
            // a guest (no token) shares without a code; a token the server no longer knows is refused
            String token = r.getHeader("token");
            Sessions.Account a = token == null || token.isEmpty() ? null : requireUser(r);
            String target = setting("share", "target_url");
            if (intQuery(r, "share_type", 0) == 1) target += "?invitation_id=" + intQuery(r, "invitation_id", 0);
            DownEntity down = new DownEntity(new PlatformEntity(settings.get("ios_url").getAsString(), latestVersion, 2),
                    new PlatformEntity(downloadUrl, latestVersion, 1));
            return new VersionBean(setting("share", "title"), setting("share", "content"), target, setting("share", "image_url"),
                    down, a == null ? null : new ShareData(a.invited, a.shareCode));
        });
        on("GET", "configs/video", r -> new VideoEntity(setting("video", "title"), setting("video", "h5")));
    }
}
