/*
 * Robolectric tests for the screens of the statistics grid: each test opens a grid cell through
 * cell(n), waits for the app's request and loading dialog, and compares what the screen shows with
 * values recomputed here from the shared StubServer's draws. tally, ranked, twoSides, bigSmall,
 * domestic and runs rebuild the expected chart entries and row texts; count drives the period
 * dialog and returns its toast. crafted overwrites the numbers of the newest draws for exact
 * worked cases and restores them afterwards. The static helpers and constants are also used by
 * DrawsTest.
 */
package com.tortelin.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.adapter.HistoryAdapter;
import com.tortelin.constant.CC;
import com.tortelin.model.KaiJiangHistoryEntity;
import com.tortelin.module.MainActivity;
import com.tortelin.module.statistics.StatisticActivity;
import com.tortelin.statistics.BoSeFragment;
import com.tortelin.statistics.ProperyFragment;
import com.tortelin.stub.Draws;
import com.tortelin.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** 走势推荐's grid: each screen opened from the home tile, checked against the server's draws. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    /**
     * Read from Calendar once when the class loads; the tests expect draws in this year and in the
     * year before.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Twelve characters whose index gives the order used for zodiac runs and a zodiac's position
     * in the query dialog's list.
     */
    static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    /**
     * Ids of a year-list row's seven number cells; IV holds each cell's highlight icon at the same
     * index.
     */
    static final int[] TV = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7};
    static final int[] IV = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7};
    /**
     * Key order of the tail and band charts; tally reports keys in this order, so the pie must
     * list its entries the same way.
     */
    static final List<String> TAILS = Arrays.asList("0尾", "1尾", "2尾", "3尾", "4尾", "5尾", "6尾", "7尾", "8尾", "9尾");
    static final List<String> BANDS = Arrays.asList("1-10段", "11-20段", "21-30段", "31-40段", "41-49段");

    /** The server's draws of a year, newest first. */
    static List<Draws.Draw> draws(int year) {
        // Inserting each match at the front reverses the order of draws.all(), which runs oldest
        // first.
        List<Draws.Draw> out = new ArrayList<>();
        for (Draws.Draw d : Host.server().draws.all()) if (d.year == year) out.add(0, d);
        return out;
    }

    /**
     * At most n of this year's newest draws, fewer if the year has fewer; the sublist is a view on
     * a fresh list.
     */
    static List<Draws.Draw> newest(int n) {
        List<Draws.Draw> ds = draws(YEAR);
        return ds.subList(0, Math.min(n, ds.size()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches under the content view, so ids in the activity's layout and in its fragments are
     * found.
     */
    static String text(Activity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    /**
     * Idles the main looper for 100 ms first so pending layout runs;
     * findViewHolderForAdapterPosition returns null for a position not laid out, and the call then
     * throws.
     */
    static View row(RecyclerView rv, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A row of the year lists: "year-nper" and the seven cells, a highlighted one marked "*". */
    static String cells(View r) {
        // For a row whose second cell is highlighted this gives e.g. "YEAR-12 01 02* ..."; a cell
        // without an icon view is never marked.
        StringBuilder s = new StringBuilder(text(r, R.id.tv_year));
        for (int i = 0; i < 7; i++) {
            View iv = r.findViewById(IV[i]);
            s.append(' ').append(text(r, TV[i])).append(iv != null && iv.getVisibility() == View.VISIBLE ? "*" : "");
        }
        return s.toString();
    }

    /**
     * Depth-first, parent before children: returns the first view p accepts, or null when none
     * does.
     */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), p);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps an item of the year sheet just opened. */
    static void pick(String year) {
        // The sheet's items are year strings; scrolling to the item makes sure its row is laid out
        // before row() fetches it.
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bottom_dialog);
        int i = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().indexOf(year);
        rv.scrollToPosition(i);
        row(rv, i).performClick();
    }

    /** Picks a year in a year list's sheet and waits for its rows. */
    static void year(View v, int year) {
        v.findViewById(R.id.tv_year).performClick();
        pick(String.valueOf(year));
        RecyclerView rv = v.findViewById(R.id.rv_history);
        // The count alone could match the year shown before, so the wait also needs the first row
        // to start with the picked year.
        Host.until(() -> rv.getAdapter().getItemCount() == draws(year).size() && text(row(rv, 0), R.id.tv_year).startsWith(year + "-"));
    }

    static RecyclerView list(View v) {
        RecyclerView rv = v.findViewById(R.id.rv_history);
        // Waits for this year's rows, which each year list loads on open.
        Host.until(() -> rv.getAdapter().getItemCount() == draws(YEAR).size());
        return rv;
    }

    /** Types n in the count dialog (tv_count) and taps 确定; returns the toast, null when the dialog took n. */
    static String count(View v, String n) {
        return count(v, R.id.tv_count, n);
    }

    /**
     * Takes the newest dialog as the one the tap opened and types n into its first EditText.
     * Toasts are reset so only one raised by 确定 is read back. The assertion holds the rule that
     * the dialog stays open exactly when a toast refuses the input; it is dismissed either way,
     * and the new request is awaited before the toast, or null, is returned.
     */
    static String count(View v, int button, String n) {
        v.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        ((EditText) find(root, EditText.class::isInstance)).setText(n);
        ShadowToast.reset();
        find(root, t -> t instanceof TextView && "确定".contentEquals(((TextView) t).getText())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowToast.getTextOfLatestToast() != null, d.isShowing());
        d.dismiss();
        loaded();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the app's loading dialog (shown while a request runs) is gone. */
    static void loaded() {
        // A null latest dialog counts as loaded too.
        Host.until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Home → 走势推荐 → grid cell n; returns the screen's view. */
    static View cell(int n) throws Exception {
        // early in January this year may have no draws yet: the next ones fall in it
        while (draws(YEAR).size() < 6) Host.server().recordNextDraw();
        // Each call launches a new home and statistics screen, so one test can open several cells
        // in turn.
        StatisticActivity stats = statistics();
        GridView grid = stats.findViewById(R.id.gv_data_all);
        // Waits until the fragment manager holds two fragments and takes the second as the opened
        // screen; its view exists only once created, and loaded() then waits out its first
        // request.
        grid.performItemClick(grid.getChildAt(n), n, n);
        Host.until(() -> stats.getSupportFragmentManager().getFragments().size() == 2);
        Fragment f = stats.getSupportFragmentManager().getFragments().get(1);
        Host.until(() -> f.getView() != null);
        loaded();
        return f.getView();
    }

    static StatisticActivity statistics() throws Exception {
        MainActivity main = Host.launch();
        main.findViewById(R.id.ll_zoushiTJ).performClick();
        return Host.next(main);
    }

    /** The entries the app handed the chart, "label:value ..." (line charts: x-axis label), or null. */
    static String chart(View v, int id) {
        // Only the first data set is read and each value is cut to int. Pie entries are prefixed
        // with their label, line entries with the x-axis label the chart's formatter makes of x,
        // other charts give bare values, e.g. "2 2 2 2 3 1 3 1" for the two-sides bars.
        Chart<?> c = v.findViewById(id);
        if (c.getData() == null) return null;
        StringBuilder s = new StringBuilder();
        for (Entry e : ((DataSet<?>) c.getData().getDataSets().get(0)).getValues())
            s.append(e instanceof PieEntry ? ((PieEntry) e).getLabel() + ":" : c instanceof LineChart
                    ? ((LineChart) c).getXAxis().getValueFormatter().getFormattedValue(e.getX()) + ":" : "").append((int) e.getY()).append(' ');
        return s.toString().trim();
    }

    static String pie(View v) {
        return chart(v, R.id.pie_chart);
    }

    /** Per key, over ds (newest first): how often f gave it, or (missing) the draws before it first came. */
    static String tally(List<String> keys, List<Draws.Draw> ds, boolean missing, Function<Draws.Draw, List<String>> f) {
        // Counting adds one per key each time f returns it. Missing starts every key at ds.size()
        // and walks from the oldest draw to the newest, writing the draw's index, so the last
        // write is the index of the newest draw with the key, the number of newer draws without
        // it. E.g. keys A, B and ds [A, B, A]: counts A:2 B:1, missing A:0 B:1; a key never seen
        // stays at 3.
        int[] c = new int[keys.size()];
        if (missing) Arrays.fill(c, ds.size());
        for (int i = ds.size() - 1; i >= 0; i--)
            for (String k : f.apply(ds.get(i))) c[keys.indexOf(k)] = missing ? i : c[keys.indexOf(k)] + 1;
        StringBuilder s = new StringBuilder();
        for (int j = 0; j < c.length; j++) s.append(keys.get(j)).append(':').append(c[j]).append(' ');
        return s.toString().trim();
    }

    /** A pie screen over the newest 100 draws: counts, then on tv_cool the draws each key has been missing. */
    static View hotAndMissing(int cell, List<String> keys, Function<Draws.Draw, List<String>> f) throws Exception {
        // Opens the cell, waits for its pie, checks counts over the newest 100 draws, then taps
        // tv_cool and checks the missing counts for the same draws.
        View v = cell(cell);
        Host.until(() -> pie(v) != null);
        assertEquals(tally(keys, newest(100), false, f), pie(v));
        v.findViewById(R.id.tv_cool).performClick();
        assertEquals(tally(keys, newest(100), true, f), pie(v));
        return v;
    }

    /**
     * Zodiac of the draw's i-th number in the draw's own year; index 6 is the special number.
     */
    static String zodiac(Draws.Draw d, int i) {
        return Draws.zodiac(d.year, d.nums[i]);
    }

    static String liuHe(View v, int row) {
        // Row llt_<row>: the first child's text, "=", then the third child's; the child between is
        // not read.
        LinearLayout r = v.findViewById(v.getResources().getIdentifier("llt_" + row, "id", "com.tortelin"));
        return ((TextView) r.getChildAt(0)).getText() + "=" + ((TextView) r.getChildAt(2)).getText();
    }

    /** The server's table rows the test works out: 特码热码, 单双, 大小 over the newest n draws. */
    static String liuHeExpected(int n) {
        // all() is oldest first, so its last n entries are the newest n draws; only the special
        // number at index 6 is counted.
        List<Draws.Draw> all = Host.server().draws.all();
        int[] c = new int[50];
        int odd = 0, big = 0, hot = 1;
        for (Draws.Draw d : all.subList(all.size() - n, all.size())) {
            c[d.nums[6]]++;
            odd += d.nums[6] % 2;
            // 大 is 25 and above, so 24 counts as 小; odd adds 1 for each odd special number.
            big += d.nums[6] >= 25 ? 1 : 0;
        }
        // hot starts at 1 and moves only on a strictly higher count, so a tie goes to the lowest
        // number: with 5 and 9 both drawn three times and no number more, hot is 5.
        for (int i = 2; i <= 49; i++) if (c[i] > c[hot]) hot = i;
        return "特码热码=" + hot + " 特码单双=单" + odd + " 双" + (n - odd) + " 特码大小=大" + big + " 小" + (n - big);
    }

    @Test
    public void liuHeTableForTheLastDraws() throws Exception {
        View v = cell(0);
        // Waits until row 14's text is longer than five characters, the sign that the table is
        // filled.
        Host.until(() -> liuHe(v, 14).length() > 5);
        assertEquals(liuHeExpected(100), liuHe(v, 1) + " " + liuHe(v, 13) + " " + liuHe(v, 14));
        // 0 is refused with a toast; 30 is taken, the count label turns to 30 and the table is
        // redone over 30 draws.
        assertEquals("请填写正确的期数", count(v, "0"));
        assertEquals(null, count(v, "30"));
        Host.until(() -> "30".equals(text(v, R.id.tv_count)));
        assertEquals(liuHeExpected(30), liuHe(v, 1) + " " + liuHe(v, 13) + " " + liuHe(v, 14));
    }

    /**
     * Texts of g's direct children, space-separated; each child must be a TextView.
     */
    static String balls(ViewGroup g) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) s.append(((TextView) g.getChildAt(i)).getText()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void propertyTablesOfThisYear() throws Exception {
        View v = cell(1);
        Host.until(() -> v.findViewById(R.id.fl_red) != null && ((ViewGroup) v.findViewById(R.id.fl_red)).getChildCount() > 0);
        // The red numbers are a fixed list, checked as written.
        assertEquals("01 02 07 08 12 13 18 19 23 24 29 30 34 35 40 45 46", balls(v.findViewById(R.id.fl_red)));
        assertTrue(v.findViewById(R.id.fl_red).isShown());

        v.findViewById(R.id.rb_zodiac).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = v.findViewById(R.id.lv_property);
        assertTrue(lv.isShown() && !v.findViewById(R.id.fl_red).isShown());
        // The property list has one row per zodiac at its ZODIAC index; the row at (YEAR - 4) % 12
        // must carry that character and the numbers 01 13 25 37 49.
        View own = lv.getAdapter().getView((YEAR - 4) % 12, null, lv);
        assertEquals(String.valueOf(ZODIAC.charAt((YEAR - 4) % 12)), text(own, R.id.tv_title));
        assertEquals("01 13 25 37 49", balls(own.findViewById(R.id.llt_ball)));

        v.findViewById(R.id.rb_five).performClick();
        ViewGroup five = v.findViewById(R.id.llt_five_elements);
        int all = 0;
        // Every second child of the five-element table is a group whose second child holds the
        // numbers; together they must hold 49.
        for (int i = 0; i < five.getChildCount(); i += 2) all += ((ViewGroup) ((ViewGroup) five.getChildAt(i)).getChildAt(1)).getChildCount();
        assertEquals(49, all);

        v.findViewById(R.id.rb_animal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.findViewById(R.id.llt1).isShown());
        assertEquals("家禽：牛、马、羊、鸡、狗、猪", balls(v.findViewById(R.id.llt1)).replace(" ", ""));
    }

    /** Numbers 1-49 by how often they were the special number / draws since, most first. */
    static String ranked(List<Draws.Draw> ds, boolean missing) {
        List<String> keys = new ArrayList<>();
        for (int n = 1; n <= 49; n++) keys.add(String.format("%02d", n));
        List<String> t = Arrays.asList(tally(keys, ds, missing, d -> List.of(String.format("%02d", d.nums[6]))).split(" "));
        List<String> sorted = new ArrayList<>(t);
        // Sorts entries "NN:count" by the count after the colon, highest first; List.sort is
        // stable, so equal counts stay in number order, e.g. "07:5 01:2 03:2".
        sorted.sort((a, b) -> Integer.parseInt(b.substring(3)) - Integer.parseInt(a.substring(3)));
        return String.join(" ", sorted);
    }

    @Test
    public void specialNumberHistoryRanksHotAndMissing() throws Exception {
        View v = cell(2);
        Host.until(() -> chart(v, R.id.chart2) != null);
        assertEquals(ranked(newest(100), false), chart(v, R.id.chart1));
        assertEquals(ranked(newest(100), true), chart(v, R.id.chart2));
        // On this screen both 201 and a value too long for an int get the cap toast; 50 is taken
        // and the label shows it.
        assertEquals("最大期数不得超过200", count(v, "201"));
        assertEquals("最大期数不得超过200", count(v, "99999999999"));
        assertEquals(null, count(v, "50"));
        Host.until(() -> ranked(newest(50), false).equals(chart(v, R.id.chart1)));
        assertEquals(ranked(newest(50), true), chart(v, R.id.chart2));
        assertEquals("当前统计的期数：50", text(v, R.id.showing));
    }

    static String bigSmall(Draws.Draw d) {
        // Expected row: year-nper, then 大 for each number from 25 up and 小 below.
        StringBuilder s = new StringBuilder(d.year + "-" + d.nper);
        for (int n : d.nums) s.append(n >= 25 ? " 大" : " 小");
        return s.toString();
    }

    @Test
    public void tailSizesOfAYear() throws Exception {
        View v = cell(3);
        RecyclerView rv = list(v);
        assertEquals(String.valueOf(YEAR), text(v, R.id.tv_year));
        assertEquals(bigSmall(draws(YEAR).get(0)), cells(row(rv, 0)));
        year(v, YEAR - 1);
        assertEquals(bigSmall(draws(YEAR - 1).get(0)), cells(row(rv, 0)));
    }

    @Test
    public void zodiacPieHotAndMissing() throws Exception {
        // split("") yields the twelve characters as keys; tv_0 must show the pie's first entry.
        View v = hotAndMissing(4, Arrays.asList(ZODIAC.split("")), d -> List.of(zodiac(d, 6)));
        assertEquals(pie(v).split(" ")[0], text(v, R.id.tv_0));
    }

    @Test
    public void colourPieHotAndMissing() throws Exception {
        // Key order 绿波, 蓝波, 红波; tv_2 must show the third pie entry.
        View v = hotAndMissing(5, List.of("绿波", "蓝波", "红波"), d -> List.of(Draws.color(d.nums[6])));
        assertEquals(pie(v).split(" ")[2], text(v, R.id.tv_2));
    }

    /** 大 小 单 双 合单 合双 尾大 尾小 of the special numbers, 49 left out. */
    static String twoSides(List<Draws.Draw> ds) {
        // Slots: 大/小 split at 25, 单/双, 合单/合双 by the parity of the digit sum, 尾大 for a last digit
        // of 5 or more / 尾小. E.g. 38 counts as 大, 双, 合单 (3+8=11) and 尾大; 49 counts nowhere. The
        // result is the eight counts joined by spaces.
        int[] c = new int[8];
        for (Draws.Draw d : ds) {
            int n = d.nums[6];
            if (n == 49) continue;
            c[n >= 25 ? 0 : 1]++;
            c[n % 2 == 1 ? 2 : 3]++;
            c[(n / 10 + n % 10) % 2 == 1 ? 4 : 5]++;
            c[n % 10 >= 5 ? 6 : 7]++;
        }
        return Arrays.toString(c).replaceAll("[\\[\\],]", "");
    }

    @Test
    public void twoSidesBarsOfTheSpecialNumber() throws Exception {
        View v = cell(6);
        Host.until(() -> chart(v, R.id.bct_lm) != null);
        assertEquals(twoSides(newest(100)), chart(v, R.id.bct_lm));
        // This screen refuses empty input and an overflowing value with the same toast, unlike the
        // 200-cap screens; 300 is taken.
        assertEquals("请填写正确的期数", count(v, ""));
        assertEquals("请填写正确的期数", count(v, "99999999999"));
        assertEquals(null, count(v, "300"));
        Host.until(() -> "当前统计的期数：300".equals(text(v, R.id.tv_count1)));
        assertEquals(twoSides(newest(300)), chart(v, R.id.bct_lm));
    }

    @Test
    public void tailPieHotAndMissing() throws Exception {
        hotAndMissing(7, TAILS, d -> List.of(d.nums[6] % 10 + "尾"));
    }

    static List<String> bands(Draws.Draw d, int from, int to) {
        List<String> l = new ArrayList<>();
        // Band of each number from index from up to to: (n-1)/10 puts 10 in 1-10 and 11 in 11-20,
        // and anything above 40 goes to 41-49.
        for (int i = from; i < to; i++) l.add(BANDS.get(d.nums[i] > 40 ? 4 : (d.nums[i] - 1) / 10));
        return l;
    }

    @Test
    public void bandPieOfMainAndSpecialNumbers() throws Exception {
        View v = cell(8);
        Host.until(() -> pie(v) != null);
        // The pie first counts the six main numbers; tv_cool switches to the special number's
        // bands, counted, not missing.
        assertEquals(tally(BANDS, newest(100), false, d -> bands(d, 0, 6)), pie(v));
        v.findViewById(R.id.tv_cool).performClick();
        assertEquals(tally(BANDS, newest(100), false, d -> bands(d, 6, 7)), pie(v));
    }

    static String domestic(Draws.Draw d) {
        StringBuilder s = new StringBuilder(d.year + "-" + d.nper);
        // 家 for the six zodiacs listed, 野 for the rest.
        for (int i = 0; i < 7; i++) s.append("牛马羊鸡狗猪".contains(zodiac(d, i)) ? " 家" : " 野");
        return s.toString();
    }

    @Test
    public void domesticOrWildOfAYear() throws Exception {
        View v = cell(9);
        RecyclerView rv = list(v);
        assertEquals(domestic(draws(YEAR).get(0)), cells(row(rv, 0)));
        year(v, YEAR - 1);
        assertEquals(domestic(draws(YEAR - 1).get(0)), cells(row(rv, 0)));
    }

    /** The row with each cell that neighbours a consecutive one (by f's order) marked "*". */
    static String runs(Draws.Draw d, Function<Integer, String> show, Function<Integer, Integer> order) {
        StringBuilder s = new StringBuilder(d.year + "-" + d.nper);
        for (int i = 0; i < 7; i++) {
            int o = order.apply(d.nums[i]);
            // && binds tighter than ||: a cell is marked when its left or right neighbour's rank
            // differs by exactly 1. With 24 25 26 11 10 12 49 that marks 24, 25, 26, 11 and 10; 12
            // sits by 10 and 49, so it stays plain.
            boolean run = i > 0 && Math.abs(order.apply(d.nums[i - 1]) - o) == 1 || i < 6 && Math.abs(order.apply(d.nums[i + 1]) - o) == 1;
            s.append(' ').append(show.apply(d.nums[i])).append(run ? "*" : "");
        }
        return s.toString();
    }

    static String numberRuns(Draws.Draw d) {
        return runs(d, n -> String.format("%02d", n), n -> n);
    }

    static String zodiacRuns(Draws.Draw d) {
        // Rank is the index in ZODIAC, so 鼠 (0) and 猪 (11) do not count as neighbours.
        return runs(d, n -> Draws.zodiac(d.year, n), n -> ZODIAC.indexOf(Draws.zodiac(d.year, n)));
    }

    @Test
    public void consecutiveNumbersOfAYear() throws Exception {
        View v = cell(10);
        RecyclerView rv = list(v);
        assertEquals(numberRuns(draws(YEAR).get(0)), cells(row(rv, 0)));
        year(v, YEAR - 1);
        assertEquals(numberRuns(draws(YEAR - 1).get(0)), cells(row(rv, 0)));
    }

    @Test
    public void consecutiveZodiacsOfAYear() throws Exception {
        View v = cell(11);
        RecyclerView rv = list(v);
        assertEquals(zodiacRuns(draws(YEAR).get(0)), cells(row(rv, 0)));
        year(v, YEAR - 1);
        assertEquals(zodiacRuns(draws(YEAR - 1).get(0)), cells(row(rv, 0)));
    }

    @Test
    public void queryHelperFindsAZodiacInTheYear() throws Exception {
        View v = cell(12);
        RecyclerView rv = list(v);
        List<Draws.Draw> ds = draws(YEAR);
        assertEquals(numberRuns(ds.get(0)).replace("*", ""), cells(row(rv, 0)));

        v.findViewById(R.id.tv_count).performClick();
        Dialog f = ShadowDialog.getLatestDialog();
        // 确定 with no condition chosen is refused with a toast and the dialog stays open.
        f.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择条件", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isShowing());
        f.findViewById(R.id.tv3).performClick();
        String z = zodiac(ds.get(0), 6);
        ListView lv = f.findViewById(R.id.lv_content);
        // Picks the zodiac of the newest draw's special number by its ZODIAC position, so the
        // row's last cell must be marked.
        lv.performItemClick(null, ZODIAC.indexOf(z), 0);
        f.findViewById(R.id.tv_ok).performClick();
        assertFalse(f.isShowing());
        String r = cells(row(rv, 0));
        assertTrue(r, r.endsWith(" " + z + "*"));
        // A rank that is the same for every number marks nothing, so this gives the row's zodiac
        // names without marks.
        assertEquals(r.replace("*", ""), runs(ds.get(0), n -> Draws.zodiac(YEAR, n), n -> 0));

        v.findViewById(R.id.cb_filter).performClick();
        int with = 0;
        // Expected hit count: the draws whose zodiac row contains z.
        for (Draws.Draw d : ds) with += zodiacRuns(d).contains(z) ? 1 : 0;
        int expected = with;
        Host.until(() -> rv.getAdapter().getItemCount() == expected);
        v.findViewById(R.id.cb_filter).performClick();
        Host.until(() -> rv.getAdapter().getItemCount() == ds.size());

        // a tail: 只看命中 keeps exactly the draws with a number ending in that digit
        v.findViewById(R.id.tv_count).performClick();
        f.findViewById(R.id.tv7).performClick();
        // A tail is picked by its position in CC.WS; the expected hits are the npers of draws with
        // any number ending in 3, newest first, and the list must show them in that order.
        lv.performItemClick(null, Arrays.asList(CC.WS).indexOf("3尾"), 0);
        f.findViewById(R.id.tv_ok).performClick();
        v.findViewById(R.id.cb_filter).performClick();
        List<Integer> hits = new ArrayList<>();
        for (Draws.Draw d : ds) if (Arrays.stream(d.nums).anyMatch(n -> n % 10 == 3)) hits.add(d.nper);
        Host.until(() -> rv.getAdapter().getItemCount() == hits.size());
        List<Integer> shown = new ArrayList<>();
        for (KaiJiangHistoryEntity.History h : ((HistoryAdapter) rv.getAdapter()).getData()) shown.add(h.getNper());
        assertEquals(hits, shown);
        // a filter applied while 只看命中 is on, then 只看命中 off: the whole year is back
        v.findViewById(R.id.tv_count).performClick();
        f.findViewById(R.id.tv_ok).performClick();
        v.findViewById(R.id.cb_filter).performClick();
        Host.until(() -> rv.getAdapter().getItemCount() == ds.size());
    }

    /**
     * Like Runnable but may throw, so crafted's body can wait and assert.
     */
    interface Body {
        void run() throws Exception;
    }

    /** While body runs, the newest draws of this year have these numbers; the server's draws are restored after. */
    static void crafted(Body body, int[]... rows) throws Exception {
        while (draws(YEAR).size() < rows.length) Host.server().recordNextDraw();
        // ds holds the server's own Draw objects, so writing into their nums changes what the
        // server answers. Each row's old numbers are saved before it is overwritten, and finally
        // restores only the rows saved, even if a copy fails partway.
        List<Draws.Draw> ds = draws(YEAR);
        List<int[]> old = new ArrayList<>();
        try {
            for (int i = 0; i < rows.length; i++) {
                old.add(ds.get(i).nums.clone());
                System.arraycopy(rows[i], 0, ds.get(i).nums, 0, 7);
            }
            body.run();
        } finally {
            for (int i = 0; i < old.size(); i++) System.arraycopy(old.get(i), 0, ds.get(i).nums, 0, 7);
        }
    }

    /**
     * Numbers for the five newest draws, newest first; sizesRunsAndTailsInTheYearLists adds a
     * sixth row.
     */
    static final int[][] ROWS = {{24, 25, 26, 11, 10, 12, 49}, {30, 31, 40, 41, 20, 21, 47}, {1, 2, 3, 4, 5, 6, 10},
            {15, 16, 17, 18, 19, 9, 8}, {42, 43, 44, 45, 46, 48, 25}};

    /** Over the 5 newest draws: 49 is left out of 两面, a tail is the last digit (08 → 8), bands split at 10/11 ... 40/41. */
    @Test
    public void twoSidesTailsAndBandsOfFiveDraws() throws Exception {
        crafted(() -> {
            View v = cell(6);
            assertEquals(null, count(v, "5"));
            Host.until(() -> "当前统计的期数：5".equals(text(v, R.id.tv_count1)));
            // Specials 49 47 10 08 25: 49 is skipped; 47 is 大 单 合单 尾大, 10 小 双 合单 尾小, 08 小 双 合双 尾大,
            // 25 大 单 合单 尾大, giving 2 2 2 2 3 1 3 1.
            assertEquals("2 2 2 2 3 1 3 1", chart(v, R.id.bct_lm));

            View t = cell(7);
            assertEquals(null, count(t, "5"));
            Host.until(() -> "0尾:1 1尾:0 2尾:0 3尾:0 4尾:0 5尾:1 6尾:0 7尾:1 8尾:1 9尾:1".equals(pie(t)));
            t.findViewById(R.id.tv_cool).performClick();
            // Missing by newest-first index of the specials' tails: 9 at 0, 7 at 1, 0 at 2, 8 at
            // 3, 5 at 4, and any other tail 5.
            assertEquals("0尾:2 1尾:5 2尾:5 3尾:5 4尾:5 5尾:4 6尾:5 7尾:1 8尾:3 9尾:0", pie(t));

            View b = cell(8);
            assertEquals(null, count(b, "5"));
            // Main numbers: 1-10 gets 1+6+1, 11-20 2+1+5, 21-30 3+2, 31-40 2, 41-49 1+6; the
            // specials then give 2, 0, 1, 0, 2.
            Host.until(() -> "1-10段:8 11-20段:8 21-30段:5 31-40段:2 41-49段:7".equals(pie(b)));
            b.findViewById(R.id.tv_cool).performClick();
            assertEquals("1-10段:2 11-20段:0 21-30段:1 31-40段:0 41-49段:2", pie(b));
        }, ROWS);
    }

    /** 大 from 25; runs of numbers either way; zodiac runs in 鼠..猪 order without wrapping; a tail matches by last digit. */
    @Test
    public void sizesRunsAndTailsInTheYearLists() throws Exception {
        // a is the smallest number whose zodiac this year is 鼠; the sixth row steps by 1, then by
        // 12 and 13, so only its first three numbers are consecutive.
        int a = 1;
        while (!Draws.zodiac(YEAR, a).equals("鼠")) a++;
        int[] wrap = {a, a + 1, a + 2, a + 14, a + 26, a + 13, a + 25};
        int[][] rows = Arrays.copyOf(ROWS, 6);
        rows[5] = wrap;
        crafted(() -> {
            Draws.Draw d0 = draws(YEAR).get(0), d5 = draws(YEAR).get(5);
            String r0 = d0.year + "-" + d0.nper, r5 = d5.year + "-" + d5.nper;
            // Row 0 of ROWS: 24 is 小 and 25 大, the first number counted as 大.
            assertEquals(r0 + " 小 大 大 小 小 小 大", cells(row(list(cell(3)), 0)));
            View lm = cell(10);
            RecyclerView ma = list(lm);
            // 24 25 26 and 11 10 are runs whether up or down; 12 is two from 10 and stays plain.
            assertEquals(r0 + " 24* 25* 26* 11* 10* 12 49", cells(row(ma, 0)));
            assertEquals(String.format("%s %02d* %02d* %02d* %02d %02d %02d %02d", r5, wrap[0], wrap[1], wrap[2], wrap[3], wrap[4], wrap[5], wrap[6]), cells(row(ma, 5)));
            year(lm, YEAR - 1); // a row's first cell starts plain, whatever the row before showed
            assertEquals(numberRuns(draws(YEAR - 1).get(0)), cells(row(ma, 0)));
            // 鼠 sits next to 猪 yet stays plain, since their ranks 0 and 11 differ by 11.
            assertEquals(r5 + " 鼠 猪* 狗* 狗 狗* 猪* 猪", cells(row(list(cell(11)), 5)));

            View v = cell(12);
            RecyclerView q = list(v);
            v.findViewById(R.id.tv_count).performClick();
            Dialog f = ShadowDialog.getLatestDialog();
            f.findViewById(R.id.tv7).performClick();
            ((ListView) f.findViewById(R.id.lv_content)).performItemClick(null, 9, 0);
            f.findViewById(R.id.tv_ok).performClick();
            // The tail at list position 9 marks only 10 in the newest row.
            assertEquals(r0 + " 24 25 26 11 10* 12 49", cells(row(q, 0)));
        }, rows);
    }

    /** The screens with the 200 cap: empty and 0 are refused, 201 and more too; 200 is taken. */
    @Test
    public void countChecksOfTheCappedScreens() throws Exception {
        // The cells that share the 200 cap: empty and 0 are refused, 201 and an overflowing value
        // get the cap toast, 200 is taken and tv_currentCount shows it.
        for (int c : new int[]{4, 5, 7, 8}) {
            View v = cell(c);
            assertEquals("请填写正确的期数", count(v, ""));
            assertEquals("请填写正确的期数", count(v, "0"));
            assertEquals("最大期数不得超过200", count(v, "201"));
            assertEquals("最大期数不得超过200", count(v, "99999999999"));
            assertEquals(null, count(v, "200"));
            Host.until(() -> "200".equals(text(v, R.id.tv_currentCount)));
        }
    }

    @Test
    public void oldColourPieOpens() throws Exception {
        StatisticActivity stats = statistics();
        // This fragment is not in the grid, so it is switched in by hand under the tag "bose"; its
        // count dialog opens from tv_year.
        stats.switchFragment(new BoSeFragment(), "bose");
        Host.until(() -> stats.findViewById(R.id.tv_count1) != null && text(stats, R.id.tv_count1).endsWith("100"));
        View v = stats.getSupportFragmentManager().findFragmentByTag("bose").getView();
        List<String> colours = List.of("红波", "蓝波", "绿波");
        // Key order 红波, 蓝波, 绿波 here, unlike the grid's colour pie.
        assertEquals(tally(colours, newest(100), false, d -> List.of(Draws.color(d.nums[6]))), chart(v, R.id.pct_bs));
        assertEquals(null, count(v, R.id.tv_year, "50"));
        Host.until(() -> text(v, R.id.tv_count1).endsWith("50"));
        assertEquals(tally(colours, newest(50), false, d -> List.of(Draws.color(d.nums[6]))), chart(v, R.id.pct_bs));
    }

    /** Turning the phone on 属性参考 keeps one grid, one 属性参考 and its four tables. */
    @Test
    public void propertyScreenAfterRotation() throws Exception {
        MainActivity main = Host.launch();
        main.findViewById(R.id.ll_zoushiTJ).performClick();
        // An ActivityController is needed to recreate the screen as a rotation does.
        ActivityController<StatisticActivity> c = Robolectric.buildActivity(StatisticActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        GridView grid = c.get().findViewById(R.id.gv_data_all);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Host.until(() -> c.get().getSupportFragmentManager().getFragments().size() == 2);
        loaded();
        c.recreate();
        loaded();
        Fragment p = c.get().getSupportFragmentManager().findFragmentByTag(ProperyFragment.TAG);
        Host.until(() -> p.getView() != null && p.getView().findViewById(R.id.fl_red) != null);
        // After recreate there are still two fragments in the activity and four child fragments,
        // so none was added twice.
        assertEquals(2, c.get().getSupportFragmentManager().getFragments().size());
        assertEquals(4, p.getChildFragmentManager().getFragments().size());
    }

    /** A year the server has no reference for: 属性参考 shows the server's word instead of crashing. */
    @Test
    public void propertyWithoutDataSaysSo() throws Exception {
        StubServer.Handler old = Host.server().route("GET", "reference/");
        // A handler returning null makes the reference request answer with no data, and the screen
        // must show the 资源为空 toast; the old route is put back in finally.
        Host.server().on("GET", "reference/", r -> null);
        try {
            cell(1);
            Host.until(() -> "资源为空".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.server().on("GET", "reference/", old);
        }
    }
}
