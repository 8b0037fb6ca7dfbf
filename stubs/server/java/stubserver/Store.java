// Part of the stand-in backend (see StubServer): the in-memory store. Each table is a list of rows
// (JSON objects), seeded on first use from stubs/server/data/<table>.json and <table>.*.json, and
// changed by the endpoints that write.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

    static Store seeded() {
        return new Store();
    }

    /**
     * The table's rows, seeded when first asked for from data/NAME.json and every data/NAME.*.json
     * (empty if there is none).
     */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            List<String> files = new ArrayList<>();
            for (String file : dataFiles()) {
                if (file.startsWith(name + ".") && file.endsWith(".json") && !file.equals(name + ".json")) {
                    files.add(file);
                }
            }
            files.add(0, name + ".json");
            for (String file : files) {
                InputStream in = Store.class.getResourceAsStream("/stubserver/" + file);
                if (in != null) {
                    rows.addAll(GSON.<List<Map<String, Object>>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType()));
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    private static String[] dataFiles() {
        try {
            String[] files = new File(Store.class.getResource("/stubserver").toURI()).list();
            Arrays.sort(files);
            return files;
        } catch (Exception e) {
            throw new IllegalStateException("no data folder stubserver on the class path", e);
        }
    }

    /** Rows whose column equals the value (compared as text, so 3 matches "3"). */
    public List<Map<String, Object>> where(String table, String column, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(column), value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose column equals the value, or null. */
    public Map<String, Object> find(String table, String column, Object value) {
        List<Map<String, Object>> rows = where(table, column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds the row with the next free number in idColumn and returns it. */
    public Map<String, Object> insert(String table, String idColumn, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> r : table(table)) {
            max = Math.max(max, Api.longOf(r.get(idColumn)));
        }
        row.put(idColumn, max + 1);
        table(table).add(row);
        return row;
    }

    public static boolean same(Object a, Object b) {
        return a != null && b != null && Api.text(a).equals(Api.text(b));
    }
}
