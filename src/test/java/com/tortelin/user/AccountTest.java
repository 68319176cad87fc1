/*
 * Runs sign-up, sign-in, password reset, mobile binding and sign-out through the app's real
 * screens, with Host.server() playing the backend. Each test makes its own server account with a
 * fresh mobile from mobile(), so tests do not share accounts. The helpers find the Me tab's
 * fragment view, type into its fields, tap views and wait for toasts or views, and most tests are
 * chains of these calls. Network answers arrive asynchronously, so checks after a server round
 * trip wait through Host.until, while client-side field checks are read right after the click.
 */
package com.tortelin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.data.AccessManager;
import com.tortelin.dialog.LoadingDialog;
import com.tortelin.module.MainActivity;
import com.tortelin.module.user.UserFragment;
import com.tortelin.stub.Sessions;
import com.tortelin.util.MD5;
import com.tortelin.util.UserLoginUtils;
import com.tortelin.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.function.Predicate;

/** Signing up, in and out, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String PWD = "pass1234";
    /**
     * Shared by every test in the run; starts at a random value and only grows, so each mobile()
     * call within one run gets a new number.
     */
    private static int seq = new Random().nextInt(50_000_000);

    /** As after a fresh install, nobody is signed in (the app's singletons outlive a test). */
    @Before
    public void signedOut() {
        // Runs before each test so no signed-in user carries over from the previous one.
        UserLoginUtils.Companion.clearUser(10403);
    }

    static String mobile() {
        // "13" plus the counter padded to nine digits gives an 11-digit mobile: seq 42 becomes
        // "13000000042".
        return String.format("13%09d", seq++);
    }

    /** A new account on the server (its own mobile and user name, password PWD). */
    static Sessions.Account account() throws Exception {
        String m = mobile();
        // The server stores the MD5 of PWD; the user name is "u" followed by the mobile, so
        // sign-in works with either one.
        return Host.server().sessions.add(m, MD5.encryptMD5(PWD), "u" + m);
    }

    /** The app started, on its Me tab. */
    static MainActivity me() throws Exception {
        MainActivity main = Host.launch();
        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_user);
        // Waits until the signed-out form, marked by its login button, has been built.
        shows(main, R.id.tv_login);
        return main;
    }

    /** The app started and signed in on the Me tab. */
    static MainActivity signedIn(Sessions.Account a) throws Exception {
        MainActivity main = me();
        logIn(tab(main), a.user.getUser_name(), PWD);
        shows(main, R.id.rlt_user);
        return main;
    }

    static View tab(MainActivity main) {
        // Returns the view of the first UserFragment the activity holds, or null until that
        // fragment is added and has a view.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof UserFragment) return f.getView();
        return null;
    }

    /** Waits until the Me tab shows this view. */
    static void shows(MainActivity main, int id) {
        // Both checks are needed, since the tab may not exist yet and its content changes with the
        // sign-in state.
        Host.until(() -> tab(main) != null && tab(main).findViewById(id) != null);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void logIn(View form, String name, String pwd) {
        type(form, R.id.et_name, name);
        type(form, R.id.et_pwd, pwd);
        click(form, R.id.tv_login);
    }

    static void type(View root, int id, String text) {
        root.<EditText>findViewById(id).setText(text);
    }

    static String text(View root, int id) {
        return root.<TextView>findViewById(id).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void toast(String text) {
        Host.until(() -> text.equals(toast()));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Predicate<View> p) {
        if (p.test(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps the row or button that shows this text. */
    static void tap(View root, String text) {
        // Requires a TextView with exactly this text and a clickable ancestor; the loop climbs
        // from the text to the first parent that has a click listener, since rows usually take the
        // click on a container.
        View v = find(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Fills the mobile and asks for a code by SMS; returns the code the server sent. */
    static String smsCode(View form, String mobile) {
        type(form, R.id.et_tel, mobile);
        click(form, R.id.tv_code);
        // The code reaches the server asynchronously, so this waits until the server has recorded
        // one for this mobile.
        Host.until(() -> Host.server().sessions.codes.containsKey(mobile));
        return Host.server().sessions.codes.get(mobile);
    }

    @Test
    public void logInOnTheMeTab() throws Exception {
        Sessions.Account a = account();
        MainActivity main = me();
        logIn(tab(main), "", PWD);
        // An empty name is refused before any request, so the toast can be read at once.
        assertEquals("请输入用户名", toast());
        logIn(tab(main), a.mobile, "wrong");
        // A wrong password is refused by the server, so this waits for the toast.
        toast("用户名或密码错误");
        logIn(tab(main), a.mobile, PWD);
        shows(main, R.id.rlt_user);
        // Signing in with the mobile still shows the account's user name.
        assertEquals(a.user.getUser_name(), text(tab(main), R.id.tv_name));
        // the push channel learns who is signed in on this device
        Host.until(() -> Host.server().pushClients().stream().anyMatch(p -> a.user.getUser_id().equals(p.getUser_id())));
    }

    @Test
    public void logInFromTheLoginDialog() throws Exception {
        Sessions.Account a = account();
        MainActivity main = Host.launch();
        click(main, R.id.ll_gongshiGL);
        Activity forum = Host.next(main);
        Host.until(() -> forum.findViewById(R.id.tv_common_push) != null);
        // The forum page offers the sign-in dialog when posting is tried with nobody signed in.
        click(forum, R.id.tv_common_push); // posting needs a user
        Dialog dialog = ShadowDialog.getLatestDialog();
        logIn(dialog.getWindow().getDecorView(), a.user.getUser_name(), "");
        // The dialog checks for an empty password itself, with no server round trip.
        assertEquals("请输入密码", toast());
        logIn(dialog.getWindow().getDecorView(), a.user.getUser_name(), "wrong");
        toast("用户名或密码错误");
        assertTrue(dialog.isShowing()); // open for another try
        logIn(dialog.getWindow().getDecorView(), a.user.getUser_name(), PWD);
        Host.until(() -> !dialog.isShowing());
        assertEquals("登录成功", toast());
        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_user);
        shows(main, R.id.rlt_user);
    }

    @Test
    public void qqLogInShowsTheQqError() throws Exception {
        MainActivity main = me();
        // The QQ button opens a loading dialog, which the sign-in error closes again.
        click(tab(main), R.id.tv_qq);
        Host.until(() -> true);
        // the QQ SDK stand-in never signs in: its error closes the loading and nothing else happens
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The signed-out form is still there, so the failed attempt changed no state.
        assertNotNull(tab(main).findViewById(R.id.tv_login));
    }

    /** Taps WeChat on the Me tab and answers as the WeChat app would; returns the page opened next. */
    static Activity weChat(MainActivity main, String code) throws Exception {
        click(tab(main), R.id.tv_wx);
        Intent ask = shadowOf(main).getNextStartedActivity();
        // The auth request must go to the WeChat package and carry a SendAuth command.
        assertEquals("com.tencent.mm", ask.getComponent().getPackageName());
        assertEquals(1, ask.getIntExtra("_wxapi_command_type", 0)); // SendAuth
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code is what the app passes on to the server; callers make it unique from a fresh
        // mobile.
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The SDK needs this token key in the bundle, or the reply is not accepted as coming from
        // WeChat.
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = main.getPackageName();
        answer.bundle = b;
        // The wrapped context reports the WeChat package name, so the reply looks as if WeChat
        // sent it.
        MMessageActV2.send(new ContextWrapper(main.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        // The reply reaches the app as a started activity; building WXEntryActivity from that
        // intent lets it handle the response, after which it must be finishing.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(main.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(entry.isFinishing());
        // MainActivity is singleTask: the system hands it the intent WXEntryActivity started
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(entry).getNextStartedActivity());
        shows(main, R.id.rlt_user);
        // After a WeChat sign-in the app opens a further page, the one binding a mobile, which
        // callers receive.
        return Host.next(main);
    }

    @Test
    public void weChatLogInGoesOnToBindAMobile() throws Exception {
        MainActivity main = me();
        Activity bind = weChat(main, "wx" + mobile());
        assertNotNull(bind.findViewById(R.id.tv_mobile));
        // The server names new WeChat accounts with this prefix.
        assertTrue(text(tab(main), R.id.tv_name).startsWith("微信用户"));
    }

    @Test
    public void register() throws Exception {
        Sessions.Account friend = account();
        MainActivity main = me();
        click(tab(main), R.id.tv_register);
        Activity page = Host.next(main);
        View v = root(page);
        String tel = mobile(), name = "n" + tel;
        type(v, R.id.et_username, name);
        type(v, R.id.et_pwd, PWD);
        // The confirmation differs on purpose, to check the mismatch toast first.
        type(v, R.id.et_pwd_confirm, PWD + "x");
        type(v, R.id.et_code, smsCode(v, tel));
        // An existing user's share code as invite; the sign-up must count one invite for that
        // user.
        type(v, R.id.et_icode, friend.shareCode);
        click(v, R.id.tv_register);
        // The mismatch is caught before the request, so the toast is read at once.
        assertEquals("两次密码不相同", toast());
        type(v, R.id.et_pwd_confirm, PWD);
        click(v, R.id.tv_register);
        Host.until(page::isFinishing);
        shows(main, R.id.rlt_user);
        assertEquals(name, text(tab(main), R.id.tv_name));
        assertEquals(1, friend.invited);
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        Sessions.Account a = account();
        MainActivity main = me();
        click(tab(main), R.id.tv_forget);
        Activity page = Host.next(main);
        View v = root(page);
        // Ten digits only, so the format check refuses to send a code.
        type(v, R.id.et_tel, "1380013800");
        click(v, R.id.tv_code);
        assertEquals("手机号码格式有误", toast());
        type(v, R.id.et_code, smsCode(v, a.mobile));
        type(v, R.id.et_pwd, "newpass9");
        type(v, R.id.et_pwd_confirm, "newpass9");
        click(v, R.id.tv_reset);
        Host.until(page::isFinishing);
        assertEquals("密码重置成功", toast());
        Host.until(() -> true);
        // Only the new password is used, so the reset must have reached the server.
        logIn(tab(main), a.mobile, "newpass9");
        shows(main, R.id.rlt_user);
    }

    @Test
    public void bindAMobile() throws Exception {
        MainActivity main = me();
        Activity page = weChat(main, "wx" + mobile());
        // Back must be refused so that the mobile gets bound before the user goes on.
        page.onBackPressed();
        assertFalse(page.isFinishing()); // Back is off on this page
        View v = root(page);
        String code = smsCode(v, mobile());
        type(v, R.id.et_pwd, PWD);
        type(v, R.id.et_pwd_confirm, PWD);
        // Dropping the first character makes the code too short, so the form refuses it before
        // sending.
        type(v, R.id.et_code, code.substring(1));
        click(v, R.id.tv_mobile);
        assertEquals("验证码格式不对", toast());
        type(v, R.id.et_code, code);
        click(v, R.id.tv_mobile);
        Host.until(page::isFinishing);
        assertTrue(AccessManager.getInstance().isBindMobile());
    }

    @Test
    public void logOut() throws Exception {
        MainActivity main = signedIn(account());
        // Kept to check below that signing out ends this token's session on the server.
        String token = AccessManager.getInstance().getToken();
        click(tab(main), R.id.rlt_user);
        Activity page = Host.next(main);
        click(page, R.id.tv_logout);
        Host.until(page::isFinishing);
        shows(main, R.id.tv_login);
        assertNull(Host.server().sessions.account(token));
    }

    /** The sign-up form checks its fields in order before anything is sent. */
    @Test
    public void registerFormChecksItsFields() throws Exception {
        MainActivity main = me();
        click(tab(main), R.id.tv_register);
        View v = root(Host.next(main));
        // Each step fills one more field and taps register; the toast names the next check that
        // fails, so the order of the steps follows the order of the checks. The letters in the
        // mobile step and the five-digit code are both rejected by local checks.
        Object[][] steps = {{R.id.et_username, "", "请输入用户名"}, {R.id.et_username, "x", "请输入密码"},
                {R.id.et_pwd, PWD, "请输入确认密码"}, {R.id.et_pwd_confirm, "other", "两次密码不相同"},
                {R.id.et_pwd_confirm, PWD, "请输入手机号码"}, {R.id.et_tel, "23800138000", "请输入手机号码"},
                {R.id.et_tel, "13800138000", "请输入验证码"}, {R.id.et_code, "12345", "验证码格式不对"}};
        for (Object[] s : steps) {
            type(v, (Integer) s[0], (String) s[1]);
            click(v, R.id.tv_register);
            assertEquals(s[2], toast());
        }
    }

    /** A code is good once and only for the mobile it was sent to; a known mobile gets none for sign-up. */
    @Test
    public void smsCodesAreCheckedByTheServer() throws Exception {
        Sessions.Account a = account();
        MainActivity main = me();
        click(tab(main), R.id.tv_register);
        Activity page = Host.next(main);
        View v = root(page);
        type(v, R.id.et_tel, a.mobile);
        click(v, R.id.tv_code);
        // A known mobile is refused a sign-up code by the server.
        toast("该手机号已注册");
        // Two new mobiles each get a code; the one sent to the other mobile is typed below, so the
        // server refuses it for tel.
        String tel = mobile(), otherCode = smsCode(v, mobile()), code = smsCode(v, tel);
        type(v, R.id.et_username, "n" + tel);
        type(v, R.id.et_pwd, PWD);
        type(v, R.id.et_pwd_confirm, PWD);
        // If both codes happen to be equal, the typed code is "000000" so the test can still try a
        // wrong one.
        type(v, R.id.et_code, otherCode.equals(code) ? "000000" : otherCode);
        click(v, R.id.tv_register);
        // Waits until the loading dialog closes, which means the server's answer has been handled.
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码错误", toast());
        // The refused sign-up keeps the page open for another try.
        assertFalse(page.isFinishing());
        type(v, R.id.et_code, code);
        click(v, R.id.tv_register);
        Host.until(page::isFinishing);
        assertNull(Host.server().sessions.codes.get(tel)); // used up
    }

    /** When the server no longer knows the token, the app signs the user out, who can sign in again. */
    @Test
    public void anExpiredTokenSignsTheUserOut() throws Exception {
        Sessions.Account a = account();
        MainActivity main = signedIn(a);
        // Ending the session on the server leaves the app holding a token the server no longer
        // knows.
        Host.server().sessions.signOut(AccessManager.getInstance().getToken()); // the token expires
        // Opening messages sends a request with the stale token; the refusal signs the app out.
        tap(tab(main), "站内消息");
        // The messages page is only opened, not checked; the sign-out is what counts.
        Host.next(main);
        shows(main, R.id.tv_login);
        assertFalse(AccessManager.getInstance().isLogin());
        logIn(tab(main), a.mobile, PWD);
        shows(main, R.id.rlt_user);
        assertTrue(AccessManager.getInstance().isLogin());
    }
}
