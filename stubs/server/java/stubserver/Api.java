// Part of the stand-in backend (see StubServer): what the endpoints share: failures with their
// codes, login checks, paging and row copies.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Api {
    /** Not logged in, or the token does not match. */
    public static final int NOT_LOGGED_IN = 103;
    /** Nothing to show, or the request cannot be done; the app shows msg. */
    public static final int NO_DATA = 104;
    public static final int PAGE_SIZE = 10;

    /** Ends an endpoint with {code, msg, data:null}. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A success with its own message. */
    public static class Msg {
        final String msg;
        final Object data;

        public Msg(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public static Msg ok(String msg, Object data) {
        return new Msg(msg, data);
    }

    public static Fail fail(String msg) {
        return new Fail(NO_DATA, msg);
    }

    /** The user row of userid when _token matches its token; otherwise fails with 103. */
    public static Map<String, Object> user(Req req) throws Fail {
        Map<String, Object> user = req.store.find("user", "userid", req.str("userid"));
        if (user == null || !req.has("_token") || !Store.same(user.get("_token"), req.str("_token"))) {
            throw new Fail(NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /** One page of the rows (page counts from 1); an empty page fails with 104. */
    public static <T> List<T> page(List<T> rows, int page, int size) throws Fail {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= rows.size()) {
            throw fail(page > 1 ? "没有更多数据了" : "暂无数据");
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A copy of the row with only the given columns (all of them when none are given). */
    public static Map<String, Object> copy(Map<String, Object> row, String... columns) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (columns.length == 0) {
            out.putAll(row);
        }
        for (String c : columns) {
            out.put(c, row.get(c));
        }
        return out;
    }

    public static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    public static long longOf(Object value) {
        try {
            return Long.parseLong(text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double dbl(Object value) {
        try {
            return Double.parseDouble(text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Money as the app shows it, with two decimals. */
    public static String money(double value) {
        return String.format("%.2f", value);
    }
}
