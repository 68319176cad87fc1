/*
 * Tests the 内幕图片 screen under Robolectric: categories and periods, zodiac voting, comments and
 * likes on a picture, sharing, and a full-screen viewer that saves the image to external storage.
 * insider() opens the screen from a launched MainActivity and waits for a period number, tally()
 * reads a vote count, and vote() opens the vote dialog and submits a zodiac. Waiting, sign-in and
 * row reading come from ForumTest's static helpers. Each test signs in or out first because the
 * token in AccessManager outlasts a test.
 */
package com.tortelin.forum;

import static com.tortelin.forum.ForumTest.as;
import static com.tortelin.forum.ForumTest.decor;
import static com.tortelin.forum.ForumTest.logins;
import static com.tortelin.forum.ForumTest.row;
import static com.tortelin.forum.ForumTest.settle;
import static com.tortelin.forum.ForumTest.text;
import static com.tortelin.forum.ForumTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.image.ImagePagerActivity;
import com.tortelin.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Insider pictures and the picture viewer, from the home tile 内幕图片. */
@RunWith(RobolectricTestRunner.class)
public class InsiderTest {
    /** Home → 内幕图片, its first category's newest picture shown. */
    static Activity insider(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_niemuPicture).performClick();
        Activity in = Host.next(main);
        // Ready once tv_nper exists and shows a period, meaning the picture data has loaded.
        settle(() -> in.findViewById(R.id.tv_nper) != null && !text(decor(in), R.id.tv_nper).isEmpty());
        return in;
    }

    static int tally(Activity in, int id) {
        // Parses the shown count; an empty or non-numeric text throws NumberFormatException.
        return Integer.parseInt(text(decor(in), id));
    }

    static Dialog vote(Activity in, int zodiac) {
        in.findViewById(R.id.tv_rate).performClick();
        // The dialog just opened by tv_rate is the latest one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(zodiac).performClick();
        d.findViewById(R.id.tv_vate).performClick();
        return d;
    }

    @Test
    public void picturesGoByCategoryAndPeriod() throws Exception {
        as(null);
        Activity in = insider(Host.launch());
        View v = decor(in);
        ListView types = v.findViewById(R.id.lv_type);
        assertEquals(8, types.getCount());
        // the newest picture is for the period after the latest draw when the server started
        String coming = text(v, R.id.tv_nper), latest = String.valueOf(Integer.parseInt(coming) - 1);
        // At the newest period there is no later one, so tv_next stays hidden.
        assertEquals(View.GONE, v.findViewById(R.id.tv_next).getVisibility());
        in.findViewById(R.id.tv_pre).performClick();
        settle(() -> text(v, R.id.tv_nper).equals(latest));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_next).getVisibility());
        in.findViewById(R.id.tv_next).performClick();
        settle(() -> text(v, R.id.tv_nper).equals(coming));

        // The eighth category has no picture, so only the empty message shows.
        shadowOf(types).performItemClick(7);
        settle(() -> in.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("未找到资源", text(v, R.id.tv_empty));
    }

    @Test
    public void aVoteNeedsAZodiacAndASignInThenCounts() throws Exception {
        as(null);
        Activity in = insider(Host.launch());
        vote(in, R.id.tv_long);
        // Signed out, submitting opens the login dialog instead of voting.
        assertEquals(1, logins());

        as("投票人");
        in = insider(Host.launch());
        int before = tally(in, R.id.tv_loong);
        in.findViewById(R.id.tv_rate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_vate).performClick();
        // Submitting with no zodiac chosen is refused with a toast.
        assertEquals("请选择一种分类投票", toast());
        d.findViewById(R.id.tv_long).performClick();
        d.findViewById(R.id.tv_vate).performClick();
        settle(() -> "投票成功".equals(toast()));
        // The dialog closes after a successful vote.
        assertFalse(d.isShowing());
        assertEquals(before + 1, tally(in, R.id.tv_loong));
    }

    /** The tally: one vote per user and picture; the next screen shows the server's count. */
    @Test
    public void aSecondVoteIsRefused() throws Exception {
        as("只投一次");
        MainActivity main = Host.launch();
        Activity in = insider(main);
        int before = tally(in, R.id.tv_tiger);
        vote(in, R.id.tv_hu);
        settle(() -> "投票成功".equals(toast()));
        vote(in, R.id.tv_hu);
        // The server allows one vote per user and picture, so the second is refused.
        settle(() -> "投票失败".equals(toast()));
        assertEquals(before + 1, tally(in, R.id.tv_tiger));
        // A freshly opened screen reads the count from the server and shows the same single
        // increase.
        assertEquals(before + 1, tally(insider(main), R.id.tv_tiger));
    }

    @Test
    public void picturesTakeCommentsAndLikes() throws Exception {
        as("看图人");
        Activity in = insider(Host.launch());
        in.findViewById(R.id.tv_evaluate).performClick();
        assertEquals("请填写评论内容", toast());
        // The nanoTime suffix keeps this comment's text from matching an earlier run's comment on
        // the same picture.
        String said = "图很清楚" + System.nanoTime() % 1000;
        ((EditText) in.findViewById(R.id.et_input)).setText(said);
        in.findViewById(R.id.tv_evaluate).performClick();
        settle(() -> "评论成功".equals(toast()));
        RecyclerView comments = in.findViewById(R.id.rv_comments);
        // Row 0 is not a comment, so the newest comment sits at row 1.
        settle(() -> comments.getAdapter().getItemCount() > 1 && said.equals(text(row(comments, 1), R.id.tv_item_invitation_title)));
        View c = row(comments, 1);
        assertEquals("看图人", text(c, R.id.tv_item_invitation_username));
        c.findViewById(R.id.tv_item_invitation_dianzhan).performClick();
        settle(() -> "1".equals(text(row(comments, 1), R.id.tv_item_invitation_dianzhan)));
        assertEquals("点赞成功", toast());
        // Picking category 0 rebuilds the comment list as a new RecyclerView, whose newest comment
        // must still show the like.
        shadowOf((ListView) in.findViewById(R.id.lv_type)).performItemClick(0);
        settle(() -> in.findViewById(R.id.rv_comments) != comments);
        RecyclerView again = in.findViewById(R.id.rv_comments);
        settle(() -> again.getAdapter().getItemCount() > 1);
        assertEquals("1", text(row(again, 1), R.id.tv_item_invitation_dianzhan));
    }

    /** Comments run past a page; another period starts again from its own first page. */
    @Test
    public void anotherPeriodShowsItsOwnComments() throws Exception {
        as("翻页人");
        Activity in = insider(Host.launch());
        RecyclerView comments = in.findViewById(R.id.rv_comments);
        String mark = "翻页" + System.nanoTime() % 1000 + "-";
        // Eleven comments run past one page; each is awaited at row 1 before the next is sent.
        for (int i = 1; i <= 11; i++) {
            String said = mark + i;
            ((EditText) in.findViewById(R.id.et_input)).setText(said);
            in.findViewById(R.id.tv_evaluate).performClick();
            settle(() -> comments.getAdapter().getItemCount() > 1 && said.equals(text(row(comments, 1), R.id.tv_item_invitation_title)));
        }
        in.findViewById(R.id.tv_pre).performClick();
        // The previous period has none of these comments, so only the non-comment row remains.
        settle(() -> comments.getAdapter().getItemCount() == 1);
    }

    @Test
    public void sharingAPictureOpensItsSharePage() throws Exception {
        as(null);
        Activity in = insider(Host.launch());
        in.findViewById(R.id.tv_wx).performClick();
        Activity share = Host.next(in);
        assertEquals(4, share.getIntent().getIntExtra("type", 0));
        int id = share.getIntent().getIntExtra("resource", 0);
        // A missing extra would read as 0, so a positive value shows the picture's id was passed.
        assertTrue(id > 0);
        settle(() -> {
            share.findViewById(R.id.tv_msg).performClick();
            return shadowOf(share).peekNextStartedActivity() != null;
        });
        assertTrue(shadowOf(share).getNextStartedActivity().getStringExtra("sms_body").endsWith("?invitation_id=" + id));
    }

    @Test
    public void thePictureOpensFullScreenAndSaves() throws Exception {
        as(null);
        Activity in = insider(Host.launch());
        in.findViewById(R.id.iv_picture).performClick();
        Activity viewer = Host.next(in);
        String url = viewer.getIntent().getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS).get(0);
        // The viewer gets the picture's URL under the server's pics/insider path.
        assertTrue(url, url.startsWith(Host.server().baseUrl() + "pics/insider"));
        // The loading view hides once the image is set, after which the drawable must be present.
        settle(() -> viewer.findViewById(R.id.loading) != null && viewer.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(((ImageView) viewer.findViewById(R.id.image)).getDrawable() != null);
        viewer.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", toast());
        // Saving must write a non-empty file to the public Pictures folder.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(saved != null && saved.length > 0 && saved[0].length() > 0);
    }
}
