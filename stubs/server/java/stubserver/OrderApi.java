// Part of the stand-in backend (see StubServer): the endpoints of the cart, checkout, payment,
// orders, logistics, after-sales and reviews.
//
// Rules kept here: goods cost their product's shop_price; an order of less than 99.00 pays 10.00
// freight; every full 10.00 of goods gives 1 love point; with status=1 the buyer spends love points
// at 10 points a yuan, at most 10% of the goods, and with rstatus=1 likewise the adoption love
// value (the user's reyang_loves). Orders go 1 待付款 -> 2 待发货 -> 3 待收货 ->
// 4 待评价 -> 6 已完成, or to 7 交易取消. Only a balance payment ever pays: Alipay and WeChat get
// their order data, and their stand-in clients leave the order unpaid.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class OrderApi {

    static final int UNPAID = 1;
    static final int TO_SHIP = 2;
    static final int TO_RECEIVE = 3;
    static final int TO_REVIEW = 4;
    /** Not a state: /api/order/lists?status=5 lists the orders open to after-sales (4 and 6). */
    static final int AFTER_SALES = 5;
    static final int DONE = 6;
    static final int CANCELLED = 7;

    static final double FREE_FREIGHT_FROM = 99;
    static final double FREIGHT = 10;

    static void register(StubServer s) {
        // ---- cart
        s.api("/api/cart/cartlist", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> cart : req.store.where("cart", "userid", user.get("userid"))) {
                if (!"1".equals(req.str("select")) || Api.longOf(cart.get("selected")) == 1) {
                    rows.add(line(req.store, cart));
                }
            }
            if (rows.isEmpty()) {
                throw Api.fail("1".equals(req.str("select")) ? "请选择要结算的商品" : "购物车是空的");
            }
            return preview(user, rows, req.num("status", 0), req.num("rstatus", 0));
        });
        s.api("/api/cart/cartedit", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = myCartRows(req, user);
            for (Map<String, Object> cart : rows) {
                // an experience (category 1) keeps the persons it was booked for: its cart row has no
                // quantity buttons and its tick always sends num=1
                Map<String, Object> product = req.store.find("product", "goods_id", cart.get("goods_id"));
                if (req.has("num") && (product == null || Api.longOf(product.get("cat_id_parent")) != 1)) {
                    if (req.num("num", 0) < 1) {
                        throw Api.fail("数量至少为1");
                    }
                    cart.put("goods_num", (long) req.num("num", 1));
                }
                if (req.has("selected")) {
                    cart.put("selected", (long) req.num("selected", 0));
                }
            }
            return Api.ok("修改成功", null);
        });
        s.api("/api/cart/cartdel", req -> {
            Map<String, Object> user = Api.user(req);
            req.store.table("cart").removeAll(myCartRows(req, user));
            return Api.ok("删除成功", null);
        });
        // num (1 when not sent) of a product, of the spec key if sent, added to its cart row or to a new one
        s.api("/api/cart/cartadd", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> product = req.store.find("product", "goods_id", req.str("proid"));
            if (product == null) {
                throw Api.fail("商品已下架");
            }
            if (req.num("num", 1) < 1) {
                throw Api.fail("数量至少为1");
            }
            Object key = req.has("key") ? req.str("key") : null;
            if (key != null && spec(req.store, product, key) == null) {
                throw Api.fail("该商品没有这个规格");
            }
            Map<String, Object> cart = null;
            for (Map<String, Object> c : req.store.where("cart", "userid", user.get("userid"))) {
                if (Store.same(c.get("goods_id"), product.get("goods_id")) && Api.text(c.get("key")).equals(Api.text(key))) {
                    cart = c;
                }
            }
            if (cart == null) {
                cart = new LinkedHashMap<>();
                cart.put("userid", user.get("userid"));
                cart.put("goods_id", product.get("goods_id"));
                cart.put("key", key);
                cart.put("goods_num", 0L);
                cart.put("selected", 0L);
                req.store.insert("cart", "cartid", cart);
            }
            cart.put("goods_num", Api.longOf(cart.get("goods_num")) + req.num("num", 1));
            return Api.ok("加入购物车成功", null);
        });
        // buy now: the preview of one product, without touching the cart
        s.api("/api/cart/fastcartlist", req -> {
            Map<String, Object> user = Api.user(req);
            return preview(user, List.of(buyNowLine(req)), req.num("status", 0), req.num("rstatus", 0));
        });

        // ---- orders
        s.api("/api/order/add", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> address = req.store.find("address", "addressid", req.str("addressid"));
            if (address == null || !Store.same(address.get("userid"), user.get("userid"))) {
                throw Api.fail("请选择收货地址");
            }
            List<Map<String, Object>> lines = new ArrayList<>();
            List<Map<String, Object>> fromCart = new ArrayList<>();
            if (req.has("proid")) {
                lines.add(buyNowLine(req));
            } else {
                for (Map<String, Object> cart : req.store.where("cart", "userid", user.get("userid"))) {
                    if (Api.longOf(cart.get("selected")) == 1) {
                        fromCart.add(cart);
                        lines.add(line(req.store, cart));
                    }
                }
            }
            if (lines.isEmpty()) {
                throw Api.fail("请选择要结算的商品");
            }
            Map<String, Object> sum = preview(user, lines, req.num("status", 0), req.num("rstatus", 0));
            double toPay = Api.dbl(sum.get("total_price"));
            long used = req.num("status", 0) == 1 ? Api.longOf(sum.get("deduction_integral")) : 0;
            long reyang = req.num("rstatus", 0) == 1 ? Api.longOf(sum.get("use_reyang_loves")) : 0;
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_sn", "CSA" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (req.store.table("order").size() + 1));
            order.put("userid", user.get("userid"));
            setStatus(order, toPay == 0 ? TO_SHIP : UNPAID);
            Map<String, Object> product = req.store.find("product", "goods_id", lines.get(0).get("goods_id"));
            order.put("comname", lines.get(0).get("comname"));
            order.put("suppliers_id", product == null ? 0 : product.get("com_id"));
            order.put("ShipperCode", "");
            order.put("LogisticCode", "");
            order.put("total_amount", sum.get("zprice"));
            order.put("order_amount", sum.get("total_price"));
            order.put("shipping_price", sum.get("zfreight"));
            order.put("integral_money", Api.money((used + reyang) / 10.0));
            order.put("use_loves", used);
            order.put("reyang_loves", reyang);
            order.put("give_integral", sum.get("zloves"));
            order.put("nums", sum.get("znum"));
            order.put("add_time", now());
            order.put("consignee", address.get("username"));
            order.put("mobile", address.get("mobile"));
            order.put("address", Api.text(address.get("address")) + Api.text(address.get("address_detail")));
            order.put("user_note", req.str("user_note"));
            List<Map<String, Object>> sub = new ArrayList<>();
            for (Map<String, Object> l : lines) {
                sub.add(Api.copy(l, "goods_id", "key", "goods_name", "original_img", "spec_key_name", "goods_price", "goods_num", "cat_id_parent"));
            }
            order.put("sub", sub);
            req.store.insert("order", "order_id", order);
            user.put("love_value", Api.longOf(user.get("love_value")) - used);
            user.put("reyang_loves", Api.longOf(user.get("reyang_loves")) - reyang);
            req.store.table("cart").removeAll(fromCart);
            return Api.ok("下单成功", Map.of("order_sn", order.get("order_sn")));
        });
        s.api("/api/order/lists", req -> {
            Map<String, Object> user = Api.user(req);
            int status = req.num("status", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : req.store.where("order", "userid", user.get("userid"))) {
                long st = Api.longOf(order.get("status"));
                if (status == 0 || st == status || (status == AFTER_SALES && (st == TO_REVIEW || st == DONE))) {
                    rows.add(0, order);
                }
            }
            return Api.page(rows, req.num("page", 1), Api.PAGE_SIZE);
        });
        s.api("/api/order/detail", req -> {
            Map<String, Object> order = myOrder(req, Api.user(req));
            Map<String, Object> out = Api.copy(order, "order_sn", "comname", "consignee", "mobile", "address", "add_time",
                    "total_amount", "integral_money", "shipping_price", "order_amount", "give_integral");
            Map<String, Object> track = track(req.store, order);
            List<?> traces = track == null ? List.of() : (List<?>) track.get("Traces");
            Map<?, ?> last = traces.isEmpty() ? null : (Map<?, ?>) traces.get(traces.size() - 1);
            out.put("logistics_station", last == null ? "暂无物流信息" : last.get("AcceptStation"));
            out.put("logistics_time", last == null ? "" : last.get("AcceptTime"));
            List<Map<String, Object>> sub = new ArrayList<>();
            for (Map<String, Object> g : goods(order)) {
                Map<String, Object> row = Api.copy(g, "goods_name", "spec_key_name", "goods_price", "goods_num", "cat_id_parent");
                row.put("img", g.get("original_img"));
                sub.add(row);
            }
            out.put("sub", sub);
            return out;
        });
        // an order that costs nothing needs no payment
        s.api("/api/order/update", req -> {
            Map<String, Object> order = myOrder(req, Api.user(req));
            inStatus(order, UNPAID);
            if (Api.dbl(order.get("order_amount")) > 0) {
                throw Api.fail("该订单需要支付");
            }
            setStatus(order, TO_SHIP);
            return Api.ok("支付成功", null);
        });
        s.api("/api/order/del", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> order = myOrder(req, user);
            inStatus(order, UNPAID);
            setStatus(order, CANCELLED);
            user.put("love_value", Api.longOf(user.get("love_value")) + Api.longOf(order.get("use_loves")));
            user.put("reyang_loves", Api.longOf(user.get("reyang_loves")) + Api.longOf(order.get("reyang_loves")));
            return Api.ok("订单已取消", null);
        });
        s.api("/api/order/reallydel", req -> {
            Map<String, Object> order = myOrder(req, Api.user(req));
            inStatus(order, TO_REVIEW, DONE, CANCELLED);
            req.store.table("order").remove(order);
            return Api.ok("删除成功", null);
        });
        s.api("/api/order/order_confirm", req -> {
            Map<String, Object> order = myOrder(req, Api.user(req));
            inStatus(order, TO_RECEIVE);
            setStatus(order, TO_REVIEW);
            // the shipment is over: its entry in the logistics messages may now be deleted
            for (Map<String, Object> row : req.store.where("logistics", "order_id", order.get("order_id"))) {
                row.put("status", "删除");
            }
            return Api.ok("已确认收货", null);
        });
        // refund of a paid order not yet shipped: the money goes back to the balance
        s.api("/api/order/orderRefund", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> order = myOrder(req, user);
            inStatus(order, TO_SHIP);
            setStatus(order, CANCELLED);
            user.put("user_money", Api.money(Api.dbl(user.get("user_money")) + Api.dbl(order.get("order_amount"))));
            user.put("love_value", Api.longOf(user.get("love_value")) + Api.longOf(order.get("use_loves")));
            user.put("reyang_loves", Api.longOf(user.get("reyang_loves")) + Api.longOf(order.get("reyang_loves")));
            return Api.ok("退款成功，款项已退回余额", null);
        });
        s.api("/api/again/add", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> order = myOrder(req, user);
            for (Map<String, Object> g : goods(order)) {
                Map<String, Object> cart = null;
                for (Map<String, Object> c : req.store.where("cart", "userid", user.get("userid"))) {
                    if (Store.same(c.get("goods_id"), g.get("goods_id")) && Api.text(c.get("key")).equals(Api.text(g.get("key")))) {
                        cart = c;
                    }
                }
                if (cart == null) {
                    cart = new LinkedHashMap<>();
                    cart.put("userid", user.get("userid"));
                    cart.put("goods_id", g.get("goods_id"));
                    cart.put("key", g.get("key"));
                    cart.put("goods_num", 0L);
                    req.store.insert("cart", "cartid", cart);
                }
                cart.put("goods_num", Api.longOf(cart.get("goods_num")) + Api.longOf(g.get("goods_num")));
                cart.put("selected", 1L);
            }
            return Api.ok("已加入购物车", null);
        });

        // ---- payment
        s.api("/api/pay", req -> {
            Map<String, Object> user = Api.user(req);
            String paytype = req.str("paytype");
            if (!req.has("ordernum")) {
                return recharge(req, user, paytype);
            }
            Map<String, Object> order = req.store.find("order", "order_sn", req.str("ordernum"));
            if (order == null) {
                return payAdoption(req, user, paytype);
            }
            if (!Store.same(order.get("userid"), user.get("userid"))) {
                throw Api.fail("订单不存在");
            }
            inStatus(order, UNPAID);
            double amount = Api.dbl(order.get("order_amount"));
            switch (paytype) {
                case "money": {
                    takeBalance(user, amount);
                    order.put("pay_type", "余额支付");
                    setStatus(order, TO_SHIP);
                    return Api.ok("支付成功", null);
                }
                case "alipay":
                    return alipayOrder(Api.text(order.get("order_sn")), amount);
                case "weixin":
                    return weixinOrder(Api.text(order.get("order_sn")), amount);
                default:
                    throw Api.fail("不支持的支付方式");
            }
        });

        // ---- after-sales
        s.api("/api/com/info", req -> {
            Map<String, Object> com = req.store.find("company", "comid", req.str("comid"));
            if (com == null) {
                throw Api.fail("商家不存在");
            }
            return Api.copy(com, "comname", "address", "phone");
        });
        s.api("/api/order/returngoods", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> order = myOrder(req, user);
            inStatus(order, TO_REVIEW, DONE);
            Map<String, Object> g = null;
            for (Map<String, Object> row : goods(order)) {
                if (Store.same(row.get("goods_id"), req.str("goodsid"))) {
                    g = row;
                }
            }
            if (g == null) {
                throw Api.fail("订单中没有这件商品");
            }
            if (req.str("reason").trim().isEmpty()) {
                throw Api.fail("请填写原因");
            }
            List<byte[]> pictures = req.files.getOrDefault("img", List.of());
            if (pictures.isEmpty()) {
                throw Api.fail("请上传凭证图片");
            }
            for (Map<String, Object> r : req.store.where("server_record", "order_id", order.get("order_id"))) {
                if (Store.same(r.get("goods_id"), g.get("goods_id"))) {
                    throw Api.fail("该商品已申请过售后");
                }
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("userid", user.get("userid"));
            record.put("order_id", order.get("order_id"));
            record.put("order_sn", order.get("order_sn"));
            record.put("goods_id", g.get("goods_id"));
            record.put("type", req.num("status", 0) == 1 ? "换货" : "退货");
            record.put("reason", req.str("reason"));
            record.put("pictures", (long) pictures.size());
            record.put("img", g.get("original_img"));
            record.put("goods_name", g.get("goods_name"));
            record.put("comname", order.get("comname"));
            record.put("weight", g.get("spec_key_name"));
            record.put("price", g.get("goods_price"));
            record.put("status", "审核中");
            req.store.insert("server_record", "recordid", record);
            return Api.ok("申请已提交", null);
        });
        s.api("/api/order/serverRecord", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : req.store.where("server_record", "userid", user.get("userid"))) {
                rows.add(0, r);
            }
            return Api.page(rows, 1, Integer.MAX_VALUE);
        });

        // ---- reviews: reviewing an order that waits for it completes it
        s.api("/api/comment/add", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> order = myOrder(req, user);
            inStatus(order, TO_REVIEW);
            List<Map<String, Object>> items;
            try {
                items = Store.GSON.fromJson(req.str("data"), new TypeToken<List<Map<String, Object>>>() { }.getType());
            } catch (RuntimeException e) {
                throw Api.fail("评价内容有误");
            }
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> item : items == null ? List.<Map<String, Object>>of() : items) {
                Map<String, Object> g = null;
                for (Map<String, Object> row : goods(order)) {
                    if (Store.same(row.get("goods_id"), item.get("goods_id"))) {
                        g = row;
                    }
                }
                String content = item.get("content") == null ? "" : Api.text(item.get("content")).trim();
                if (g == null || content.isEmpty()) {
                    continue;
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("proid", g.get("goods_id"));
                c.put("userid", user.get("userid"));
                c.put("content", content);
                c.put("add_time", now());
                c.put("order_id", order.get("order_id"));
                comments.add(c);
            }
            if (comments.isEmpty()) {
                throw Api.fail("请填写评价内容");
            }
            for (Map<String, Object> c : comments) {
                req.store.insert("comment", "comment_id", c);
            }
            setStatus(order, DONE);
            return Api.ok("评价成功", null);
        });
        s.api("/api/comment/mycomment", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : req.store.where("comment", "userid", user.get("userid"))) {
                Map<String, Object> product = req.store.find("product", "goods_id", c.get("proid"));
                Map<String, Object> row = Api.copy(c);
                row.put("username", user.get("nickname"));
                row.put("head_pic", user.get("head_pic"));
                row.put("goods_name", product == null ? "" : product.get("goods_name"));
                row.put("goods_price", product == null ? "" : Api.money(Api.dbl(product.get("shop_price"))));
                row.put("goods_img", product == null ? "" : product.get("original_img"));
                rows.add(0, row);
            }
            return Api.page(rows, req.num("page", 1), Api.PAGE_SIZE);
        });

        // ---- logistics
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

    /** A cart row joined with its product, as the cart and the checkout show it. */
    private static Map<String, Object> line(Store store, Map<String, Object> cart) throws Api.Fail {
        Map<String, Object> product = store.find("product", "goods_id", cart.get("goods_id"));
        if (product == null) {
            throw Api.fail("商品已下架");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cartid", cart.get("cartid"));
        out.put("key", cart.get("key"));
        out.put("selected", cart.get("selected"));
        out.put("goods_id", product.get("goods_id"));
        out.put("cat_id_parent", product.get("cat_id_parent"));
        out.put("goods_img", product.get("original_img"));
        out.put("original_img", product.get("original_img"));
        out.put("goods_name", product.get("goods_name"));
        out.put("comname", product.get("comname"));
        Map<String, Object> spec = spec(store, product, cart.get("key"));
        out.put("spec_key_name", spec == null ? product.get("weight") : spec.get("guige_name"));
        out.put("goods_price", Api.money(Api.dbl(spec == null ? product.get("shop_price") : spec.get("price"))));
        out.put("goods_num", cart.get("goods_num"));
        return out;
    }

    /** The product's spec (row of the spec table) of that key, or null for none. */
    private static Map<String, Object> spec(Store store, Map<String, Object> product, Object key) {
        for (Map<String, Object> spec : store.where("spec", "key", key)) {
            if (Store.same(spec.get("proid"), product.get("goods_id"))) {
                return spec;
            }
        }
        return null;
    }

    /** The product of a buy-now request (proid, num, key) as one line. */
    private static Map<String, Object> buyNowLine(Req req) throws Api.Fail {
        if (req.num("num", 0) < 1) {
            throw Api.fail("数量至少为1");
        }
        Map<String, Object> cart = new LinkedHashMap<>();
        cart.put("goods_id", req.str("proid"));
        cart.put("selected", 1L);
        cart.put("goods_num", (long) req.num("num", 1));
        cart.put("key", req.has("key") ? req.str("key") : null);
        Map<String, Object> line = line(req.store, cart);
        line.remove("cartid");
        line.remove("selected");
        return line;
    }

    /** The sums of the lines that are selected (all of them when none has a selected flag). */
    private static Map<String, Object> preview(Map<String, Object> user, List<Map<String, Object>> lines, int useLoves, int useReyang) {
        double zprice = 0;
        long znum = 0;
        boolean all = true;
        for (Map<String, Object> l : lines) {
            boolean selected = !l.containsKey("selected") || Api.longOf(l.get("selected")) == 1;
            all &= selected;
            if (selected) {
                zprice += Api.dbl(l.get("goods_price")) * Api.longOf(l.get("goods_num"));
                znum += Api.longOf(l.get("goods_num"));
            }
        }
        double freight = zprice == 0 || zprice >= FREE_FREIGHT_FROM ? 0 : FREIGHT;
        long loves = Api.longOf(user.get("love_value"));
        long canUse = Math.min(loves, (long) Math.floor(zprice));
        long reyang = Api.longOf(user.get("reyang_loves"));
        long canUseReyang = Math.min(reyang, (long) Math.floor(zprice));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sub", lines);
        data.put("all_selected", all ? 1 : 0);
        data.put("zprice", Api.money(zprice));
        data.put("zfreight", Api.money(freight));
        data.put("zloves", (long) Math.floor(zprice / 10));
        data.put("znum", znum);
        data.put("deduction_status", canUse > 0 ? 1 : 2);
        data.put("deduction_integral", String.valueOf(canUse));
        data.put("user_loves", loves);
        data.put("today_deduction_integral", String.valueOf(canUse));
        data.put("reyang_love_status", canUseReyang > 0 ? 1 : 2);
        data.put("reyang_loves", String.valueOf(reyang));
        data.put("use_reyang_loves", String.valueOf(canUseReyang));
        data.put("total_price", Api.money(zprice + freight - (useLoves == 1 ? canUse / 10.0 : 0) - (useReyang == 1 ? canUseReyang / 10.0 : 0)));
        return data;
    }

    private static List<Map<String, Object>> myCartRows(Req req, Map<String, Object> user) throws Api.Fail {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : req.str("cartid").split(",")) {
            Map<String, Object> cart = req.store.find("cart", "cartid", id.trim());
            if (cart == null || !Store.same(cart.get("userid"), user.get("userid"))) {
                throw Api.fail("购物车中没有这件商品");
            }
            rows.add(cart);
        }
        return rows;
    }

    private static Map<String, Object> myOrder(Req req, Map<String, Object> user) throws Api.Fail {
        Map<String, Object> order = req.store.find("order", "order_id", req.str("orderid"));
        if (order == null || !Store.same(order.get("userid"), user.get("userid"))) {
            throw Api.fail("订单不存在");
        }
        return order;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> goods(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("sub");
    }

    private static Map<String, Object> track(Store store, Map<String, Object> order) {
        for (Map<String, Object> row : store.where("track", "LogisticCode", order.get("LogisticCode"))) {
            if (Store.same(row.get("ShipperCode"), order.get("ShipperCode"))) {
                return row;
            }
        }
        return null;
    }

    private static void inStatus(Map<String, Object> order, int... allowed) throws Api.Fail {
        for (int st : allowed) {
            if (Api.longOf(order.get("status")) == st) {
                return;
            }
        }
        throw Api.fail("订单当前状态为" + order.get("status_name") + "，不能进行此操作");
    }

    static void setStatus(Map<String, Object> order, int status) {
        order.put("status", (long) status);
        order.put("status_name", statusName(status));
    }

    static String statusName(int status) {
        switch (status) {
            case UNPAID: return "待付款";
            case TO_SHIP: return "待发货";
            case TO_RECEIVE: return "待收货";
            case TO_REVIEW: return "待评价";
            case DONE: return "已完成";
            default: return "交易取消";
        }
    }

    /** A top-up of the balance: it is paid through Alipay or WeChat, so it is never completed here. */
    private static Object recharge(Req req, Map<String, Object> user, String paytype) throws Api.Fail {
        double money = req.dbl("money", 0);
        if (money <= 0) {
            throw Api.fail("请输入充值金额");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", user.get("userid"));
        row.put("money", Api.money(money));
        row.put("paytype", paytype);
        row.put("status", 0L);
        req.store.insert("recharge", "rechargeid", row);
        String sn = "CZ" + row.get("rechargeid");
        if ("alipay".equals(paytype)) {
            return alipayOrder(sn, money);
        }
        if ("weixin".equals(paytype)) {
            return weixinOrder(sn, money);
        }
        throw Api.fail("不支持的支付方式");
    }

    /** The signed order string that the Alipay client is handed (the stand-in client pays none). */
    private static String alipayOrder(String sn, double amount) {
        return "app_id=YOUR_ALIPAY_APP_ID&amp;method=alipay.trade.app.pay&amp;charset=utf-8&amp;biz_content="
                + "{\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + Api.money(amount) + "\"}&amp;sign=stand-in";
    }

    /** The pay request that the WeChat client is handed (the stand-in client pays none). */
    private static Map<String, Object> weixinOrder(String sn, double amount) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appid", "WX_APP_ID_PLACEHOLDER");
        // The nonce is the order number's hash, so the same order always gets the same value,
        // whereas WeChat Pay expects a random string for each request.
        data.put("noncestr", Long.toHexString(sn.hashCode() & 0xffffffffL));
        data.put("package", "Sign=WXPay");
        data.put("partnerid", "stand-in");
        data.put("prepayid", "wx" + sn);
        data.put("timestamp", System.currentTimeMillis() / 1000);
        data.put("sign", "stand-in");
        data.put("ordernum", sn);
        data.put("total_fee", Api.money(amount));
        return data;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Pays an adoption order (FarmApi's rorder table): by balance at once, else the pay stand-ins' order. */
    private static Object payAdoption(Req req, Map<String, Object> user, String paytype) throws Api.Fail {
        String ordernum = req.str("ordernum");
        double due = FarmApi.rorderDue(req.store, user, ordernum);
        if (due < 0) {
            throw Api.fail("订单不存在");
        }
        switch (paytype) {
            case "money": {
                takeBalance(user, due);
                FarmApi.payRorder(req.store, user, ordernum);
                return Api.ok("支付成功", null);
            }
            case "alipay":
                return alipayOrder(ordernum, due);
            case "weixin":
                return weixinOrder(ordernum, due);
            default:
                throw Api.fail("不支持的支付方式");
        }
    }

    private static void takeBalance(Map<String, Object> user, double amount) throws Api.Fail {
        double balance = Api.dbl(user.get("user_money"));
        if (balance < amount) {
            throw Api.fail("余额不足");
        }
        user.put("user_money", Api.money(balance - amount));
    }
}
