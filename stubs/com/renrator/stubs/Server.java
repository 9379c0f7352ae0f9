/*
 * Small HTTP server on the loopback address that answers the app's JSON posts from users and
 * requests kept in memory. It seeds them from stubs/server-data.json, and start() points
 * renrator.server at its port. Unknown paths get 404 and bad JSON gets 400. Login adds a user for
 * an unseen number, and Profile overwrites a user's fields.
 */
package com.renrator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the app's JSON POSTs (Login, ProGet, Profile, People, Request, MyRequest). It keeps users
 * (No, Mob, Co, Nam, Em, Occ, Pho) and requests (from, to) in memory, seeded from
 * stubs/server-data.json; logins add users and profile saves change them. start() points the
 * app's base address, the "renrator.server" setting, at it.
 */
public class Server {
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private HttpServer http;

    public static Server start() throws IOException, JSONException {
        Server server = new Server();
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < seed.getJSONArray("users").length(); i++) {
            server.users.add(seed.getJSONArray("users").getJSONObject(i));
        }
        for (int i = 0; i < seed.getJSONArray("requests").length(); i++) {
            server.requests.add(seed.getJSONArray("requests").getJSONObject(i));
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.setProperty("renrator.server", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("renrator.server");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        int status = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | IllegalArgumentException e) {
            status = e instanceof JSONException ? 400 : 404;
            out = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONArray answer(String name, JSONObject body) throws JSONException {
        JSONArray answer = new JSONArray();
        switch (name) {
            case "Login": {
                String mob = body.getString("Code") + body.getString("Mob").replaceAll("\\D", "");
                JSONObject user = find("Mob", mob);
                if (user == null) {
                    String no = String.valueOf(users.size() + 1);
                    user = new JSONObject().put("No", no).put("Mob", mob).put("Co", "RN" + no)
                            .put("Nam", "").put("Em", "").put("Occ", "").put("Pho", "");
                    users.add(user);
                }
                return answer.put(copy(user, "No", "Co", "Nam"));
            }
            case "ProGet": {
                JSONObject user = find("No", body.getString("No"));
                return user == null ? answer : answer.put(copy(user, "Nam", "Em", "Pho", "Occ"));
            }
            case "Profile": {
                JSONObject user = find("No", body.getString("RNo"));
                if (user == null) {
                    return answer;
                }
                for (String key : new String[]{"Nam", "Em", "Pho", "Occ"}) {
                    user.put(key, body.getString(key));
                }
                return answer.put(copy(user, "Nam"));
            }
            case "People":
                for (JSONObject user : users) {
                    if (!user.getString("No").equals(body.getString("No"))) {
                        answer.put(person(user));
                    }
                }
                return answer;
            case "Request":
            case "MyRequest": {
                // Request: those who sent RNo a request; MyRequest: those RNo sent one to.
                boolean received = name.equals("Request");
                for (JSONObject request : requests) {
                    if (request.getString(received ? "to" : "from").equals(body.getString("RNo"))) {
                        answer.put(person(find("No", request.getString(received ? "from" : "to"))));
                    }
                }
                return answer;
            }
            default:
                throw new IllegalArgumentException("No such service: " + name);
        }
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject person(JSONObject user) throws JSONException {
        return copy(user, "No", "Nam", "Pho", "Occ").put("RCo", user.getString("Co"));
    }

    private static JSONObject copy(JSONObject user, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, user.getString(key));
        }
        return out;
    }
}
