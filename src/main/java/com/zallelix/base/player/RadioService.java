/*
 * Runs as a started service that plays the selected channel and keeps the notification, audio
 * focus, phone calls, network and headphone events in line with it. Each start intent may carry a
 * Channel extra that becomes current; its action then plays, toggles, closes or resumes.
 * StreamPlayer callbacks drive setPlayState, which updates the shared PlayerState, refreshes the
 * notification and posts the state on EventBus, and a PlayerPlaceholder event asks for that state
 * to be posted again. Focus loss, a ringing phone, headphones becoming noisy, and cellular data
 * while it is disallowed all stop playback. Regaining focus after a transient loss, or the end of
 * a ring that stopped it, starts it again.
 */
package com.zallelix.base.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.IBinder;
import android.view.KeyEvent;

import com.zallelix.base.model.Channel;

import app.core.AppPreferences;
import app.core.AppUtils;

import kr.co.forest.zallelix.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RadioService extends Service {

    /**
     * Mirrors the last StreamPlayer callback; togglePlayPause switches on this value.
     */
    private static final int STATE_STOPPED = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;

    private PlayerState playbackState;
    private PlayerNotification notification;
    private StreamPlayer player;
    private NetworkChangeMonitor networkMonitor;
    private AudioFocusManager audioFocus;
    private PhoneStateReceiver phoneStateMonitor;
    private MediaSession mediaSession;

    private int playState = STATE_STOPPED;
    /**
     * Set when a ringing call stops playback. It is cleared and acted on the next time the phone
     * is idle.
     */
    private boolean resumeAfterCall = false;

    private final NetworkChangeMonitor.NetworkChangeListener networkListener = new NetworkChangeMonitor.NetworkChangeListener() {
        @Override
        public void onConnected() {
            // NetworkChangeMonitor reports a connect only when the active network is cellular, and
            // playback stops then if the mobile-data preference is off. onReady forces the same
            // check through checkNow.
            if (!AppPreferences.getInstance(getApplicationContext()).isMobileDataAllowed() && playbackState.isPlaying()) {
                stopPlayer(true);

                AppUtils.showToast(getApplicationContext(), R.string.unable_play_mobile_data);
            }
        }

        @Override
        public void onDisconnected() {
            AppUtils.showToast(getApplicationContext(), R.string.not_connected_network);
        }
    };

    /**
     * Without a Channel extra the previous channel stays current. A new channel is saved as the
     * last played id.
     */
    private void handleChannelIntent(Intent intent) {
        Channel channel = intent.getParcelableExtra(Channel.class.getSimpleName());

        if (channel != null) {
            playbackState.setChannel(channel);
            notification.setChannel(channel);
            AppPreferences.getInstance(this).setLastChannelId(channel.getChannelId());
        }
    }

    private void resumeIfStopped() {
        if (!playbackState.isPlaying()) {
            playCurrentChannel();
        }
    }

    /**
     * PREPARING counts as playing: for example STATE_PREPARING gives isPlaying true and
     * isBuffering true, so the notification shows pause while buffering and resumeIfStopped leaves
     * it alone.
     */
    private void setPlayState(int state) {
        playState = state;

        boolean isPlaying = state != STATE_STOPPED;
        boolean isPreparing = state == STATE_PREPARING;

        playbackState.setPlaying(isPlaying);
        playbackState.setBuffering(isPreparing);

        notification.updatePlayState(isPlaying);
        EventBus.getDefault().post(playbackState);
    }

    /**
     * Requires a current channel, set earlier by handleChannelIntent.
     */
    private void playCurrentChannel() {
        Channel channel = playbackState.getChannel();

        // Type 2 is not played here: local playback stops, focus is released, and the url opens
        // outside the app.
        if (channel.getPlayerType() == 2) {
            stopPlayer(true);
            AppUtils.openExternalUrl(this, channel.getUrl());
        } else {
            player.play(channel.getUrl(), channel.isRedirect(), channel.getPlayerType(), channel.getPlayerFlag());
        }
    }

    /**
     * Pressing while a stream is preparing only shows a toast, so a start cannot be cancelled
     * halfway.
     */
    private void togglePlayPause() {
        switch (playState) {
            case STATE_PLAYING:
                stopPlayer(true);
                break;
            case STATE_STOPPED:
                playCurrentChannel();
                break;
            case STATE_PREPARING:
                AppUtils.showToast(getApplicationContext(), R.string.preparing_bc);
                break;
        }
    }

    /**
     * Passing false keeps the focus request, so a later AUDIOFOCUS_GAIN can still resume; true
     * releases it for good.
     */
    private void stopPlayer(boolean abandonFocus) {
        player.stop();

        if (abandonFocus) {
            audioFocus.abandonFocus();
        }
    }

    private final StreamPlayer.PlayerListener playerListener = new StreamPlayer.PlayerListener() {
        @Override
        public void onReady() {
            // The state is set first because the network check that follows reads
            // playbackState.isPlaying; focus is requested only once the stream is ready.
            setPlayState(STATE_PLAYING);

            networkMonitor.checkNow();
            audioFocus.requestFocus();
        }

        @Override
        public void onStopped() {
            setPlayState(STATE_STOPPED);
        }

        @Override
        public void onEnded() {
            setPlayState(STATE_STOPPED);
        }

        @Override
        public void onError(String message) {
            setPlayState(STATE_STOPPED);
            AppUtils.showToast(getApplicationContext(), R.string.radio_not_playable);
        }

        @Override
        public void onBuffering() {
            setPlayState(STATE_PREPARING);
        }
    };

    private final AudioFocusManager.AudioFocusListener audioFocusListener = new AudioFocusManager.AudioFocusListener() {
        @Override
        public void onFocusLost(boolean canDuck) {
            if (playbackState.isPlaying()) {
                // A permanent loss passes true and releases focus; a transient loss passes false
                // and keeps it so playback can resume.
                stopPlayer(canDuck);
            }
        }

        @Override
        public void onFocusGained() {
            if (playbackState.getChannel() != null && !playbackState.isPlaying()) {
                playCurrentChannel();
            }
        }
    };

    private final PhoneStateReceiver.CallStateListener phoneStateListener = new PhoneStateReceiver.CallStateListener() {
        @Override
        public void onCallStateChanged(boolean ringing) {
            // Stops the player directly, keeping focus, and remembers to restart once the listener
            // reports the phone is no longer ringing.
            if (ringing && playbackState.isPlaying()) {
                resumeAfterCall = true;
                player.stop();
            } else if (!ringing && resumeAfterCall) {
                resumeAfterCall = false;
                playCurrentChannel();
            }
        }
    };

    /**
     * Fires when audio is about to move to the speaker, for example when headphones are unplugged;
     * playback stops and focus is released.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (playbackState.isPlaying()) {
                    stopPlayer(true);
                }
            }
        }
    };

    private final MediaSession.Callback mediaSessionCallback = new MediaSession.Callback() {

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (event == null) {
                return super.onMediaButtonEvent(mediaButtonIntent);
            }

            // Non-key-down events are consumed without action, so the release of a button press
            // does not toggle a second time.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        togglePlayPause();
                        return true;
                    default:
                        return super.onMediaButtonEvent(mediaButtonIntent);
                }
            }

            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // PlayerState and the notification are created first because the listeners registered
        // below use them.
        playbackState = new PlayerState();
        notification = new PlayerNotification(this);

        player = new StreamPlayer(this, playerListener);

        networkMonitor = new NetworkChangeMonitor(this, networkListener);
        networkMonitor.register();

        audioFocus = new AudioFocusManager(this, audioFocusListener);
        phoneStateMonitor = new PhoneStateReceiver(this, phoneStateListener);

        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        mediaSession = new MediaSession(this, RadioService.class.getSimpleName());
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setActive(true);

        // Needed for serviceStatusReqBus to receive PlayerPlaceholder requests.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The notification's channel is cleared here, so if the stopPlayer call below reports
        // onStopped, setPlayState does not post the notification again.
        notification.cancelNotification();

        EventBus.getDefault().unregister(this);

        mediaSession.release();
        unregisterReceiver(noisyReceiver);
        phoneStateMonitor.unregister();
        networkMonitor.unregister();
        stopPlayer(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered when the system restarts the service, and an intent without
        // an action are both ignored.
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();

            // The channel extra is applied for every action, CLOSE included, before the action
            // runs.
            handleChannelIntent(intent);

            switch (action) {
                case "kr.co.forest.zallelix.action.PLAY":
                    playCurrentChannel();
                    break;
                case "kr.co.forest.zallelix.action.CONTROL":
                    togglePlayPause();
                    break;
                case "kr.co.forest.zallelix.action.CLOSE":
                    // stopSelf leads to onDestroy, which cancels the notification and releases
                    // every receiver and the player.
                    stopSelf();
                    break;
                default:
                    resumeIfStopped();
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe
    public void serviceStatusReqBus(PlayerPlaceholder request) {
        EventBus.getDefault().post(playbackState);
    }
}
