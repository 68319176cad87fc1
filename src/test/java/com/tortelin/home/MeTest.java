/*
 * These tests cover the Me tab, the share page, the server-driven fourth tab, the help and
 * fallback text pages, and how an ended session returns the app to its login form. AccessManager
 * holds one token and user for the whole process, so signIn writes a token before a test launches
 * the app, and signOut clears it and resets the server's isBetting after each test. me switches to
 * the Me tab, and row finds a list row by its text by walking the view tree through rows. Web
 * pages are checked through HomeTest.web, and the expected data comes from the JSON files in the
 * same way as in HomeTest.
 */
package com.tortelin.home;

import static com.tortelin.home.HomeTest.tab;
import static com.tortelin.home.HomeTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.data.AccessManager;
import com.tortelin.data.UserLiveData;
import com.tortelin.entity.model.User;
import com.tortelin.module.MainActivity;
import com.tortelin.module.find.FindFragment;
import com.tortelin.module.statistics.StatisticActivity;
import com.tortelin.module.user.ContainerActivity;
import com.tortelin.module.user.UserFragment;
import com.tortelin.module.user.WebviewFragment;
import com.tortelin.stub.Sessions;
import com.tortelin.stub.StubServer;
import com.tortelin.user.UserLoginDialog;
import com.tortelin.util.UserLoginUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Me tab, sharing, web and text pages, session expiry, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Counts accounts made in this class so that each gets its own phone number: the first is
     * "13900000001", the second "13900000002".
     */
    private static int accounts;

    /** Server settings go back; the app keeps no sign-in across tests (AccessManager is process-wide). */
    @After
    public void signOut() {
        // 0 is the setting under which the app shows three tabs, as the other tests expect.
        Host.server().isBetting = 0;
        AccessManager.getInstance().clearToken();
        AccessManager.getInstance().saveUser(new User(true));
    }

    /** Adds an account on the server, signs it in and keeps its token as the app does; returns the token. */
    static String signIn(Sessions.Account[] out) {
        // The nanoTime suffix varies the user name between runs; out[0] hands the account back to
        // the caller as a second result next to the token.
        Sessions.Account a = Host.server().sessions.add(String.format("1390000%04d", ++accounts), "pw", "home" + System.nanoTime() % 100000);
        // A known avatar URL lets meShowsLoginFormOrProfileCard check what Glide was asked to
        // load.
        a.user.setAvatar_url("https://img.example/avatar/home.png");
        String token = Host.server().sessions.signIn(a);
        // The token is stored before the caller launches the app, so the launch already counts as
        // signed in.
        AccessManager.getInstance().setToken(token);
        out[0] = a;
        return token;
    }

    static View me(MainActivity m) {
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_user);
        Host.until(() -> true);
        return tab(m, UserFragment.class).requireView();
    }

    static void row(View me, String text) {
        // Clicks the first row with that text in depth-first order; contentEquals compares the
        // row's CharSequence with the text.
        for (QMUICommonListItemView v : rows((ViewGroup) me))
            if (text.contentEquals(v.getText())) {
                v.performClick();
                return;
            }
        throw new AssertionError("no row " + text);
    }

    static List<QMUICommonListItemView> rows(ViewGroup g) {
        List<QMUICommonListItemView> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            // A QMUICommonListItemView is collected without searching inside it; any other
            // ViewGroup is searched recursively.
            if (c instanceof QMUICommonListItemView) out.add((QMUICommonListItemView) c);
            else if (c instanceof ViewGroup) out.addAll(rows((ViewGroup) c));
        }
        return out;
    }

    @Test
    public void shareOpensTheInvitePage() throws Exception {
        MainActivity m = Host.launch();
        // The share button on the home tab opens the share page.
        m.findViewById(R.id.tv_share).performClick();
        ContainerActivity page = Host.next(m);
        assertEquals(ContainerActivity.TYPE_SHARE, page.getIntent().getIntExtra("type", 0));
        ImageView qr = page.findViewById(R.id.iv_qr);
        // The QR code is drawn later, so the test waits until it is set as a bitmap.
        Host.until(() -> qr.getDrawable() instanceof BitmapDrawable);
        // Without a signed-in user the share code stays empty.
        assertEquals("", ((TextView) page.findViewById(R.id.tv_shareCode)).getText().toString());
        page.findViewById(R.id.tv_msg).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        JsonObject share = StubServer.<JsonObject>read("settings.json", JsonObject.class).getAsJsonObject("share");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is the share content followed directly by the share URL, with no separator.
        assertEquals(share.get("content").getAsString() + share.get("target_url").getAsString(), sms.getStringExtra("sms_body"));

        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_find);
        Host.until(() -> true);
        tab(m, FindFragment.class).requireView().findViewById(R.id.tv_share).performClick();
        // The share button on the Find tab leads to the same page; getNextStartedActivity removes
        // each start as it checks it.
        assertEquals(ContainerActivity.TYPE_SHARE, shadowOf(m).getNextStartedActivity().getIntExtra("type", 0));
        me(m).findViewById(R.id.tv_share).performClick();
        assertEquals(ContainerActivity.TYPE_SHARE, shadowOf(m).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void meShowsLoginFormOrProfileCard() throws Exception {
        // A guest sees the login form and no profile name.
        View guest = me(Host.launch());
        assertNotNull("guest sees the login form", guest.findViewById(R.id.tv_login));
        assertNull(guest.findViewById(R.id.tv_name));

        Sessions.Account[] a = new Sessions.Account[1];
        signIn(a);
        // A fresh launch after signIn shows the profile card instead of the form.
        MainActivity m = Host.launch();
        View me = me(m);
        Host.until(() -> me.findViewById(R.id.tv_name) != null);
        assertNull(me.findViewById(R.id.tv_login));
        assertEquals(a[0].user.getUser_name(), ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        Object load = me.findViewById(R.id.civ_avatar).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The URL Glide was asked to load is read by reflection from the object Glide tags the
        // avatar view with.
        Field model = load.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("the avatar is loaded", a[0].user.getAvatar_url(), model.get(load));
        ViewPager pager = (ViewPager) ((ViewGroup) me.findViewById(R.id.b_banner)).getChildAt(0);
        Host.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // The Me banner has one page per entry of the "3" list in banners.json, and its first page
        // opens that entry's URL.
        assertEquals(HomeTest.banners("3").size(), pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertEquals(HomeTest.banners("3").get(0).getAsJsonObject().get("target_url").getAsString(), web(m));
    }

    @Test
    public void fourthTabLoadsTheServersPage() throws Exception {
        Host.server().isBetting = 1;
        MainActivity m = Host.launch();
        BottomNavigationView nav = m.findViewById(R.id.navigation);
        // With isBetting at 1 the bottom bar has four items.
        assertEquals(4, nav.getMenu().size());
        nav.setSelectedItemId(R.id.navigation_all);
        Host.until(() -> true);
        View page = tab(m, WebviewFragment.class).requireView();
        WebView w = (WebView) ((ViewGroup) page.findViewById(R.id.flt_content)).getChildAt(0);
        // The fourth tab loads the server's page in its own WebView, without a back bar.
        assertEquals(Host.server().page, shadowOf(w).getLastLoadedUrl());
        assertEquals("no back bar in a tab", View.GONE, page.findViewById(R.id.ll_title).getVisibility());
    }

    @Test
    public void helpAndUnknownPagesShowText() throws Exception {
        MainActivity m = Host.launch();
        m.findViewById(R.id.ll_zoushiTJ).performClick();
        StatisticActivity stats = Host.next(m);
        GridView grid = stats.findViewById(R.id.gv_data_all);
        // Clicking grid item 12 brings up the helper icon that opens the help text.
        grid.performItemClick(null, 12, 12);
        Host.until(() -> stats.findViewById(R.id.iv_helper) != null);
        stats.findViewById(R.id.iv_helper).performClick();
        ContainerActivity help = Host.next(stats);
        assertEquals(m.getString(R.string.app_name), ((TextView) help.findViewById(R.id.tv_title1)).getText().toString());
        String text = ((TextView) help.findViewById(R.id.tv_content)).getText().toString();
        // The help page shows the app name as title and its text without raw HTML tags such as
        // "<h1>".
        assertTrue(text, text.contains("查询助手") && text.contains("如何使用？") && !text.contains("<h1>"));

        // A ContainerActivity started with these arguments is an unhandled page and shows the
        // placeholder text.
        ContainerActivity.actionStart(m, 0, 10);
        ContainerActivity other = Host.next(m);
        assertEquals("新功能正在开发中...", ((TextView) other.findViewById(R.id.tv_content)).getText().toString());
        // The back button finishes the page.
        other.findViewById(R.id.iv_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void expiredSessionBringsBackTheLoginForm() throws Exception {
        String token = signIn(new Sessions.Account[1]);
        MainActivity m = Host.launch();
        View me = me(m);
        Host.until(() -> me.findViewById(R.id.tv_name) != null);
        // Ending the session on the server only; the app still holds the token until a request is
        // refused.
        Host.server().sessions.signOut(token);
        // The invite row starts a page whose request meets the ended session.
        row(me, "邀请好友");
        ContainerActivity share = Host.next(m);
        // The refused request closes that page, signs the app out, marks the user as offline and
        // brings back the login form on the Me tab.
        Host.until(share::isFinishing);
        assertFalse(AccessManager.getInstance().isLogin());
        assertTrue(UserLiveData.getInstance().getValue().getOffline());
        Host.until(() -> me.findViewById(R.id.tv_login) != null);
    }

    @Test
    public void only10403EndsTheSession() throws Exception {
        MainActivity m = Host.launch();
        AccessManager.getInstance().setToken("t");
        // A signed-in state is set up by hand so that the two error codes can be compared against
        // it.
        AccessManager.getInstance().saveUser(new User(false, "1", "u", "", 1));
        Dialog before = ShadowDialog.getLatestDialog();
        UserLoginUtils.Companion.clearUser(10401);
        // 10401 leaves the sign-in in place and opens no dialog, as the unchanged latest dialog
        // shows.
        UserLoginUtils.Companion.showLogin(10401, m);
        assertTrue(AccessManager.getInstance().isLogin());
        assertSame(before, ShadowDialog.getLatestDialog());
        UserLoginUtils.Companion.clearUser(10403);
        UserLoginUtils.Companion.showLogin(10403, m);
        // 10403 clears the token to "", marks the user offline and opens the login dialog.
        assertFalse(AccessManager.getInstance().isLogin());
        assertEquals("", AccessManager.getInstance().getToken());
        assertTrue(UserLiveData.getInstance().getValue().getOffline());
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginDialog);
    }
}
