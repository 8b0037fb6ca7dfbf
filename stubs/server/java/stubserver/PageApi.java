// Part of the stand-in backend (see StubServer): the /H5/ pages that the app opens in a WebView,
// a plain placeholder picture for every image URL under /img/ and a placeholder video (one second
// of one green colour, data/video.mp4) for every URL under /video/.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class PageApi {

    static void register(StubServer s) {
        s.page("/img/", req -> req.reply(200, "image/png", png(req.path.hashCode())));
        s.page("/video/", req -> req.reply(200, "video/mp4", PageApi.class.getResourceAsStream("/stubserver/video.mp4").readAllBytes()));
        s.page("/h5/gongyi", req -> html(req, req.store.find("content", "contentid", req.str("article_id")), "title", "content"));
        s.page("/h5/goodsdetail", req -> html(req, req.store.find("product", "goods_id", req.str("id")), "goods_name", "goods_desc"));
        s.page("/h5/", req -> html(req, req.store.find("h5page", "name", req.path.split("/")[2]), "title", "body"));
    }

    /** A page with the row's title and body, or 404 when there is no such row. */
    private static Object html(Req req, Map<String, Object> row, String title, String body) throws Exception {
        if (row == null) {
            return req.reply(404, "text/html; charset=utf-8", "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String page = "<html><head><meta charset=\"utf-8\"><title>" + row.get(title) + "</title></head><body><h3>"
                + row.get(title) + "</h3><div>" + row.get(body) + "</div></body></html>";
        return req.reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A 64 x 64 PNG of one solid colour taken from the seed, so different pictures look different. */
    static byte[] png(int seed) {
        int size = 64;
        byte[] rgb = {(byte) (0x60 + (seed & 0x7f)), (byte) (0x60 + ((seed >> 8) & 0x7f)), (byte) (0x60 + ((seed >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb, 0, 3);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[raw.size() + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
