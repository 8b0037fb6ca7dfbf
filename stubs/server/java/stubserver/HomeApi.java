// Part of the stand-in backend (see StubServer): the endpoints of the start, home tab, search,
// topic page and app update (issue 3).
package stubserver;

import java.util.List;
import java.util.Map;

public class HomeApi {

    static void register(StubServer s) {
        // the user's newest message; isread 0 while it is unread
        s.api("/api/im/lists", req -> {
            Map<String, Object> user = Api.user(req);
            List<Map<String, Object>> mine = req.store.where("message", "userid", user.get("userid"));
            if (mine.isEmpty()) {
                throw Api.fail("暂无消息");
            }
            return mine.get(mine.size() - 1);
        });
    }
}
