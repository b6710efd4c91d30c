// Stand-in for Vitamio's player (Vitamio is not served), under the names StreamPlayer calls:
// setDataSource(url) sets the source, prepareAsync opens it and reports prepared once bytes come,
// or an error when none can. The stand-in reads the stream and decodes nothing.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private volatile boolean stopped;

    public MediaPlayer(Context context) {
    }

    public void setWakeMode(Context context, int wakeMode) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    public void prepareAsync() {
        new Thread(() -> {
            boolean prepared = false;
            try (InputStream stream = new URL(url).openStream()) {
                byte[] buffer = new byte[4096];
                while (!stopped && stream.read(buffer) != -1) {
                    if (!prepared) {
                        prepared = true;
                        handler.post(() -> preparedListener.onPrepared(this));
                    }
                }
            } catch (IOException e) {
                if (!prepared) {
                    // what: MEDIA_ERROR_UNKNOWN, extra: MEDIA_ERROR_IO
                    handler.post(() -> errorListener.onError(this, 1, -1004));
                    return;
                }
            }
            if (prepared && !stopped) {
                handler.post(() -> completionListener.onCompletion(this));
            }
        }).start();
    }

    /**
     * Empty here, so nothing plays, unlike Vitamio, where start begins playback.
     */
    public void start() {
    }

    /**
     * Only sets the flag the reading thread checks between reads, so a blocked read keeps the
     * connection until bytes arrive.
     */
    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
