// Part of the stand-in backend (see StubServer): the endpoints of farms, farm activities, adoption, vouchers, participation and culture-tourism orders.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FarmApi {
    /** content.catid_parent of the welfare projects (the CSA 栋梁工程 tab) and of the community events. */
    static final int WELFARE = 110;
    static final int EVENTS = 60;

    static void register(StubServer s) {
        // farms ("com", keyed by suppliers_id)
        s.api("/api/com/lists", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> com : req.store.table("com")) {
                rows.add(Api.copy(com, "suppliers_id", "suppliers_name", "suppliers_desc", "thumb"));
            }
            return Api.page(rows, req.num("page", 1), Api.PAGE_SIZE);
        });
        s.api("/api/cominfo/index", req -> Api.copy(farm(req), "suppliers_name", "thumb", "suppliers_type", "imgbg", "bodybg", "headerbg"));
        s.api("/api/com/details", req -> Api.copy(farm(req), "suppliers_contacts", "suppliers_phone", "suppliers_address",
                "suppliers_desc", "main", "service", "pics"));

        // adoption orders ("rorder")
        s.api("/api/rorder/add", FarmApi::addRorder);
        s.api("/api/rorder/lists", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : req.store.where("rorder", "userid", user.get("userid"))) {
                rows.add(Api.copy(order, "orderid", "order_sn", "pattern_status", "pattern", "image", "add_time", "goods_name",
                        "renyang_status", "num"));
            }
            Collections.reverse(rows);
            return Api.page(rows, req.num("page", 1), Api.PAGE_SIZE);
        });
        s.api("/api/rorder/details", req -> rorder(req, Api.user(req), req.str("orderid")));
        // pick-up details of an adoption order delivered by pick-up
        s.api("/api/since/lists", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> order = rorder(req, user, req.str("order_id"));
            if (!Store.same(order.get("distribution"), "1")) {
                throw Api.fail("该订单不是自提订单");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("goods_name", order.get("goods_name"));
            out.put("sice_address", order.get("address"));
            out.put("sice_name", order.get("contact"));
            out.put("sice_mobile", user.get("mobile"));
            out.put("sice_time", order.get("end_time"));
            return out;
        });

        // donation vouchers ("pz", keyed by commonweal_id)
        s.api("/api/pz/lists", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = new ArrayList<>(req.store.where("pz", "userid", user.get("userid")));
            Collections.reverse(rows);
            return Api.page(rows, req.num("page", 1), Api.PAGE_SIZE);
        });
        s.api("/api/pz/del", req -> {
            Map<String, Object> voucher = voucher(req, Api.user(req), req.str("id"));
            req.store.table("pz").remove(voucher);
            return Api.ok("删除成功", null);
        });
        // multipart: userid, _token, xiangm, number, money and the pictures as img[]
        s.api("/api/pz/add", req -> {
            Map<String, Object> user = Api.user(req);
            if (!welfareProjects(req.store).contains(req.str("xiangm"))) {
                throw Api.fail("请选择公益项目");
            }
            if (!req.has("number")) {
                throw Api.fail("请填写凭证编号");
            }
            if (req.dbl("money", 0) <= 0) {
                throw Api.fail("请填写正确的金额");
            }
            List<byte[]> pictures = req.files.getOrDefault("img[]", Collections.emptyList());
            if (pictures.isEmpty()) {
                throw Api.fail("请上传图片");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", user.get("userid"));
            row.put("xiangm", req.str("xiangm"));
            row.put("number", req.str("number"));
            row.put("money", Api.money(req.dbl("money", 0)));
            row.put("addtime", LocalDate.now().toString());
            row.put("status", "待审核");
            req.store.insert("pz", "commonweal_id", row);
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                imgs.add("http://127.0.0.1:" + StubServer.PORT + "/img/pz" + row.get("commonweal_id") + "_" + i + ".png");
            }
            row.put("imgs", imgs);
            return Api.ok("提交成功，请等待审核", null);
        });
        s.api("/api/content/gongyilist", req -> welfareProjects(req.store));

        // the articles the user signed up for: type 0 the welfare projects, 1 the community events
        s.api("/api/enroll/lists", req -> {
            Map<String, Object> user = Api.user(req);
            int parent = req.num("type", 0) == 0 ? WELFARE : EVENTS;
            List<Map<String, Object>> sub = new ArrayList<>();
            for (Map<String, Object> enroll : req.store.where("enroll", "userid", user.get("userid"))) {
                Map<String, Object> article = req.store.find("content", "contentid", enroll.get("articleid"));
                if (article != null && Store.same(article.get("catid_parent"), parent)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("enrollid", enroll.get("enrollid"));
                    row.put("article_id", article.get("contentid"));
                    row.put("title", article.get("title"));
                    row.put("thumb", article.get("thumb"));
                    row.put("addtime", enroll.get("addtime"));
                    sub.add(row);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sub", sub);
            return data;
        });
    }

    private static Map<String, Object> farm(Req req) throws Api.Fail {
        Map<String, Object> com = req.store.find("com", "suppliers_id", req.str("comid"));
        if (com == null) {
            throw Api.fail("农场不存在");
        }
        return com;
    }

    /** The titles of the welfare projects a voucher can be for. */
    static List<String> welfareProjects(Store store) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> article : store.where("content", "catid_parent", WELFARE)) {
            names.add(Api.text(article.get("title")));
        }
        return names;
    }

    private static Map<String, Object> voucher(Req req, Map<String, Object> user, String id) throws Api.Fail {
        Map<String, Object> voucher = req.store.find("pz", "commonweal_id", id);
        if (voucher == null || !Store.same(voucher.get("userid"), user.get("userid"))) {
            throw Api.fail("凭证不存在");
        }
        return voucher;
    }

    private static Map<String, Object> rorder(Req req, Map<String, Object> user, String orderid) throws Api.Fail {
        Map<String, Object> order = req.store.find("rorder", "orderid", orderid);
        if (order == null || !Store.same(order.get("userid"), user.get("userid"))) {
            throw Api.fail("订单不存在");
        }
        return order;
    }

    /**
     * Places an adoption order, unpaid (pattern_status 2). pattern 2 pays a deposit now and the
     * balance later, pattern 1 pays in full; distribution 0 delivers to addressid, 1 is picked up at
     * since_addressid. What the order holds (sub) is copied from the product's rsub.
     */
    private static Object addRorder(Req req) throws Api.Fail {
        Map<String, Object> user = Api.user(req);
        Map<String, Object> goods = req.store.find("product", "goods_id", req.str("goodsid"));
        if (goods == null) {
            throw Api.fail("认养项目不存在");
        }
        int num = req.num("num", 0);
        if (num < 1) {
            throw Api.fail("库存不足");
        }
        if (req.num("agreement", 0) != 1) {
            throw Api.fail("请阅读并同意认养协议");
        }
        int pattern = req.num("pattern", 0);
        if (pattern != 1 && pattern != 2) {
            throw Api.fail("请选择支付方式");
        }
        double amount = req.dbl("total_amount", 0);
        if (amount <= 0) {
            throw Api.fail("金额有误");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        String distribution = req.str("distribution");
        if ("1".equals(distribution)) {
            Map<String, Object> since = req.store.find("sinceaddress", "pickupid", req.str("since_addressid"));
            if (since == null) {
                throw Api.fail("请选择自提点");
            }
            order.put("contact", user.get("nickname"));
            order.put("address", since.get("pickupaddress"));
        } else if ("0".equals(distribution)) {
            Map<String, Object> address = req.store.find("address", "addressid", req.str("addressid"));
            if (address == null || !Store.same(address.get("userid"), user.get("userid"))) {
                throw Api.fail("请设置收货地址");
            }
            order.put("contact", address.get("username"));
            order.put("address", Api.text(address.get("address")) + Api.text(address.get("address_detail")));
        } else {
            throw Api.fail("请选择配送方式");
        }
        double full = num * Api.dbl(goods.get("shop_price"));
        LocalDate today = LocalDate.now();
        order.put("userid", user.get("userid"));
        order.put("goods_id", goods.get("goods_id"));
        order.put("goods_name", goods.get("goods_name"));
        order.put("image", goods.get("original_img"));
        order.put("keywords", goods.get("keywords"));
        order.put("num", num);
        order.put("distribution", distribution);
        order.put("pattern_status", 2);
        order.put("pattern", pattern == 2 ? "待付订金" : "待付全款");
        order.put("anniu_status", pattern == 2 ? "1" : "2");
        order.put("renyang_status", "待付款");
        order.put("order_amount", Api.money(amount));
        order.put("dingjin_price", Api.money(pattern == 2 ? amount : 0));
        order.put("full_price", Api.money(pattern == 2 ? full : amount));
        order.put("yu_money", Api.money(pattern == 2 ? Math.max(0, full - amount) : 0));
        order.put("give_integral", req.str("give_integral"));
        order.put("goods_price", Api.text(goods.get("shop_price")));
        order.put("shopprice", Api.text(goods.get("return_price")));
        order.put("youhui_money", Api.money(0));
        order.put("add_time", today.toString());
        order.put("end_time", today.plusYears(1).toString());
        order.put("time_diff", 30);
        req.store.insert("rorder", "orderid", order);
        Object id = order.get("orderid");
        order.put("order_sn", "RY" + today.toString().replace("-", "") + id);
        order.put("final_order_sn", "RW" + today.toString().replace("-", "") + id);
        List<Map<String, Object>> sub = new ArrayList<>();
        Object template = goods.get("rsub");
        if (template instanceof List) {
            for (Object item : (List<?>) template) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) item);
                row.put("order_id", id);
                row.put("shipping_status", "未发货");
                row.put("invoice_no", "0");
                row.put("ShipperCode", "");
                sub.add(row);
            }
        }
        order.put("sub", sub);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_sn", order.get("order_sn"));
        return Api.ok("下单成功", data);
    }

    /**
     * For the pay endpoint: records the payment of an adoption order by the number it was paid
     * under. The first payment (order_sn) of a deposit order leaves the balance due (pattern_status
     * 0); a full payment or the balance (final_order_sn) settles it (1). Returns false when no
     * unpaid adoption order of the user has that number.
     */
    /** What is due on the user's adoption order with this number (deposit, full price or rest), or -1. */
    public static double rorderDue(Store store, Map<String, Object> user, String ordernum) {
        for (Map<String, Object> order : store.where("rorder", "userid", user.get("userid"))) {
            if (Store.same(order.get("order_sn"), ordernum) && Store.same(order.get("pattern_status"), 2)) {
                return Api.dbl(order.get("order_amount"));
            }
            if (Store.same(order.get("final_order_sn"), ordernum) && Store.same(order.get("pattern_status"), 0)) {
                return Api.dbl(order.get("yu_money"));
            }
        }
        return -1;
    }

    public static boolean payRorder(Store store, Map<String, Object> user, String ordernum) {
        for (Map<String, Object> order : store.where("rorder", "userid", user.get("userid"))) {
            boolean first = Store.same(order.get("order_sn"), ordernum) && Store.same(order.get("pattern_status"), 2);
            boolean balance = Store.same(order.get("final_order_sn"), ordernum) && Store.same(order.get("pattern_status"), 0);
            if (first && "1".equals(Api.text(order.get("anniu_status")))) {
                order.put("pattern_status", 0);
                order.put("pattern", "待付尾款");
                order.put("renyang_status", "认养中");
                return true;
            }
            if (first || balance) {
                order.put("pattern_status", 1);
                order.put("pattern", "已结清");
                order.put("renyang_status", "认养中");
                order.put("yu_money", Api.money(0));
                return true;
            }
        }
        return false;
    }
}
