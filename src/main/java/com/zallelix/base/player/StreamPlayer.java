/*
 * Plays a stream url through one of two engines, ExoPlayer or Vitamio, and turns their callbacks
 * into one PlayerListener. play() stores the url, engine and HLS mode, stops whatever ran before
 * and reports buffering. It then either starts playback at once or first lets ResolverThread fetch
 * a body that becomes the new url. Resolver responses are matched to the latest resolver by
 * request tag, so after stop() or a newer play() older answers drop out. The fields url,
 * sourceType, hlsMode and resolverThread are shared between play(), the network callback and the
 * main thread.
 */
package com.zallelix.base.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

public class StreamPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    private final Context context;
    private final PlayerListener listener;
    /**
     * At most one engine is built per play(), picked by sourceType; stop() releases and nulls
     * both.
     */
    private MediaPlayer vitamioPlayer;
    private ExoPlayer exoPlayer;
    private ResolverThread resolverThread;
    /**
     * Set by play() before it calls stop(); stop() leaves these three fields alone, so a pending
     * resolve still uses them.
     */
    private int sourceType;
    private String url;
    private int hlsMode;

    // fetches the real stream url from the given url before playback
    private class ResolverThread extends Thread
    {
        @Override
        public void run() {
            Request request = new Request.Builder()
                    .url(url)
                    // The tag tells the callback which play() the response answers.
                    .tag(this)
                    .build();
            // enqueue returns at once and the call runs on OkHttp's threads, so this thread ends
            // almost immediately; a later stop() is noticed through the tag check.
            new OkHttpClient().newCall(request).enqueue(resolverCallback);
        }
    }

    private final Callback resolverCallback = new Callback() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        private void postStartPlayback() {
            // Playback starts on the main thread even when the url is resolved on a network
            // thread, unless stop() or a newer play() came first.
            final ResolverThread thread = resolverThread;
            handler.post(() -> {
                if (thread == resolverThread) startPlayback();
            });
        }

        private void postError(String errorMessage) {
            handler.post(() -> listener.onError(errorMessage));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                // Drops the response unless it answers the current resolverThread: stopResolver()
                // clears it and a newer play() replaces it.
                if (call.request().tag() != resolverThread) return;
                if (resolverThread.isInterrupted()) return;
                if (response.isSuccessful()) {
                    try {
                        // The resolved value replaces url before playback starts. A null body is
                        // reported through onError instead.
                        url = Objects.requireNonNull(response.body()).string();
                        postStartPlayback();
                    } catch (NullPointerException e) {
                        postError(e.getMessage());
                    }
                } else postError(response.message());
            } finally {
                response.close();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Failures of a stopped or superseded resolve are dropped, since the tag no longer
            // matches.
            if (call.request().tag() == resolverThread) postError(e.getMessage());
        }
    };

    private final Player.Listener exoListener = new Player.Listener() {
        @Override
        public void onPlayerError(PlaybackException error) {
            listener.onError(error.getMessage());
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // STATE_IDLE and any unknown state fall through and report nothing.
            if (playbackState == Player.STATE_BUFFERING) listener.onBuffering();
            else if (playbackState == Player.STATE_READY) listener.onReady();
            else if (playbackState == Player.STATE_ENDED) listener.onEnded();
        }
    };

    public StreamPlayer(final Context context, final PlayerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void startExoPlayer() {
        exoPlayer = new ExoPlayer.Builder(context).build();
        exoPlayer.addListener(exoListener);
        exoPlayer.setTrackSelectionParameters(new DefaultTrackSelector.Parameters.Builder(context)
                .setConstrainAudioChannelCountToDeviceCapabilities(false)
                .build());

        // hlsMode 0 lets ExoPlayer infer the format from the url; any other value forces an HLS
        // source whose HTTP layer follows http/https redirects and keeps POST across 302.
        if (hlsMode == 0) {
            exoPlayer.setMediaItem(new MediaItem.Builder().setUri(url).build());
        } else {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true)
                    .setKeepPostFor302Redirects(true);
            exoPlayer.setMediaSource(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url)));
        }
        exoPlayer.prepare();
        // Playback begins once the player reaches STATE_READY, which exoListener reports as
        // onReady.
        exoPlayer.setPlayWhenReady(true);
    }

    private void startVitamioPlayer() {
        try {
            Vitamio.isInitialized(context.getApplicationContext());
            vitamioPlayer = new MediaPlayer(context);
            vitamioPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            vitamioPlayer.setOnPreparedListener(this);
            vitamioPlayer.setOnErrorListener(this);
            vitamioPlayer.setOnCompletionListener(this);
            vitamioPlayer.setDataSource(url);
            // prepareAsync returns at once; onPrepared later reports ready and starts playback,
            // while a failure during setup goes straight to listener.onError.
            vitamioPlayer.prepareAsync();
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    private void releaseExoPlayer() {
        if (exoPlayer != null) {
            try {
                exoPlayer.stop();
                exoPlayer.removeListener(exoListener);
                exoPlayer.release();
            } finally {
                exoPlayer = null;
            }
        }
    }

    private void releaseVitamioPlayer() {
        if (vitamioPlayer != null) {
            try {
                vitamioPlayer.stop();
                vitamioPlayer.release();
            } finally {
                vitamioPlayer = null;
            }
        }
    }

    // source type 0 plays through ExoPlayer, 1 through Vitamio
    private void startPlayback() {
        // Any other sourceType starts nothing, leaving onBuffering as the last event the listener
        // saw.
        if (sourceType == 1) {
            startVitamioPlayer();
        } else if (sourceType == 0) {
            startExoPlayer();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onEnded();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        listener.onReady();
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Vitamio errors carry only two codes, formatted e.g. as "what: 1, extra: -5" with the
        // default locale's digits.
        listener.onError(String.format(Locale.getDefault(), "what: %d, extra: %d", what, extra));
        return false;
    }

    public void play(String streamUrl, boolean redirect, int streamSourceType, int hlsMode) {
        url = streamUrl;
        sourceType = streamSourceType;
        this.hlsMode = hlsMode;

        // stop() also calls listener.onStopped(), so each play() reports onStopped and then
        // onBuffering before any engine event.
        stop();

        listener.onBuffering();

        // With redirect set, the url is fetched first and its body becomes the real stream url;
        // otherwise the url plays as given.
        if (redirect) {
            resolverThread = new ResolverThread();
            resolverThread.start();
        } else {
            startPlayback();
        }
    }

    private void stopResolver() {
        if (resolverThread != null) {
            // Nulling the field is what makes the callbacks drop this thread's response, since
            // their tag check compares against it.
            resolverThread.interrupt();
            resolverThread = null;
        }
    }

    public void stop() {
        // onStopped is reported even when nothing was playing.
        listener.onStopped();
        stopResolver();
        releaseExoPlayer();
        releaseVitamioPlayer();
    }

    public interface PlayerListener {
        void onStopped();

        void onReady();

        void onBuffering();

        void onEnded();

        void onError(String error);
    }
}
