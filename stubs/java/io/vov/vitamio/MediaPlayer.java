// Stand-in for Vitamio's player (Vitamio is not served), under the names StreamPlayer calls:
// t(url) sets the source, prepareAsync opens it and reports prepared once bytes come, or an error
// when none can; y() starts, A() stops, s() releases; u, v and w set the completion, error and
// prepared listeners. The stand-in reads the stream and decodes nothing.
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
    private d_2 completionListener;
    private e_2 errorListener;
    private h_2 preparedListener;
    private volatile boolean stopped;

    public MediaPlayer(Context context) {
    }

    public void x(Context context, int wakeMode) {
    }

    public void u(d_2 listener) {
        completionListener = listener;
    }

    public void v(e_2 listener) {
        errorListener = listener;
    }

    public void w(h_2 listener) {
        preparedListener = listener;
    }

    public void t(String url) {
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
                        handler.post(() -> preparedListener.b(this));
                    }
                }
            } catch (IOException e) {
                if (!prepared) {
                    // what: MEDIA_ERROR_UNKNOWN, extra: MEDIA_ERROR_IO
                    handler.post(() -> errorListener.c(this, 1, -1004));
                    return;
                }
            }
            if (prepared && !stopped) {
                handler.post(() -> completionListener.a(this));
            }
        }).start();
    }

    public void y() {
    }

    public void A() {
        stopped = true;
    }

    public void s() {
        stopped = true;
    }

    public interface d_2 {
        void a(MediaPlayer mp);
    }

    public interface e_2 {
        boolean c(MediaPlayer mp, int what, int extra);
    }

    public interface h_2 {
        void b(MediaPlayer mp);
    }
}
