/*
 * Requests and releases audio focus for music playback and turns focus changes into listener calls
 * and volume changes. requestFocus does nothing while simultaneous play is enabled and the
 * phone-state permission is held. Otherwise it uses AudioFocusRequest from Android O on and the
 * older listener form below that. onAudioFocusChange tracks two flags: a transient loss asks the
 * listener to stop and marks playback to resume on the next gain, and a can-duck loss lowers the
 * music volume itself and remembers the old level. A gain restores the volume and resumes
 * playback. A permanent loss stops playback and restores the volume.
 */
package com.zallelix.base.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import app.core.AppPreferences;
import app.core.AppUtils;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public interface AudioFocusListener {
        /**
         * Receives true on a permanent loss and false on a transient one; RadioService uses the
         * value to decide whether to abandon focus.
         */
        void onFocusLost(boolean canDuck);
        void onFocusGained();
    }

    private final Context context;
    private final AudioManager audioManager;
    private final AudioFocusListener listener;

    private AudioFocusRequest focusRequest;
    /**
     * Set by a transient loss so the next AUDIOFOCUS_GAIN calls onFocusGained; cleared by any gain
     * or permanent loss.
     */
    private boolean resumeOnGain = false;
    private boolean ducked = false;
    /**
     * Music-stream volume saved when ducking starts; written back on gain or on a permanent loss
     * while ducked.
     */
    private int savedVolume;

    public AudioFocusManager(Context context, AudioFocusListener listener) {
        this.context = context;
        this.listener = listener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * From Android O, abandons only a request that was actually made and then forgets it. Below O,
     * it abandons by listener.
     */
    public void abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
                focusRequest = null;
            }
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    public void requestFocus() {
        // Returns without asking for focus, so no focus callbacks arrive and other audio keeps
        // playing alongside the stream.
        if (AppPreferences.getInstance(context).isSimultaneousPlayEnabled() && AppUtils.hasPhoneStatePermission(context)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Delayed gain lets the request be granted later through an AUDIOFOCUS_GAIN callback.
            // setWillPauseWhenDucked stops the system from ducking automatically, so the can-duck
            // case below handles the volume itself.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();

            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Playback restarts only after a transient loss; after a duck, only the volume
                // changes back.
                if (resumeOnGain) {
                    listener.onFocusGained();
                }
                if (ducked) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }

                resumeOnGain = false;
                ducked = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                listener.onFocusLost(true);
                // No gain follows a permanent loss, so the volume saved at duck time comes back now.
                if (ducked) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }

                resumeOnGain = false;
                ducked = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Playback stops but focus is kept, so the later gain still reaches this listener.
                listener.onFocusLost(false);

                resumeOnGain = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                ducked = true;
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Lower the volume to at most 20% of the maximum while ducking
                int duckVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.2);

                if (savedVolume > duckVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, duckVolume, 0);
                }
                break;
        }
    }

}
