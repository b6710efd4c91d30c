/*
 * Drives playback interruptions end to end under Robolectric. Each test starts the first channel
 * through play(), then fires one of these: a phone-state broadcast, an audio-focus change, a
 * noisy-audio broadcast, a media button press or a network callback. It reads the outcome from the
 * player screen's control icon and progress bar. play() must run first because it sets radio and
 * service, which playing(), stopped() and pressMediaButton() read. focus() reaches the app only
 * through the listener of the last focus request the shadow AudioManager recorded, so playback
 * must already have asked for focus.
 */
package kr.co.forest.zallelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.zallelix.base.activity.RadioActivity;
import com.zallelix.base.player.RadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterruptionTest extends AppTestBase {

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Under Robolectric's shadow this manager records focus requests and holds stream volumes that
     * the tests set and read back.
     */
    final AudioManager audio = app.getSystemService(AudioManager.class);
    /**
     * Both stay null until play() sets them, so the helpers below need play() to have run.
     */
    RadioActivity radio;
    RadioService service;

    /**
     * Both must hold, so a stream that is still buffering, with the progress bar showing, does not
     * count as playing.
     */
    boolean playing() {
        return PlayerTest.iconOf(radio.findViewById(R.id.controlImage)) == R.drawable.ic_pause && radio.findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    /**
     * Only the play icon is checked; the progress bar is not looked at here.
     */
    boolean stopped() {
        return PlayerTest.iconOf(radio.findViewById(R.id.controlImage)) == R.drawable.ic_play;
    }

    /** Taps the first channel and waits until it plays. */
    void play() {
        radio = tapChannel(showHome(), 0);
        // Keeps the RadioService instance that runService(null) hands back, which
        // pressMediaButton() reads by reflection.
        service = runService(null).get();
        waitUntil(this::playing);
    }

    void sendAndIdle(Intent intent) {
        // idle() after the broadcast lets the receivers run on the main looper before the caller
        // asserts.
        app.sendBroadcast(intent);
        idle();
    }

    void ring(String state) {
        // The state is one of TelephonyManager's EXTRA_STATE values, such as ringing or idle, as
        // the system's phone-state broadcast carries it.
        sendAndIdle(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    void focus(int change) {
        // Calls the app's focus listener directly, as the system would; if no focus request was
        // made yet, getLastAudioFocusRequest() gives null and this throws a NullPointerException.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(change);
    }

    /** A press (down and up) as Android's media session service hands it on: to an active session only. */
    void pressMediaButton() throws Exception {
        // The private MediaSession is read by reflection because the press must enter through that
        // session, not through a direct call on the service.
        Field field = RadioService.class.getDeclaredField("mediaSession");
        field.setAccessible(true);
        MediaSession session = (MediaSession) field.get(service);
        assertTrue("media buttons reach active sessions only", session.isActive());
        // mCbStub is the session's binder callback, the entry the system service calls, so the key
        // goes through the framework's own dispatch.
        field = MediaSession.class.getDeclaredField("mCbStub");
        field.setAccessible(true);
        MediaSession.CallbackStub stub = (MediaSession.CallbackStub) field.get(session);
        // Both a down and an up are sent, as a real press gives both; together they toggle
        // playback once, as unpluggedHeadphonesStopAndMediaButtonToggles checks.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            stub.onMediaButton("android", 0, 1000, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key), 0, null);
        }
        // idle() runs whatever the press queued on the main looper before the caller checks the
        // state.
        idle();
    }

    @Test
    public void ringingStopsPlaybackAndCallEndResumes() {
        // Both the permission and the setting are in place here; without the setting,
        // callsAreIgnoredWithSimultaneousPlayOff shows that rings change nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SettingsTest.PHONE);
        prefs().setSimultaneousPlayEnabled(true);
        play();

        ring(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(stopped());
        ring(TelephonyManager.EXTRA_STATE_IDLE);
        // The idle state resumes playback; waitUntil is needed because the stream has to buffer
        // again.
        waitUntil(this::playing);
    }

    @Test
    public void callsAreIgnoredWithSimultaneousPlayOff() {
        play();
        // With the setting off, a ringing broadcast alone leaves playback running.
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(playing());
    }

    @Test
    public void focusLossStopsAndTransientLossResumesOnGain() {
        play();
        // A transient loss stops playback but keeps the focus request, since no abandoned request
        // is recorded, which lets the later gain resume play.
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(stopped());
        assertNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
        focus(AudioManager.AUDIOFOCUS_GAIN);
        waitUntil(this::playing);

        // The current request is kept so the last check can tell that a permanent loss abandons
        // exactly this request.
        ShadowAudioManager.AudioFocusRequest request = shadowOf(audio).getLastAudioFocusRequest();
        // A full loss stops playback and gives up focus, unlike the transient loss above.
        focus(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(stopped());
        assertSame(request.audioFocusRequest, shadowOf(audio).getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void duckLowersVolumeUntilFocusReturnsOrIsLost() {
        play();
        // Volume 10 is set so ducking and restoring can be seen; the duck must bring it to at most
        // a fifth of the maximum, for example at most 3 with a maximum of 15, while playback goes
        // on.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) <= audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 5);
        assertTrue(playing());
        // Regaining focus brings back exactly the volume from before the duck.
        focus(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Duck, then transient loss: the gain must both resume playback and restore 10, so the
        // saved volume survives the stop in between.
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus(AudioManager.AUDIOFOCUS_GAIN);
        waitUntil(this::playing);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Duck, then full loss: playback stops and the volume still returns to 10 rather than
        // staying at the ducked level.
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(stopped());
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void simultaneousPlayWithPermissionRequestsNoFocus() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SettingsTest.PHONE);
        prefs().setSimultaneousPlayEnabled(true);
        play();
        // With the setting on and the permission granted, playback starts without any focus
        // request, so focus() cannot be used in such a test.
        assertNull(shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void unpluggedHeadphonesStopAndMediaButtonToggles() throws Exception {
        play();
        // The becoming-noisy broadcast, which the system sends when audio output such as
        // headphones goes away, must stop playback.
        sendAndIdle(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(stopped());

        // The session must still be active after the noisy stop, or pressMediaButton fails its
        // assertion; the first press resumes, the second stops again.
        pressMediaButton();
        waitUntil(this::playing);
        pressMediaButton();
        assertTrue(stopped());
    }

    @Test
    public void networkLossWarnsAndCellularWithoutMobileDataStops() {
        play();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Network cellular = connectivity.getActiveNetwork();
        // Takes the first network callback registered with the shadow manager and treats it as the
        // app's.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();

        // With mobile data disallowed, onAvailable must toast the mobile data warning and stop
        // playback; idleFor moves the main looper three seconds ahead, so delayed work the
        // callback queued also runs.
        prefs().setMobileDataAllowed(false);
        callback.onAvailable(cellular);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.unable_play_mobile_data), ShadowToast.getTextOfLatestToast());
        assertTrue(stopped());

        // Clearing the active network info makes the app see no connection when onLost arrives, so
        // the not-connected toast shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        callback.onLost(cellular);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.not_connected_network), ShadowToast.getTextOfLatestToast());
    }
}
