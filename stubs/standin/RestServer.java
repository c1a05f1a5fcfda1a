/*
 * STAND-IN: a small working replacement of the app's REST back end, which can't be had here.
 * It answers every path of the app's Retrofit interfaces under one base URL, keeps its state in
 * memory and prints one line per request: method, path, code and what changed.
 * Start: RestServer PORT [email:password[:gender] ...]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RestServer {

    static final int QUEUES = 3;

    static class User {
        int id;
        String email, password, gender, sipId, cid;
        String status = "offline", presence = "offline", regId;
        List<String> presenceLog = new ArrayList<>();
        boolean banned;
        int violations, declines;
    }

    static class Queue {
        String id, member, inCallWith;
        Integer contactId;
        User holder;
        int refreshes;
    }

    static class Reply {
        int code;
        String type = "text/plain";
        byte[] body = new byte[0];
        String change;

        Reply(int code, String change) {
            this.code = code;
            this.change = change;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Queue> queues = new ArrayList<>();
    private final List<String> ratings = new ArrayList<>();
    private final List<String> locations = new ArrayList<>();
    private final Map<Long, byte[]> photos = new HashMap<>();
    private final List<String> log = new ArrayList<>();

    /**
     * Each user is email:password[:gender]; user n gets SIP id 100n and cid cn.
     */
    public RestServer(int port, List<String> userSpecs) throws IOException {
        for (String spec : userSpecs) {
            String[] parts = spec.split(":");
            User user = new User();
            user.id = users.size() + 1;
            user.email = parts[0];
            user.password = parts[1];
            user.gender = parts.length > 2 ? parts[2] : null;
            user.sipId = String.valueOf(100 + user.id);
            user.cid = "c" + user.id;
            users.put(user.email, user);
        }
        for (int i = 1; i <= QUEUES; i++) {
            Queue queue = new Queue();
            queue.id = "q" + i;
            queues.add(queue);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        RestServer server = new RestServer(Integer.parseInt(args[0]),
                Arrays.asList(args).subList(1, args.length));
        System.out.println("REST stand-in at http://localhost:" + server.port() + "/ with users "
                + server.users.keySet());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The lines printed so far, one per request. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
        Reply reply;
        try {
            if (method.equals("POST") && path.equals("login")) {
                reply = login(body, exchange);
            } else if (!sessions.containsKey(token)) {
                reply = new Reply(401, "no session");
            } else {
                reply = route(method + " " + path, query, body, token,
                        exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, "bad request: " + e);
        }
        String line = method + " /" + path + " " + reply.code + " " + reply.change;
        System.out.println(line);
        log.add(line);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply login(byte[] body, HttpExchange exchange) {
        JsonObject userPass = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        String name = userPass.has("username") ? userPass.get("username").getAsString() : null;
        User user = users.get(name);
        if (user == null || !userPass.has("password")
                || !user.password.equals(userPass.get("password").getAsString())) {
            return new Reply(401, "login refused for " + name);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        exchange.getResponseHeaders().set("X-Auth-Token", token);
        return new Reply(200, "session opened for " + name);
    }

    private Reply route(String call, Map<String, String> q, byte[] body, String token, String type) {
        User user = sessions.get(token);
        switch (call) {
            case "POST logout":
                sessions.remove(token);
                return new Reply(200, "session closed for " + user.email);
            case "GET api/sipaccount":
                return json(obj("username", user.sipId, "password", user.password), "SIP account of " + user.email);
            case "GET psCallerBySipId":
                User caller = find("sip", q.get("sip_id"));
                return caller == null ? new Reply(404, "no caller " + q.get("sip_id"))
                        : json(obj("id", caller.id, "email", caller.email), "caller " + caller.email);
            case "POST api/presence/registration":
                user.regId = q.get("regId");
                user.presence = "online";
                return new Reply(200, user.email + " registered with " + user.regId);
            case "POST api/presence/refresh":
                user.presence = "online";
                return new Reply(200, user.email + " presence refreshed");
            case "DELETE api/presence/offline":
                user.presence = "offline";
                return new Reply(200, user.email + " presence offline");
            case "POST api/presence/log":
                user.presenceLog.add(q.get("description"));
                return new Reply(200, user.email + " logged " + q.get("description"));
            case "GET api/queue/push":
            case "GET api/queue/callback/push":
                return take(user, q);
            case "POST api/queue":
            case "POST api/queue/refresh":
            case "DELETE api/queue":
                return held(call, user, q.get("member"));
            case "POST api/queue/decline":
                user.declines++;
                return new Reply(200, user.email + " declined " + user.declines + " call(s)");
            case "POST api/rate/slave":
            case "POST api/rate/leader":
                return rate(call.substring(call.lastIndexOf('/') + 1), user, q.get("member"), q.get("stars"));
            case "POST api/user/status":
                user.status = q.get("status");
                return new Reply(200, user.email + " status " + user.status);
            case "GET api/users/current":
                return json(obj("email", user.email, "sipStatus", user.status), "current user " + user.email);
            case "GET api/user/databycid":
                User owner = find("cid", q.get("cid"));
                return owner == null ? new Reply(404, "no cid " + q.get("cid"))
                        : json(obj("name", owner.email.split("@")[0], "gender", owner.gender, "language", q.get("lang")),
                        "data of " + owner.email);
            case "POST api/geo":
                locations.add(q.get("leader") + "/" + q.get("slave") + " " + new String(body, StandardCharsets.UTF_8));
                return text(String.valueOf(locations.size()), "location " + locations.size() + " kept: "
                        + locations.get(locations.size() - 1));
            case "POST api/photo":
                long id = photos.size() + 1;
                photos.put(id, filePart(body, type));
                return text(String.valueOf(id), "photo " + id + " stored, " + photos.get(id).length
                        + " bytes from " + q.get("slave") + " for " + q.get("leader"));
            case "GET api/photo":
                byte[] photo = photos.get(Long.valueOf(q.get("id")));
                if (photo == null) return new Reply(404, "no photo " + q.get("id"));
                Reply reply = new Reply(200, "photo " + q.get("id") + " served");
                reply.type = "image/jpeg";
                reply.body = photo;
                return reply;
            default:
                String[] site = call.split("/");
                if (call.startsWith("GET api/site/") && site.length == 4) {
                    User found = users.get(site[3]);
                    if (site[2].equals("userstatus")) {
                        return json(found == null ? obj("exists", false) : obj("exists", true, "banned", found.banned,
                                "violationCount", found.violations), "status of " + site[3]);
                    }
                    if (site[2].equals("checkban") && found != null) {
                        return json(obj("data", found.banned ? 1 : 0), "ban check of " + site[3]);
                    }
                }
                return new Reply(404, "unknown");
        }
    }

    /** A user holds one queue at a time: taking another gives the held one back. */
    private Reply take(User user, Map<String, String> q) {
        for (Queue queue : queues) {
            if (queue.holder == user) queue.holder = null;
        }
        for (Queue queue : queues) {
            if (queue.holder == null) {
                queue.holder = user;
                queue.contactId = q.containsKey("contactId") ? Integer.valueOf(q.get("contactId")) : null;
                queue.member = q.get("member");
                return json(obj("id", queue.id), queue.id + " taken by " + user.email + " for "
                        + (queue.member == null ? "contact " + queue.contactId : "callback " + queue.member));
            }
        }
        return new Reply(204, "no free queue");
    }

    private Reply held(String call, User user, String member) {
        for (Queue queue : queues) {
            if (queue.holder == user) {
                if (call.startsWith("DELETE")) {
                    queue.holder = null;
                    queue.inCallWith = null;
                    return new Reply(200, queue.id + " released");
                }
                if (call.endsWith("refresh")) {
                    queue.refreshes++;
                    return new Reply(200, queue.id + " refreshed " + queue.refreshes + " time(s)");
                }
                queue.inCallWith = member;
                return new Reply(200, queue.id + " in call with " + member);
            }
        }
        return new Reply(404, "no queue held by " + user.email);
    }

    /** A rating of 0 stars bans the user whose SIP id is the member. */
    private Reply rate(String by, User user, String member, String stars) {
        ratings.add(by + " " + user.email + " " + member + " " + stars);
        String change = member + " rated " + stars + " by " + by + " " + user.email;
        User rated = find("sip", member);
        if ("0".equals(stars) && rated != null) {
            rated.banned = true;
            rated.violations++;
            change += ", " + rated.email + " banned";
        }
        return new Reply(200, change);
    }

    private User find(String key, String value) {
        for (User user : users.values()) {
            if ((key.equals("sip") ? user.sipId : user.cid).equals(value)) return user;
        }
        return null;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private Reply json(Object value, String change) {
        Reply reply = text(gson.toJson(value), change);
        reply.type = "application/json";
        return reply;
    }

    private static Reply text(String value, String change) {
        Reply reply = new Reply(200, change);
        reply.body = value.getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    /** The bytes of the first part of a multipart/form-data body. */
    private static byte[] filePart(byte[] body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        return Arrays.copyOfRange(body, start, text.indexOf("\r\n" + boundary, start));
    }
}
