package com.zallelix.base.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import e.b.a.b.c2;
import e.b.a.b.d4.t;
import e.b.a.b.n2;
import e.b.a.b.w2;
import e.b.a.b.z2;

import i.g0;
import i.i0;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

/**
 * Plays a stream through one of two engines chosen by sourceType. stop() releases both, so play()
 * always begins with no engine alive.
 */
public class StreamPlayer implements MediaPlayer.h_2, MediaPlayer.e_2, MediaPlayer.d_2 {
    private final Context context;
    private final PlayerListener listener;
    private MediaPlayer vitamioPlayer;
    private c2 exoPlayer;
    private ResolverThread resolverThread;
    private int sourceType;
    private String url;
    private int hlsMode;

    // fetches the real stream url from the given url before playback
    private class ResolverThread extends Thread
    {
        @Override
        public void run() {
            g0.a builder = new g0.a();
            builder.h(url);

            final g0 request = builder.b();
            final i.j_2 call = new i.d0().b(request);
            call.y(resolverCallback);
        }
    }

    private final i.k_2 resolverCallback = new i.k_2() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        private void postStartPlayback() {
            // Playback starts on the main thread even when the url is resolved on a network
            // thread.
            handler.post(() -> StreamPlayer.this.startPlayback());
        }

        private void postError(String errorMessage) {
            handler.post(() -> StreamPlayer.this.listener.onError(errorMessage));
        }

        @Override
        public void a(i.j_2 call, i0 response) {
            // Drops the response when resolverThread is null or interrupted, as stopResolver()
            // leaves it.
            if (resolverThread == null) return;
            if (resolverThread.isInterrupted()) return;
            if (response.r()) {
                try {
                    // The resolved value replaces url before playback starts. A null from a() is
                    // reported through onError instead.
                    url = Objects.requireNonNull(response.a()).v();
                    postStartPlayback();
                } catch (NullPointerException e) {
                    postError(e.getMessage());
                }
            } else postError(response.u());
        }

        @Override
        public void b(i.j_2 call, IOException e) {
            postError(e.getMessage());
        }
    };

    private final z2.d_2 exoListener = new z2.d_2() {
        @Override
        public void O(w2 error) {
            listener.onError(error.getMessage());
        }

        @Override
        public void V(int playbackState) {
            // State 1 and any unknown state fall through and report nothing.
            if (playbackState == 2) listener.onBuffering();
            else if (playbackState == 3) listener.onReady();
            else if (playbackState == 4) listener.onEnded();
        }
    };

    public StreamPlayer(final Context context, final PlayerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void startExoPlayer() {
        exoPlayer = new c2.b(context).a();
        exoPlayer.g(exoListener);
        t.d_2.a parametersBuilder = new t.d_2.a(context);
        parametersBuilder.k0(false);
        exoPlayer.l(parametersBuilder.A());

        // hlsMode 0 uses a plain media item; any other value forces an HLS source.
        if (hlsMode == 0) {
            n2.c_2 mediaItemBuilder = new n2.c_2();
            mediaItemBuilder.i(url);
            n2 mediaItem = mediaItemBuilder.a();
            exoPlayer.i(mediaItem);
        } else {
            e.b.a.b.e4.z.b hlsMediaSourceFactory = new e.b.a.b.e4.z.b();
            hlsMediaSourceFactory.c(true);
            hlsMediaSourceFactory.d(true);
            HlsMediaSource source = new HlsMediaSource.Factory(hlsMediaSourceFactory).b(n2.d(url));
            exoPlayer.q(source);
        }
        exoPlayer.b();
        exoPlayer.d(true);
    }

    private void startVitamioPlayer() {
        try {
            io.vov.vitamio.a.d(context.getApplicationContext());
            vitamioPlayer = new MediaPlayer(context);
            vitamioPlayer.x(context, 1);
            vitamioPlayer.w(this);
            vitamioPlayer.v(this);
            vitamioPlayer.u(this);
            vitamioPlayer.t(url);
            vitamioPlayer.prepareAsync();
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    /**
     * The field is nulled in finally, so a throwing release leaves no stale player, while the
     * exception still propagates to the caller.
     */
    private void releaseExoPlayer() {
        if (exoPlayer != null) {
            try {
                exoPlayer.stop();
                exoPlayer.r(exoListener);
                exoPlayer.a();
            } finally {
                exoPlayer = null;
            }
        }
    }

    /**
     * Same pattern as the ExoPlayer release: the field is cleared even if release throws.
     */
    private void releaseVitamioPlayer() {
        if (vitamioPlayer != null) {
            try {
                vitamioPlayer.A();
                vitamioPlayer.s();
            } finally {
                vitamioPlayer = null;
            }
        }
    }

    // source type 0 plays through ExoPlayer, 1 through Vitamio
    private void startPlayback() {
        // Any other source type starts nothing, which leaves the listener at the onBuffering from
        // play().
        if (sourceType == 1) {
            startVitamioPlayer();
        } else if (sourceType == 0) {
            startExoPlayer();
        }
    }

    @Override
    public void a(MediaPlayer mp) {
        listener.onEnded();
    }

    @Override
    public void b(MediaPlayer mp) {
        listener.onReady();
        mp.y();
    }

    @Override
    public boolean c(MediaPlayer mp, int what, int extra) {
        listener.onError(String.format(Locale.getDefault(), "what: %d, extra: %d", what, extra));
        return false;
    }

    /**
     * The new settings are stored before stop(). The listener then sees onStopped followed by
     * onBuffering on every call.
     */
    public void play(String streamUrl, boolean requiresUnresolvedUrl, int streamSourceType, int hlsMode) {
        url = streamUrl;
        sourceType = streamSourceType;
        this.hlsMode = hlsMode;

        stop();

        listener.onBuffering();

        // streamUrl is fetched first, and its response replaces url before playback starts.
        if (requiresUnresolvedUrl) {
            resolverThread = new ResolverThread();
            resolverThread.start();
        } else {
            startPlayback();
        }
    }

    private void stopResolver() {
        if (resolverThread != null) {
            resolverThread.interrupt();
            resolverThread = null;
        }
    }

    /**
     * Always fires onStopped, even when nothing was playing.
     */
    public void stop() {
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
