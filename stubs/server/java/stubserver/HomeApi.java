// Part of the stand-in backend (see StubServer): the endpoints of the start, home tab, search,
// topic page and app update, and the APK file the update downloads.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HomeApi {

    static void register(StubServer s) {
        // the user's newest message; isread 0 while it is unread
        s.api("/api/im/lists", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> mine = req.store.where("message", "userid", user.get("userid"));
            if (mine.isEmpty()) {
                throw Api.fail("暂无消息");
            }
            return mine.get(mine.size() - 1);
        });
        // the pictures of a model (ad: the home ad tiles; article_cat, goods_category: one per pid)
        s.api("/api/img/getimg", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : req.store.where("img", "model", req.str("model"))) {
                if (!req.has("pid") || Store.same(row.get("pid"), req.str("pid"))) {
                    rows.add(row);
                }
            }
            return images(rows);
        });
        // the home column tiles, in tile order
        s.api("/api/columnimg", req -> images(req.store.table("columnimg")));
        // the pictures of a topic-page position, in slot order
        s.api("/api/zbanner/lists", req -> images(req.store.where("zbanner", "posid", req.str("posid"))));
        // the topic page of an adoption product
        s.api("/api/special/lists", req -> {
            Map<String, Object> special = req.store.find("special", "goodsid", req.str("goodsid"));
            Map<String, Object> goods = req.store.find("product", "goods_id", req.str("goodsid"));
            if (special == null || goods == null) {
                throw Api.fail("暂无专题");
            }
            List<Map<String, Object>> sub = new ArrayList<>();
            for (Object o : (List<?>) special.get("sub")) {
                Map<?, ?> item = (Map<?, ?>) o;
                Map<String, Object> p = req.store.find("product", "goods_id", item.get("goods_id"));
                if (p != null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("goods_id", Api.text(p.get("goods_id")));
                    row.put("weight", item.get("weight"));
                    row.put("image", p.get("original_img"));
                    row.put("goods_name", p.get("goods_name"));
                    row.put("price", p.get("shop_price"));
                    sub.add(row);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("sub", sub);
            out.put("images", special.get("images"));
            out.put("sales_sum", Api.text(goods.get("sales_sum")));
            out.put("videos", special.get("videos"));
            return out;
        });
        // the newest version of an app type ("V" and the version name) and where its APK is
        s.api("/api/version/lists", req -> {
            Map<String, Object> row = req.store.find("version", "type", req.str("type"));
            if (row == null) {
                throw Api.fail("暂无版本信息");
            }
            return Api.copy(row, "version", "appAddress");
        });
        // the APK of the newest version, whole or by byte range (HEAD gives its size)
        s.page("/apk/", req -> {
            serveFile(req.exchange, apk());
            return null;
        });
    }

    private static List<Object> images(List<Map<String, Object>> rows) throws Api.Fail {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(row.get("image"));
        }
        return Api.page(out, 1, Integer.MAX_VALUE);
    }

    private static byte[] apkBytes;

    /** A small APK-shaped archive (a zip with a manifest entry), the same on every call. */
    public static synchronized byte[] apk() throws IOException {
        if (apkBytes == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < 4000; i++) {
                    text.append("stand-in APK of the newest version, line ").append(i).append('\n');
                }
                zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            apkBytes = bytes.toByteArray();
        }
        return apkBytes;
    }

    private static void serveFile(HttpExchange ex, byte[] file) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = file.length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = parts[0].isEmpty() ? 0 : Integer.parseInt(parts[0].trim());
            to = parts[1].isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(parts[1].trim()));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file, from, to - from + 1);
        }
    }
}
