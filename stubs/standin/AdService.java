/*
 * Stand-in for the ad service, a server that this project cannot have. A small HTTP server on
 * 127.0.0.1 that answers the wire format of PROJECT.md from a JSON inventory, serves material files
 * from a folder under /files/, answers every other GET (monitor and notice URLs) with 200, and
 * keeps every request it gets. "{base}" in the inventory becomes its own address once started.
 *
 * Inventory: {"packages": [..], "switches": {name: int}, "spaces": {"<space id>": [ad, ..]}}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdService {

    public static final class Request {
        public final String method;
        public final String uri;
        public final String body;

        Request(String method, String uri, String body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final String inventoryText;
    private final File materials;
    private JSONObject inventory;
    private HttpServer server;

    public AdService(String inventory, File materials) {
        this.inventoryText = inventory;
        this.materials = materials;
    }

    /**
     * Starts on a free port and gives the base URL, for the setting tapad.service.url.
     */
    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        inventory = new JSONObject(inventoryText.replace("{base}", base));
        server.createContext("/", this::handle);
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public List<Request> received(String prefix) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.uri.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            body = bytes.toString(StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(), body));
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = new File(materials, path.substring(path.lastIndexOf('/') + 1));
                if (!path.startsWith("/files/")) {
                    send(exchange, 200, new byte[0]);
                } else if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
                return;
            }
            JSONObject answer;
            switch (path) {
                case "/config":
                    answer = new JSONObject()
                            .put("packages", inventory.optJSONArray("packages"))
                            .put("switches", inventory.optJSONObject("switches"));
                    break;
                case "/ad":
                    answer = ads(new JSONObject(body));
                    break;
                case "/user_action":
                    answer = new JSONObject().put("code", 0).put("msg", "ok");
                    break;
                case "/event":
                    answer = new JSONObject().put("code", 0);
                    break;
                default:
                    send(exchange, 404, new byte[0]);
                    return;
            }
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject ads(JSONObject request) throws Exception {
        JSONObject spaces = inventory.optJSONObject("spaces");
        JSONArray ads = spaces == null ? null : spaces.optJSONArray(String.valueOf(request.optLong("space_id")));
        if (ads == null || ads.length() == 0) {
            return new JSONObject().put("code", 40004).put("msg", "no ad fills space " + request.optLong("space_id"));
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("ads", ads);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
