package com.tortelin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortelin.module.MainActivity;
import com.tortelin.stub.StubServer;
import com.tortelin.websocket.HomeWebSocketService;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test host helpers: let the main looper run while the app's requests travel. */
public final class Host {
    private Host() {
    }

    private static StubServer server;
    private static Application app;
    private static final Map<String, Service> services = new HashMap<>();

    /** The server stand-in, started once (before the app first reads its address). */
    public static StubServer server() {
        if (server == null) server = StubServer.start();
        return server;
    }

    /**
     * Starts the app as the launcher does: SplashActivity, whose permission request the user
     * grants, then the MainActivity it opens once into/ has answered.
     */
    public static MainActivity launch() throws ClassNotFoundException {
        SplashActivity splash = start();
        permit(splash, true);
        until(splash::isFinishing);
        return next(splash);
    }

    /** A pull on the list: the listener is called as the gesture would (its animation needs drawing). */
    public static void pull(SwipeRefreshLayout sw) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(sw)).onRefresh();
    }

    /** Starts SplashActivity through the launcher intent; its permission request is still open. */
    public static SplashActivity start() {
        server();
        // A ButterKnife click blocks further clicks until the main looper runs the re-enable it
        // posted; a test that ended right after a click dropped that, so clicks are re-enabled here.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // As on a phone, binding HomeWebSocketService hands MainActivity the service's binder.
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, HomeWebSocketService.class),
                service(HomeWebSocketService.class.getName()).onBind(null));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.tortelin", "com.tortelin.SplashActivity");
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The user grants or denies the splash's permission request, if it asked. */
    public static void permit(Activity splash, boolean granted) {
        if (shadowOf(splash).getLastRequestedPermission() == null) return;
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen, answered here
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (granted) shadowOf(splash).grantPermissions(asked);
        int answer = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(100, asked, new int[]{answer, answer});
    }

    /** Builds, as the system would, the activity that {@code from} started last (fails if none). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app's service of that class, created as the system would on its first start or bind. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(String className) {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            services.clear();
        }
        return (T) services.computeIfAbsent(className, c -> {
            try {
                return Robolectric.buildService(Class.forName(c).asSubclass(Service.class)).create().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Runs the main looper until the condition holds (fails after 10 seconds); services the app
     * starts meanwhile get their onStartCommand, as the system would call it.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service(started.getComponent().getClassName()).onStartCommand(started, 0, 1);
            }
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
