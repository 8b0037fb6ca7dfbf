// Part of the stand-in backend (see StubServer): the endpoints of love value, balance, recharge, withdrawal and addresses.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {

    static void register(StubServer s) {
        // one page of the user's love-value changes of a type (1 income, 2 expense), with the total
        s.api("/api/love/lists", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = newestFirst(req.store.where("love", "userid", user.get("userid")), "loveid");
            rows.removeIf(row -> !Store.same(row.get("type"), req.num("type", 1)));
            int from = Math.max(0, (Math.max(req.num("page", 1), 1) - 1) * Api.PAGE_SIZE);
            List<Map<String, Object>> sub = new ArrayList<>();
            for (Map<String, Object> row : rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + Api.PAGE_SIZE))) {
                sub.add(Api.copy(row, "reason", "ordernum", "addtime", "num"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("znum", Api.longOf(user.get("love_value")));
            data.put("sub", sub);
            return data;
        });
        // the balance details, newest first, a page at a time
        s.api("/api/deposit/lists", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : newestFirst(req.store.where("deposit", "userid", user.get("userid")), "depositid")) {
                rows.add(Api.copy(row, "typename", "reason", "addtime", "money"));
            }
            return Api.page(rows, req.num("page", 1), Api.PAGE_SIZE);
        });
        // a withdrawal request: recorded for review, and the amount leaves the balance at once
        s.api("/api/withdrawals/add", req -> {
            Map<String, Object> user = Api.user(req);
            double money = req.dbl("money", 0);
            double balance = Api.dbl(user.get("user_money"));
            if (!(money > 0) || !req.str("money").trim().matches("\\d+(\\.\\d{1,2})?")) {
                throw Api.fail("请输入正确的提现金额");
            }
            if (money > balance) {
                throw Api.fail("余额不足");
            }
            if (!req.has("bank_name")) {
                throw Api.fail("请填写账户类型");
            }
            if (!req.has("account_bank")) {
                throw Api.fail("请填写收款账户");
            }
            if (!req.has("account_name")) {
                throw Api.fail("请填写开户姓名");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", user.get("userid"));
            row.put("money", Api.money(money));
            for (String key : new String[]{"bank_name", "account_bank", "account_name"}) {
                row.put(key, req.str(key));
            }
            row.put("status", 0);
            row.put("addtime", now());
            req.store.insert("withdrawals", "withdrawalsid", row);
            user.put("user_money", Api.money(balance - money));
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("userid", user.get("userid"));
            detail.put("typename", "提现");
            detail.put("reason", "提现到" + req.str("bank_name"));
            detail.put("money", "-" + Api.money(money));
            detail.put("addtime", row.get("addtime"));
            req.store.insert("deposit", "depositid", detail);
            return Api.ok("提现申请已提交", null);
        });
        s.api("/api/address/lists", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : req.store.where("address", "userid", user.get("userid"))) {
                rows.add(Api.copy(row, "addressid", "username", "mobile", "address", "address_detail", "status"));
            }
            if (rows.isEmpty()) {
                throw Api.fail("暂无收货地址");
            }
            return rows;
        });
        // makes the address the default one (status 1) or an ordinary one (status 0)
        s.api("/api/address/update", req -> {
            Map<String, Object> address = own(req, Api.user(req));
            if (req.num("status", 0) == 1) {
                onlyDefault(req, address);
            } else {
                address.put("status", 0);
            }
            return Api.ok("设置成功", null);
        });
        s.api("/api/address/del", req -> {
            Map<String, Object> address = own(req, Api.user(req));
            req.store.table("address").remove(address);
            return Api.ok("删除成功", null);
        });
        s.api("/api/address/add", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", user.get("userid"));
            fill(req, row, true);
            req.store.insert("address", "addressid", row);
            if (req.num("status", 0) == 1) {
                onlyDefault(req, row);
            }
            return Api.ok("添加成功", null);
        });
        // changes an address; its area changes only when areaid_1..4 are sent
        s.api("/api/address/edit", req -> {
            Map<String, Object> address = own(req, Api.user(req));
            Map<String, Object> changed = new LinkedHashMap<>(address);
            fill(req, changed, req.has("areaid_1"));
            address.putAll(changed);
            if (req.num("status", 0) == 1) {
                onlyDefault(req, address);
            }
            return Api.ok("修改成功", null);
        });
        // the areas under parentid (0 for the provinces); four levels deep
        s.api("/api/area/lists", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : req.store.where("area", "parentid", req.num("parentid", 0))) {
                rows.add(Api.copy(row, "id", "name"));
            }
            return rows;
        });
        s.api("/api/sinceaddress/lists", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : req.store.table("sinceaddress")) {
                rows.add(Api.copy(row, "pickupid", "pickupaddress"));
            }
            if (rows.isEmpty()) {
                throw Api.fail("暂无自提点");
            }
            return rows;
        });
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String idColumn) {
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> Api.longOf(row.get(idColumn))).reversed());
        return rows;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** The user's address named by aid; fails when there is none. */
    private static Map<String, Object> own(Req req, Map<String, Object> user) throws Api.Fail {
        Map<String, Object> address = req.store.find("address", "addressid", req.str("aid"));
        if (address == null || !Store.same(address.get("userid"), user.get("userid"))) {
            throw Api.fail("地址不存在");
        }
        return address;
    }

    private static void onlyDefault(Req req, Map<String, Object> address) {
        for (Map<String, Object> row : req.store.where("address", "userid", address.get("userid"))) {
            row.put("status", 0);
        }
        address.put("status", 1);
    }

    /**
     * Checks the form and copies it into the row; with area, areaid_1..4 must be a path from a
     * province down to a fourth-level area, whose names joined make the row's address.
     */
    private static void fill(Req req, Map<String, Object> row, boolean area) throws Api.Fail {
        if (!req.has("username")) {
            throw Api.fail("请填写收货人姓名");
        }
        if (!req.str("mobile").matches("1\\d{10}")) {
            throw Api.fail("请输入正确的手机号码");
        }
        if (area) {
            StringBuilder names = new StringBuilder();
            int parent = 0;
            for (int level = 1; level <= 4; level++) {
                Map<String, Object> a = req.store.find("area", "id", req.num("areaid_" + level, -1));
                if (a == null || !Store.same(a.get("parentid"), parent)) {
                    throw Api.fail("请选择所在地区");
                }
                names.append(a.get("name"));
                parent = (int) Api.longOf(a.get("id"));
                row.put("areaid_" + level, parent);
            }
            row.put("address", names.toString());
        }
        if (!req.has("address")) {
            throw Api.fail("请填写详细地址");
        }
        row.put("username", req.str("username"));
        row.put("mobile", req.str("mobile"));
        row.put("address_detail", req.str("address"));
        row.put("status", req.num("status", 0) == 1 ? 1 : 0);
    }
}
