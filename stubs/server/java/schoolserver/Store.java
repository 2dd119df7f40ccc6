package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * The school server stand-in's data, in memory: the tables of every data file on the classpath under "server/"
 * (each file's top-level arrays, merged by name) and the stored files under "server/files/<Folder>/<name>".
 */
public class Store {

    private final Map<String, JSONArray> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Store() {
        try {
            for (String res : resources()) {
                if (res.startsWith("server/files/")) {
                    files.put(res.substring("server/files/".length()), read(res));
                } else if (res.endsWith(".json") && res.indexOf('/', "server/".length()) < 0) {
                    JSONObject doc = new JSONObject(new String(read(res), StandardCharsets.UTF_8));
                    for (java.util.Iterator<String> it = doc.keys(); it.hasNext(); ) {
                        String name = it.next();
                        JSONArray rows = doc.optJSONArray(name);
                        if (rows == null) continue;
                        for (int i = 0; i < rows.length(); i++) table(name).put(rows.get(i));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the school data", e);
        }
    }

    /** Every resource under "server/" (sorted), whether the classpath holds it as a directory or in a jar. */
    private static TreeSet<String> resources() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        URL url = Store.class.getClassLoader().getResource("server/school.json");
        if (url == null) throw new IllegalStateException("server/school.json is not on the classpath");
        if ("jar".equals(url.getProtocol())) {
            JarURLConnection conn = (JarURLConnection) url.openConnection();
            conn.setUseCaches(false);
            try (JarFile jar = conn.getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry entry = e.nextElement();
                    if (!entry.isDirectory() && entry.getName().startsWith("server/")) names.add(entry.getName());
                }
            }
        } else {
            Path dir = Paths.get(url.toURI()).getParent();
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.filter(Files::isRegularFile)
                        .forEach(p -> names.add("server/" + dir.relativize(p).toString().replace('\\', '/')));
            }
        }
        return names;
    }

    private static byte[] read(String res) throws IOException {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(res)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The live table (created empty if absent). */
    public JSONArray table(String name) {
        JSONArray t = tables.get(name);
        if (t == null) tables.put(name, t = new JSONArray());
        return t;
    }

    /** One more than the largest id in the table (1 for an empty table). */
    public int nextId(String table, String idKey) {
        int max = 0;
        for (JSONObject row : rows(table)) max = Math.max(max, Integer.parseInt(row.opt(idKey).toString()));
        return max + 1;
    }

    public List<JSONObject> rows(String table) {
        JSONArray t = table(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) list.add(t.optJSONObject(i));
        return list;
    }

    /** The rows whose value under key reads as the given string. */
    public List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (row.has(key) && String.valueOf(row.opt(key)).equals(value)) list.add(row);
        }
        return list;
    }

    public JSONObject first(String table, String key, String value) {
        List<JSONObject> list = where(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The field of the first row whose key reads as the value (e.g. a class's CLASS_NAME); "" if there is none. */
    public String name(String table, String key, String value, String field) {
        JSONObject row = first(table, key, value);
        return row == null ? "" : row.optString(field);
    }

    /** Deletes the first row whose key reads as the value; false if there is none. */
    public boolean remove(String table, String key, String value) {
        JSONObject row = first(table, key, value);
        if (row != null) table(table).remove(rows(table).indexOf(row));
        return row != null;
    }

    /** Stores a file, served at "/<folder>/<name>" (folder may have several levels, e.g. "DExamFile/Answer"). */
    public void putFile(String folder, String name, byte[] bytes) {
        files.put(folder + "/" + name, bytes);
    }

    public byte[] file(String folder, String name) {
        return files.get(folder + "/" + name);
    }
}
