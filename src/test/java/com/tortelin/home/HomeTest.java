/*
 * These Robolectric tests start the app as a user would and check the launch advert, the latest
 * draw on the home tab, the banners, the rotating notices, the site lines page and the Find tiles
 * against the server reached through Host.server(). The static helpers let other test classes
 * reuse this flow: tab picks a tab fragment out of MainActivity, and web follows a
 * ContainerActivity start to the URL its WebView loaded. banners and StubServer.read supply the
 * expected data from the same JSON files the assertions compare against. Host.server() fields and
 * BallUtils values outlive a single test, so each test sets what it relies on, and noAdvert clears
 * the advert after every test.
 */
package com.tortelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.SplashActivity;
import com.tortelin.entity.model.DataList;
import com.tortelin.model.BannerEntity;
import com.tortelin.model.KaiJiangLotteryEntity;
import com.tortelin.module.MainActivity;
import com.tortelin.module.find.FindFragment;
import com.tortelin.module.menu.MenuFragment;
import com.tortelin.module.user.ContainerActivity;
import com.tortelin.stub.Draws;
import com.tortelin.stub.StubServer;
import com.tortelin.util.BallUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Home and Find tabs and the launch advert, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Target URL of the launch advert; opening the advert image must load exactly this in the web
     * page.
     */
    static final String AD = "https://www.example.com/start";
    /**
     * BALLS and TYPES are index-aligned: entry i of each is the number view and the zodiac view of
     * the i-th of the seven numbers in a draw, so d.nums[i] is checked against BALLS[i] and
     * TYPES[i].
     */
    static final int[] BALLS = {R.id.tv_first_ball, R.id.tv_second_ball, R.id.tv_third_ball, R.id.tv_fourth_ball,
            R.id.tv_fifth_ball, R.id.tv_sixth_ball, R.id.tv_seventh_ball};
    static final int[] TYPES = {R.id.tv_first_type, R.id.tv_second_type, R.id.tv_third_type, R.id.tv_fourth_type,
            R.id.tv_fifth_type, R.id.tv_sixth_type, R.id.tv_seventh_type};

    /** The fragment of that class in the activity (a tab). */
    static <T extends Fragment> T tab(MainActivity m, Class<T> c) {
        // Fragments are checked in fragment manager order and the first match wins; isInstance
        // also accepts subclasses of c.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        // Failing here instead of returning null lets callers chain requireView() straight onto
        // the result.
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** Builds the web page the app opened last (ContainerActivity type 5) and gives the URL its WebView loaded. */
    static String web(Activity from) throws Exception {
        // The type extra check makes a different ContainerActivity page, such as TYPE_SHARE, fail
        // here with a clear message instead of failing later on the cast or the URL.
        ContainerActivity c = Host.next(from);
        assertEquals(ContainerActivity.TYPE_WEB, c.getIntent().getIntExtra("type", 0));
        // The WebView is expected as the first child of flt_content, so the page must have added
        // it by the time Host.next returns; the shadow reports the last URL passed to it, not a
        // rendered page.
        WebView w = (WebView) ((ViewGroup) c.findViewById(R.id.flt_content)).getChildAt(0);
        return shadowOf(w).getLastLoadedUrl();
    }

    /**
     * type is the key of one list in banners.json: "0" is the home carousel, "2" the notice line,
     * and MeTest reads "3" for the Me tab banner.
     */
    static JsonArray banners(String type) throws Exception {
        return StubServer.<JsonObject>read("banners.json", JsonObject.class).getAsJsonArray(type);
    }

    /** With a launch advert on the server, starts the splash as Host.launch does and waits for the advert. */
    static ActivityController<SplashActivity> advert() {
        // The advert is set before the splash starts so that the splash's first banner request
        // already sees it.
        Host.server().startBanner = new BannerEntity("https://img.example/start.png", AD, "");
        // The explicit launcher intent gives the splash the same action and category as a start
        // from the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.tortelin", "com.tortelin.SplashActivity");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (shadowOf(c.get()).getLastRequestedPermission() != null) { // granted once, it is not asked again
            shadowOf(c.get()).grantPermissions(asked);
            // Delivers the permission result the splash waits for, with both permissions granted
            // in the order they were asked.
            c.get().onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        // tv_go exists only once the advert is on screen, so every caller gets a splash that is
        // showing its countdown.
        Host.until(() -> c.get().findViewById(R.id.tv_go) != null);
        return c;
    }

    static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // that has not yet been read.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @After
    public void noAdvert() {
        // Runs after every test so that an advert set by advert() does not reach later tests
        // sharing the same server.
        Host.server().startBanner = null;
    }

    @Test
    public void launchAdvertCanBeSkippedOrOpened() throws Exception {
        ActivityController<SplashActivity> c = advert();
        TextView go = c.get().findViewById(R.id.tv_go);
        // Before any tick the countdown reads "3s".
        assertEquals("3s", go.getText().toString());
        go.performClick();
        // Skipping finishes the splash at once and hands over to MainActivity.
        assertTrue(c.get().isFinishing());
        assertEquals(MainActivity.class.getName(), started(c.get()));
        c.pause().stop().destroy(); // as the system does after finish(): the countdown stops

        c = advert();
        // Tapping the image opens the advert's page and still starts MainActivity, so both starts
        // are checked in turn.
        c.get().findViewById(R.id.iv_sb).performClick();
        assertEquals("the page opens on top", AD, web(c.get()));
        assertEquals(MainActivity.class.getName(), started(c.get()));
        c.pause().stop().destroy();
    }

    @Test
    public void advertCountsDownThenGoesOn() {
        SplashActivity s = advert().get();
        TextView go = s.findViewById(R.id.tv_go);
        // Waits through the ticks; 3s, 2s, 1s are each a separate text on tv_go.
        Host.until(() -> "1s".equals(go.getText().toString()));
        Host.until(s::isFinishing);
        // The last tick writes "0s" before the splash finishes, so the text is checked after
        // isFinishing.
        assertEquals("0s", go.getText().toString());
        assertEquals(MainActivity.class.getName(), started(s));
    }

    @Test
    public void homeShowsLatestDrawAndReopensTools() throws Exception {
        // All three flags start set so the assertions below show which ones loading the draw
        // clears and which it keeps.
        BallUtils.Companion.putShakeFlag(true);
        BallUtils.Companion.putBirthFlag(true);
        BallUtils.Companion.putCarFlag(true);
        MainActivity m = Host.launch();
        Draws.Draw d = Host.server().draws.latest();
        TextView title = m.findViewById(R.id.tv_history_title);
        Host.until(() -> title.getText().length() > 0);
        // The title embeds the draw number, e.g. a draw with nper 52 gives "第52期最新开奖结果".
        assertEquals("第" + d.nper + "期最新开奖结果", title.getText().toString());
        for (int i = 0; i < 7; i++) {
            TextView ball = m.findViewById(BALLS[i]);
            // Numbers are zero-padded to two digits, so 7 is shown as "07".
            assertEquals(String.format("%02d", d.nums[i]), ball.getText().toString());
            // The ball drawable must match the colour name the draw data gives for that number,
            // mapped through colour.
            assertEquals(colour(Draws.color(d.nums[i])), shadowOf(ball.getBackground()).getCreatedFromResId());
            assertEquals(Draws.zodiac(d.year, d.nums[i]), ((TextView) m.findViewById(TYPES[i])).getText().toString());
        }
        // The draw date is followed by the fixed time " 21:30".
        assertEquals(d.date + " 21:30", ((TextView) m.findViewById(R.id.tv_history_detail)).getText().toString());
        // Showing a draw stores its number, which toolFlagsResetOnlyForANewDraw relies on.
        assertEquals(d.nper, BallUtils.Companion.getNper());
        assertFalse(BallUtils.Companion.getShakeFlag());
        assertFalse(BallUtils.Companion.getBirthFlag());
        assertTrue("生肖 keeps its flag", BallUtils.Companion.getCarFlag());
    }

    /**
     * Maps a colour name to the ball drawable; any other name, including "黑波" and the empty
     * string, gets grey_ball.
     */
    static int colour(String name) {
        return name.equals("红波") ? R.mipmap.ic_red : name.equals("绿波") ? R.mipmap.ic_green : name.equals("蓝波") ? R.mipmap.ic_blue : R.mipmap.grey_ball;
    }

    @Test
    public void ballColourComesFromTheColourName() throws Exception {
        MainActivity m = Host.launch();
        MenuFragment home = tab(m, MenuFragment.class);
        // setDetailText is private, so it is reached by reflection; its parameters are the number
        // view, the attribute view and the entry to show.
        Method show = MenuFragment.class.getDeclaredMethod("setDetailText", TextView.class, TextView.class, KaiJiangLotteryEntity.BaseBean.class);
        show.setAccessible(true);
        TextView num = m.findViewById(R.id.tv_first_ball), attr = m.findViewById(R.id.tv_first_type);
        // Covers the three known colours, one unknown name and the empty string; each expected
        // drawable comes from colour.
        for (String name : new String[]{"红波", "绿波", "蓝波", "黑波", ""}) {
            show.invoke(home, num, attr, new KaiJiangLotteryEntity.BaseBean("07", name, "猴"));
            assertEquals(name, colour(name), shadowOf(num.getBackground()).getCreatedFromResId());
            assertEquals("猴", attr.getText().toString());
        }
        // A null entry must blank both views instead of throwing.
        show.invoke(home, num, attr, null);
        assertEquals("", num.getText().toString());
        assertEquals("", attr.getText().toString());
    }

    @Test
    public void toolFlagsResetOnlyForANewDraw() throws Exception {
        // nper is the latest draw; the loop first stores that same number, then the one before it.
        int nper = Host.server().draws.latest().nper;
        for (int seen : new int[]{nper, nper - 1}) {
            BallUtils.Companion.putNper(seen);
            BallUtils.Companion.putShakeFlag(true);
            TextView title = Host.launch().findViewById(R.id.tv_history_title);
            Host.until(() -> title.getText().length() > 0);
            // With seen == nper the stored draw is not new and the flag survives; with nper - 1
            // the flag is cleared.
            assertEquals("flag kept only for the same draw", seen == nper, BallUtils.Companion.getShakeFlag());
            // In both rounds the stored number ends up as the latest draw's.
            assertEquals(nper, BallUtils.Companion.getNper());
        }
    }

    @Test
    public void homeBannerOpensItsPage() throws Exception {
        MainActivity m = Host.launch();
        // The ViewPager is the first child of the vp_menu container.
        ViewPager pager = (ViewPager) ((ViewGroup) tab(m, MenuFragment.class).requireView().findViewById(R.id.vp_menu)).getChildAt(0);
        JsonArray list = banners("0");
        Host.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // One page per entry of the "0" list in banners.json.
        assertEquals(list.size(), pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // The first page opens the first banner's target_url in the web page.
        assertEquals(list.get(0).getAsJsonObject().get("target_url").getAsString(), web(m));
    }

    @Test
    public void homeShowsTheNotices() throws Exception {
        MainActivity m = Host.launch();
        TextView notice = m.findViewById(R.id.nv_menu);
        String first = banners("2").get(0).getAsJsonObject().get("content").getAsString();
        // The notice line must come to show the first "2" notice from banners.json.
        Host.until(() -> first.equals(notice.getText().toString()));
    }

    /**
     * Fires the scheduler's due actions on each poll without moving its clock, so an already
     * queued notice change shows but the 5-second rotation does not advance on its own.
     */
    static void shown(TextView notice, String text, TestScheduler clock) {
        Host.until(() -> {
            clock.triggerActions();
            return text.equals(notice.getText().toString());
        });
    }

    /** Each pull restarts the notices from the first of the new list, one notice per 5 s. */
    @Test
    public void refreshedNoticesRotateOneAtATime() throws Exception {
        // The notice rotation then runs on virtual time, so only advanceTimeBy moves it on; the
        // finally block puts the default handler back.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        StubServer s = Host.server();
        // Keeps the normal banner handler so that every request other than the overridden case is
        // still answered by it, and so it can be restored afterwards.
        StubServer.Handler banners = s.route("GET", "configs/banner");
        // A copy-on-write list lets the route handler read the notices while the test replaces its
        // contents between pulls.
        List<BannerEntity> notices = new CopyOnWriteArrayList<>();
        // Type "2" requests get the test's notices once there are any; before that, and for every
        // other type, the usual handler answers.
        s.on("GET", "configs/banner", r -> "2".equals(r.getRequestUrl().queryParameter("type")) && !notices.isEmpty() ? new DataList<>(notices, 0) : banners.handle(r));
        try {
            MainActivity m = Host.launch();
            TextView notice = m.findViewById(R.id.nv_menu);
            // Before any pull the notices come from banners.json.
            shown(notice, banners("2").get(0).getAsJsonObject().get("content").getAsString(), clock);
            SwipeRefreshLayout srl = m.findViewById(R.id.srl);
            notices.add(new BannerEntity("", "", "甲"));
            Host.pull(srl);
            // After a pull the line restarts with the new single notice.
            shown(notice, "甲", clock);
            notices.clear();
            notices.addAll(List.of(new BannerEntity("", "", "乙"), new BannerEntity("", "", "丙"), new BannerEntity("", "", "丁")));
            Host.pull(srl);
            // A second pull with three notices starts again from the first, "乙".
            shown(notice, "乙", clock);
            // Five virtual seconds move the line on by exactly one notice, to "丙".
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            shown(notice, "丙", clock);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            s.on("GET", "configs/banner", banners);
        }
    }

    @Test
    public void siteLinesOpenTheirPage() throws Exception {
        MainActivity m = Host.launch();
        // tv_more opens the site lines page.
        m.findViewById(R.id.tv_more).performClick();
        ContainerActivity lines = Host.next(m);
        ExpandableListView list = lines.findViewById(R.id.listview);
        Host.until(() -> list.getExpandableListAdapter() != null);
        // The expected names and URLs come from the first group in related.json.
        JsonObject group = StubServer.<JsonObject>read("related.json", JsonObject.class).getAsJsonArray("list").get(0).getAsJsonObject();
        list.expandGroup(0);
        // Lets the list lay out the expanded group before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With group 0 expanded, list position 0 is the group header, 1 its first line and 2 its
        // second line.
        assertEquals(group.get("name").getAsString(), ((TextView) list.getChildAt(0)).getText().toString());
        View line = list.getChildAt(2);
        JsonObject second = group.getAsJsonArray("list").get(1).getAsJsonObject();
        assertEquals(second.get("name").getAsString(), ((TextView) line).getText().toString());
        // Clicking position 2 must open the URL of the group's line at index 1.
        list.performItemClick(line, 2, list.getItemIdAtPosition(2));
        assertEquals(second.get("url").getAsString(), web(lines));
    }

    @Test
    public void findTilesWithAPageOpenIt() throws Exception {
        MainActivity m = Host.launch();
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_find);
        // Gives the tab switch a pass through Host.until before the fragment is looked up.
        Host.until(() -> true);
        RecyclerView grid = tab(m, FindFragment.class).requireView().findViewById(R.id.rv_find);
        JsonArray tiles = StubServer.<JsonArray>read("activity.json", JsonArray.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waiting for both the adapter count and the laid-out children means
        // findViewHolderForAdapterPosition returns a holder for every tile below.
        Host.until(() -> grid.getAdapter().getItemCount() == tiles.size() && grid.getChildCount() == tiles.size());
        for (int i = 0; i < tiles.size(); i++) {
            JsonObject t = tiles.get(i).getAsJsonObject();
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(t.get("name").getAsString(), ((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
            // peek leaves the queue untouched, so if a click starts nothing the same intent (or
            // null) is still at its head.
            Intent before = shadowOf(m).peekNextStartedActivity();
            tile.performClick();
            String url = t.get("target_url").getAsString();
            // A tile with an empty target_url must start no page; any other tile opens its URL in
            // the web page.
            if (url.isEmpty()) assertSame(before, shadowOf(m).peekNextStartedActivity());
            else assertEquals(url, web(m));
        }
    }
}
