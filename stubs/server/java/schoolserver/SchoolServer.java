package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the school's server: the HTTP API under "/api/" (Global.url) and the stored files under
 * "/<Folder>/<name>" (Global.event_url, Global.image_url). It holds the school's data in memory, loaded from
 * the data files in stubs/server/data (on the classpath under "server/"), answers every call from that data
 * and the request, and changes the data on writes. Listens on 127.0.0.1 only.
 */
public class SchoolServer {

    public final Store data = new Store();
    /** Milliseconds each API answer waits before it is sent, as over a slow network (0: none). */
    public volatile long delay;
    private final Map<String, Route> gets = new HashMap<>();
    private final Map<String, Route> posts = new HashMap<>();
    private final HttpServer http;

    private SchoolServer(int port) throws IOException {
        // every area new for this server: an area may keep the server's data
        Area[] areas = {
                new Accounts(), new Inbox(), new Requests(), new Records(), new Reports(), new Albums(),
                new Classes(), new McqExams(), new DescriptiveExams(), new Assignments()
        };
        for (Area area : areas) area.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the port (0 = a free one) of 127.0.0.1. */
    public static SchoolServer start(int port) {
        try {
            return new SchoolServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server stand-in at " + s.base() + "/api/");
    }

    public void get(String path, Route handler) {
        gets.put(path, handler);
    }

    public void post(String path, Route handler) {
        posts.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/")) {
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                Route route = ("POST".equals(method) ? posts : "GET".equals(method) ? gets : new HashMap<String, Route>())
                        .get(path.substring(5));
                if (route == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("No route " + method + " " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject answer;
                try {
                    Req req = new Req(ex);
                    synchronized (data) {
                        answer = route.handle(req);
                    }
                } catch (Exception e) {
                    System.err.println("SchoolServer: " + method + " " + ex.getRequestURI() + " failed");
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            int slash = path.lastIndexOf('/');
            byte[] bytes = "GET".equals(method) && slash > 0 ? data.file(path.substring(1, slash), path.substring(slash + 1)) : null;
            if (bytes == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("No file " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, contentType(path), bytes);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "pdf": return "application/pdf";
            case "txt": return "text/plain; charset=utf-8";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "ogg": return "audio/ogg";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            case "wma": return "audio/x-ms-wma";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            default: return "application/octet-stream";
        }
    }

    /** The server's time, "yyyy-MM-ddTHH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    /** A JSON object from key, value pairs; a null value is sent as JSON null. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONArray arr(Collection<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject row : rows) a.put(row);
        return a;
    }
}
