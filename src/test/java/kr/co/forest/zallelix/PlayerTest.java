/*
 * Exercises playback end to end through the activities, RadioService and the notification. Tests
 * tap a channel from the home list and let runService deliver the start to RadioService. They then
 * wait on the player screen's progress bar and control icon. The static helpers are shared with
 * InterruptionTest. iconOf tells which drawable resource an ImageView shows; getField and streamOf
 * reach private fields by reflection to inspect the player and the metadata fetcher. Tests that
 * need answers the usual server never gives start their own HttpServer with serve and answer, and
 * stop it at the end.
 */
package kr.co.forest.zallelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zallelix.base.activity.HomeActivity;
import com.zallelix.base.activity.RadioActivity;
import com.zallelix.base.model.Channel;
import com.zallelix.base.player.IcyMetadataFetcher;
import com.zallelix.base.player.RadioService;
import com.zallelix.base.player.wiget.MiniPlayer;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import app.core.AppPreferences;
import app.database.ChannelDao;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the resource id the shown drawable was created from, through its shadow, so it can be
     * compared with ids such as R.drawable.ic_pause; a view that is not an ImageView fails the
     * cast.
     */
    static int iconOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The notification's view as the system shows it: a click sends the view's PendingIntent. */
    View inflate(Notification notification) {
        // A cancelled PendingIntent becomes an AssertionError, so a click on a stale notification
        // fails the test instead of doing nothing.
        return notification.contentView.apply(app, new FrameLayout(app), (view, pendingIntent, response) -> {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new AssertionError(e);
            }
            return true;
        });
    }

    static void waitPlaying(RadioActivity radio) {
        // The same two conditions as InterruptionTest.playing, taking the activity as an argument
        // so static callers can use it.
        View progress = radio.findViewById(R.id.progressBar);
        waitUntil(() -> progress.getVisibility() == View.GONE && iconOf(radio.findViewById(R.id.controlImage)) == R.drawable.ic_pause);
    }

    @Test
    public void tapPlaysThroughExoPlayerAndControlPausesAndPlays() {
        RadioActivity radio = tapChannel(showHome(), 0);
        assertEquals("Morning FM", ((TextView) radio.findViewById(R.id.titleText)).getText().toString());
        ServiceController<RadioService> service = runService(null);
        // Right after the service starts, the progress bar is showing; waitPlaying then waits for
        // buffering to end.
        assertEquals(View.VISIBLE, radio.findViewById(R.id.progressBar).getVisibility());
        waitPlaying(radio);

        // Each click goes to the service, so runService(service) must deliver it before the icon
        // is checked: the first click pauses, the second plays again.
        radio.findViewById(R.id.controlImage).performClick();
        runService(service);
        assertEquals(R.drawable.ic_play, iconOf(radio.findViewById(R.id.controlImage)));
        radio.findViewById(R.id.controlImage).performClick();
        runService(service);
        waitPlaying(radio);
    }

    @Test
    public void redirectChannelPlaysTheResolvedStream() {
        // Position 2 is a channel whose URL answers with the stream address as its body, as the
        // server in redirectAnsweredAfterANewerPlayIsDropped mimics; the service must resolve it
        // before playing.
        RadioActivity radio = tapChannel(showHome(), 2);
        runService(null);
        waitPlaying(radio);
    }

    @Test
    public void playerType1PlaysThroughVitamio() {
        // The three-argument tapChannel picks a channel on another tab; this one must still reach
        // the pause icon with the progress bar gone.
        RadioActivity radio = tapChannel(showHome(), 1, 1);
        assertEquals("Indie Live", ((TextView) radio.findViewById(R.id.titleText)).getText().toString());
        runService(null);
        waitPlaying(radio);
    }

    @Test
    public void playerType2OpensTheUrlInAnotherApp() {
        tapChannel(showHome(), 1, 2);
        // A channel of this type does not play in the app: once the service runs, the next started
        // activity is a VIEW intent for the channel's URL.
        runService(null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://radio.example/live", view.getDataString());
    }

    @Test
    public void streamThatCannotPlayShowsToastAndPlayIcon() {
        // showHome runs first so the channel database is loaded before channel 1 is read.
        showHome();
        Channel channel = ChannelDao.getInstance(app).getChannel(1);
        // The URL is changed only on this in-memory copy, so the PLAY intent is built by hand to
        // carry it to RadioActivity.
        channel.setUrl("http://127.0.0.1:18480/stream/99");
        Intent intent = new Intent(app, RadioActivity.class).setAction("kr.co.forest.zallelix.action.PLAY")
                .putExtra(Channel.class.getSimpleName(), channel);
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class, intent).setup().get();
        runService(null);
        // The failure shows up asynchronously, so the test waits for the toast, then expects the
        // play icon.
        waitUntil(() -> app.getString(R.string.radio_not_playable).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_play, iconOf(radio.findViewById(R.id.controlImage)));
    }

    @Test
    public void notificationControlTogglesAndCloseStopsService() {
        RadioActivity radio = tapChannel(showHome(), 0);
        ServiceController<RadioService> service = runService(null);
        waitPlaying(radio);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification must use the broadcast channel, which the app registers
        // under the name Broadcast.
        assertEquals("broadcast", notification.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Broadcast", manager.getNotificationChannel("broadcast").getName().toString());
        View view = inflate(notification);
        assertEquals("Morning FM", ((TextView) view.findViewById(R.id.titleText)).getText().toString());
        assertEquals(R.drawable.ic_pause, iconOf(view.findViewById(R.id.controlImage)));

        // A click on the notification's control sends its PendingIntent to the service; after
        // runService the player screen shows the play icon too.
        view.findViewById(R.id.controlImage).performClick();
        runService(service);
        assertEquals(R.drawable.ic_play, iconOf(radio.findViewById(R.id.controlImage)));

        // The close button stops the service itself, and once the service is destroyed no
        // notification is left.
        inflate(notification).findViewById(R.id.closeImage).performClick();
        runService(service);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void miniPlayerFollowsStateAndOpensPlayer() {
        HomeActivity home = showHome();
        RadioActivity radio = tapChannel(home, 0);
        ServiceController<RadioService> service = runService(null);
        waitPlaying(radio);
        // Finishing the player screen returns to HomeActivity, whose mini player must keep showing
        // the current channel and state.
        radio.finish();

        MiniPlayer mini = home.findViewById(R.id.miniPlayer);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("Morning FM", ((TextView) mini.findViewById(R.id.titleText)).getText().toString());
        assertEquals(R.drawable.ic_pause, iconOf(mini.findViewById(R.id.controlImage)));

        mini.findViewById(R.id.controlImage).performClick();
        runService(service);
        assertEquals(R.drawable.ic_play, iconOf(mini.findViewById(R.id.controlImage)));

        // Tapping the mini player starts an activity with action STATUS_UPDATE carrying channel id
        // 1, the channel that is playing.
        mini.findViewById(R.id.rootLayout).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("STATUS_UPDATE", open.getAction());
        assertEquals(1, open.<Channel>getParcelableExtra(Channel.class.getSimpleName()).getChannelId());
    }

    @Test
    public void streamTitleShowsWhilePlayingAndPollingStopsOnPause() throws Exception {
        RadioActivity radio = tapChannel(showHome(), 1, 0);
        ServiceController<RadioService> service = runService(null);
        TextView subTitle = radio.findViewById(R.id.subTitleText);
        // The stored subtitle shows first; once the stream plays, the ICY metadata title replaces
        // it.
        assertEquals("Talk show", subTitle.getText().toString());
        waitUntil(() -> subTitle.getText().toString().equals("Night Talk - Live call-in"));

        radio.findViewById(R.id.controlImage).performClick();
        runService(service);
        // After the pause, the activity's metadataFetcher must have no timer, so polling has
        // stopped.
        Object fetcher = getField(radio, "metadataFetcher");
        assertNull(getField(fetcher, "timer"));
    }

    static Object getField(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the owner's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A server of the test's own on a free port, for answers that the stand-in never gives. */
    static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, read back with getAddress().getPort(). The
        // cached pool lets a handler block, as /late does below, without holding up other
        // requests.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Always status 200 with the exact byte length; closing the exchange ends the response.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void streamTitlePollEndsOnAShortStreamAndFreesAPlainOne() throws Exception {
        // /short declares icy-metaint 8192 but sends only the 4 bytes of the body, so the fetcher
        // runs out of data before the first metadata block and must call onError. /plain sends no
        // icy-metaint.
        HttpServer server = serve(exchange -> {
            if (exchange.getRequestURI().getPath().equals("/short")) {
                exchange.getResponseHeaders().add("icy-metaint", "8192");
            }
            answer(exchange, "tone");
        });
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        boolean[] failed = {false};
        IcyMetadataFetcher shortStream = new IcyMetadataFetcher(base + "/short", 10, new IcyMetadataFetcher.MetadataListener() {
            @Override
            public void onTitle(String title) {
            }

            @Override
            public void onError(String errorMessage) {
                failed[0] = true;
            }
        });
        shortStream.start();
        waitUntil(() -> failed[0]);
        // stop() is still called after the error so the fetcher is shut down before the plain case
        // starts.
        shortStream.stop();

        // The listener may be null here. The client is read before start so the test can see that,
        // with no metadata to read, the response is released and its connection goes back to the
        // pool as one idle connection.
        IcyMetadataFetcher plainStream = new IcyMetadataFetcher(base + "/plain", 10, null);
        OkHttpClient client = (OkHttpClient) getField(plainStream, "httpClient");
        plainStream.start();
        waitUntil(() -> client.connectionPool().idleConnectionCount() == 1);
        plainStream.stop();
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    static String streamOf(RadioService service) {
        try {
            // Goes through the service's player to its exoPlayer; null means no ExoPlayer exists
            // yet, otherwise the current media item's URI is returned. Reflection failures become
            // AssertionError so lambdas can call this.
            ExoPlayer player = (ExoPlayer) getField(getField(service, "player"), "exoPlayer");
            return player == null ? null : player.getCurrentMediaItem().localConfiguration.uri.toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void redirectAnsweredAfterANewerPlayIsDropped() throws Exception {
        // asked signals that /late arrived, release lets the server answer it, and answered
        // signals that the answer went out. Together they make the older redirect resolve only
        // after the newer play has started.
        CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1), answered = new CountDownLatch(1);
        HttpServer server = serve(exchange -> {
            if (exchange.getRequestURI().getPath().equals("/late")) {
                asked.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                answer(exchange, "http://127.0.0.1:18480/stream/3");
                answered.countDown();
            } else {
                answer(exchange, "http://127.0.0.1:18480/stream/1");
            }
        });
        showHome();
        // Two separate reads of channel 3, so each copy can be given its own URL.
        Channel late = ChannelDao.getInstance(app).getChannel(3), current = ChannelDao.getInstance(app).getChannel(3);
        late.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/late");
        current.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/current");
        Function<Channel, Intent> play = channel -> new Intent(app, RadioService.class)
                .setAction("kr.co.forest.zallelix.action.PLAY").putExtra(Channel.class.getSimpleName(), channel);
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        // Two start commands with ids 1 and 2 reach the same service instance, the second while
        // the first is still waiting on /late.
        service.withIntent(play.apply(late)).startCommand(0, 1);
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        service.withIntent(play.apply(current)).startCommand(0, 2);
        // The newer play resolves through /current to stream 1 and starts it.
        waitUntil(() -> "http://127.0.0.1:18480/stream/1".equals(streamOf(service.get())));

        release.countDown();
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // Waiting a second after the late answer gives the service time to act on it; the stream
        // must still be stream 1, so the stale answer pointing to stream 3 was dropped.
        long until = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > until);
        assertEquals("http://127.0.0.1:18480/stream/1", streamOf(service.get()));
        service.destroy();
        server.stop(0);
    }

    @Test
    public void starTogglesFavoriteAndFavoritesTabFollows() {
        HomeActivity home = showHome();
        // Position 1 of the home list is channel id 2, as the isFavorite(2) check below shows.
        RadioActivity radio = tapChannel(home, 1);
        ImageView star = radio.findViewById(R.id.favoriteImage);
        assertEquals(R.drawable.ic_favorite_off, iconOf(star));

        // The first click stores the favorite, toasts it, and the home screen's favorites list
        // grows to one item.
        star.performClick();
        assertEquals(R.drawable.ic_favorite_on, iconOf(star));
        assertEquals(app.getString(R.string.added_favorite), ShadowToast.getTextOfLatestToast());
        RecyclerView favorites = home.findViewById(R.id.recyclerView);
        assertEquals(1, favorites.getAdapter().getItemCount());

        // A second click removes the favorite from the database and empties the favorites list.
        star.performClick();
        assertEquals(R.drawable.ic_favorite_off, iconOf(star));
        assertEquals(app.getString(R.string.removed_favorite), ShadowToast.getTextOfLatestToast());
        assertFalse(ChannelDao.getInstance(app).isFavorite(2));
        assertEquals(0, favorites.getAdapter().getItemCount());
    }

    @Test
    public void sleepTimerSetsShowsAndCancelsTheCloseAlarm() {
        RadioActivity radio = tapChannel(showHome(), 0);
        ServiceController<RadioService> service = runService(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        radio.findViewById(R.id.alarmImage).performClick();
        ListView minutes = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Item 1 of the minutes list is 15 minutes: the stored end time must be now plus 15 ×
        // 60000 = 900000 ms, within 1000 ms, and the next alarm fires exactly at that time.
        minutes.performItemClick(null, 1, 1);
        assertEquals(app.getString(R.string.reserve_complete), ShadowToast.getTextOfLatestToast());
        long end = AppPreferences.getInstance(app).getEndReserveTime();
        assertEquals(System.currentTimeMillis() + 15 * 60000, end, 1000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(end, alarm.getTriggerAtMs());

        // Reopening shows the remaining time; just under 15 minutes is shown as 14 minutes left.
        // Cancelling removes the alarm and stores 0 as the end time.
        radio.findViewById(R.id.alarmImage).performClick();
        TextView remaining = ShadowDialog.getLatestDialog().findViewById(R.id.remainingTimeText);
        assertEquals("14 minutes left", remaining.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelReserveButton).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, AppPreferences.getInstance(app).getEndReserveTime());

        // Item 0 sets a new timer; firing its alarm must reach the service, which then stops
        // itself.
        radio.findViewById(R.id.alarmImage).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        runService(service);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void seekBarAndVolumeKeysSetMusicVolume() {
        RadioActivity radio = tapChannel(showHome(), 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar seekBar = radio.findViewById(R.id.seekBar);
        // The seek bar spans the music stream's whole range. Its progress sets the volume
        // directly, and each volume key steps it by one, 3 to 4 and back to 3, with onKeyDown
        // returning true.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());

        seekBar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(radio.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(radio.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void notificationOpensThePlayerOnTheCurrentChannel() {
        HomeActivity home = showHome();
        tapChannel(home, 0);
        ServiceController<RadioService> service = runService(null);
        // A second tap on the same home screen switches channels. The foreground notification's
        // content intent must then open channel id 3, the one at position 2, not the first
        // channel.
        tapChannel(home, 2);
        runService(service);
        Intent open = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals("STATUS_UPDATE", open.getAction());
        assertEquals(3, open.<Channel>getParcelableExtra(Channel.class.getSimpleName()).getChannelId());
    }
}
