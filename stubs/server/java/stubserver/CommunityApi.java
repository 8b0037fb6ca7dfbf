// Part of the stand-in backend (see StubServer): the endpoints of community articles, local-life
// lists, tourism, videos and messages (issue 9), and of the CSA community screen.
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
     * What an adoption product (goodsid) brings: each related product with its count, its parent
     * category (0 love-value gift, 1 culture-tourism, else a plain product) and its price (love
     * value for gifts); shopprice is what the products are worth, costprice the adoption price and
     * discount the difference.
     */
    private static Object relationGoods(Req req) throws Api.Fail {
        Map<String, Object> goods = req.store.find("product", "goods_id", req.str("goodsid"));
        if (goods == null) {
            throw Api.fail("商品不存在");
        }
        List<Map<String, Object>> sub = new ArrayList<>();
        double worth = 0;
        for (Map<String, Object> relation : req.store.where("relationgoods", "goodsid", goods.get("goods_id"))) {
            Map<String, Object> item = req.store.find("product", "goods_id", relation.get("goods_id"));
            if (item == null) {
                continue;
            }
            long num = Api.longOf(relation.get("num"));
            String parent = Api.text(item.get("cat_id_parent"));
            boolean gift = "0".equals(parent);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goods_cat_parentid", parent);
            row.put("image", item.get("original_img"));
            row.put("goods_name", item.get("goods_name"));
            row.put("weight", item.get("weight") == null ? "" : Api.text(item.get("weight")));
            row.put("price", gift ? Api.text(item.get("exchange_integral")) : Api.text(item.get("shop_price")));
            row.put("goods_remark", relation.get("goods_remark") == null ? "" : relation.get("goods_remark"));
            row.put("num", num);
            sub.add(row);
            if (!gift) {
                worth += Api.dbl(item.get("shop_price")) * num;
            }
        }
        if (sub.isEmpty()) {
            throw Api.fail("暂无产品内容");
        }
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
