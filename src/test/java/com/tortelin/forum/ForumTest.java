/*
 * Drives the app under Robolectric from MainActivity's home tiles through section lists, the tips
 * hub, expert rankings, post screens, comments, likes, follows and posting. Each test checks what
 * the screens show against what Host.server() holds. The static helpers are shared with
 * InsiderTest: as() sets or clears the token in AccessManager, settle() advances the main looper
 * until a condition holds, and rows/row/column read RecyclerView contents by scrolling rows into
 * view. AccessManager and the server's sessions outlive a single test, so each test signs in or
 * out first. Tests that swap a server route put the saved handler back in finally, so later tests
 * see the usual route.
 */
package com.tortelin.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.data.AccessManager;
import com.tortelin.menu.CommonInvitationFragment;
import com.tortelin.menu.MenuCommonActivity;
import com.tortelin.menu.MenuKaiJiangLiShiFragment;
import com.tortelin.model.InvitationEntity;
import com.tortelin.module.MainActivity;
import com.tortelin.stub.Sessions;
import com.tortelin.stub.StubServer;
import com.tortelin.user.UserLoginDialog;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The forum, each part from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /**
     * Counts the accounts made in this JVM so that each number passed to Sessions.add differs; it
     * is never reset, so numbers keep climbing across tests.
     */
    private static int accounts;

    /** Signs the app in as a new account (its token kept where the app keeps it), or out for null. */
    static Sessions.Account as(String name) {
        if (name == null) {
            // Only the app's token is cleared; accounts that earlier tests added stay on the
            // server.
            AccessManager.getInstance().clearToken();
            return null;
        }
        Sessions s = Host.server().sessions;
        // With "1391%07d", the third account gets "13910000003"; the zero padding keeps every
        // number eleven characters long while accounts stays below ten million.
        Sessions.Account a = s.add(String.format("1391%07d", ++accounts), "", name);
        // Storing the token from signIn in AccessManager is what makes the app's requests act as
        // this account; without it the account exists on the server but the app stays signed out.
        AccessManager.getInstance().setToken(s.signIn(a));
        return a;
    }

    /** Lets the main looper's clock run (lists load 500 ms after they open) until cond holds. */
    static void settle(BooleanSupplier cond) {
        Host.until(() -> {
            // Each check first moves the paused main looper on by 100 ms, so a load posted 500 ms
            // after a list opens runs after about five checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        // Throws ClassCastException when id is not a TextView, and NullPointerException when root
        // has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Robolectric keeps the latest toast across steps, so this can still return an earlier
        // action's text until the new toast appears.
        return ShadowToast.getTextOfLatestToast();
    }

    static Activity open(MainActivity main, int tile) throws Exception {
        // Under Robolectric, a click that starts an activity only records the Intent, so
        // Host.next(main) is asked for the screen the tile opened.
        main.findViewById(tile).performClick();
        return Host.next(main);
    }

    /** The list under root once it holds at least n rows. */
    static RecyclerView rows(View root, int n) {
        // The list is looked up again on every check because rv_common and its adapter may appear
        // only after the screen's delayed load; n counts adapter data, not rows on screen.
        settle(() -> {
            RecyclerView rv = root.findViewById(R.id.rv_common);
            return rv != null && rv.getAdapter() != null && count(rv) >= n;
        });
        return root.findViewById(R.id.rv_common);
    }

    static int count(RecyclerView rv) {
        // Reads the BaseQuickAdapter's data list rather than getItemCount, so header and empty
        // views are left out; on the post screen row 0 is the header, and comment k sits at
        // adapter position k.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** Row i on screen (scrolled to; binding the last row asks for the next page). */
    static View row(RecyclerView rv, int i) {
        // Scrolling makes the RecyclerView bind row i, but the view holder exists only after a
        // layout pass, which settle lets run.
        rv.scrollToPosition(i);
        settle(() -> rv.findViewHolderForAdapterPosition(i) != null);
        // Binding the final row can make the adapter load more, so tests call this on the last row
        // to ask for the next page.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text each row shows in view id ("" where it is hidden). */
    static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Goes by getItemCount, so callers use this only on lists whose every row contains view
        // id; a row without it would give a null lookup.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView v = row(rv, i).findViewById(id);
            // Hidden and gone views both become "", so a column of flags compared with a set
            // holding just "精华" fails if any row hides its flag.
            out.add(v.getVisibility() == View.VISIBLE ? v.getText().toString() : "");
        }
        return out;
    }

    static void descending(List<String> numbers) {
        // Strips "%" so a rate such as "75%" compares as 75; equal neighbours pass, and a text
        // that is still not an integer throws NumberFormatException.
        for (int i = 1; i < numbers.size(); i++)
            assertTrue(numbers.toString(), Integer.parseInt(numbers.get(i - 1).replace("%", "")) >= Integer.parseInt(numbers.get(i).replace("%", "")));
    }

    static int logins() {
        int n = 0;
        // ShadowDialog keeps every dialog shown in the run, so only UserLoginDialogs still showing
        // are counted; each refusal that opens a new one raises the count by one.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UserLoginDialog && d.isShowing()) n++;
        return n;
    }

    /**
     * The post screen `from` opened, built as on a phone: its first frame (laying out the list
     * header the replies fill) comes before the server's replies, which reach the main thread a frame later.
     */
    static Activity detail(Activity from) throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        // Each main-thread scheduler that RxAndroid asks for becomes a Handler post delayed by 16
        // ms, so every server result waits for the looper clock that settle advances.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.from(r -> main.postDelayed(r, 16)));
        try {
            Activity post = Host.next(from);
            // The author header's tv_fans ends in "个粉丝" only once its data is bound, which is
            // taken as the screen being ready.
            settle(() -> text(decor(post), R.id.tv_fans).endsWith("个粉丝"));
            return post;
        } finally {
            // Reset in finally so that later screens get RxAndroid's usual main-thread scheduler
            // even when the wait fails.
            RxAndroidPlugins.reset();
        }
    }

    /** Home → 公式规律 → post i. */
    static Activity post(int i) throws Exception {
        Activity gs = open(Host.launch(), R.id.ll_gongshiGL);
        // rows waits for i + 1 posts so that row i exists; post(1) waits for two posts and opens
        // the second.
        row(rows(decor(gs), i + 1), i).performClick();
        return detail(gs);
    }

    static View withText(View v, String s) {
        // Depth-first search over the view tree that returns the first TextView whose text equals
        // s, or null when none matches; contentEquals also matches spanned text.
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View t = withText(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void sectionListsShowTheirPosts() throws Exception {
        // Signed out, because these lists need no account and an earlier test may have left a
        // token.
        as(null);
        MainActivity main = Host.launch();
        Activity gs = open(main, R.id.ll_gongshiGL);
        View v = decor(gs);
        RecyclerView rv = rows(v, 2);
        assertEquals("公式规律", text(v, R.id.tv_title));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_common_push).getVisibility());
        // The period title loads by its own request, so it is awaited apart from the rows and must
        // name the server's latest draw.
        settle(() -> text(v, R.id.tv_common_nper_title).endsWith("第" + Host.server().draws.latest().nper + "期"));
        assertEquals(List.of("公式规律：尾数追踪法", "公式规律：大小统计法"), column(rv, R.id.tv_item_invitation_title));
        assertEquals("彩坛老王", text(row(rv, 0), R.id.tv_item_invitation_username));
        // The click only records the Intent; detail then creates the post screen itself, so its
        // scheduler hook is in place before the screen's requests reply.
        row(rv, 1).performClick();
        assertEquals("公式规律：大小统计法", text(decor(detail(gs)), R.id.tv_head_title));

        RecyclerView best = rows(decor(open(main, R.id.ll_jinghuaTZ)), 4);
        assertEquals(Set.of("精华"), new HashSet<>(column(best, R.id.iv_item_invitation_quintessence)));

        Activity xj = open(main, R.id.ll_liuheXJ);
        // Read directly rather than through rows(), which would wait for rows that never come; the
        // empty view's tv_msg is awaited instead.
        RecyclerView none = decor(xj).findViewById(R.id.rv_common);
        settle(() -> none.findViewById(R.id.tv_msg) != null);
        assertEquals("暂无数据", text(none, R.id.tv_msg));
        // This section shows no post button, unlike 公式规律 above.
        assertEquals(View.GONE, decor(xj).findViewById(R.id.tv_common_push).getVisibility());
    }

    @Test
    public void tipsHubFoldsOpensHistoryBannerAndTabs() throws Exception {
        as(null);
        FragmentActivity hub = (FragmentActivity) open(Host.launch(), R.id.ll_xinshuiTJ);
        View v = decor(hub);
        settle(() -> text(v, R.id.tv_xstj_nper_title).endsWith("第" + Host.server().draws.latest().nper + "期"));
        // The first click folds the period area and relabels the button; the second unfolds it so
        // that ll_xstj_nper_root can be clicked.
        v.findViewById(R.id.tv_xstj_hide).performClick();
        assertEquals("展开", text(v, R.id.tv_xstj_hide));
        assertEquals(View.GONE, v.findViewById(R.id.ll_xstj_nper_root).getVisibility());
        v.findViewById(R.id.tv_xstj_hide).performClick();
        v.findViewById(R.id.ll_xstj_nper_root).performClick();
        // Clicking the period area adds MenuKaiJiangLiShiFragment to the hub's own fragment
        // manager, and back then pops it.
        settle(() -> hub.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MenuKaiJiangLiShiFragment));
        hub.onBackPressed();
        // getFragments lists only fragments added directly to this manager, so this fails if a
        // CommonInvitationFragment page was put there.
        assertTrue("the tab pages are the hub's own", hub.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CommonInvitationFragment));

        // The banner widget's first child holds the slides, which appear only once banner data has
        // loaded.
        ViewGroup banner = (ViewGroup) ((ViewGroup) v.findViewById(R.id.xs_banner)).getChildAt(0);
        settle(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(hub).getNextStartedActivity();
        assertEquals(5, web.getIntExtra("type", 0));
        assertEquals("https://www.example.com/xs1", web.getStringExtra("url"));

        ViewGroup tabs = v.findViewById(R.id.tab_xstj);
        ViewPager pager = v.findViewById(R.id.vp_xstj);
        int[] shown = {R.id.tv_item_invitation_title, R.id.iv_item_invitation_quintessence, R.id.tv_item_invitation_watch, R.id.tv_item_invitation_push_date};
        List<List<String>> seen = new ArrayList<>();
        // Tab i pairs with shown[i]: title, 精华 flag, view count and push date, each checked
        // against its own rule below.
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
            settle(() -> page.getView() != null);
            seen.add(column(rows(page.requireView(), 1), shown[i]));
        }
        assertEquals("本期心水：主攻龙马", seen.get(0).get(0));
        assertEquals(Set.of("精华"), new HashSet<>(seen.get(1)));
        // The third tab must be ordered by view count, highest first.
        descending(seen.get(2));
        // Every date on the fourth tab must start with today in ISO form, e.g. "2024-05-01".
        for (String date : seen.get(3)) assertTrue(date.startsWith(LocalDate.now().toString()));
    }

    @Test
    public void expertsOfACategoryAreRankedAndSearched() throws Exception {
        as(null);
        Activity ds = open(Host.launch(), R.id.ll_liuheDS);
        // tv_ic2 switches to a category whose three experts rows() then waits for.
        decor(ds).findViewById(R.id.tv_ic2).performClick();
        RecyclerView rv = rows(decor(ds), 3);
        assertEquals(Set.of("彩坛老王", "铁口直断", "小白学习中"), new HashSet<>(column(rv, R.id.tv_name)));
        descending(column(rv, R.id.tv_rate));
        // Each flag must read digits, 中, digits, such as "8中6".
        for (String flag : column(rv, R.id.tv_flag)) assertTrue(flag, flag.matches("\\d+中\\d+"));

        ((EditText) ds.findViewById(R.id.ed_input)).setText("小白");
        ds.findViewById(R.id.tv_search).performClick();
        // The same rv is watched, so the search must refill the existing list rather than build a
        // new one.
        settle(() -> count(rv) == 1);
        assertEquals("小白学习中", text(row(rv, 0), R.id.tv_name));
    }

    /** 六合大神 pages: the next page keeps the search's keyword and follows a refresh; an empty page 1 empties the list. */
    @Test
    public void expertPagesFollowTheSearchAndTheRefresh() throws Exception {
        as(null);
        StubServer s = Host.server();
        // The usual route is kept so that finally can restore it.
        StubServer.Handler ace = s.route("GET", "invitation/is_ace");
        List<String> asked = new CopyOnWriteArrayList<>();
        s.on("GET", "invitation/is_ace", r -> {
            // An unsearched list sends an empty keyword, so its requests are recorded as ":1",
            // ":2".
            String kw = r.getRequestUrl().queryParameter("keyword");
            int index = StubServer.intQuery(r, "index", 1);
            asked.add(kw + ":" + index);
            List<InvitationEntity.Invitation> page = new ArrayList<>();
            // Ten rows per page, none when the keyword is 无; ids index*10+i keep pages apart, so
            // page 2 of 甲 holds ids 20 to 29, named "甲2-0" to "甲2-9".
            for (int i = 0; !kw.equals("无") && i < 10; i++)
                page.add(new InvitationEntity.Invitation(index * 10 + i, 1, kw + index + "-" + i, "", i + 1, 0, 1, 1, 1, 50, "t", "2024-01-01 00:00:00", 0, 0, 0, 0, 1));
            // The first argument is 1 only for page 1, so page 2 ends the paging.
            return new InvitationEntity(index < 2 ? 1 : 0, page);
        });
        try {
            Activity ds = open(Host.launch(), R.id.ll_liuheDS);
            decor(ds).findViewById(R.id.tv_ic2).performClick();
            RecyclerView rv = rows(decor(ds), 10);
            // Drops the opening load's request so that asked shows only what the refresh and
            // paging send.
            asked.clear();
            SwipeRefreshLayout sw = ds.findViewById(R.id.sw_common);
            Host.pull(sw);
            settle(() -> !sw.isRefreshing());
            row(rv, 9);
            // Binding row 9 after the refresh asks for page 2, giving 20 rows; page 2 must follow
            // the refreshed page 1.
            settle(() -> count(rv) == 20);
            assertEquals(List.of(":1", ":2"), asked);

            ((EditText) ds.findViewById(R.id.ed_input)).setText("甲");
            ds.findViewById(R.id.tv_search).performClick();
            settle(() -> asked.size() >= 3);
            row(rv, 9);
            // Page 2 must carry the keyword 甲 as well, and the list must hold only the 20 searched
            // rows.
            settle(() -> asked.size() == 4 && count(rv) == 20);
            assertEquals(List.of(":1", ":2", "甲:1", "甲:2"), asked);
            for (String name : column(rv, R.id.tv_name)) assertTrue(name, name.startsWith("甲"));

            ((EditText) ds.findViewById(R.id.ed_input)).setText("无");
            ds.findViewById(R.id.tv_search).performClick();
            // An empty page 1 must clear the old rows and show the empty view.
            settle(() -> count(rv) == 0 && rv.findViewById(R.id.tv_msg) != null);
        } finally {
            // Restored even on failure so that later tests get the usual expert data.
            s.on("GET", "invitation/is_ace", ace);
        }
    }

    /** Leaving a list within the half second before it loads. */
    @Test
    public void leavingAListAtOnceIsSafe() throws Exception {
        as(null);
        MainActivity main = Host.launch();
        main.findViewById(R.id.ll_jinghuaTZ).performClick();
        // Builds the screen from the recorded Intent and runs it to resumed, then leaves before
        // its delayed load.
        ActivityController<MenuCommonActivity> c = Robolectric.buildActivity(MenuCommonActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Runs the clock a full second past destruction so that the pending load fires on a
        // destroyed screen; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void readingAPostCountsAViewAndListsComments() throws Exception {
        as(null);
        Activity gs = open(Host.launch(), R.id.ll_gongshiGL);
        RecyclerView rv = rows(decor(gs), 1);
        // The list's view count before opening, e.g. 41, so the post screen must show 42.
        int seen = Integer.parseInt(text(row(rv, 0), R.id.tv_item_invitation_watch));
        row(rv, 0).performClick();
        View v = decor(detail(gs));
        assertEquals(String.valueOf(seen + 1), text(v, R.id.tv_watch));
        assertEquals("彩坛老王", text(v, R.id.tv_username));
        assertTrue(text(v, R.id.tv_head_content).contains("单数尾连开三期"));
        RecyclerView comments = rows(v, 2);
        assertEquals("评论区（2）条热议", text(v, R.id.tv_commit_count));
        // Row 0 is the post header, so the two comments sit at rows 1 and 2.
        assertEquals("学习了，跟一期", text(row(comments, 1), R.id.tv_content));
        assertEquals("老王的公式一直很准", text(row(comments, 2), R.id.tv_content));
        // Back on the list, row 0 must also come to show the server's new count.
        settle(() -> text(row(rv, 0), R.id.tv_item_invitation_watch).equals(String.valueOf(seen + 1)));
    }

    @Test
    public void aCommentNeedsTextThenShowsFirst() throws Exception {
        as("评论者");
        Activity post = post(1);
        View v = decor(post);
        RecyclerView comments = v.findViewById(R.id.rv_common);
        int before = count(comments);
        // With empty input, a signed-in tap must neither open a login dialog nor add a comment.
        v.findViewById(R.id.tv_evaluate).performClick();
        // An always-true condition just moves the clock one 100 ms step so any request could run.
        settle(() -> true);
        assertEquals(0, logins());
        assertEquals(before, count(comments));

        ((EditText) v.findViewById(R.id.et_input)).setText("跟一期大数");
        v.findViewById(R.id.tv_evaluate).performClick();
        settle(() -> "评论成功".equals(toast()));
        // The input is emptied once the comment is accepted.
        assertEquals("", text(v, R.id.et_input));
        settle(() -> count(comments) == before + 1);
        // The new comment comes first, right under the header, with the signed-in name.
        assertEquals("跟一期大数", text(row(comments, 1), R.id.tv_content));
        assertEquals("评论者", text(row(comments, 1), R.id.tv_username));
    }

    @Test
    public void likesShowTheServersCount() throws Exception {
        as("点赞者");
        Activity jh = open(Host.launch(), R.id.ll_jinghuaTZ);
        RecyclerView rv = rows(decor(jh), 1);
        int likes = Integer.parseInt(text(row(rv, 0), R.id.tv_item_invitation_dianzhan));
        row(rv, 0).findViewById(R.id.tv_item_invitation_dianzhan).performClick();
        // The count shown must rise by exactly one, to the server's value.
        settle(() -> text(row(rv, 0), R.id.tv_item_invitation_dianzhan).equals(String.valueOf(likes + 1)));
        assertEquals("点赞成功", toast());
        row(rv, 0).findViewById(R.id.tv_item_invitation_dianzhan).performClick();
        // A second like by the same account is refused and the count stays.
        settle(() -> "您已经赞过了".equals(toast()));
        assertEquals(String.valueOf(likes + 1), text(row(rv, 0), R.id.tv_item_invitation_dianzhan));

        row(rv, 0).performClick();
        View v = decor(detail(jh));
        RecyclerView comments = rows(v, 1);
        // The post header shows the same count as the list row, so the like reached the server.
        settle(() -> text(v, R.id.tv_head_dianzhan).equals(String.valueOf(likes + 1)));
        int c = Integer.parseInt(text(row(comments, 1), R.id.tv_dianzhan));
        row(comments, 1).findViewById(R.id.tv_dianzhan).performClick();
        settle(() -> text(row(comments, 1), R.id.tv_dianzhan).equals(String.valueOf(c + 1)));
    }

    @Test
    public void followingTheAuthorAddsAFan() throws Exception {
        as("粉丝甲");
        View v = decor(post(0));
        assertEquals("关注", text(v, R.id.tv_follow));
        // tv_fans reads e.g. "7个粉丝", which parses as 7.
        int fans = Integer.parseInt(text(v, R.id.tv_fans).replace("个粉丝", ""));
        v.findViewById(R.id.tv_follow).performClick();
        settle(() -> "取消关注".equals(text(v, R.id.tv_follow)));
        assertEquals((fans + 1) + "个粉丝", text(v, R.id.tv_fans));
        assertEquals("关注成功", toast());
        v.findViewById(R.id.tv_follow).performClick();
        settle(() -> "关注".equals(text(v, R.id.tv_follow)));
        // Unfollowing returns the count to where it started.
        assertEquals(fans + "个粉丝", text(v, R.id.tv_fans));
    }

    @Test
    public void anAuthorsPostsOpenFromTheAvatar() throws Exception {
        as(null);
        Activity gs = open(Host.launch(), R.id.ll_gongshiGL);
        row(rows(decor(gs), 1), 0).findViewById(R.id.iv_item_invitation_user_icon).performClick();
        Activity author = Host.next(gs);
        assertEquals("彩坛老王的帖子", text(decor(author), R.id.tv_title));
        RecyclerView rv = rows(decor(author), 4);
        assertEquals(List.of("公式规律：尾数追踪法", "四肖中特：羊猴鸡狗", "三肖再出击", "五肖中特，稳扎稳打"), column(rv, R.id.tv_item_invitation_title));
        // The review label must not be visible on another author's posts.
        assertNotEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tv_item_invitation_shenhe).getVisibility());
        row(rv, 2).performClick();
        assertEquals("三肖再出击", text(decor(detail(author)), R.id.tv_head_title));
    }

    @Test
    public void aNewPostAwaitsReviewInMyPosts() throws Exception {
        as("发帖人");
        MainActivity main = Host.launch();
        Activity gs = open(main, R.id.ll_gongshiGL);
        rows(decor(gs), 1);
        // The post form opens inside the same activity, so its views are looked up on gs.
        gs.findViewById(R.id.tv_common_push).performClick();
        settle(() -> gs.findViewById(R.id.tv_post_invitation) != null);
        gs.findViewById(R.id.tv_post_invitation).performClick();
        // Both title and content are empty, so nothing is sent.
        assertEquals("请输入标题或内容", toast());
        ((EditText) gs.findViewById(R.id.ed_post_title)).setText("龙年公式");
        ((EditText) gs.findViewById(R.id.ed_post_content)).setText("本期主攻龙");
        gs.findViewById(R.id.tv_post_long).performClick();
        ((EditText) gs.findViewById(R.id.ed_post_t1)).setText("08");
        ((EditText) gs.findViewById(R.id.ed_post_t3)).setText("12");
        ((EditText) gs.findViewById(R.id.ed_post_ng2)).setText("33");
        // The PUT handler is wrapped so that the JSON body can be captured and still passed on,
        // then restored in finally.
        StubServer.Handler put = Host.server().route("PUT", "invitation/details");
        JsonObject[] sent = new JsonObject[1];
        Host.server().on("PUT", "invitation/details", r -> {
            sent[0] = StubServer.body(r);
            return put.handle(r);
        });
        try {
            gs.findViewById(R.id.tv_post_invitation).performClick();
            settle(() -> "发布成功，请等待内容审核发布".equals(toast()));
        } finally {
            Host.server().on("PUT", "invitation/details", put);
        }
        // t1 and t3 are joined with a comma, and the unfilled t2 adds nothing; ng2 goes to
        // predict_not_correct alone.
        assertEquals("08,12", sent[0].get("predict").getAsString());
        assertEquals("33", sent[0].get("predict_not_correct").getAsString());
        // The form closes after a successful post.
        settle(() -> gs.findViewById(R.id.tv_post_invitation) == null);

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_user);
        settle(() -> withText(decor(main), "我的帖子") != null);
        View item = withText(decor(main), "我的帖子");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        Activity mine = Host.next(main);
        View r0 = row(rows(decor(mine), 1), 0);
        assertEquals("龙年公式", text(r0, R.id.tv_item_invitation_title));
        // The new post must head the user's own list, marked as awaiting review.
        assertEquals("审核中", text(r0, R.id.tv_item_invitation_shenhe));

        Activity hub = open(main, R.id.ll_xinshuiTJ);
        hub.findViewById(R.id.tv_xstj_push).performClick();
        // The hub's own post button opens the same form.
        settle(() -> hub.findViewById(R.id.tv_post_invitation) != null);
    }

    @Test
    public void sharingAPostSendsItsLink() throws Exception {
        as(null);
        Activity post = post(0);
        int id = post.getIntent().getIntExtra("id", 0);
        decor(post).findViewById(R.id.tv_qq).performClick();
        Activity share = Host.next(post);
        assertEquals(4, share.getIntent().getIntExtra("type", 0));
        settle(() -> {
            // Clicks on every check until something starts, since the button may do nothing before
            // the share data loads.
            share.findViewById(R.id.tv_msg).performClick();
            return shadowOf(share).peekNextStartedActivity() != null;
        });
        String sms = shadowOf(share).getNextStartedActivity().getStringExtra("sms_body");
        // The text sent by SMS must end in this post's id.
        assertTrue(sms, sms.endsWith("?invitation_id=" + id));
    }

    /** Paging: pages are asked for while next == 1, then no more, and no row comes twice. */
    @Test
    public void theHallPagesToItsEnd() throws Exception {
        as(null);
        View v = decor(open(Host.launch(), R.id.ll_xinshuiTJ));
        RecyclerView rv = rows(v, 10);
        assertEquals(10, count(rv));
        row(rv, 9);
        // Binding row 9 must append page 2.
        settle(() -> count(rv) > 10);
        for (int k = 0; k < 3; k++) {
            row(rv, count(rv) - 1);
            // Real time lets work off the main looper finish before the clock steps again; three
            // passes at the end allow for more pages.
            Thread.sleep(200);
            settle(() -> true);
        }
        List<String> titles = column(rv, R.id.tv_item_invitation_title);
        assertEquals(count(rv), titles.size());
        // No title appears twice, so no page was appended twice.
        assertEquals(titles.size(), new HashSet<>(titles).size());
    }

    /**
     * The sign-in gate: a session the server no longer knows is refused (10403): the user is
     * cleared, the login dialog shows, the follow state goes back so the next tap follows again;
     * signed out, posting and commenting ask to log in first.
     */
    @Test
    public void refusedSessionsAskToLogInAndUndoTheFollow() throws Exception {
        Sessions.Account a = as("过期用户");
        Activity post = post(0);
        View v = decor(post);
        String fans = text(v, R.id.tv_fans);
        // Ends the session on the server only; the app still holds the token, so the next request
        // is refused.
        Host.server().sessions.signOut(AccessManager.getInstance().getToken());
        v.findViewById(R.id.tv_follow).performClick();
        // The refused follow opens the login dialog; the asserts below check that it also undid
        // the follow.
        settle(() -> logins() == 1);
        assertFalse(AccessManager.getInstance().isLogin());
        assertEquals("关注", text(v, R.id.tv_follow));
        assertEquals(fans, text(v, R.id.tv_fans));

        ((EditText) v.findViewById(R.id.et_input)).setText("还能评论吗");
        v.findViewById(R.id.tv_evaluate).performClick();
        // Signed out now, a comment tap opens a second dialog at once, without a request.
        assertEquals(2, logins());

        // A fresh token for the same account, so the follow then succeeds again.
        AccessManager.getInstance().setToken(Host.server().sessions.signIn(a));
        v.findViewById(R.id.tv_follow).performClick();
        settle(() -> "取消关注".equals(text(v, R.id.tv_follow)));

        as(null);
        Activity gs = open(Host.launch(), R.id.ll_gongshiGL);
        gs.findViewById(R.id.tv_common_push).performClick();
        // Signed out, the post button opens a third login dialog and no form.
        assertEquals(3, logins());
        assertTrue(gs.findViewById(R.id.tv_post_invitation) == null);
    }
}
