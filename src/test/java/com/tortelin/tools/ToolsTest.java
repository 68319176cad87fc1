/*
 * Drives each tool page from the home tile through Robolectric, taps views and feeds accelerometer
 * events, then checks the numbers shown on screen and the numbers kept in Hawk. The static helpers
 * open a tab, tap a view and read texts, and every test builds on them, so each starts from a
 * fresh launch. Several tests check that a tool answers once per period: a second attempt shows
 * the ONCE toast and leaves the first result, both on screen and in storage.
 */
package com.tortelin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.orhanobut.hawk.Hawk;
import com.tortelin.Host;
import com.tortelin.menu.MenuCommonActivity;
import com.tortelin.R;
import com.tortelin.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** 六合工具, each reached from the home tile as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Toast expected from each tool once its single result for the period has been given.
     */
    private static final String ONCE = "一期只能获取一次推荐哦~";
    /**
     * Image views of the twelve cards in draw order; index i stands for card number i + 1 in the
     * stored list.
     */
    private static final int[] CARDS = {R.id.iv_shu, R.id.iv_niu, R.id.iv_hu, R.id.iv_tu, R.id.iv_long, R.id.iv_she,
            R.id.iv_ma, R.id.iv_yang, R.id.iv_hou, R.id.iv_ji, R.id.iv_gou, R.id.iv_zhu};
    /**
     * Ten result fields filled by the shake and family tools, read left to right by texts().
     */
    private static final int[] TEN = {R.id.tv_first, R.id.tv_second, R.id.tv_third, R.id.tv_fourth, R.id.tv_fifth,
            R.id.tv_sixth, R.id.tv_seventh, R.id.tv_eight, R.id.tv_nine, R.id.tv_ten};
    /**
     * Five result fields used only by the birthday tool.
     */
    private static final int[] FIVE = {R.id.tv_first2, R.id.tv_second2, R.id.tv_third2, R.id.tv_fourth2, R.id.tv_fifth2};

    /** Home → 六合工具 → the tab, as a user taps them. */
    static Activity tools(int tab) throws Exception {
        // Each call launches the app again, so no view state carries over from an earlier test.
        MainActivity main = Host.launch();
        main.findViewById(com.zhizun.center.R.id.ll_liuheGJ).performClick();
        Activity tools = Host.next(main);
        tools.findViewById(tab).performClick();
        // The condition holds at once, so this only gives Host.until its chance to run pending
        // work before the tab is read.
        Host.until(() -> true);
        return tools;
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so callers can assert right after
        // tap() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String texts(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        // Each text is followed by a comma, trailing one included: three fields "01", "02", "03"
        // give "01,02,03,".
        for (int id : ids) s.append(text(a, id)).append(',');
        return s.toString();
    }

    /**
     * Returns the 1-based numbers of the face-up cards; a face-up card has the tag "true" and must
     * also be fully opaque.
     */
    private static Set<Integer> openCards(Activity a) {
        Set<Integer> open = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            ImageView solid = a.findViewById(CARDS[i]);
            if ("true".equals(solid.getTag())) {
                assertEquals(1f, solid.getAlpha(), 0f);
                open.add(i + 1);
            }
        }
        return open;
    }

    @Test
    public void zodiacDrawsThreeCardsOncePerPeriod() throws Exception {
        Activity tools = tools(R.id.tv_shengxiao);
        tap(tools, R.id.ll_shengxiao_root);
        // Advances looper time by one second so posted work due within that second runs before the
        // cards are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Set<Integer> open = openCards(tools);
        assertEquals(3, open.size());
        Set<Integer> kept = new HashSet<>();
        // The stored value is a comma list of card numbers; it is parsed into a set so that order
        // does not matter.
        for (String n : ((String) Hawk.get("car_number")).split(",")) kept.add(Integer.parseInt(n));
        assertEquals(open, kept);

        tap(tools, R.id.ll_shengxiao_root);
        assertEquals(ONCE, ShadowToast.getTextOfLatestToast());
        assertEquals(open, openCards(tools));

        // A new activity built from the same intent must read the stored draw back and turn up the
        // same three cards.
        Activity again = Robolectric.buildActivity(tools.getClass(), tools.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(open, openCards(again));
    }

    /** Turning the phone on the 摇一摇 tab: one page shows, the one its tab marks. */
    @Test
    public void toolPagesSurviveRecreation() throws Exception {
        MainActivity main = Host.launch();
        main.findViewById(com.zhizun.center.R.id.ll_liuheGJ).performClick();
        // Building through a controller keeps a handle for recreate(); get() then returns the
        // activity that replaced the old one.
        ActivityController<MenuCommonActivity> c = Robolectric.buildActivity(MenuCommonActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        tap(c.get(), R.id.tv_shake);
        Host.until(() -> true);
        c.recreate();
        Host.until(() -> true);
        // Exactly one child means recreation did not stack a second page on top of the restored
        // one.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fl_gj_container)).getChildCount());
        assertTrue(c.get().findViewById(R.id.tv_shengxiao).isSelected());
    }

    @Test
    public void shakeRollsTenNumbersOnce() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        Activity tools = tools(R.id.tv_shake);
        // Checked just below: this reading does not start a roll, so the tips view stays hidden.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0f, 9.8f, 12f}).build(), accel);
        assertEquals(View.INVISIBLE, tools.findViewById(R.id.tv_tips).getVisibility());

        // This reading starts the roll; the tips text shows at once and changes to the result text
        // only when the roll ends.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{19f, 9.8f, 0f}).build(), accel);
        assertEquals("正在随机获取号码...", text(tools, R.id.tv_tips));
        Host.until(() -> "已为您推荐10个特码，祝您好运！".equals(text(tools, R.id.tv_tips)));
        String ten = texts(tools, TEN);
        // Ten two-digit numbers from 01 to 49, each followed by a comma, as texts() builds them.
        assertTrue(ten, ten.matches("((0[1-9]|[1-3]\\d|4[0-9]),){10}"));
        // Hawk keeps the list without the trailing comma that texts() adds, hence the appended
        // comma.
        assertEquals(ten, Hawk.get("shake_number") + ",");
        assertTrue(Hawk.get("rock", false));

        // A stronger shake once the rock flag is set must leave all ten numbers as they were.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{25f, 25f, 25f}).build(), accel);
        Host.until(() -> true);
        assertEquals(ten, texts(tools, TEN));
    }

    /** Leaving the screen while the numbers still roll: the roll ends quietly, nothing is kept. */
    @Test
    public void leavingDuringTheRollKeepsNothing() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        FragmentActivity tools = (FragmentActivity) tools(R.id.tv_shake);
        // Starts a roll and, without idling, removes the page while the roll is still running.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{19f, 9.8f, 0f}).build(), accel);
        FragmentManager fm = tools.getSupportFragmentManager();
        // commitNow removes the fragment synchronously, before the sleep below begins.
        fm.beginTransaction().remove(fm.findFragmentById(R.id.fl_menu_common)).commitNow();
        // Thread.sleep waits in real time, which idling the paused main looper does not advance.
        Thread.sleep(1300);
        Host.until(() -> true);
        assertFalse(Hawk.get("rock", false));
    }

    /**
     * Taps the date field, sets the date in the dialog it opens and confirms it; m is 1-based
     * while DatePickerDialog counts months from 0, so May (5) is passed as 4.
     */
    private static void pickBirthday(Activity a, int field, int y, int m, int d) {
        tap(a, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pair drives every fold of the formula: 0 → 01, 49 kept, 96 → 47, 209 → 13 after four folds. */
    @Test
    public void familyNumbersComeFromTwoBirthdays() throws Exception {
        Activity tools = tools(R.id.tv_family);
        pickBirthday(tools, R.id.tv_family_birth, 1967, 5, 2);
        assertEquals("1967-05-02", text(tools, R.id.tv_family_birth));
        // One birthday is not enough: no result shows until both dates are chosen.
        assertEquals(View.INVISIBLE, tools.findViewById(R.id.tv_tips).getVisibility());

        pickBirthday(tools, R.id.tv_my_birth, 1978, 1, 10);
        assertEquals("已为您和您的家人推荐10个特码，祝您好运！", text(tools, R.id.tv_tips));
        // Fixed dates give a fixed result, so the whole string is checked, trailing comma
        // included, and it is kept in Hawk in the same form.
        assertEquals("13,13,14,04,49,01,47,20,31,01,", texts(tools, TEN));
        assertEquals("13,13,14,04,49,01,47,20,31,01,", Hawk.get("family_number"));

        Object picker = ShadowDialog.getLatestDialog();
        tap(tools, R.id.tv_my_birth);
        assertEquals(ONCE, ShadowToast.getTextOfLatestToast());
        // Same dialog instance as before the tap, so the refused tap opened no new picker.
        assertTrue(picker == ShadowDialog.getLatestDialog());
    }

    @Test
    public void birthdayGivesFiveNumbersOnce() throws Exception {
        Activity tools = tools(R.id.tv_birthday);
        // The second date row is hidden on this tab; the single date goes into the tv_family_birth
        // field.
        assertEquals(View.GONE, tools.findViewById(R.id.ll_mybirthday_root).getVisibility());
        pickBirthday(tools, R.id.tv_family_birth, 1990, 5, 12);
        assertEquals("已为您推荐5个特码，祝您好运！", text(tools, R.id.tv_tips));
        assertEquals("33,16,34,09,38,", texts(tools, FIVE));
        assertEquals("33,16,34,09,38,", Hawk.get("birth_number"));

        Object picker = ShadowDialog.getLatestDialog();
        tap(tools, R.id.tv_family_birth);
        assertEquals(ONCE, ShadowToast.getTextOfLatestToast());
        assertTrue(picker == ShadowDialog.getLatestDialog());
    }

    /**
     * Reads the balls in child order, joined by single spaces; with no children the result is "".
     */
    static String balls(Activity a) {
        ViewGroup qfl = a.findViewById(R.id.qfl_ball);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < qfl.getChildCount(); i++) s.append(((TextView) qfl.getChildAt(i)).getText()).append(' ');
        return s.toString().trim();
    }

    static Activity filter() throws Exception {
        // The filter tab opens its own activity, which Host.next returns in place of the tools
        // page.
        Activity filter = Host.next(tools(R.id.tv_filter));
        Host.until(() -> true);
        return filter;
    }

    @Test
    public void filterPicksCopiesSharesAndClears() throws Exception {
        Activity f = filter();
        tap(f, R.id.tv_copy);
        // With no ball shown, copy refuses and shows this toast.
        assertEquals("请先挑选你想要的结果", ShadowToast.getTextOfLatestToast());

        tap(f, R.id.tv_dan);
        tap(f, R.id.tv_jin);
        // Two buttons from different groups narrow each other: only balls matching both remain.
        assertEquals("05 19 27 35 49", balls(f));
        tap(f, R.id.tv_huo);
        // A second button in the same group as tv_jin adds its balls to the set: 03 11 25 33 41
        // join 05 19 27 35 49.
        assertEquals("03 05 11 19 25 27 33 35 41 49", balls(f));

        tap(f, R.id.tv_copy);
        // Copied text drops the leading zeros and uses full-width commas after a header line, so
        // ball "03" becomes "3".
        String text = "结果已复制\n3，5，11，19，25，27，33，35，41，49";
        ClipboardManager clip = (ClipboardManager) f.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tap(f, R.id.tv_share);
        Intent sms = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Share opens the SMS composer with no recipient and the same text that was copied.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));

        tap(f, R.id.tv_clear);
        assertEquals("", balls(f));
        assertTrue(!f.findViewById(R.id.tv_dan).isSelected());
        tap(f, R.id.tv_share);
        assertEquals("请先挑选你想要的结果", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(f).getNextStartedActivity();
        // Share with nothing picked only shows the toast; no SENDTO intent may be started.
        assertTrue(next == null || !Intent.ACTION_SENDTO.equals(next.getAction()));
    }

    /** Paired buttons replace each other, deselecting drops a set, and groups that share nothing leave no ball. */
    @Test
    public void filterGroupsUniteWithinAndNarrowAcross() throws Exception {
        Activity f = filter();
        tap(f, R.id.tv_dan);
        // Selecting tv_shuang replaces tv_dan, as the two form a pair.
        tap(f, R.id.tv_shuang);
        tap(f, R.id.tv_t0);
        assertEquals("02 04 06 08", balls(f));
        tap(f, R.id.tv_ys);
        tap(f, R.id.tv_jq);
        // tv_ys and tv_jq narrow 02 04 06 08 down to 02 06.
        assertEquals("02 06", balls(f));
        tap(f, R.id.tv_jq);
        tap(f, R.id.tv_shuang);
        tap(f, R.id.tv_wd);
        tap(f, R.id.tv_w1);
        // tv_jq and tv_shuang are dropped by tapping them again; with tv_t0 still on, tv_wd and
        // tv_w1 give 01 05 06 07 08 09.
        assertEquals("01 05 06 07 08 09", balls(f));
        tap(f, R.id.tv_t0);
        tap(f, R.id.tv_blued);
        // Dropping tv_t0 and picking tv_blued leaves seven balls across the whole range.
        assertEquals("09 15 25 31 37 41 47", balls(f));
        tap(f, R.id.tv_redb);
        // tv_redb shares no ball with the groups still chosen, so the result is empty and copy
        // refuses again.
        assertEquals("", balls(f));
        tap(f, R.id.tv_copy);
        assertEquals("请先挑选你想要的结果", ShadowToast.getTextOfLatestToast());
    }
}
