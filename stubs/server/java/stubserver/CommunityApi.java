// Part of the stand-in backend (see StubServer): the endpoints of community articles, local-life
// lists, tourism, videos and messages, and of the CSA community screen.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunityApi {

    static void register(StubServer s) {
        // articles of a category (catid) or of a parent category (catid_parent); paged when page is sent
        s.api("/api/content/lists", req -> {
            List<Map<String, Object>> rows = req.has("catid")
                    ? req.store.where("content", "catid", req.str("catid"))
                    : req.store.where("content", "catid_parent", req.str("catid_parent"));
            return req.has("page") ? Api.page(rows, req.num("page", 1), Api.PAGE_SIZE) : Api.page(rows, 1, Integer.MAX_VALUE);
        });
        s.api("/api/content/details", req -> {
            Map<String, Object> row = req.store.find("content", "contentid", req.str("contentid"));
            if (row == null) {
                throw Api.fail("内容不存在");
            }
            return row;
        });
        s.api("/api/like/add", req -> like(req, true));
        s.api("/api/like/del", req -> like(req, false));
        s.api("/api/relationgoods/lists", CommunityApi::relationGoods);
    }

    /**
     * What an adoption product (goodsid) brings, from its contents (rsub): goods_type 1 is a
     * culture-tourism item (parent "1"), 2 love value (parent "0"), 3 a product. shopprice is the
     * return value, costprice the adoption price and discount what the return exceeds it by.
     */
    private static Object relationGoods(Req req) throws Api.Fail {
        Map<String, Object> goods = req.store.find("product", "goods_id", req.str("goodsid"));
        if (goods == null) {
            throw Api.fail("商品不存在");
        }
        Object contents = goods.get("rsub");
        if (!(contents instanceof List) || ((List<?>) contents).isEmpty()) {
            throw Api.fail("暂无产品内容");
        }
        List<Map<String, Object>> sub = new ArrayList<>();
        for (Object o : (List<?>) contents) {
            Map<?, ?> item = (Map<?, ?>) o;
            String type = Api.text(item.get("goods_type"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goods_cat_parentid", "2".equals(type) ? "0" : type);
            row.put("image", item.get("image"));
            row.put("goods_name", item.get("goods_name"));
            row.put("weight", item.get("weight") == null ? "" : Api.text(item.get("weight")));
            row.put("price", Api.text(item.get("price")));
            row.put("goods_remark", item.get("goods_remark") == null ? "" : item.get("goods_remark"));
            row.put("num", item.get("num"));
            sub.add(row);
        }
        double worth = Api.dbl(goods.get("return_price"));
        double cost = Api.dbl(goods.get("shop_price"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shopprice", Api.money(worth));
        data.put("costprice", Api.money(cost));
        data.put("discount", Api.money(Math.max(0, worth - cost)));
        data.put("sub", sub);
        return data;
    }

    /** Records or removes the user's like of an article and keeps its like_count in step. */
    private static Object like(Req req, boolean add) throws Api.Fail {
        Map<String, Object> user = Api.user(req);
        Map<String, Object> content = req.store.find("content", "contentid", req.str("fieldid"));
        if (content == null) {
            throw Api.fail("内容不存在");
        }
        Map<String, Object> mine = null;
        for (Map<String, Object> like : req.store.where("like", "fieldid", content.get("contentid"))) {
            if (Store.same(like.get("userid"), user.get("userid"))) {
                mine = like;
            }
        }
        long count = Api.longOf(content.get("like_count"));
        if (add) {
            if (mine != null) {
                throw Api.fail("您已点过赞了");
            }
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("userid", user.get("userid"));
            like.put("fieldid", content.get("contentid"));
            req.store.insert("like", "likeid", like);
            content.put("like_count", count + 1);
            return Api.ok("点赞成功", null);
        }
        if (mine == null) {
            throw Api.fail("您还没有点赞");
        }
        req.store.table("like").remove(mine);
        content.put("like_count", Math.max(0, count - 1));
        return Api.ok("已取消点赞", null);
    }
}
