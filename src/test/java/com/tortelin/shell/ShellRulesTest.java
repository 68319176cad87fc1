package com.tortelin.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tortelin.Host;
import com.tortelin.R;
import com.tortelin.SplashActivity;
import com.tortelin.data.AccessManager;
import com.tortelin.entity.WebSocketAddressEntity;
import com.tortelin.event.LotteryEvent;
import com.tortelin.module.MainActivity;
import com.tortelin.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;

/** Rules the start and the shell rest on: request errors and their toasts, the splash's two answers. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {
    /** A draw push makes the home page ask lottery/ again; a failed request shows RxObserver's toast. */
    static void refreshShows(String toast) {
        EventBus.getDefault().postSticky(new LotteryEvent());
        Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void requestErrorsShowTheirToasts() throws Exception {
        StubServer s = Host.server();
        MainActivity main = Host.launch();
        TextView title = main.findViewById(R.id.tv_history_title);
        String shown = title.getText().toString();
        s.failAll = true;
        try {
            refreshShows("与服务器交互时出现异常！");
        } finally {
            s.failAll = false;
        }
        s.shutdown();
        try {
            refreshShows("无法连接服务器，请检查网络连接是否正常！");
        } finally {
            s.restart();
        }
        assertEquals("the last draw stays", shown, title.getText().toString());
    }

    /** The screen scales to a 360 dp design width, by the fraction the screen's pixels give. */
    @Test
    public void screensScaleToTheDesignWidth() throws Exception {
        MainActivity main = Host.launch();
        float width = main.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width / 360, main.getResources().getDisplayMetrics().density, 0.001f);
    }

    /** With no push server address the push service is never bound; closing still lets go of events. */
    @Test
    public void mainWithoutPushServiceStillUnregistersOnClose() throws Exception {
        StubServer s = Host.server();
        AtomicBoolean asked = new AtomicBoolean();
        s.on("GET", "configs/pushServer", r -> {
            asked.set(true);
            throw new StubServer.Reply(500, "无推送服务");
        });
        // as on a phone, unbinding a connection that was never bound throws
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        try {
            SplashActivity splash = Host.start();
            Host.permit(splash, true);
            Host.until(splash::isFinishing);
            Intent next = shadowOf(splash).getNextStartedActivity();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            Host.until(asked::get);
            Host.until(() -> true);
            main.pause().stop().destroy();
            assertFalse(EventBus.getDefault().isRegistered(main.get()));
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(false);
            s.on("GET", "configs/pushServer", r -> new WebSocketAddressEntity("127.0.0.1", HttpUrl.get(s.baseUrl()).port()));
        }
    }

    @Test
    public void splashGoesOnWhenBothAnswersAreIn() throws Exception {
        // permission denied before into/ answers: the app still goes on
        SplashActivity denied = Host.start();
        Host.permit(denied, false);
        Host.until(denied::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(denied).getNextStartedActivity().getComponent().getClassName());
        // into/ answers first: the splash waits for the permission answer
        String before = AccessManager.getInstance().getAccessToken();
        SplashActivity waiting = Host.start();
        Host.until(() -> !before.equals(AccessManager.getInstance().getAccessToken()));
        assertFalse(waiting.isFinishing());
        Host.permit(waiting, true);
        assertEquals(MainActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
    }
}
