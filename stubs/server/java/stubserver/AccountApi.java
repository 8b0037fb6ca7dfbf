// Part of the stand-in backend (see StubServer): the endpoints of login, register, the me tab,
// settings and feedback. The SMS gateway is a stand-in too: a code the app asks for is
// printed and kept in the table "smscode" (one row per mobile) instead of being sent.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Random RANDOM = new Random();
    private static final String MOBILE = "1\\d{10}";
    private static final String[] SEX = {"", "男", "女"};

    static void register(StubServer s) {
        // login with mobile and password; the answer carries userid, _token and userdata beside code
        s.page("/api/login/index", req -> loginAnswer(req, () -> {
            if (!req.has("mobile") || !req.has("password")) {
                throw Api.fail("请输入手机号和密码");
            }
            Map<String, Object> user = req.store.find("user", "mobile", req.str("mobile"));
            if (user == null) {
                throw Api.fail("该手机号未注册");
            }
            if (!Store.same(user.get("password"), req.str("password"))) {
                throw Api.fail("密码错误");
            }
            return user;
        }, "登录成功"));
        // sign-in through QQ (oauth=qq, openid) or WeChat (oauth=weixin, code): the account bound to
        // that id, created on first use without a phone (mobile "0")
        s.page("/api/openlogin/index", req -> loginAnswer(req, () -> {
            String oauth = req.str("oauth");
            String openid = "qq".equals(oauth) ? req.str("openid") : "weixin".equals(oauth) ? req.str("code") : "";
            if (openid.isEmpty()) {
                throw Api.fail("第三方登录失败");
            }
            for (Map<String, Object> row : req.store.where("openlogin", "oauth", oauth)) {
                if (Store.same(row.get("openid"), openid)) {
                    return req.store.find("user", "userid", row.get("userid"));
                }
            }
            Map<String, Object> user = newUser(req, "0", "");
            Map<String, Object> bind = new LinkedHashMap<>();
            bind.put("oauth", oauth);
            bind.put("openid", openid);
            bind.put("userid", user.get("userid"));
            req.store.insert("openlogin", "openloginid", bind);
            return user;
        }, "登录成功"));
        s.api("/api/sms/send_sms_reg_code", req -> {
            String mobile = req.str("mobile");
            if (!mobile.matches(MOBILE)) {
                throw Api.fail("请输入正确的手机号码");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            Map<String, Object> row = req.store.find("smscode", "mobile", mobile);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("mobile", mobile);
                req.store.insert("smscode", "smscodeid", row);
            }
            row.put("code", code);
            System.out.println("stand-in SMS to " + mobile + ": code " + code);
            return Api.ok("验证码已发送", null);
        });
        s.api("/api/reg/index", req -> {
            String mobile = req.str("mobile");
            if (!mobile.matches(MOBILE)) {
                throw Api.fail("请输入正确的手机号码");
            }
            if (req.store.find("user", "mobile", mobile) != null) {
                throw Api.fail("该手机号已注册");
            }
            String password = password(req, "password");
            checkCode(req, mobile);
            newUser(req, mobile, password);
            return Api.ok("注册成功", null);
        });
        s.api("/api/password/forgetpwd", req -> {
            Map<String, Object> user = req.store.find("user", "mobile", req.str("mobile"));
            if (user == null) {
                throw Api.fail("该手机号未注册");
            }
            String password = password(req, "npassword");
            checkCode(req, req.str("mobile"));
            user.put("password", password);
            return Api.ok("密码重置成功", null);
        });
        // the change of password from the settings (ChangePasswordActivity)
        s.api("/api/password/editpwd", req -> {
            Map<String, Object> user = Api.user(req);
            if (!Store.same(user.get("password"), req.str("password"))) {
                throw Api.fail("原密码错误");
            }
            user.put("password", password(req, "npassword"));
            return Api.ok("密码修改成功，请重新登录", null);
        });
        s.api("/api/user/update_mobile", req -> {
            Map<String, Object> user = Api.user(req);
            if (!Store.same(user.get("password"), req.str("password"))) {
                throw Api.fail("密码错误");
            }
            user.put("mobile", freeMobile(req));
            return Api.ok("手机号修改成功，请重新登录", null);
        });
        // binds a phone (and a password for it) to an account made by a QQ or WeChat sign-in
        s.api("/api/binding/index", req -> {
            Map<String, Object> user = Api.user(req);
            if (!"0".equals(Api.text(user.get("mobile")))) {
                throw Api.fail("已绑定手机号");
            }
            String password = password(req, "password");
            user.put("mobile", freeMobile(req));
            user.put("password", password);
            return Api.ok("绑定成功", null);
        });
        // GET with nickname or sex (男/女); a multipart POST with the avatar as the file "face"
        s.api("/api/user/update_info", req -> {
            Map<String, Object> user = Api.user(req);
            List<byte[]> face = req.files.get("face");
            if (face != null && !face.isEmpty() && face.get(0).length > 0) {
                Map<String, Object> upload = new LinkedHashMap<>();
                upload.put("userid", user.get("userid"));
                upload.put("size", face.get(0).length);
                upload = req.store.insert("upload", "uploadid", upload);
                user.put("head_pic", "http://127.0.0.1:" + StubServer.PORT + "/img/face" + upload.get("uploadid") + ".png");
            } else if (req.has("nickname")) {
                user.put("nickname", req.str("nickname"));
            } else if (req.has("sex")) {
                int sex = Arrays.asList(SEX).indexOf(req.str("sex"));
                if (sex < 1) {
                    throw Api.fail("性别不正确");
                }
                user.put("sex", sex);
            } else {
                throw Api.fail("没有要修改的信息");
            }
            return Api.ok("修改成功", null);
        });
        s.api("/api/user/get_info", req -> {
            Map<String, Object> user = Api.user(req);
            Map<String, Object> data = Api.copy(user, "head_pic", "nickname", "mobile");
            int sex = (int) Api.longOf(user.get("sex"));
            data.put("sex", sex > 0 && sex < SEX.length ? SEX[sex] : "");
            data.put("mobile", Api.text(user.get("mobile")));
            return data;
        });
        s.api("/api/user/get_usermoney", req -> Api.money(Api.dbl(Api.user(req).get("user_money"))));
        // the user's orders to pay, to ship, to receive and to review (order status 1..4)
        s.api("/api/ordercount", req -> {
            Map<String, Object> user = Api.user(req);
            List<Integer> counts = new ArrayList<>();
            for (int status = 1; status <= 4; status++) {
                int n = 0;
                for (Map<String, Object> order : req.store.where("order", "userid", user.get("userid"))) {
                    if (Store.same(order.get("status"), status)) {
                        n++;
                    }
                }
                counts.add(n);
            }
            return counts;
        });
        s.api("/api/feedback/typelist", req -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> row : req.store.table("feedbacktype")) {
                types.add(Api.copy(row, "id", "name"));
            }
            return types;
        });
        // type is the tab's position plus one, so the types are numbered 1..n in list order
        s.api("/api/feedback/add", req -> {
            Map<String, Object> user = Api.user(req);
            if (req.store.find("feedbacktype", "id", req.str("type")) == null) {
                throw Api.fail("请选择反馈类型");
            }
            if (req.str("content").trim().isEmpty()) {
                throw Api.fail("请填写反馈内容");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", user.get("userid"));
            row.put("type", req.num("type", 0));
            row.put("content", req.str("content"));
            req.store.insert("feedback", "feedbackid", row);
            return Api.ok("提交成功，感谢您的反馈", null);
        });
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
            row.put("addtime", java.time.LocalDate.now().toString());
            req.store.insert("enroll", "enrollid", row);
            return Api.ok("提交成功", null);
        });
    }

    private interface Login {
        Map<String, Object> user() throws Api.Fail;
    }

    /** {code, msg, userid, _token, userdata:{mobile, head_pic, nickname}}, as LoginBean reads it. */
    private static Object loginAnswer(Req req, Login login, String okMsg) throws Exception {
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (req.store) {
            try {
                Map<String, Object> user = login.user();
                out.put("code", 200);
                out.put("msg", okMsg);
                out.put("userid", user.get("userid"));
                out.put("_token", user.get("_token"));
                Map<String, Object> userdata = Api.copy(user, "mobile", "head_pic", "nickname");
                userdata.put("mobile", Api.text(user.get("mobile")));
                out.put("userdata", userdata);
            } catch (Api.Fail fail) {
                out.put("code", fail.code);
                out.put("msg", fail.getMessage());
            }
        }
        return req.reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> newUser(Req req, String mobile, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("nickname", "");
        user.put("head_pic", "");
        user.put("sex", 0);
        user.put("user_money", "0.00");
        user.put("love_value", 0);
        req.store.insert("user", "userid", user);
        user.put("_token", "token-" + user.get("userid"));
        return user;
    }

    /** The SMS code last sent to the mobile must be the one sent with the request; it is used up. */
    private static void checkCode(Req req, String mobile) throws Api.Fail {
        Map<String, Object> sms = req.store.find("smscode", "mobile", mobile);
        if (sms == null || !req.has("code") || !Store.same(sms.get("code"), req.str("code").trim())) {
            throw Api.fail("验证码错误");
        }
        req.store.table("smscode").remove(sms);
    }

    /** The new phone number of the request, checked against its SMS code and free for this user. */
    private static String freeMobile(Req req) throws Api.Fail {
        String mobile = req.str("mobile");
        if (!mobile.matches(MOBILE)) {
            throw Api.fail("请输入正确的手机号码");
        }
        if (req.store.find("user", "mobile", mobile) != null) {
            throw Api.fail("该手机号已被使用");
        }
        checkCode(req, mobile);
        return mobile;
    }

    private static String password(Req req, String name) throws Api.Fail {
        String password = req.str(name);
        if (password.length() < 6) {
            throw Api.fail("密码至少6位");
        }
        return password;
    }
}
