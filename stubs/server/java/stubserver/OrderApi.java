// Part of the stand-in backend (see StubServer): the endpoints of the cart, checkout, payment,
// orders, logistics, after-sales and reviews (issue 5).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class OrderApi {

    static void register(StubServer s) {
        s.api("/api/logistics/logistics_lists", req -> {
            Map<String, Object> user = Api.user(req);
            return Api.page(req.store.where("logistics", "userid", user.get("userid")), 1, Integer.MAX_VALUE);
        });
        s.api("/api/logistics/del", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = req.store.where("logistics", "order_id", req.str("order_id"));
            rows.removeIf(row -> !Store.same(row.get("userid"), user.get("userid")));
            if (rows.isEmpty()) {
                throw Api.fail("没有这条物流信息");
            }
            req.store.table("logistics").removeAll(rows);
            return Api.ok("删除成功", null);
        });
        // a shipment's track, as the tracking service answers it: the bare object, no envelope
        s.page("/api/logistics/lists", req -> {
            Map<String, Object> track = null;
            for (Map<String, Object> row : req.store.where("track", "LogisticCode", req.str("LogisticCode"))) {
                if (Store.same(row.get("ShipperCode"), req.str("ShipperCode"))) {
                    track = row;
                }
            }
            String json = Store.GSON.toJson(track == null ? Map.of("LogisticCode", req.str("LogisticCode"), "Traces", List.of()) : track);
            return req.reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        });
    }
}
