// Part of the server stand-in (the app's real server cannot be had here): the draw table, the
// number tables of each year and the paths worked out from them.
package com.tortelin.stub;

import com.google.gson.JsonObject;
import com.tortelin.entity.model.DataList;
import com.tortelin.entity.model.PropertyEntity;
import com.tortelin.model.KaiJiangHistoryEntity;
import com.tortelin.model.KaiJiangLotteryEntity;
import com.tortelin.model.TimeEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Keeps every draw in date order in memory and turns it into the lottery, history, draw-day,
 * statistics and reference answers. The list changes only under the object's lock, while the
 * static helpers give a number's colour, zodiac and element for a year.
 */
public class Draws {
    /** One draw: nums are the seven balls, the 7th is the special one. */
    public static class Draw {
        /**
         * year comes from the date, and nper counts from 1 again in each year.
         */
        public final int year, nper;
        public final LocalDate date;
        public final int[] nums;

        Draw(int nper, LocalDate date, int[] nums) {
            this.year = date.getYear();
            this.nper = nper;
            this.date = date;
            this.nums = nums;
        }
    }

    // Colours mirror util/NumberBallUtil.java (= BallUtils.setBall and FilterFragment's 红波/蓝波/绿波).
    private static final int[] RED = {1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46};
    /**
     * RED and BLUE must stay sorted for the binary search in color; a number in neither list is
     * 绿波.
     */
    private static final int[] BLUE = {3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48};
    public static final String[] COLORS = {"红波", "蓝波", "绿波"};
    // Zodiac order of constant/CC.SX. The year's own zodiac holds 1, 13, 25, 37, 49, the one before
    // it 2, 14, ...: for 2019 this gives FilterFragment's 鼠..猪 sets.
    public static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    public static final String ELEMENTS = "金木水火土";
    // Element (纳音) of each pair of the 60-year cycle from 甲子; number n of year Y takes that of
    // year Y - n + 1, which for 2019 gives FilterFragment's 金/木/水/火/土 sets.
    private static final String NAYIN = "金火木土金火水土金木水土火木水金火木土金火水土金木水土火木水";
    // FilterFragment's 家禽 set (2019) is the numbers of these zodiacs; the others are 野兽.
    private static final String DOMESTIC = "牛马羊鸡狗猪";

    public static String color(int n) {
        return Arrays.binarySearch(RED, n) >= 0 ? COLORS[0] : Arrays.binarySearch(BLUE, n) >= 0 ? COLORS[1] : COLORS[2];
    }

    public static String zodiac(int year, int n) {
        // Worked: for 2019 and n = 1, 2015 mod 12 is 11, giving 猪; n = 2 gives 10, giving 狗; n =
        // 13 wraps back to 猪. floorMod keeps the index non-negative.
        return String.valueOf(ZODIAC.charAt(Math.floorMod(year - 4 - (n - 1), 12)));
    }

    public static String element(int year, int n) {
        // Each element spans two years of the cycle, hence the division by 2. For 2019 and n = 1,
        // 2015 mod 60 is 35, and 35 / 2 = 17 picks 木.
        return String.valueOf(NAYIN.charAt(Math.floorMod(year - 4 - (n - 1), 60) / 2));
    }

    public static String belong(String zodiac) {
        // Any string not found in DOMESTIC, zodiac or not, counts as 野兽.
        return DOMESTIC.contains(zodiac) ? "家禽" : "野兽";
    }

    static String num(int n) {
        return String.format("%02d", n);
    }

    /**
     * Oldest first. latest() reads the last element, so the list must never be empty.
     */
    private final List<Draw> list = new ArrayList<>();

    /** Reads draws.csv, then draws the days that passed since its last line. */
    Draws() throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Draws.class.getResourceAsStream("/server/draws.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Fields are nper, ISO date, then the seven numbers with the special one last. The
                // file must be in date order, because the newest draw is taken to be its last
                // line.
                String[] f = line.split(",");
                int[] nums = new int[7];
                for (int i = 0; i < 7; i++) nums[i] = Integer.parseInt(f[2 + i]);
                list.add(new Draw(Integer.parseInt(f[0]), LocalDate.parse(f[1]), nums));
            }
        }
        while (!next(latest().date).isAfter(LocalDate.now())) recordNext();
    }

    /** Draw days are Tuesday, Thursday and Saturday. */
    static LocalDate next(LocalDate d) {
        // do-while keeps the result strictly after d even when d is itself a draw day: Tuesday
        // gives Thursday, and Saturday gives the next Tuesday.
        do d = d.plusDays(1);
        while (d.getDayOfWeek() != DayOfWeek.TUESDAY && d.getDayOfWeek() != DayOfWeek.THURSDAY && d.getDayOfWeek() != DayOfWeek.SATURDAY);
        return d;
    }

    public synchronized Draw latest() {
        return list.get(list.size() - 1);
    }

    public synchronized List<Draw> all() {
        // Returns a copy, so callers can read it while add appends.
        return new ArrayList<>(list);
    }

    /** Records the next draw day's draw with these seven numbers. */
    public synchronized Draw add(int... nums) {
        Draw last = latest();
        LocalDate d = next(last.date);
        // nper goes back to 1 when the next draw day falls in a new year, so the first draw of
        // 2020 is nper 1. The numbers are not checked for count or range.
        Draw draw = new Draw(d.getYear() == last.year ? last.nper + 1 : 1, d, nums.clone());
        list.add(draw);
        return draw;
    }

    /** Records the next draw with seven numbers drawn at random (seeded by the day, so repeatable). */
    public synchronized Draw recordNext() {
        List<Integer> balls = new ArrayList<>();
        for (int i = 1; i <= 49; i++) balls.add(i);
        // Seeding with the draw day's epoch day gives the same seven distinct numbers for that day
        // on every start. It is the same day add will use, since both run under the one lock.
        Collections.shuffle(balls, new Random(next(latest().date).toEpochDay()));
        int[] nums = new int[7];
        for (int i = 0; i < 7; i++) nums[i] = balls.get(i);
        return add(nums);
    }

    static KaiJiangHistoryEntity.History.BaseBean ball(int year, int n) {
        String z = zodiac(year, n);
        return new KaiJiangHistoryEntity.History.BaseBean(num(n), z, element(year, n), color(n), belong(z));
    }

    static KaiJiangHistoryEntity.History history(Draw d) {
        KaiJiangHistoryEntity.History.BaseBean[] b = new KaiJiangHistoryEntity.History.BaseBean[7];
        for (int i = 0; i < 7; i++) b[i] = ball(d.year, d.nums[i]);
        return new KaiJiangHistoryEntity.History(d.year, d.nper, d.date.toString(), b[0], b[1], b[2], b[3], b[4], b[5], b[6]);
    }

    static KaiJiangLotteryEntity lottery(Draw d) {
        KaiJiangLotteryEntity.BaseBean[] b = new KaiJiangLotteryEntity.BaseBean[7];
        for (int i = 0; i < 7; i++) b[i] = new KaiJiangLotteryEntity.BaseBean(num(d.nums[i]), color(d.nums[i]), zodiac(d.year, d.nums[i]));
        return new KaiJiangLotteryEntity(d.nper, d.date.toString(), d.date + " 21:30", b[0], b[1], b[2], b[3], b[4], b[5], b[6]);
    }

    /** The colour, zodiac, element and 家禽/野兽 tables of a year. */
    static PropertyEntity reference(int year) {
        // LinkedHashMap keeps the keys in COLORS, ZODIAC and ELEMENTS order, and numbers go in
        // ascending as two-digit strings.
        Map<String, List<String>> color = new LinkedHashMap<>(), zodiac = new LinkedHashMap<>(),
                elements = new LinkedHashMap<>(), belong = new LinkedHashMap<>();
        for (String c : COLORS) color.put(c, new ArrayList<>());
        for (char z : ZODIAC.toCharArray()) zodiac.put(String.valueOf(z), new ArrayList<>());
        for (char e : ELEMENTS.toCharArray()) elements.put(String.valueOf(e), new ArrayList<>());
        for (int n = 1; n <= 49; n++) {
            color.get(color(n)).add(num(n));
            zodiac.get(zodiac(year, n)).add(num(n));
            elements.get(element(year, n)).add(num(n));
        }
        belong.put("家禽", new ArrayList<>());
        belong.put("野兽", new ArrayList<>());
        // The 家禽/野兽 table lists zodiac names, not numbers, and does not depend on the year.
        for (char z : ZODIAC.toCharArray()) belong.get(belong(String.valueOf(z))).add(String.valueOf(z));
        return new PropertyEntity(color, zodiac, elements, belong, String.valueOf(year));
    }

    /**
     * The 六合统计 table of the newest count draws: rows {label, value}; 热 is the most drawn, 冷
     * the one missing the longest (number of draws since it was last drawn).
     */
    synchronized List<String[]> statistics(int count) {
        // Takes the newest count draws, or all of them when count is larger, then reverses them to
        // newest first, as hotCold expects.
        List<Draw> ds = new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size()));
        Collections.reverse(ds);
        List<String> numbers = new ArrayList<>(), zodiacs = new ArrayList<>(), elements = new ArrayList<>(), tails = new ArrayList<>();
        for (int n = 1; n <= 49; n++) numbers.add(num(n));
        for (char z : ZODIAC.toCharArray()) zodiacs.add(String.valueOf(z));
        for (char e : ELEMENTS.toCharArray()) elements.add(String.valueOf(e));
        // Tails are the last digit of the special number, from 0尾 to 9尾.
        for (int t = 0; t < 10; t++) tails.add(t + "尾");
        String[] sp = hotCold(ds, numbers, d -> List.of(num(d.nums[6])));
        String[] main = hotCold(ds, numbers, d -> {
            List<String> l = new ArrayList<>();
            // For 正码, each draw contributes its first six numbers as keys.
            for (int i = 0; i < 6; i++) l.add(num(d.nums[i]));
            return l;
        });
        String[] z = hotCold(ds, zodiacs, d -> List.of(zodiac(d.year, d.nums[6])));
        String[] c = hotCold(ds, Arrays.asList(COLORS), d -> List.of(color(d.nums[6])));
        String[] e = hotCold(ds, elements, d -> List.of(element(d.year, d.nums[6])));
        String[] t = hotCold(ds, tails, d -> List.of(d.nums[6] % 10 + "尾"));
        int odd = 0, big = 0;
        for (Draw d : ds) {
            odd += d.nums[6] % 2;
            // 大 means 25 or more and 单 means odd, so a special 25 counts as both 大 and 单.
            big += d.nums[6] >= 25 ? 1 : 0;
        }
        return Arrays.asList(new String[]{"特码热码", sp[0]}, new String[]{"特码冷码", sp[1]},
                new String[]{"正码热码", main[0]}, new String[]{"正码冷码", main[1]},
                new String[]{"特码热肖", z[0]}, new String[]{"特码冷肖", z[1]},
                new String[]{"特码热波", c[0]}, new String[]{"特码冷波", c[1]},
                new String[]{"特码热五行", e[0]}, new String[]{"特码冷五行", e[1]},
                new String[]{"特码热尾", t[0]}, new String[]{"特码冷尾", t[1]},
                new String[]{"特码单双", "单" + odd + " 双" + (ds.size() - odd)},
                new String[]{"特码大小", "大" + big + " 小" + (ds.size() - big)});
    }

    /** {most drawn key, key missing longest}; ds newest first, ties go to the earlier key. */
    private static String[] hotCold(List<Draw> ds, List<String> keys, Function<Draw, List<String>> f) {
        int[] count = new int[keys.size()], miss = new int[keys.size()];
        // A key never seen keeps ds.size(), meaning it is missing from every counted draw.
        Arrays.fill(miss, ds.size());
        // Walks oldest to newest, so the last write leaves miss at the index of the newest draw
        // with the key. That equals the number of newer draws without it: a key first found in
        // ds[3] gives 3.
        for (int i = ds.size() - 1; i >= 0; i--)
            for (String k : f.apply(ds.get(i))) {
                count[keys.indexOf(k)]++;
                miss[keys.indexOf(k)] = i;
            }
        int hot = 0, cold = 0;
        for (int j = 1; j < keys.size(); j++) {
            // The strict > keeps the earlier key on ties. With no draws, both answers are the
            // first key.
            if (count[j] > count[hot]) hot = j;
            if (miss[j] > miss[cold]) cold = j;
        }
        return new String[]{keys.get(hot), keys.get(cold)};
    }

    void register(StubServer s) {
        s.on("GET", "lottery/", r -> lottery(latest()));
        s.on("GET", "lottery/history", r -> {
            // Zero, a negative value or a missing parameter means no filter, and count caps the
            // number of rows.
            int year = StubServer.intQuery(r, "year", 0), count = StubServer.intQuery(r, "count", 0);
            int nper = StubServer.intQuery(r, "nper", 0), seventh = StubServer.intQuery(r, "seventh", 0);
            List<KaiJiangHistoryEntity.History> out = new ArrayList<>();
            List<Draw> ds = all();
            for (int i = ds.size() - 1; i >= 0 && (count <= 0 || out.size() < count); i--) {
                Draw d = ds.get(i);
                if ((year <= 0 || d.year == year) && (nper <= 0 || d.nper == nper) && (seventh <= 0 || d.nums[6] == seventh))
                    out.add(history(d));
            }
            // No match gives null rather than an empty entity.
            return out.isEmpty() ? null : new KaiJiangHistoryEntity(out);
        });
        s.on("GET", "lottery/time", r -> {
            int year = StubServer.intQuery(r, "year", LocalDate.now().getYear()), month = StubServer.intQuery(r, "month", 0);
            LocalDate from = LocalDate.of(year, month > 0 ? month : 1, 1);
            // Month 0 asks for the whole year. Month 12 of 2019 runs from 2019-12-01 up to, but
            // not including, 2020-01-01.
            LocalDate to = month > 0 ? from.plusMonths(1) : from.plusYears(1);
            List<TimeEntity.DrawDay> days = new ArrayList<>();
            for (Draw d : all())
                if (!d.date.isBefore(from) && d.date.isBefore(to)) days.add(new TimeEntity.DrawDay(d.date.toString()));
            // draw days still to come
            for (LocalDate d = next(latest().date); d.isBefore(to); d = next(d))
                if (!d.isBefore(from)) days.add(new TimeEntity.DrawDay(d.toString()));
            return new TimeEntity(days);
        });
        s.on("POST", "statistics/consultation", r -> {
            JsonObject b = StubServer.body(r);
            // Without count, the newest 100 draws are counted.
            return new DataList<>(statistics(b.has("count") ? b.get("count").getAsInt() : 100), 0);
        });
        s.on("GET", "reference/", r -> reference(StubServer.intQuery(r, "year", LocalDate.now().getYear())));
    }
}
