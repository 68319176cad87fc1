/*
 * Robolectric tests that open the draw history, draw calendar and video screens from the home
 * screen and check them against the draws the shared StubServer holds. Expected strings are
 * rebuilt here with Draws.zodiac, Draws.element and StatsTest's helpers (draws, row, text, pick),
 * then compared with what the rows and day cells show. Tests that set the server to failing or
 * swap one of its routes undo it in a finally block, because the server from Host.server() is
 * shared and later tests expect its normal answers.
 */
package com.tortelin.stats;

import static com.tortelin.stats.StatsTest.YEAR;
import static com.tortelin.stats.StatsTest.draws;
import static com.tortelin.stats.StatsTest.pick;
import static com.tortelin.stats.StatsTest.row;
import static com.tortelin.stats.StatsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.adapter.KaiJiangRvAdapter;
import com.tortelin.entity.KaiJiangEntity;
import com.tortelin.menu.MenuCommonActivity;
import com.tortelin.menu.MenuLiShiKaiJiangActivity;
import com.tortelin.model.KaiJiangHistoryEntity;
import com.tortelin.module.MainActivity;
import com.tortelin.stub.Draws;
import com.tortelin.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 开奖历史, 开奖日历 and 开奖视频, reached from the home screen as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class DrawsTest {
    /**
     * Launches the home screen, taps the tile with the given id and returns the activity that tap
     * started, as Host.next hands it back.
     */
    static Activity home(int tile) throws Exception {
        MainActivity main = Host.launch();
        main.findViewById(tile).performClick();
        return Host.next(main);
    }

    /**
     * Joins the texts of a history row's seven cells, found by resource name tv_item_kjls_ plus
     * the ordinal plus f, so "_ball" reads the numbers and "_type" the label line; the result is
     * space-separated with no trailing space.
     */
    static String balls(View row, String f) {
        StringBuilder s = new StringBuilder();
        for (String n : new String[]{"first", "second", "third", "fourth", "fifth", "sixth", "seventh"})
            s.append(text(row, row.getResources().getIdentifier("tv_item_kjls_" + n + f, "id", "com.tortelin"))).append(' ');
        return s.toString().trim();
    }

    /**
     * Builds the label line a history row should show for nums: each number's zodiac for that
     * year, followed by "/" and its element when element is true, in the order of nums.
     */
    static String labels(int year, int[] nums, boolean element) {
        StringBuilder s = new StringBuilder();
        for (int n : nums) s.append(Draws.zodiac(year, n)).append(element ? "/" + Draws.element(year, n) : "").append(' ');
        return s.toString().trim();
    }

    @Test
    public void historyOfAYearWithItsToggles() throws Exception {
        MainActivity main = Host.launch();
        // The first load runs with every request failing, so the screen must open through an error
        // and show the request error toast; failAll is cleared in finally so the shared server
        // answers again.
        Host.server().failAll = true;
        Activity a;
        try {
            main.findViewById(R.id.ll_lishiKJ).performClick();
            a = Host.next(main);
            Host.until(() -> "与服务器交互时出现异常！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.server().failAll = false;
        }
        RecyclerView rv = a.findViewById(R.id.rv_kjls);
        // route hands back the handler now registered, so the override can pass every year but
        // YEAR - 2 on to it, and the finally block can put it back.
        StubServer.Handler history = Host.server().route("GET", "lottery/history");
        Host.server().on("GET", "lottery/history", r -> StubServer.intQuery(r, "year", 0) == YEAR - 2 ? new KaiJiangHistoryEntity(new ArrayList<>()) : history.handle(r));
        try {
            a.findViewById(R.id.tv_kjls_yearSelect).performClick();
            pick(String.valueOf(YEAR - 1));
            Host.until(() -> rv.getAdapter().getItemCount() == draws(YEAR - 1).size());
            a.findViewById(R.id.tv_kjls_yearSelect).performClick();
            pick(String.valueOf(YEAR - 2));
            // An empty list for a year leaves exactly one child, the row holding tv_msg, in place
            // of draw rows.
            Host.until(() -> rv.getChildCount() == 1 && rv.getChildAt(0).findViewById(R.id.tv_msg) != null);
        } finally {
            Host.server().on("GET", "lottery/history", history);
        }
        a.findViewById(R.id.tv_kjls_yearSelect).performClick();
        // draws.all() starts with the oldest draw, so the year before its year has no draws on the
        // server; its real answer brings the 资源为空 toast and the same single 暂无数据 row.
        pick(String.valueOf(Host.server().draws.all().get(0).year - 1));
        Host.until(() -> "资源为空".equals(ShadowToast.getTextOfLatestToast()) && rv.getChildCount() == 1);
        assertEquals("暂无数据", text(rv.getChildAt(0), R.id.tv_msg));

        a.findViewById(R.id.tv_kjls_yearSelect).performClick();
        pick(String.valueOf(YEAR - 1));
        List<Draws.Draw> ds = draws(YEAR - 1);
        Host.until(() -> rv.getAdapter().getItemCount() == ds.size());
        Draws.Draw d = ds.get(0);
        // The title joins year, month and day without zero padding, then the draw's nper; d is the
        // newest draw of that year, since draws() lists newest first.
        assertEquals(d.year + "年" + d.date.getMonthValue() + "月" + d.date.getDayOfMonth() + "日第" + d.nper + "期", text(row(rv, 0), R.id.tv_item_kjls_title));
        int[] n = d.nums;
        assertEquals(String.format("%02d %02d %02d %02d %02d %02d %02d", n[0], n[1], n[2], n[3], n[4], n[5], n[6]), balls(row(rv, 0), "_ball"));
        assertEquals(labels(d.year, n, false), balls(row(rv, 0), "_type"));

        a.findViewById(R.id.tv_kjls_wuxing).performClick();
        assertEquals(labels(d.year, n, true), balls(row(rv, 0), "_type"));
        a.findViewById(R.id.tv_kjls_bubble).performClick();
        assertEquals("大小", text(a, R.id.tv_kjls_bubble));
        // 大小 sorts only the first six numbers ascending and leaves the seventh in place; the clone
        // keeps the server's draw unchanged while the expectation is built.
        int[] s = n.clone();
        Arrays.sort(s, 0, 6);
        assertEquals(String.format("%02d %02d %02d %02d %02d %02d %02d", s[0], s[1], s[2], s[3], s[4], s[5], s[6]), balls(row(rv, 0), "_ball"));
        assertEquals(labels(d.year, s, true), balls(row(rv, 0), "_type"));

        a.findViewById(R.id.tv_kjls_desc).performClick();
        assertEquals("正序", text(a, R.id.tv_kjls_desc));
        // Tapping the order toggle relabels it 正序 and turns the list into a reversed layout.
        assertTrue(((LinearLayoutManager) rv.getLayoutManager()).getReverseLayout());

        // a pull ends in the spinner and the listener (its animation needs drawing, so it is called here)
        SwipeRefreshLayout sw = a.findViewById(R.id.sw_kjls);
        // The spinner is set by hand before Host.pull; the wait proves the refresh listener turns
        // it off once its request ends.
        sw.setRefreshing(true);
        Host.pull(sw);
        Host.until(() -> !sw.isRefreshing());
        // The refresh reloads the year picked in the sheet, not the current one: same count, and
        // the last row still belongs to YEAR - 1.
        assertEquals(ds.size(), rv.getAdapter().getItemCount());
        assertTrue(text(row(rv, ds.size() - 1), R.id.tv_item_kjls_title).startsWith((YEAR - 1) + "年"));
        // a pull that fails ends the spinner too
        Host.server().failAll = true;
        try {
            sw.setRefreshing(true);
            Host.pull(sw);
            Host.until(() -> !sw.isRefreshing());
        } finally {
            Host.server().failAll = false;
        }
    }

    /**
     * Every Tuesday, Thursday and Saturday of month's calendar month, as day numbers in ascending
     * order; the loop starts on day 1 and stops as soon as plusDays leaves the month.
     */
    static List<Integer> drawDays(LocalDate month) {
        List<Integer> days = new ArrayList<>();
        for (LocalDate d = month.withDayOfMonth(1); d.getMonth() == month.getMonth(); d = d.plusDays(1))
            if (d.getDayOfWeek() == DayOfWeek.TUESDAY || d.getDayOfWeek() == DayOfWeek.THURSDAY || d.getDayOfWeek() == DayOfWeek.SATURDAY)
                days.add(d.getDayOfMonth());
        return days;
    }

    /**
     * Day numbers of the cells drawn in white, in child order; comparing them with drawDays relies
     * on the children being laid out day by day.
     */
    static List<Integer> marked(RecyclerView rv) {
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_item_day);
            if (t.getCurrentTextColor() == Color.WHITE) days.add(Integer.parseInt(t.getText().toString()));
        }
        return days;
    }

    /** Day cells whose look is not their own: white on the highlight for a draw day, dark for another day of the month, grey outside it. */
    static List<String> miscoloured(RecyclerView rv, List<Integer> drawn) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // getChildAdapterPosition maps each laid-out child back to its adapter item, so the
            // day checked is the one that view is bound to.
            KaiJiangEntity day = ((KaiJiangRvAdapter) rv.getAdapter()).getItem(rv.getChildAdapterPosition(rv.getChildAt(i)));
            boolean drawDay = day.isCurrentMonth() && drawn.contains(Integer.parseInt(day.getDate()));
            // Expected text colour: grey outside the month, white on a draw day, dark otherwise. A
            // draw day must also have a background and any other day none; a cell failing either
            // check adds its date, so an empty list means every visible cell is right.
            int colour = !day.isCurrentMonth() ? 0xFFBBBBBB : drawDay ? Color.WHITE : 0xFF222222;
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_item_day);
            if (t.getCurrentTextColor() != colour || (t.getBackground() != null) != drawDay) out.add(day.getDate());
        }
        return out;
    }

    @Test
    public void calendarMarksTheDrawDaysMonthByMonth() throws Exception {
        Activity a = home(R.id.ll_kaijiangSJ);
        RecyclerView rv = a.findViewById(R.id.rv_kaijiang);
        LocalDate now = LocalDate.now();
        Host.until(() -> drawDays(now).equals(marked(rv)));
        // The grid of the current month must hold 42 cells and mark exactly its draw days.
        assertEquals(42, rv.getAdapter().getItemCount());
        assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", text(a, R.id.tv_kaijiang_title));

        a.findViewById(R.id.iv_kaijiang_right).performClick();
        LocalDate next = now.plusMonths(1);
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(a, R.id.tv_kaijiang_title));
        Host.until(() -> drawDays(next).equals(marked(rv)));

        a.findViewById(R.id.iv_kaijiang_left).performClick();
        Host.until(() -> drawDays(now).equals(marked(rv)));
        // month by month back to the first month of the server's draws, then one more
        LocalDate first = Host.server().draws.all().get(0).date.withDayOfMonth(1);
        // The tap above already came back to now, so the walk starts one month earlier and goes on
        // through the month of the oldest draw, each step waiting for the marks and then checking
        // every visible cell's colours.
        for (LocalDate m = now.minusMonths(1); !m.isBefore(first); m = m.minusMonths(1)) {
            a.findViewById(R.id.iv_kaijiang_left).performClick();
            LocalDate shown = m;
            Host.until(() -> drawDays(shown).equals(marked(rv)));
            assertEquals(shown.toString(), List.of(), miscoloured(rv, drawDays(shown)));
        }
        // One month before any draw: the title still moves, the 查不到本月开奖时间 toast appears, no day is
        // marked and no cell keeps the draw-day look.
        a.findViewById(R.id.iv_kaijiang_left).performClick();
        LocalDate empty = first.minusMonths(1);
        assertEquals(empty.getYear() + "年" + empty.getMonthValue() + "月", text(a, R.id.tv_kaijiang_title));
        Host.until(() -> "查不到本月开奖时间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(marked(rv).isEmpty());
        assertEquals(List.of(), miscoloured(rv, List.of()));
    }

    @Test
    public void videoPageAsATabAndFromTheCalendar() throws Exception {
        // The H5 address the video page should load, read from the stub's settings.json.
        String h5 = StubServer.<JsonObject>read("settings.json", JsonObject.class).getAsJsonObject("video").get("h5").getAsString();
        Activity a = home(R.id.ll_lishiKJ);
        // the user moves on to 开奖时间 before the video address comes
        a.findViewById(R.id.tv_video).performClick();
        a.findViewById(R.id.tv_kjls_kjsj).performClick();
        // Waits for the loading dialog of the video request to close; the WebView must not show
        // the address once the user has left the video tab.
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, webUrl(a));
        assertTrue(a.findViewById(R.id.rv_kaijiang).isShown());
        a.findViewById(R.id.tv_video).performClick();
        Host.until(() -> webUrl(a) != null);
        assertEquals(h5, webUrl(a));

        a.findViewById(R.id.tv_kjls_kjsj).performClick();
        Host.until(() -> true);
        a.findViewById(R.id.tv_right).performClick();
        // The tap starts an activity only after its request answers, so the wait polls until a
        // started intent with a component is there.
        Host.until(() -> shadowOf(a).peekNextStartedActivity() != null && shadowOf(a).peekNextStartedActivity().getComponent() != null);
        Activity web = Host.next(a);
        Host.until(() -> webUrl(web) != null);
        assertEquals(h5, webUrl(web));
    }

    /** Turning the phone: the screen comes back with one page and one tab page in it. */
    @Test
    public void historyTabsSurviveRecreation() throws Exception {
        MainActivity main = Host.launch();
        main.findViewById(R.id.ll_lishiKJ).performClick();
        // Built through an ActivityController from the intent the tile started, so the screen can
        // be recreated as on a rotation.
        ActivityController<MenuCommonActivity> c = Robolectric.buildActivity(MenuCommonActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Host.until(() -> true);
        c.recreate();
        Host.until(() -> true);
        // After recreate each container must hold exactly one child, so no page or tab page is
        // added a second time.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fl_menu_common)).getChildCount());
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fl_menu_kjls)).getChildCount());
    }

    /**
     * Finds the first WebView depth-first under the window's decor view; returns null when there
     * is none or it is not shown, else the URL the shadow recorded as last loaded.
     */
    static String webUrl(Activity a) {
        WebView w = (WebView) StatsTest.find(a.getWindow().getDecorView(), WebView.class::isInstance);
        return w == null || !w.isShown() ? null : shadowOf(w).getLastLoadedUrl();
    }

    @Test
    public void oldHistoryScreenOpens() throws Exception {
        Activity a = Robolectric.buildActivity(MenuLiShiKaiJiangActivity.class).setup().get();
        // getActivityInfo throws NameNotFoundException when the activity is not declared in the
        // manifest, so the test fails if the screen can no longer be started.
        a.getPackageManager().getActivityInfo(a.getComponentName(), 0);
        // Opened with no intent extras, the screen lists 50 rows.
        assertEquals(50, ((RecyclerView) a.findViewById(R.id.rv_menu_lskj)).getAdapter().getItemCount());
    }
}
