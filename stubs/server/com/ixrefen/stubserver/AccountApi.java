// Stand-in server's account endpoints: the profile, the mobile change with its SMS code, the avatar,
// the password, the WeChat binding, the signature and cancelling the account.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.str;

final class AccountApi {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        signedIn(e, "user/getNormalUserInfo", AccountApi::userInfo);
        signedIn(e, "system/getCheckCodeChangeMobile", AccountApi::checkCodeChangeMobile);
        signedIn(e, "user/updateNormalUserInfo", AccountApi::updateUserInfo);
        signedIn(e, "user/uploadHeadImage", AccountApi::uploadHeadImage);
        signedIn(e, "system/changePwd", AccountApi::changePassword);
        signedIn(e, "wechat/wechatScan/getWechatAcctInfo", AccountApi::wechatInfo);
        signedIn(e, "wechat/wechatScan/bindWechat", AccountApi::bindWechat);
        signedIn(e, "wechat/wechatScan/unbindWechat", AccountApi::unbindWechat);
        signedIn(e, "user/selectSignImageUrl", AccountApi::selectSignImage);
        signedIn(e, "user/updateSignImageUrl", AccountApi::updateSignImage);
        signedIn(e, "user/cancelUserAccount", AccountApi::cancelAccount);
    }

    /** Every account endpoint works on the operator's own record: without one it is refused. */
    private static void signedIn(Map<String, StubServer.Endpoint> e, String path, StubServer.Endpoint endpoint) {
        e.put(path, (store, p) -> p.get("operatorId") == null ? fail("请先登录") : endpoint.handle(store, p));
    }

    /** The profile; a user without a head image gets "" (the app compares it with the saved one). */
    private static StubServer.Answer userInfo(Store store, Map<String, String> p) {
        JsonObject user = Api.publicUser(store.user(p.get("operatorId")));
        if (str(user, "photo") == null) {
            user.addProperty("photo", "");
        }
        return ok(user);
    }

    /** Sends (here: keeps and returns) a new 6-digit code for a mobile no other user has. */
    private static StubServer.Answer checkCodeChangeMobile(Store store, Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return fail("手机号码格式不规范");
        }
        if (mobileTaken(store, mobile, p.get("operatorId"))) {
            return fail("该手机号已被注册");
        }
        store.list("checkCodes").remove(codeFor(store, p.get("operatorId")));
        JsonObject code = new JsonObject();
        code.addProperty("userId", p.get("operatorId"));
        code.addProperty("mobile", mobile);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        store.add("checkCodes", code);
        JsonObject register = new JsonObject();
        register.addProperty("code", str(code, "code"));
        return ok("验证码已发送", register);
    }

    /** Name and mobile; a new mobile only after a code was sent to it. */
    private static StubServer.Answer updateUserInfo(Store store, Map<String, String> p) {
        JsonObject user = store.user(p.get("operatorId"));
        String name = p.get("name") == null ? "" : p.get("name").trim();
        String mobile = p.get("mobile");
        if (name.isEmpty()) {
            return fail("姓名不能为空");
        }
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return fail("手机号码格式不规范");
        }
        if (!mobile.equals(str(user, "mobile"))) {
            JsonObject code = codeFor(store, p.get("operatorId"));
            if (code == null || !mobile.equals(str(code, "mobile"))) {
                return fail("请先获取短信验证码");
            }
            if (mobileTaken(store, mobile, p.get("operatorId"))) {
                return fail("该手机号已被注册");
            }
            store.list("checkCodes").remove(code);
            user.addProperty("mobile", mobile);
            user.addProperty("loginName", mobile);
        }
        user.addProperty("name", name);
        touch(user);
        return ok("修改成功", null);
    }

    private static StubServer.Answer uploadHeadImage(Store store, Map<String, String> p) {
        String url = p.get("headImgUrl");
        if (url == null || url.isEmpty()) {
            return fail("头像上传失败");
        }
        JsonObject user = store.user(p.get("operatorId"));
        user.addProperty("photo", url);
        touch(user);
        return ok("头像修改成功", null);
    }

    private static StubServer.Answer changePassword(Store store, Map<String, String> p) {
        JsonObject user = store.user(p.get("operatorId"));
        if (!String.valueOf(p.get("oldPassword")).equals(str(user, "password"))) {
            return fail("原密码错误");
        }
        String password = p.get("newPassword");
        if (password == null || password.isEmpty()) {
            return fail("新密码不可为空");
        }
        user.addProperty("password", password);
        touch(user);
        return ok("密码修改成功", null);
    }

    /** The bound WeChat account's nickname and union id; an empty record when none is bound. */
    private static StubServer.Answer wechatInfo(Store store, Map<String, String> p) {
        List<JsonObject> bindings = store.where("wechatBindings", b -> p.get("operatorId").equals(str(b, "userId")));
        JsonObject info = new JsonObject();
        if (!bindings.isEmpty()) {
            info.addProperty("nickName", str(bindings.get(0), "nickName"));
            info.addProperty("unionId", str(bindings.get(0), "unionId"));
        }
        return ok(info);
    }

    private static StubServer.Answer bindWechat(Store store, Map<String, String> p) {
        String unionId = p.get("unionId");
        if (unionId == null || unionId.isEmpty()) {
            return fail("微信授权失败");
        }
        if (!store.where("wechatBindings", b -> unionId.equals(str(b, "unionId"))).isEmpty()) {
            return fail("该微信已绑定其他账号");
        }
        if (!store.where("wechatBindings", b -> p.get("operatorId").equals(str(b, "userId"))).isEmpty()) {
            return fail("账号已绑定微信");
        }
        JsonObject binding = new JsonObject();
        binding.addProperty("userId", p.get("operatorId"));
        binding.addProperty("unionId", unionId);
        binding.addProperty("nickName", p.get("nickName"));
        store.add("wechatBindings", binding);
        return ok("绑定成功", null);
    }

    private static StubServer.Answer unbindWechat(Store store, Map<String, String> p) {
        List<JsonObject> bindings = store.where("wechatBindings",
                b -> p.get("operatorId").equals(str(b, "userId")) && String.valueOf(p.get("unionId")).equals(str(b, "unionId")));
        if (bindings.isEmpty()) {
            return fail("未绑定该微信");
        }
        store.list("wechatBindings").remove(bindings.get(0));
        return ok("解绑成功", null);
    }

    private static StubServer.Answer selectSignImage(Store store, Map<String, String> p) {
        JsonObject sign = new JsonObject();
        sign.addProperty("signImageUrl", str(store.user(p.get("operatorId")), "signImageUrl"));
        return ok(sign);
    }

    private static StubServer.Answer updateSignImage(Store store, Map<String, String> p) {
        String url = p.get("signImageUrl");
        if (url == null || url.isEmpty()) {
            return fail("签名失败,请重新签名");
        }
        JsonObject user = store.user(p.get("operatorId"));
        user.addProperty("signImageUrl", url);
        JsonObject sign = new JsonObject();
        sign.addProperty("signImageUrl", url);
        return ok("签名保存成功", sign);
    }

    /** Forgets the user: the record, the project memberships, the WeChat binding and pending codes. */
    private static StubServer.Answer cancelAccount(Store store, Map<String, String> p) {
        String id = p.get("operatorId");
        store.list("users").remove(store.user(id));
        for (JsonObject project : store.where("projects", o -> Store.holds(o, "members", id))) {
            project.getAsJsonArray("members").remove(new JsonPrimitive(id));
            if (project.has("memberRoles")) {
                project.getAsJsonObject("memberRoles").remove(id);
            }
        }
        removeAll(store, "wechatBindings", id);
        removeAll(store, "checkCodes", id);
        return ok("账号已注销", null);
    }

    private static void removeAll(Store store, String collection, String userId) {
        JsonArray list = store.list(collection);
        for (JsonObject o : store.where(collection, o -> userId.equals(str(o, "userId")))) {
            list.remove(o);
        }
    }

    private static JsonObject codeFor(Store store, String userId) {
        List<JsonObject> codes = store.where("checkCodes", c -> String.valueOf(userId).equals(str(c, "userId")));
        return codes.isEmpty() ? null : codes.get(0);
    }

    private static boolean mobileTaken(Store store, String mobile, String userId) {
        for (JsonElement e : store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!String.valueOf(userId).equals(str(u, "id"))
                    && (mobile.equals(str(u, "mobile")) || mobile.equals(str(u, "loginName")))) {
                return true;
            }
        }
        return false;
    }

    private static void touch(JsonObject user) {
        user.addProperty("updateDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }
}
