// Part of the server stand-in (the app's real server cannot be had here): signing up and in, the
// signed-in user's own paths, and the SMS gateway (codes are printed on the console).
package com.tortelin.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tortelin.entity.AvatarListEntity;
import com.tortelin.entity.ConcatAndDisclaimerEntity;
import com.tortelin.entity.model.DataList;
import com.tortelin.entity.model.MsgEntity;
import com.tortelin.entity.model.UpdateUserEntity;
import com.tortelin.entity.model.UserEntity;
import com.tortelin.model.PathBean;
import com.tortelin.stub.StubServer.Reply;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * Registers the account endpoints on a StubServer. Accounts, tokens and pending SMS codes all live
 * in s.sessions, which every handler here shares.
 */
public class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) throws Exception {
        Sessions ss = s.sessions;
        JsonObject data = StubServer.read("accounts.json", JsonObject.class);
        List<AvatarListEntity> avatars = new ArrayList<>();
        for (JsonElement url : data.getAsJsonArray("avatars"))
            avatars.add(new AvatarListEntity(url.getAsString(), String.valueOf(avatars.size() + 1), "1"));
        List<MsgEntity> notices = StubServer.GSON.fromJson(data.get("notices"), new TypeToken<List<MsgEntity>>() {}.getType());
        ConcatAndDisclaimerEntity pages = new ConcatAndDisclaimerEntity(1, data.get("concat_url").getAsString(), data.get("disclaimer").getAsString());
        // WeChat / QQ identities ("wx:" code, "qq:" openid) -> account
        Map<String, Sessions.Account> outside = new ConcurrentHashMap<>();

        // type 0 (1) sign up, 2 new password, 5 bind a mobile
        s.on("GET", "configs/send", r -> {
            String mobile = r.getRequestUrl().queryParameter("mobile");
            // Only 11 digits starting with 1 pass, e.g. 13800000000, and a missing parameter is
            // refused too.
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new Reply(400, "手机号码格式有误");
            boolean known = find(ss, mobile) != null;
            // Type 2 needs a registered number and every other type an unregistered one: type 0
            // for a known mobile gives 30418 该手机号已注册.
            if (StubServer.intQuery(r, "type", 0) == 2 ? !known : known) throw new Reply(30418, known ? "该手机号已注册" : "该手机号未注册");
            // %06d keeps leading zeros, so 42 is sent as 000042.
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            // A new code replaces any earlier one for this mobile, so only the last one sent can
            // be used.
            ss.codes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": 验证码 " + code);
            return mobile;
        });
        s.on("POST", "register", r -> {
            JsonObject b = StubServer.body(r);
            String mobile = str(b, "mobile"), name = str(b, "user_name");
            // The duplicate checks run before code(), so a refused sign-up keeps its SMS code.
            // Since find matches mobiles and names alike, a name equal to someone's mobile is
            // refused.
            if (find(ss, mobile) != null) throw new Reply(30418, "该手机号已注册");
            if (find(ss, name) != null) throw new Reply(400, "用户名已存在");
            code(ss, mobile, str(b, "mobile_code"));
            Sessions.Account a = ss.add(mobile, str(b, "password"), name);
            a.user.setAvatar_url(str(b, "avatar_url"));
            invited(ss, str(b, "share_code"), a);
            return new UserEntity(ss.signIn(a), a.user);
        });
        s.on("POST", "login", r -> {
            JsonObject b = StubServer.body(r);
            Sessions.Account a;
            if (b.has("wechat_code")) { // the stand-in takes the code for the WeChat user's identity
                // The same code always gives the one account kept in outside. On first use, an
                // account is made with no mobile or password and named 微信用户 plus its user id.
                a = outside.computeIfAbsent("wx:" + str(b, "wechat_code"), k -> {
                    Sessions.Account n = ss.add(null, null, "");
                    n.user.setUser_name("微信用户" + n.user.getUser_id());
                    return n;
                });
            } else {
                a = find(ss, str(b, "mobile"));
                // Because find also matches user names, the mobile field may carry a user name. An
                // unknown account and a wrong password get the same answer.
                if (a == null || !str(b, "password").equals(a.password)) throw new Reply(400, "用户名或密码错误");
            }
            return StubServer.envelope(200, "登录成功", new UserEntity(ss.signIn(a), a.user));
        });
        s.on("POST", "register/qq", r -> {
            JsonObject b = StubServer.body(r);
            // This is keyed by userid, so name and icon are taken only when the account is first
            // made; later calls keep the stored ones.
            Sessions.Account a = outside.computeIfAbsent("qq:" + str(b, "userid"), k -> {
                Sessions.Account n = ss.add(null, null, str(b, "name"));
                n.user.setAvatar_url(str(b, "icon"));
                return n;
            });
            return StubServer.envelope(200, "登录成功", new UserEntity(ss.signIn(a), a.user));
        });
        s.on("POST", "login/retrieve", r -> {
            JsonObject b = StubServer.body(r);
            Sessions.Account a = find(ss, str(b, "mobile"));
            if (a == null || !str(b, "mobile").equals(a.mobile)) throw new Reply(30418, "该手机号未注册");
            // The code is used up before the password changes, so a wrong code leaves the old
            // password in place.
            code(ss, a.mobile, str(b, "mobile_code"));
            a.password = str(b, "newPassword");
            return a.mobile;
        });
        s.on("POST", "login/logout", r -> {
            ss.signOut(r.getHeader("token"));
            return "";
        });
        s.on("POST", "user/bind_mobile", r -> {
            Sessions.Account a = s.requireUser(r);
            JsonObject b = StubServer.body(r);
            String mobile = str(b, "mobile");
            Sessions.Account other = find(ss, mobile);
            // The number may already be this account's own, as when binding again, but it may not
            // belong to anyone else.
            if (other != null && other != a) throw new Reply(30418, "该手机号已注册");
            code(ss, mobile, str(b, "code"));
            a.mobile = mobile;
            // Binding also sets the password, so an account made by the wechat or QQ sign-in can
            // then sign in with mobile and password.
            a.password = str(b, "new_password");
            a.user.set_mobile_bind(1);
            invited(ss, str(b, "shareCode"), a);
            return new UserEntity(r.getHeader("token"), a.user);
        });
        s.on("POST", "user/", r -> {
            Sessions.Account a = s.requireUser(r);
            JsonObject b = StubServer.body(r);
            String name = str(b, "user_name");
            Sessions.Account other = find(ss, name);
            if (name.isEmpty()) throw new Reply(400, "请输入用户名");
            if (other != null && other != a) throw new Reply(400, "用户名已存在");
            a.user.setUser_name(name);
            if (b.has("avatar_url")) a.user.setAvatar_url(str(b, "avatar_url"));
            return new UpdateUserEntity(name, a.user.getAvatar_url());
        });
        s.on("GET", "configs/avatar_list", r -> avatars);
        s.on("POST", "user/message", r -> {
            String id = s.requireUser(r).user.getUser_id();
            int index = Math.max(1, StubServer.body(r).get("index").getAsInt());
            List<MsgEntity> mine = new ArrayList<>();
            for (MsgEntity m : notices)
                if (m.is_deleted() == 0 && (m.getUser_ids().isEmpty() || List.of(m.getUser_ids().split(",")).contains(id))) mine.add(m);
            Collections.reverse(mine);
            // Pages hold ten. With 25 notices, page 3 is items 20 to 24 with more-flag 0, and a
            // page past the end gives an empty list.
            int from = Math.min(mine.size(), (index - 1) * 10), to = Math.min(mine.size(), from + 10);
            return new DataList<>(mine.subList(from, to), to < mine.size() ? 1 : 0);
        });
        s.on("POST", "feedback/", r -> {
            Sessions.Account a = s.requireUser(r);
            JsonObject b = StubServer.body(r);
            if (str(b, "comment").trim().isEmpty()) throw new Reply(400, "请填写反馈内容");
            System.out.println("Feedback from user " + a.user.getUser_id() + " (" + str(b, "tel") + "): " + str(b, "comment"));
            return "";
        });
        s.on("POST", "user/concat_or_disclaimer", r -> new DataList<>(List.of(pages), 0));
        // the picture is kept and served at the path handed back
        s.on("POST", "upload", r -> {
            s.requireUser(r);
            String boundary = null;
            for (String t : r.getHeaders().values("Content-Type")) {
                MediaType m = MediaType.parse(t);
                if (m != null && m.parameter("boundary") != null) boundary = m.parameter("boundary");
            }
            if (boundary == null) throw new Reply(400, "没有文件");
            try (MultipartReader parts = new MultipartReader(r.getBody().clone(), boundary)) {
                for (MultipartReader.Part p; (p = parts.nextPart()) != null; ) {
                    // Only the part named in_files is taken; String.valueOf turns a missing header
                    // into "null", which is skipped.
                    if (!String.valueOf(p.headers().get("Content-Disposition")).contains("name=\"in_files\"")) continue;
                    ByteString file = p.body().readByteString();
                    // The path is the MD5 of the bytes, so the same picture always gets the same
                    // path. It is served as image/jpeg whatever it holds.
                    String path = "files/" + file.md5().hex() + ".jpg";
                    s.on("GET", path, g -> new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(file)));
                    return new PathBean(s.baseUrl() + path);
                }
            }
            throw new Reply(400, "没有文件");
        });
    }

    /** The account with this mobile or user name, or null. */
    private static Sessions.Account find(Sessions ss, String key) {
        // A null or empty key matches nothing, so accounts with an empty user name or no mobile
        // are never found by a blank field.
        if (key == null || key.isEmpty()) return null;
        for (Sessions.Account a : ss.accounts)
            if (key.equals(a.mobile) || key.equals(a.user.getUser_name())) return a;
        return null;
    }

    /** Uses up the SMS code last sent to the mobile, or answers that the code is wrong. */
    private static void code(Sessions ss, String mobile, String code) {
        // remove(key, value) succeeds only when the stored code equals the given one, so a right
        // code works once and a wrong one stays stored.
        if (!ss.codes.remove(mobile, code)) throw new Reply(400, "验证码错误");
    }

    /** Counts the new member for the account whose share code was given. */
    private static void invited(Sessions ss, String shareCode, Sessions.Account member) {
        // Matching ignores case, and the new member never credits itself; every other account
        // holding the code is counted.
        for (Sessions.Account a : ss.accounts)
            if (a != member && a.shareCode.equalsIgnoreCase(shareCode)) a.invited++;
    }

    private static String str(JsonObject b, String key) {
        // A missing key or JSON null reads as "", so handlers never get null: {"mobile":null}
        // gives "".
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : "";
    }
}
