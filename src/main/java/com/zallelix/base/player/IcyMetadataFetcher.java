/*
 * Polls an ICY stream for its current title and hands the title to a listener on the main thread.
 * start() runs a Timer whose task spawns a thread that calls connect(), which enqueues an OkHttp
 * request asking for inline metadata. streamCallback then skips the audio up to the first metadata
 * block and reads that block. It guesses the block's charset, splits the text into key/value pairs
 * and posts the StreamTitle value, while any failure goes to onError instead. Each poll opens a
 * fresh connection and reads a single block before closing it.
 */
package com.zallelix.base.player;

import android.os.Handler;
import android.os.Looper;

import com.ibm.icu.text.CharsetDetector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcyMetadataFetcher {
    public interface MetadataListener {
        void onTitle(String title);

        void onError(String errorMessage);
    }

    /**
     * Both listener callbacks are posted through this handler, so the listener runs on the main
     * thread whichever thread produced the result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String streamUrl;
    private final int intervalSeconds;
    private final OkHttpClient httpClient;
    private final CharsetDetector charsetDetector;
    private final MetadataListener listener;
    /**
     * Non-null only between start() and stop(); start() cancels any previous timer before
     * replacing it.
     */
    private Timer timer;

    public IcyMetadataFetcher(String streamUrl, int intervalSeconds, MetadataListener listener) {
        this.streamUrl = streamUrl;
        this.intervalSeconds = intervalSeconds;
        this.listener = listener;
        httpClient = new OkHttpClient();
        charsetDetector = new CharsetDetector();
    }

    // Latin charsets and failed detections fall back to EUC-KR
    private String detectCharset(final byte[] bytes) {
        // The one detector is reused for every block, so its input is reset here before detect()
        // runs.
        charsetDetector.setText(bytes);
        final String EUC_KR = "EUC-KR";
        final String charset = charsetDetector.detect().getName();
        if ((charset != null) && !charset.trim().isEmpty()) {
            if (charset.equals("ISO-8859-1") || charset.equals("ISO-8859-2")) return EUC_KR;
            return charset;
        }
        return EUC_KR;
    }

    private void postError(final String errorMessage) {
        if (listener != null) handler.post(() -> listener.onError(errorMessage));
    }

    private Map<String, String> parseStreamTitle(String streamTitle) {
        // Splits on semicolons and keeps each piece shaped as key='value'; e.g. "StreamTitle='A -
        // B';StreamUrl='';" gives StreamTitle → "A - B" and StreamUrl → "". A value holding a
        // semicolon or an apostrophe fails the pattern, so its key is left out.
        String[] splitTitle = streamTitle.split(";");
        Pattern pattern = Pattern.compile("^([a-zA-Z]+)=\\'([^\\']*)\\'$");
        Map<String, String> titleMap = new HashMap<>();
        for (String s : splitTitle) {
            Matcher metaInfoMatcher = pattern.matcher(s);
            // A repeated key keeps its last value, since put overwrites.
            if (metaInfoMatcher.find()) titleMap.put(metaInfoMatcher.group(1), metaInfoMatcher.group(2));
        }
        return titleMap;
    }

    private byte[] readMetadataBlock(int metadataInterval, InputStream stream) throws IOException {
        // skip the audio data that precedes the metadata block. The response stream skips nothing
        // only at its end, which comes before the block then.
        int skipCount = 0;
        while (skipCount < metadataInterval) {
            // skip may return fewer bytes than asked, so the loop repeats until exactly
            // metadataInterval bytes are gone; e.g. with icy-metaint 16000 and a first skip of
            // 8192, the second call asks for 7808.
            long skipped = stream.skip(metadataInterval - skipCount);
            if (skipped <= 0) throw new EOFException("stream ended before its metadata block");
            skipCount += skipped;
        }
        int metadataSize = 0x10;
        // the length byte counts the metadata in units of 16 bytes
        int metadataBlockSize = stream.read() * metadataSize;
        // Length byte 3 gives a 48-byte block; length byte 0 gives an empty block, which decodes
        // to an empty string, so onResponse posts no title.
        byte[] metadataBlock = new byte[metadataBlockSize];
        int readCount = 0;
        // read may return fewer bytes than asked, hence the loop; if the stream ends first, the
        // unread tail stays as zero bytes.
        while (readCount < metadataBlockSize) {
            int read = stream.read(metadataBlock, readCount, metadataBlockSize - readCount);
            if (read == -1) break;
            readCount += read;
        }
        return metadataBlock;
    }

    private void postTitle(final String title) {
        if (listener != null) handler.post(() -> listener.onTitle(title));
    }

    private void connect() {
        try {
            Request request = new Request.Builder()
                    .url(streamUrl)
                    .addHeader("Icy-MetaData", "1")
                    .build();
            // enqueue returns at once and the response arrives in streamCallback on an OkHttp
            // thread; a malformed streamUrl makes the builder throw, which is reported through
            // onError.
            httpClient.newCall(request).enqueue(streamCallback);
        } catch (Exception e) {
            postError(e.getMessage());
        }
    }

    void fetchInBackground() {
        connect();
    }

    private final Callback streamCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            InputStream stream = null;
            try {
                // Without the icy-metaint header the server sends no inline metadata, so the
                // response is only closed and nothing is posted.
                String metaInt = response.header("icy-metaint");
                if (metaInt != null) {
                    // A non-numeric header makes parseInt throw, which ends up in onError.
                    int icyMetaint = Integer.parseInt(metaInt);
                    stream = Objects.requireNonNull(response.body()).byteStream();
                    byte[] metadataBlock = readMetadataBlock(icyMetaint, stream);
                    String charset = detectCharset(metadataBlock);
                    // trim() also strips the NUL bytes that pad a block to a multiple of 16, and
                    // any zero tail left by a short read.
                    String metadata = new String(metadataBlock, charset).trim();
                    if (!metadata.isEmpty()) {
                        Map<String, String> titleMap = parseStreamTitle(metadata);
                        // The listener gets null when no StreamTitle piece matched.
                        postTitle(titleMap.get("StreamTitle"));
                    }
                }
            } catch (Exception e) {
                postError(e.getMessage());
            } finally {
                if (stream != null) try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Also frees a response whose body was never opened.
                response.close();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            postError(e.getMessage());
        }
    };

    private class MetadataPollTask extends TimerTask {
        @Override
        public void run() {
            // Each tick starts its own thread, so the Timer thread does not wait on connect().
            new Thread(() -> fetchInBackground()).start();
        }
    }

    public void start() {
        stop();
        timer = new Timer();
        // The first poll runs at once, then one every intervalSeconds; e.g. 15 gives a 15000 ms
        // period. Timer rejects a period of zero or less, so intervalSeconds must be positive.
        timer.schedule(new MetadataPollTask(), 0, 1000L * intervalSeconds);
    }

    public void stop() {
        if (timer != null) {
            // Cancelling stops further ticks, but a poll already under way still finishes and may
            // still post to the listener.
            timer.cancel();
            timer = null;
        }
    }
}
