// Part of the stand-in backend (see StubServer): the endpoints of login, register, the me tab,
// settings and feedback (issue 6).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountApi {

    static void register(StubServer s) {
        // sign-up for an article's event (完善信息)
        s.api("/api/enroll/enrolladd", req -> {
            Map<String, Object> user = Api.user(req);
            if (req.store.find("content", "contentid", req.str("articleid")) == null) {
                throw Api.fail("活动不存在");
            }
            if (!req.has("username")) {
                throw Api.fail("请填写姓名");
            }
            if (!req.str("mobile").matches("1\\d{10}")) {
                throw Api.fail("请填写正确的手机号码");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", user.get("userid"));
            for (String key : new String[]{"articleid", "username", "mobile", "profession", "address", "remarks"}) {
                row.put(key, req.str(key));
            }
            req.store.insert("enroll", "enrollid", row);
            return Api.ok("提交成功", null);
        });
    }
}
