// Part of the stand-in backend (see StubServer): the endpoints of products, categories, product detail, favourites and fashion pages.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductApi {

    static void register(StubServer s) {
        // one product with its pictures, the pictures of its description and its page's link
        s.api("/api/product/details", req -> {
            Map<String, Object> p = product(req, req.str("proid"));
            Map<String, Object> out = Api.copy(p);
            out.put("pics", List.of(String.valueOf(p.get("original_img"))));
            out.put("goods_content", List.of(String.valueOf(p.get("goods_desc"))));
            out.put("goods_linkurl", "http://127.0.0.1:" + StubServer.PORT + "/H5/Goodsdetail/index?id=" + p.get("goods_id"));
            return out;
        });
        // the specs of a product: key (the spec's number), name, price, stock and picture
        s.api("/api/spec/lists", req -> {
            product(req, req.str("proid"));
            List<Map<String, Object>> rows = req.store.where("spec", "proid", req.str("proid"));
            if (rows.isEmpty()) {
                throw Api.fail("该商品没有规格");
            }
            return rows;
        });
        // comments of a product, newest first, with the writer's name and picture
        s.api("/api/comment/comment_lists", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : req.store.where("comment", "proid", req.str("proid"))) {
                Map<String, Object> user = req.store.find("user", "userid", c.get("userid"));
                Map<String, Object> row = Api.copy(c);
                row.put("username", user == null ? "" : user.get("nickname"));
                row.put("head_pic", user == null ? "" : user.get("head_pic"));
                out.add(0, row);
            }
            return Api.page(out, req.num("page", 1), Api.PAGE_SIZE);
        });
        // all=all: the top categories, each with its subtypes; otherwise the subcategories of pid
        // (all=recommend: only the recommended ones)
        s.api("/api/type/lists", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            if ("all".equals(req.str("all"))) {
                for (Map<String, Object> top : req.store.where("type", "parent_id", 0)) {
                    Map<String, Object> row = type(top);
                    List<Map<String, Object>> subtypes = new ArrayList<>();
                    for (Map<String, Object> sub : req.store.where("type", "parent_id", top.get("typeid"))) {
                        subtypes.add(type(sub));
                    }
                    row.put("subtypes", subtypes);
                    out.add(row);
                }
            } else {
                for (Map<String, Object> sub : req.store.where("type", "parent_id", req.str("pid"))) {
                    if (!"recommend".equals(req.str("all")) || Api.longOf(sub.get("recommend")) == 1) {
                        out.add(type(sub));
                    }
                }
            }
            return Api.page(out, 1, Integer.MAX_VALUE);
        });
        // the article categories under pid
        s.api("/api/contype/lists", req -> Api.page(req.store.where("contype", "parentid", req.str("pid")), 1, Integer.MAX_VALUE));
        // the products linked to an article (article_id) or to an article category (article_cat_id);
        // paged when page is sent
        s.api("/api/bazaarproduct/lists", req -> {
            String column = req.has("article_id") ? "article_id" : "article_cat_id";
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> link : req.store.where("bazaarproduct", column, req.str(column))) {
                Map<String, Object> p = req.store.find("product", "goods_id", link.get("proid"));
                if (p != null) {
                    out.add(p);
                }
            }
            return req.has("page") ? Api.page(out, req.num("page", 1), Api.PAGE_SIZE) : Api.page(out, 1, Integer.MAX_VALUE);
        });
        s.api("/api/brand/lists", req -> Api.page(req.store.where("brand", "parent_cat_id", req.str("ParentCatId")), 1, Integer.MAX_VALUE));
        s.api("/api/effect/lists", req -> Api.page(req.store.table("effect"), 1, Integer.MAX_VALUE));
        // one product, or a comma list of them (the cart moves its selection to the favourites)
        s.api("/api/collect/add", req -> {
            Map<String, Object> user = Api.user(req);
            int added = 0;
            for (String id : req.str("proid").split(",")) {
                Map<String, Object> p = product(req, id.trim());
                if (mine(req, user).stream().anyMatch(c -> Store.same(c.get("proid"), p.get("goods_id")))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userid", user.get("userid"));
                row.put("proid", p.get("goods_id"));
                req.store.insert("collect", "collect_id", row);
                added++;
            }
            if (added == 0) {
                throw Api.fail("您已收藏过了");
            }
            return Api.ok("收藏成功", null);
        });
        // by product (proid) or by a comma list of the user's favourites (collectid)
        s.api("/api/collect/del", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> gone = new ArrayList<>();
            List<String> ids = Arrays.asList(req.str("collectid").replace(" ", "").split(","));
            for (Map<String, Object> c : mine(req, user)) {
                if (req.has("collectid") ? ids.contains(Api.text(c.get("collect_id"))) : Store.same(c.get("proid"), req.str("proid"))) {
                    gone.add(c);
                }
            }
            if (gone.isEmpty()) {
                throw Api.fail("没有找到该收藏");
            }
            req.store.table("collect").removeAll(gone);
            return Api.ok("已取消收藏", null);
        });
        // the user's favourites of one kind (type 0: goods, 1: farm activities), newest first
        s.api("/api/collect/lists", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : mine(req, user)) {
                Map<String, Object> p = req.store.find("product", "goods_id", c.get("proid"));
                if (p != null && kind(p) == req.num("type", 0)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("collect_id", c.get("collect_id"));
                    row.put("type", kind(p));
                    row.put("goods_id", p.get("goods_id"));
                    row.put("goods_img", p.get("original_img"));
                    row.put("goodsname", p.get("goods_name"));
                    row.put("comname", p.get("comname"));
                    row.put("goodsprice", p.get("shop_price"));
                    out.add(0, row);
                }
            }
            return Api.page(out, req.num("page", 1), Api.PAGE_SIZE);
        });
    }

    /** The product of the id, or a 104 failure. */
    private static Map<String, Object> product(Req req, String id) throws Api.Fail {
        Map<String, Object> p = req.store.find("product", "goods_id", id);
        if (p == null) {
            throw Api.fail("商品不存在");
        }
        return p;
    }

    /** Farm activities (top category 1) are favourites of type 1, everything else of type 0. */
    private static int kind(Map<String, Object> product) {
        return Api.longOf(product.get("ptypeid")) == 1 ? 1 : 0;
    }

    private static List<Map<String, Object>> mine(Req req, Map<String, Object> user) {
        return req.store.where("collect", "userid", user.get("userid"));
    }

    private static Map<String, Object> type(Map<String, Object> row) {
        Map<String, Object> out = Api.copy(row, "typeid", "parent_id", "name", "image");
        if (out.get("image") == null) {
            out.put("image", "");
        }
        return out;
    }
}
