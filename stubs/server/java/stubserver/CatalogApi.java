// Part of the stand-in backend (see StubServer): the product lists and banners that every area
// of the app shows.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CatalogApi {

    static void register(StubServer s) {
        s.api("/api/product/lists", req -> Api.page(products(req), req.num("page", 1), Api.PAGE_SIZE));
        s.api("/api/banner/lists", req -> Api.page(req.store.where("banner", "posid", req.str("posid")), 1, Integer.MAX_VALUE));
    }

    /**
     * Products filtered by top category (ptypeid, one id or a comma list), category (typeid),
     * excluded top categories (except, a comma list), title words, recommendation, brand, efficacy
     * and supplier (0 or missing: no filter); sorted by price (price 1 rising, 2 falling), sales
     * (is_hot 1) or newest first (is_new 1). ptypeid and typeid also take a category above the
     * product's.
     */
    static List<Map<String, Object>> products(Req req) {
        List<String> ptypes = ids(req.str("ptypeid"));
        List<String> except = ids(req.str("except"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : req.store.table("product")) {
            String ptype = Api.text(p.get("ptypeid"));
            List<String> in = categories(req.store, p);
            if ((!ptypes.isEmpty() && Collections.disjoint(ptypes, in)) || except.contains(ptype)
                    || (req.num("typeid", 0) != 0 && !in.contains(req.str("typeid").trim()))
                    || !matches(req, p, "is_recommend") || !matches(req, p, "brand_id")
                    || !matches(req, p, "efficacy_id") || !matches(req, p, "suppliers_id")
                    || !String.valueOf(p.get("goods_name")).contains(req.str("title").trim())) {
                continue;
            }
            out.add(p);
        }
        Comparator<Map<String, Object>> order = null;
        if (req.num("price", 0) == 1) {
            order = Comparator.comparingDouble(p -> Api.dbl(p.get("shop_price")));
        } else if (req.num("price", 0) == 2) {
            order = Comparator.comparingDouble(p -> -Api.dbl(p.get("shop_price")));
        } else if (req.num("is_hot", 0) == 1) {
            order = Comparator.comparingLong(p -> -Api.longOf(p.get("sales_sum")));
        } else if (req.num("is_new", 0) == 1) {
            order = Comparator.comparingLong(p -> -Api.longOf(p.get("goods_id")));
        }
        if (order != null) {
            out.sort(order);
        }
        return out;
    }

    /** The product's top category and category, and every category above the latter. */
    private static List<String> categories(Store store, Map<String, Object> p) {
        List<String> out = new ArrayList<>(Arrays.asList(Api.text(p.get("ptypeid")), Api.text(p.get("typeid"))));
        for (Map<String, Object> t = store.find("type", "typeid", p.get("typeid")); t != null; t = store.find("type", "typeid", t.get("parent_id"))) {
            out.add(Api.text(t.get("typeid")));
        }
        return out;
    }

    private static boolean matches(Req req, Map<String, Object> row, String column) {
        return req.num(column, 0) == 0 || Store.same(row.get(column), req.str(column).trim());
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>(Arrays.asList(list.replace(" ", "").split(",")));
        out.remove("");
        return out;
    }
}
