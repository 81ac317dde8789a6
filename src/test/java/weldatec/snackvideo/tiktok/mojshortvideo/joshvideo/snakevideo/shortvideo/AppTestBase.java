package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;

/** Starts a fresh stub server for each test and lets the main looper run while waiting for it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server on the same fixed port. stopServer must run before the next
        // test binds it.
        server = new StubServer(StubServer.PORT).start();
        app = RuntimeEnvironment.getApplication();
        // Both URLs point at the stub, so no request leaves the host.
        SnakeIndia.baseUrl = SnakeIndia.apiUrl = server.baseUrl();
        installAsDevice(app);
    }

    /**
     * The host's part: the package's signing certificate, the permissions a user grants, and a
     * device without Google Play services. Each test is a new process: the SDK's process-wide
     * context is this test's application, and the file provider reads this test's storage paths
     * afresh.
     */
    public static void installAsDevice(Application app) throws Exception {
        // The fields below are private and read by name. If a library renames one,
        // getDeclaredField throws and every test fails in setup.
        Field context = com.facebook.FacebookSdk.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, app);
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // Code that reads the package's signing certificate finds this one instead of none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        // A device without Google Play services: the advertising-id service cannot be bound. The
        // application started before this, so the SDK's own threads of that start may still wait
        // for it: the SDK gets a pool of its own, as a new process would have.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // A new pool on every call, so threads of an earlier test that are still blocked cannot
        // hold up this one.
        com.facebook.FacebookSdk.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        // Granted up front, so no screen stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is checked only between polls. A condition that is slow to evaluate can
        // overrun the ten seconds by one evaluation.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            // idle() runs only the tasks due now. The paused clock does not move, so delayed posts
            // need idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more pass runs what was posted while the condition came true, so callers see a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Moves the paused clock forward and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Signs in as the given seed user, as LoginActivity would store it. */
    protected void logIn(String userId, String name) {
        // Only the preferences are written. Call this before building a screen that reads them at
        // start.
        PrefUtils.putBoolean(app, AppConstants.IS_LOGGED_IN_KEY, true);
        PrefUtils.putString(app, AppConstants.USER_ID_KEY, userId);
        PrefUtils.putString(app, AppConstants.KEY_USER_NAME, name);
    }

    /** Pulls to refresh, as a swipe would. */
    public static void refresh(SwipeRefreshLayout layout) throws Exception {
        // A layout that has no refresh listener yields null here, and the call below throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The visible view showing exactly this text, or null. */
    public static View findText(View view, String text) {
        // Depth-first search: the first match in child order wins. A hidden parent hides any match
        // below it.
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        // Exact equality only; a text that merely contains the search string is not a match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected Intent nextStarted() {
        // Each call removes the intent it returns; null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }
}
