/*
 * Robolectric tests that start from a signed-in MainActivity, open each page reachable from the Me
 * tab, and check what the page shows and what it sends against the stub server and its JSON
 * fixtures. Each test makes its own account with account() and signs in with signedIn(). The pages
 * it opens are then reached through the intents that MainActivity starts. The static helpers wait
 * by pumping the main looper's clock. started and opened wait for an intent; settle, list and row
 * wait for views. Later tests and other classes reuse these helpers, so their waiting rules are
 * shared.
 */
package com.tortelin.user;

import static com.tortelin.user.AccountTest.account;
import static com.tortelin.user.AccountTest.click;
import static com.tortelin.user.AccountTest.find;
import static com.tortelin.user.AccountTest.root;
import static com.tortelin.user.AccountTest.signedIn;
import static com.tortelin.user.AccountTest.tab;
import static com.tortelin.user.AccountTest.tap;
import static com.tortelin.user.AccountTest.text;
import static com.tortelin.user.AccountTest.toast;
import static com.tortelin.user.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.data.AccessManager;
import com.tortelin.entity.menu.DetailsBody;
import com.tortelin.entity.menu.OperFollowEntity;
import com.tortelin.menu.DetailInvitationActivity;
import com.tortelin.model.FollowEntity;
import com.tortelin.model.InvitationEntity;
import com.tortelin.module.MainActivity;
import com.tortelin.module.user.ContainerActivity;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.stub.Sessions;
import com.tortelin.stub.StubServer;
import com.tortelin.util.UserLoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The signed-in user's pages on the Me tab, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void signedOut() {
        // Runs before every test, so a user stored by an earlier test never carries over and each
        // test signs in only the account it creates.
        UserLoginUtils.Companion.clearUser(10403);
    }

    static JsonObject data(String file) throws Exception {
        // Reads the same fixture the stub server answers from, so a test can compare the screen
        // with the source data instead of hard-coding values.
        return StubServer.read(file, JsonObject.class);
    }

    /** Waits until the activity starts one that matches (the last one it starts). */
    static void started(Activity from, Predicate<Intent> p) {
        // peekNextStartedActivity leaves the intent queued, so Host.next or getNextStartedActivity
        // can still take it after this returns.
        Host.until(() -> shadowOf(from).peekNextStartedActivity() != null && p.test(shadowOf(from).peekNextStartedActivity()));
    }

    /** Waits for the page the Me tab opens. */
    static Activity opened(MainActivity main) throws Exception {
        // Any intent with a component counts, so an explicit page qualifies but an implicit one
        // such as ACTION_SENDTO never does.
        started(main, i -> i.getComponent() != null);
        return Host.next(main);
    }

    /** Lets the main looper's clock run (frames, delayed loads) until cond holds. */
    static void settle(BooleanSupplier cond) {
        Host.until(() -> {
            // Each try advances the paused main looper by 100 ms, so posted and delayed work runs
            // before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /** The list once it holds n items (the empty view counts as one). */
    static RecyclerView list(Activity page, int id, int n) {
        RecyclerView rv = page.findViewById(id);
        // The adapter is tested for null first because the page may set it only after its data
        // arrives.
        settle(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        return rv;
    }

    /** Row i of the list, on screen. */
    static View row(RecyclerView rv, int i) {
        // The row must be scrolled into place and laid out first; findViewHolderForAdapterPosition
        // gives null for a position that has no bound view.
        rv.scrollToPosition(i);
        settle(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static Activity details(MainActivity main) throws Exception {
        click(tab(main), R.id.rlt_user);
        return Host.next(main);
    }

    @Test
    public void accountDetails() throws Exception {
        Sessions.Account a = account();
        Activity page = details(signedIn(a));
        assertEquals(a.user.getUser_name(), text(root(page), R.id.tv_name));
        // Security settings only answer with the str_next_tip toast and open nothing, while the
        // password row opens a page that has tv_reset.
        click(page, R.id.rlt_sec);
        assertEquals(page.getString(R.string.str_next_tip), toast());
        Host.until(() -> true);
        click(page, R.id.rlt_pwd);
        assertNotNull(Host.next(page).findViewById(R.id.tv_reset));
    }

    /** Turning the phone keeps one details page, not a second one on top. */
    @Test
    public void recreatedDetailsHoldOnePage() throws Exception {
        MainActivity main = signedIn(account());
        click(tab(main), R.id.rlt_user);
        // Builds the container from the intent MainActivity started, then recreate() runs it
        // through a configuration change. A second fragment in flt_container would mean the page
        // added its fragment again over the one the system restored.
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().recreate().get();
        assertEquals(1, page.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.flt_container).count());
    }

    @Test
    public void rename() throws Exception {
        Sessions.Account a = account();
        Activity page = details(signedIn(a));
        click(page, R.id.rlt_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View d = dialog.getWindow().getDecorView();
        // Confirming with no name shows the prompt toast, and the dialog must stay open so the
        // user can still type.
        tap(d, "确定");
        assertEquals("请输入用户名", toast());
        assertTrue(dialog.isShowing());
        // Prefixing the account's mobile number keeps the new name distinct from other accounts'
        // names.
        String name = "r" + a.mobile;
        AccountTest.<EditText>find(d, v -> v instanceof EditText).setText(name);
        tap(d, "确定");
        Host.until(() -> name.equals(text(root(page), R.id.tv_name)));
        // The session's user object must follow the rename, not just the label on the page.
        assertEquals(name, a.user.getUser_name());
    }

    @Test
    public void pickAPresetAvatar() throws Exception {
        Sessions.Account a = account();
        MainActivity main = signedIn(a);
        click(tab(main), R.id.civ_avatar);
        Activity page = Host.next(main);
        JsonArray avatars = data("accounts.json").getAsJsonArray("avatars");
        // The grid must hold exactly one cell per fixture avatar before cell 1 is clicked. The
        // account's avatar must then equal fixture entry 1, which shows that the grid order
        // follows the fixture.
        row(list(page, R.id.rv_grid, avatars.size()), 1).performClick();
        Host.until(page::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(avatars.get(1).getAsString(), a.user.getAvatar_url());
    }

    @Test
    public void inviteFriends() throws Exception {
        Sessions.Account a = account();
        MainActivity main = signedIn(a);
        tap(tab(main), "邀请好友");
        Activity page = Host.next(main);
        View v = root(page);
        // The share code arrives from the server after the page opens, so the test waits for it
        // before reading the invite count.
        Host.until(() -> a.shareCode.equals(text(v, R.id.tv_shareCode)));
        assertEquals("您已成功邀请" + a.invited + "人，请继续努力！", text(v, R.id.tv_shareCount));
        Bitmap qr = ((BitmapDrawable) v.<ImageView>findViewById(R.id.iv_qr).getDrawable()).getBitmap();
        // getPixels fills px row by row with a stride of the bitmap width. RGBLuminanceSource
        // reads the same ARGB ints, so ZXing decodes the drawn QR image back into its text.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(Host.server().downloadUrl, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        click(v, R.id.tv_wx);
        Intent wx = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals(2, wx.getIntExtra("_wxapi_command_type", 0)); // SendMessageToWX
        Host.until(() -> true);
        click(v, R.id.tv_qq); // the QQ SDK stand-in answers with its error
        Host.until(() -> true);
        click(v, R.id.tv_msg);
        // The SMS button hands off to an ACTION_SENDTO intent rather than sending anything itself.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        Host.until(() -> true);
        click(v, R.id.tv_local);
        assertEquals("保存成功", toast());
    }

    @Test
    public void smsInvitation() throws Exception {
        MainActivity main = signedIn(account());
        tap(tab(main), "短信分享");
        // This tab entry opens no page of its own, so the test waits directly for the SENDTO
        // intent. The body is the share content with the target URL joined on and nothing between
        // them.
        started(main, i -> Intent.ACTION_SENDTO.equals(i.getAction()));
        Intent sms = shadowOf(main).getNextStartedActivity();
        JsonObject share = data("settings.json").getAsJsonObject("share");
        assertEquals(share.get("content").getAsString() + share.get("target_url").getAsString(), sms.getStringExtra("sms_body"));
    }

    @Test
    public void myPostsOfANewUserAreEmpty() throws Exception {
        MainActivity main = signedIn(account());
        tap(tab(main), "我的帖子");
        Activity page = Host.next(main);
        assertEquals("我的帖子", text(root(page), R.id.tv_title));
        BaseQuickAdapter<?, ?> posts = (BaseQuickAdapter<?, ?>) page.<RecyclerView>findViewById(R.id.rv_common).getAdapter();
        // An empty view is set only once the first load has finished, so this marks the end of
        // loading for a user with no posts.
        settle(() -> posts.getEmptyView() != null);
        assertEquals(0, posts.getData().size());
        assertTrue(AccessManager.getInstance().isLogin()); // "none yet" keeps the user signed in
    }

    /** Back from a post, my posts show the first page again. */
    @Test
    public void myPostsReloadFromTheFirstPage() throws Exception {
        MainActivity main = signedIn(account());
        // i runs from 0 to 10 inclusive, giving 11 posts titled t0 to t10. That is one more than
        // the page size of 10, so a second page exists, and t10 is the newest.
        for (int i = 0; i <= 10; i++) // more than one page (10)
            RxHelper.createRequest().details(new DetailsBody("", "", 1, "c", "t" + i, "", "", "", 0, 0, "", "", "", "")).blockingFirst();
        tap(tab(main), "我的帖子");
        ActivityController<ContainerActivity> c = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SwipeRefreshLayout sw = c.get().findViewById(R.id.sw_common);
        RecyclerView rv = c.get().findViewById(R.id.rv_common);
        BaseQuickAdapter<?, ?> posts = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The test waits for a full first page and for the refresh spinner to stop, so the reload
        // after returning is a fresh one.
        settle(() -> posts.getData().size() >= 10 && !sw.isRefreshing());
        row(rv, 0).performClick(); // opens the post
        // Pausing and resuming stands in for opening the post and coming back. The 600 ms idle
        // lets a delayed reload begin before the test waits for it to end. Row 0 must then be the
        // newest post, t10, from the first page.
        c.pause().resume(); // and back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle(() -> !sw.isRefreshing());
        assertEquals("t10", ((InvitationEntity.Invitation) posts.getData().get(0)).getTitle());
    }

    /** Two quick unfollows each take their own row away. */
    @Test
    public void twoQuickUnfollows() throws Exception {
        MainActivity main = signedIn(account());
        for (Sessions.Account f : new Sessions.Account[]{account(), account(), account()})
            RxHelper.createRequest().follow(new OperFollowEntity(Integer.parseInt(f.user.getUser_id()), 1, 0, 0)).blockingFirst();
        tap(tab(main), "我的关注");
        RecyclerView rv = list(Host.next(main), R.id.rv_follow, 3);
        View first = row(rv, 0), second = row(rv, 1);
        String third = text(row(rv, 2), R.id.tv_name);
        click(first, R.id.tv_unfollow);
        // A real sleep, not looper time, lets the first unfollow's network answer arrive before
        // the second tap. Only the third user may remain, so each answer must remove its own row
        // and not whatever row has shifted into that position.
        Thread.sleep(500); // its answer is in before the second tap's
        click(second, R.id.tv_unfollow);
        BaseQuickAdapter<?, ?> follows = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        settle(() -> follows.getData().size() == 1);
        assertEquals(third, ((FollowEntity.Follow) follows.getData().get(0)).getNickname());
    }

    @Test
    public void peopleIFollow() throws Exception {
        MainActivity main = signedIn(account());
        click(main, R.id.ll_gongshiGL);
        Activity section = Host.next(main);
        RecyclerView posts = section.findViewById(R.id.rv_common);
        // More than one row is required because a lone row may be the empty view.
        settle(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 1);
        row(posts, 0).performClick();
        // as on a phone, the post page is drawn before its data arrives (its header views are in the list)
        ActivityController<DetailInvitationActivity> c = Robolectric.buildActivity(DetailInvitationActivity.class, shadowOf(section).getNextStartedActivity()).create();
        View post = root(c.get());
        // The activity is only created, then its root is measured and laid out by hand at
        // 1080×1920 before start and resume. This way the list and its header views already have a
        // size when the post's data binds.
        post.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        post.layout(0, 0, 1080, 1920);
        c.start().postCreate(null).resume().visible();
        // The follow button reads 关注 until the author is followed, then 取消关注 once the server
        // accepts.
        settle(() -> "关注".equals(text(post, R.id.tv_follow)));
        click(post, R.id.tv_follow);
        settle(() -> "取消关注".equals(text(post, R.id.tv_follow)));
        tap(tab(main), "我的关注");
        Activity page = Host.next(main);
        RecyclerView rv = list(page, R.id.rv_follow, 1);
        View r = row(rv, 0);
        // The one followed row must be the post's author, matched by the name shown on the post.
        assertEquals(text(post, R.id.tv_username), text(r, R.id.tv_name));
        click(r, R.id.tv_unfollow);
        toast("取消关注");
        assertEquals(0, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size());
    }

    @Test
    public void stationMessages() throws Exception {
        MainActivity main = signedIn(account());
        tap(tab(main), "站内消息");
        Activity page = Host.next(main);
        JsonArray notices = data("accounts.json").getAsJsonArray("notices");
        // The list must hold one row per fixture notice. The last fixture entry must be in row 0.
        RecyclerView rv = list(page, R.id.rv_focus, notices.size());
        // newest first
        assertEquals(notices.get(notices.size() - 1).getAsJsonObject().get("message").getAsString(), text(row(rv, 0), R.id.tv_content));
    }

    @Test
    public void feedback() throws Exception {
        MainActivity main = signedIn(account());
        tap(tab(main), "意见反馈");
        Activity page = Host.next(main);
        click(page, R.id.btn_up);
        // An empty form is refused with a toast and the page stays open. A filled one is sent, and
        // the page then finishes itself.
        assertEquals("请填写反馈内容", toast());
        Host.until(() -> true);
        type(root(page), R.id.et_feed, "开奖提醒能再早一点吗");
        click(page, R.id.btn_up);
        Host.until(page::isFinishing);
        assertEquals("反馈成功，请耐心等待消息", toast());
    }

    @Test
    public void disclaimerAndAbout() throws Exception {
        MainActivity main = signedIn(account());
        JsonObject data = data("accounts.json");
        tap(tab(main), "免责声明");
        WebView web = find(root(opened(main)), v -> v instanceof WebView);
        // Each page's WebView must load the matching URL field from the accounts fixture:
        // disclaimer for the first, concat_url for the second.
        assertEquals(data.get("disclaimer").getAsString(), shadowOf(web).getLastLoadedUrl());
        tap(tab(main), "关于我们");
        web = find(root(opened(main)), v -> v instanceof WebView);
        assertEquals(data.get("concat_url").getAsString(), shadowOf(web).getLastLoadedUrl());
    }
}
