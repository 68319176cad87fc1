/*
 * These tests follow the app from the splash into the main shell: the bind page for a user with no
 * phone number, the reload offer after a failed start, the forced update through the system's
 * DownloadManager, tab switching with the server-driven fourth tab, double back to leave, a pushed
 * draw and the category table. Each test changes one Host.server() field and restores it in a
 * finally block, because the server is shared across tests. The helpers walk the view tree: texts
 * collects the text that is on screen, find returns the shown view with a given text, and shown
 * returns the visible tab fragment.
 */
package com.tortelin.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.SplashActivity;
import com.tortelin.data.AccessManager;
import com.tortelin.data.ConfigManager;
import com.tortelin.model.ConfigEntity;
import com.tortelin.model.StarConfigsEntity;
import com.tortelin.module.MainActivity;
import com.tortelin.module.find.FindFragment;
import com.tortelin.module.menu.MenuFragment;
import com.tortelin.module.user.ContainerActivity;
import com.tortelin.module.user.UserFragment;
import com.tortelin.module.user.WebviewFragment;
import com.tortelin.stub.Draws;
import com.tortelin.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The start and the app shell, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /** The texts shown under root, in view order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A hidden root hides its whole subtree, so nothing under it is collected; otherwise texts
        // are gathered depth-first, a parent's text before its children's.
        if (!root.isShown()) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** The shown view under root whose text is text. */
    static View find(View root, String text) {
        // Unlike texts, find also descends into hidden groups, but it returns only a TextView that
        // is itself shown, and the first such view in depth-first order.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    static Fragment shown(MainActivity m) {
        // Returns the first visible fragment in fragment manager order, or null while no fragment
        // is visible.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    @Test
    public void startOpensMainWithBindPageForUnboundUser() throws Exception {
        StubServer s = Host.server();
        // An account with a null phone number counts as unbound; the nanoTime suffix keeps its
        // name different on each run.
        AccessManager.getInstance().setToken(s.sessions.signIn(s.sessions.add(null, "secret1", "nomobile" + System.nanoTime())));
        try {
            SplashActivity splash = Host.start();
            Host.permit(splash, true);
            Host.until(splash::isFinishing);
            // The bind page is started first and MainActivity after it, so the two Host.next calls
            // read them in that order.
            ContainerActivity bind = Host.next(splash);
            assertEquals(ContainerActivity.TYPE_BIND, bind.getIntent().getIntExtra("type", 0));
            assertTrue(texts(bind.getWindow().getDecorView()).contains("绑定手机"));
            MainActivity main = Host.next(splash);
            StarConfigsEntity config = main.getIntent().getParcelableExtra("config");
            // MainActivity receives the start config, and its page comes from the server.
            assertEquals(s.page, config.getPage());
        } finally {
            // Clears the sign-in so the unbound account does not reach later tests.
            AccessManager.getInstance().clearToken();
            AccessManager.getInstance().saveUser(null);
        }
    }

    @Test
    public void serverFailureOffersReload() throws Exception {
        StubServer s = Host.server();
        // Every request fails until the dialog is up; failAll is reset before the reload, so the
        // reload reaches a working server and goes on to MainActivity.
        s.failAll = true;
        SplashActivity splash;
        try {
            splash = Host.start();
            Host.permit(splash, true);
            Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            s.failAll = false;
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).get(0).startsWith("提示")); // QMUI ends the title with a zero-width space
        assertTrue(texts(dialog).containsAll(List.of("加载失败，请稍后再试", "退出")));
        find(dialog, "重新加载").performClick();
        Host.until(splash::isFinishing);
        assertTrue(Host.next(splash) instanceof MainActivity);
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        StubServer s = Host.server();
        String version = s.latestVersion;
        // A latest version the app must treat as newer than its own, so the start stops at the
        // update dialog.
        s.latestVersion = "9.0.0";
        try {
            SplashActivity splash = Host.start();
            Host.permit(splash, true);
            Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("版本升级", shadowOf(update).getTitle().toString());
            assertEquals(s.upgradeContent, shadowOf(update).getMessage().toString());
            // Accepting the update replaces the dialog with a download progress dialog that stays
            // open.
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.until(() -> ShadowDialog.getLatestDialog() != update);
            assertEquals("App下载中,请耐心等待下载完成", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            // DownloadService hands the URL to the system's DownloadManager; the system finishes the
            // download, its provider gives the file's path, and it broadcasts that it is done
            Application app = RuntimeEnvironment.getApplication();
            DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // Exactly one download request must reach the system service.
            Host.until(() -> shadowOf(dm).getRequestCount() == 1);
            Cursor c = dm.query(new DownloadManager.Query());
            c.moveToFirst();
            // The request's id is read from the first row of the query.
            long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(dm).getRequest(id));
            assertEquals(s.downloadUrl, request.getUri().toString());
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            String apk = request.getDestination().getPath();
            // The provider stub answers any column with the file's path, which is the only value
            // the app reads from it here.
            shadowOf(app.getContentResolver()).setCursor(dm.getUriForDownloadedFile(id), new BaseCursor() {
                @Override
                public boolean moveToFirst() {
                    return true;
                }

                @Override
                public String getString(int column) {
                    return apk;
                }

                @Override
                public void close() {
                }
            });
            // The app reacts to this broadcast, not to the status, so it must carry the same id.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
            // The app first opens the settings screen for installing unknown apps, then starts the
            // installer for the downloaded file, in that order.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // Restores the version so that later starts do not stop at the update dialog.
            s.latestVersion = version;
        }
    }

    @Test
    public void tabsAndTheServersWebTab() throws Exception {
        StubServer s = Host.server();
        MainActivity main = Host.launch();
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        int[] ids = {R.id.navigation_find, R.id.navigation_user, R.id.navigation_menu};
        Class<?>[] tabs = {FindFragment.class, UserFragment.class, MenuFragment.class};
        for (int i = 0; i < ids.length; i++) {
            nav.findViewById(ids[i]).performClick();
            Class<?> tab = tabs[i];
            // Each click must make its fragment the visible one before the next tab is tried; the
            // home tab comes last.
            Host.until(() -> tab.isInstance(shown(main)));
        }
        // With isBetting at 0 there are three tabs.
        assertEquals(3, nav.getMenu().size());
        try {
            s.isBetting = 1;
            // Moves the main looper 30 seconds ahead so that the app's delayed work runs and sees
            // the new server value.
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            Host.until(() -> nav.getMenu().size() == 4);
            nav.findViewById(R.id.navigation_all).performClick();
            // The fourth tab shows a WebviewFragment that loads the server's page.
            Host.until(() -> shown(main) instanceof WebviewFragment);
            WebView web = (WebView) ((ViewGroup) shown(main).requireView().findViewById(R.id.flt_content)).getChildAt(0);
            assertEquals(s.page, shadowOf(web).getLastLoadedUrl());
            s.isBetting = 0;
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            Host.until(() -> nav.getMenu().size() == 3);
            // When the fourth tab goes away, the shell falls back to the home tab.
            assertTrue(shown(main) instanceof MenuFragment);
        } finally {
            s.isBetting = 0;
        }
    }

    @Test
    public void doubleBackLeaves() throws Exception {
        MainActivity main = Host.launch();
        main.onBackPressed();
        // The first back press only shows the toast and does not leave.
        assertEquals("亲，再按一下退出应用~", ShadowToast.getTextOfLatestToast());
        Intent last = shadowOf(main).peekNextStartedActivity();
        assertTrue(last == null || !last.hasCategory(Intent.CATEGORY_HOME));
        main.onBackPressed();
        // The second back press sends the user to the home screen.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void pushedDrawReloadsHomeResult() throws Exception {
        StubServer s = Host.server();
        MainActivity main = Host.launch();
        AccessManager am = AccessManager.getInstance();
        // A draw is pushed only after the server has a push client with this app's token and
        // device number; before that the push could reach no one.
        Host.until(() -> s.pushClients().stream().anyMatch(c ->
                am.getAccessToken().equals(c.getAccess_token()) && am.getDeviceNumber().equals(c.getDevice_number())));
        // The newly recorded draw must reach the home title without a manual refresh.
        Draws.Draw draw = s.recordNextDraw();
        TextView title = main.findViewById(R.id.tv_history_title);
        Host.until(() -> ("第" + draw.nper + "期最新开奖结果").equals(title.getText().toString()));
    }

    /** The 内幕图片 categories the home tile opens (InsiderFragment reads them from the table). */
    static List<String> insiderTypes(MainActivity main) throws Exception {
        // Taps the 内幕图片 tile and returns the category names shown on the page it opens.
        main.findViewById(R.id.ll_niemuPicture).performClick();
        Activity insider = Host.next(main);
        return texts(insider.findViewById(R.id.lv_type));
    }

    @Test
    public void categoryTableFromServerElseBundled() throws Exception {
        StubServer s = Host.server();
        ConfigEntity table = s.configs;
        String name = "新内幕" + System.nanoTime() % 1000;
        // Category 3 gets a single entry, 40, under a name made unique for this run; category 9
        // has no entries.
        s.configs = new ConfigEntity(List.of(new ConfigEntity.Config(3, "内幕图片",
                List.of(new ConfigEntity.Config.ConfigSub(40, name, "3", "", ""))), new ConfigEntity.Config(9, "无分类", null)));
        try {
            MainActivity main = Host.launch();
            // Waits until the app has loaded this table, shown by the entry's id being 40.
            Host.until(() -> ConfigManager.getInstance().getId(name) == 40);
            assertEquals(9, ConfigManager.getInstance().getId("无分类"));
            // The page lists only the one entry from the server's table.
            assertEquals(List.of(name), insiderTypes(main));
            // the picture pane shows the selected first entry (40, which has no pictures), not 3's
            main.findViewById(R.id.ll_niemuPicture).performClick();
            Activity insider = Host.next(main);
            // The empty view appears because entry 40 has no pictures.
            Host.until(() -> insider.findViewById(R.id.tv_empty) != null && insider.findViewById(R.id.tv_empty).isShown());
            s.configs = null; // the server has none: it answers 404 (资源为空)
            MainActivity again = Host.launch();
            // Waits until the name no longer gives 40, which shows that the bundled table has
            // replaced the server's.
            Host.until(() -> ConfigManager.getInstance().getId(name) == 1);
            // The bundled table lists "唐生六肖" among its categories.
            assertTrue(insiderTypes(again).contains("唐生六肖"));
        } finally {
            // Puts the server's original table back for the other tests.
            s.configs = table;
        }
    }
}
