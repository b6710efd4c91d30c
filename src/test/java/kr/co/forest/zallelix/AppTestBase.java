/*
 * Shared setup and helpers for the Robolectric tests. The server starts once per class, and its
 * address goes into the property that AppUtils.getApiUrl reads. The helpers drive the app as a
 * user would: launch starts MainActivity and waits for its next activity, showHome opens that
 * HomeActivity, and tapChannel clicks a row and opens the player it starts. Waiting runs the main
 * looper with real sleeps in between, since network replies arrive on other threads.
 */
package kr.co.forest.zallelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.c_2;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd;
import com.zallelix.base.activity.HomeActivity;
import com.zallelix.base.activity.MainActivity;
import com.zallelix.base.activity.RadioActivity;
import com.zallelix.base.player.RadioService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.AppPreferences;
import app.database.ChannelDao;
import app.ui.fragment.ChannelListFragment;
import server.ChannelServer;

/**
 * Starts the server stand-in and points the app at it. Robolectric keeps static fields between
 * tests, so the app's singletons and the stand-ins' test settings are cleared before each test.
 */
public abstract class AppTestBase {

    static {
        // As on Android, so that Retrofit delivers its callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @BeforeClass
    public static void startServer() {
        // ChannelServer.start returns the base address, which getApiUrl picks up on its next call.
        System.setProperty("kr.co.forest.zallelix.api", ChannelServer.start());
    }

    @Before
    public void clearStatics() throws Exception {
        setStatic(AppPreferences.class, "instance", null);
        setStatic(ChannelDao.class, "instance", null);
        // EventBus.getDefault builds a new default bus when this field is null, so subscribers
        // left by earlier tests are dropped.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(HomeActivity.class, "active", false);
        // Zero is the value under which the tests expect both interstitial loads to succeed; c_2's
        // purchases are emptied next, so no purchase carries over.
        AdPopcornSSPInterstitialAd.loadErrorCode = 0;
        AdPopcornSSPInterstitialVideoAd.loadErrorCode = 0;
        ((List<?>) getStatic(c_2.class, "purchases")).clear();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on the given class, not inherited ones; the
        // null target works because the fields are static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Runs the main looper and moves the clock on with real time, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // Ten seconds of real time pass before the wait gives up.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor moves the looper clock 20 ms and runs what comes due, so delayed posts fire;
            // the sleep gives network threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the final step posted.
        idle();
    }

    static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity as Android's launcher does and returns the next activity it starts. */
    static Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // A one-slot array lets the lambda record the intent, since captured locals must be
        // effectively final; it stays null if MainActivity finishes without starting anything.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null || main.isFinishing());
        return next[0];
    }

    /** Opens the activity that the given one started last. */
    static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Runs the service intent that the app started last, in the given service or a new one. */
    static ServiceController<RadioService> runService(ServiceController<RadioService> service) {
        // getNextStartedService consumes the intent, so each call takes a different one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(RadioService.class, intent).create();
        }
        // Every run uses flags 0 and start id 1.
        return service.withIntent(intent).startCommand(0, 1);
    }

    /** The channel list of the tab that shows the category. */
    static ListView listOf(HomeActivity home, int category) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by their CATEGORY argument; the fragment's root view is the
            // ListView.
            if (fragment instanceof ChannelListFragment && fragment.requireArguments().getInt("CATEGORY") == category) {
                return (ListView) fragment.requireView();
            }
        }
        throw new AssertionError("no list of category " + category);
    }

    /** Taps a channel of the category's tab: the player opens and asks its service to play. */
    static RadioActivity tapChannel(HomeActivity home, int category, int position) {
        // The position doubles as the row id.
        listOf(home, category).performItemClick(null, position, position);
        return openStarted(home, RadioActivity.class);
    }

    static RadioActivity tapChannel(HomeActivity home, int position) {
        return tapChannel(home, 0, position);
    }

    /** Launches the app and opens the HomeActivity it starts, with the first tab's list laid out. */
    static HomeActivity showHome() {
        // The intent from launch carries the Config that HomeActivity reads.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        // Waits for the first tab's list to be laid out, which can come after setup.
        waitUntil(() -> home.findViewById(R.id.listView) != null);
        return home;
    }
}
