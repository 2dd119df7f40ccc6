package schoolserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A request to the school server stand-in: query parameters, headers and body. */
public class Req {

    private final HttpExchange ex;
    private final Map<String, String> query = new HashMap<>();
    private final byte[] raw;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!query.containsKey(name)) query.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            raw = out.toByteArray();
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    /** The query parameter of this exact name (its first value), or null. */
    public String q(String name) {
        return query.get(name);
    }

    /** The JSON body of a POST (empty object for an empty body). */
    public JSONObject body() throws Exception {
        return raw.length == 0 ? new JSONObject() : new JSONObject(new String(raw, StandardCharsets.UTF_8));
    }

    public byte[] raw() {
        return raw;
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A part of a multipart/form-data body. */
    public static class Part {
        public final String filename;
        public final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** The multipart/form-data part of this field name (boundary from the Content-Type header), or null. */
    public Part part(String name) {
        String type = header("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) return null;
        String delim = "--" + b.group(1);
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (int at = body.indexOf(delim); at >= 0; ) {
            int head = at + delim.length() + 2;
            int start = body.indexOf("\r\n\r\n", head);
            int end = body.indexOf("\r\n" + delim, head);
            if (start < 0 || end < 0 || start > end) return null;
            String headers = new String(Arrays.copyOfRange(raw, head, start), StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(headers);
            if (n.find() && n.group(1).equals(name)) {
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                return new Part(f.find() ? f.group(1) : null, Arrays.copyOfRange(raw, start + 4, end));
            }
            at = end + 2;
        }
        return null;
    }
}
