/*
 * Stand-in for the TMN server, the vending platform that the terminals sync with. It is not that
 * server: it only lets the library run here. It listens on 127.0.0.1, answers POST /api/tmn/data
 * for the one terminal of a JSON data file (stubs/tmn-data.json), keeps the uploads it receives
 * in order, and prints each request with its reply.
 */
package tmnserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmnServer {
    private final JSONObject data;
    private final HttpServer server;
    private final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** Serves the data file on 127.0.0.1 at the given port (0: any free one). */
    public TmnServer(String dataFile, int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/tmn/data", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/tmn/data";
    }

    /** The uploads received, in order. */
    public List<JSONObject> uploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            reply = fail(-1, "POST only").toString();
        } else {
            try {
                reply = answer(new JSONObject(body)).toString();
            } catch (JSONException e) {
                reply = fail(-1, "bad request: " + e.getMessage()).toString();
            }
        }
        System.out.println("TMN stand-in: " + body + " -> " + reply);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        String deviceno = request.optString("deviceno");
        if (!data.getString("deviceno").equals(deviceno)) {
            return fail(-2, "unknown deviceno " + deviceno);
        }
        String op = request.optString("op");
        switch (op) {
            case "01":
            case "02":
            case "03":
            case "07":
                uploads.add(request);
                return ok(new JSONObject());
            case "04":
                return ok(data.getJSONObject("versions"));
            case "05":
                return ok(storages(request));
            case "06":
                return ok(data.getJSONObject("goods"));
            case "08":
                return ok(data.getJSONObject("access"));
            case "09":
                return ok(data.getJSONObject("trade"));
            default:
                return fail(-3, "unknown op " + op);
        }
    }

    /** The lanes whose order is from "start" on, at most "count" of them. */
    private JSONObject storages(JSONObject request) throws JSONException {
        JSONObject all = data.getJSONObject("storages");
        int start = request.optInt("start", 0);
        int count = request.optInt("count", Integer.MAX_VALUE);
        JSONArray lanes = all.getJSONArray("storages");
        JSONArray picked = new JSONArray();
        for (int i = 0; i < lanes.length() && picked.length() < count; i++) {
            if (lanes.getJSONObject(i).getInt("o") >= start) {
                picked.put(lanes.getJSONObject(i));
            }
        }
        return new JSONObject().put("version", all.getInt("version")).put("storages", picked);
    }

    private static JSONObject ok(JSONObject reply) throws JSONException {
        return new JSONObject(reply.toString()).put("ret", 0).put("desc", "ok");
    }

    private static JSONObject fail(int ret, String desc) {
        try {
            return new JSONObject().put("ret", ret).put("desc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
