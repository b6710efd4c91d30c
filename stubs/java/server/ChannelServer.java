// A stand-in for the app's channel server, which is not part of this source.
// It serves the channel list, endless WAV test streams (with optional ICY
// metadata), redirect resolution and a logo image on http://127.0.0.1:18480/.
//
// It speaks minimal HTTP/1.1 over a plain ServerSocket (one request per
// connection): com.sun.net.httpserver rejects the app's version header with
// 400, because that header name contains '/' and '='.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardSocketOptions;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChannelServer {
    public static final int PORT = 18480;

    private static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    private static final Path DATA_FILE = Path.of("stubs/java/server/channels.json");
    private static final Path LOGO_FILE = Path.of("src/main/res/drawable/channel_def_logo_large.png");
    // Request header carrying the app's stored channel version (an opaque token used verbatim).
    private static final String VERSION_HEADER =
            "n1Mqv4eqIO8jMAREJadTi9+x+cTrjeA+sJLvEPygKU0SJGl7SCJ87TkT/HZZXNw94eZOqg==";

    private static final int SAMPLE_RATE = 8000; // 16-bit PCM mono
    private static final int CHUNK = 8192;       // bytes written per step
    private static final int META_INT = 8192;    // audio bytes between ICY metadata blocks

    private static ServerSocket serverSocket;

    private ChannelServer() {
    }

    /** Starts the server once (if the port is free) and returns its base URL. */
    public static synchronized String start() {
        if (serverSocket != null) {
            return BASE_URL;
        }
        try {
            // SO_REUSEPORT: test runs in other JVMs may serve the same port at the same time.
            ServerSocket socket = new ServerSocket();
            socket.setOption(StandardSocketOptions.SO_REUSEPORT, true);
            socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "channel-server");
                t.setDaemon(true);
                return t;
            });
            pool.execute(() -> accept(socket, pool));
            serverSocket = socket;
        } catch (BindException e) {
            // Another copy of this class (other class loader) already serves the port.
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return BASE_URL;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join(); // keep running until killed
    }

    private static void accept(ServerSocket socket, ExecutorService pool) {
        try {
            while (true) {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            }
        } catch (IOException e) {
            System.err.println("ChannelServer: " + e);
        }
    }

    /** Reads one request (request line and headers) and answers it. */
    private static void serve(Socket client) {
        try (client) {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1].split("\\?")[0] : "/";
            handle(path, headers, new BufferedOutputStream(client.getOutputStream()));
        } catch (IOException e) {
            // Client went away.
        } catch (RuntimeException e) {
            System.err.println("ChannelServer: " + e);
        }
    }

    private static void handle(String path, Map<String, String> headers, OutputStream out) throws IOException {
        JsonObject data;
        try {
            data = new Gson().fromJson(Files.readString(DATA_FILE), JsonObject.class);
        } catch (IOException | RuntimeException e) {
            System.err.println("ChannelServer: cannot read " + DATA_FILE + ": " + e);
            send(out, 500, new LinkedHashMap<>(), null, new byte[0]);
            return;
        }
        // Every answer names the server's own base URL in a header named after the package.
        Map<String, String> reply = new LinkedHashMap<>();
        String packageName = data.getAsJsonObject("config").get("packageName").getAsString();
        reply.put(packageName, URLEncoder.encode(BASE_URL, StandardCharsets.UTF_8));

        if (path.equals("/channels/") || path.equals("/channels")) {
            sendChannels(out, reply, headers, data);
        } else if (path.startsWith("/stream/") && findChannel(data, path.substring(8)) != null) {
            stream(out, reply, headers, findChannel(data, path.substring(8)));
        } else if (path.startsWith("/resolve/") && findChannel(data, path.substring(9)) != null) {
            byte[] body = (BASE_URL + "stream/" + path.substring(9)).getBytes(StandardCharsets.UTF_8);
            send(out, 200, reply, "text/plain; charset=utf-8", body);
        } else if (path.startsWith("/logo/") && Files.isRegularFile(LOGO_FILE)) {
            send(out, 200, reply, "image/png", Files.readAllBytes(LOGO_FILE));
        } else {
            send(out, 404, reply, null, new byte[0]);
        }
    }

    /** Sends the config, plus the channel list if the client's version is older. */
    private static void sendChannels(OutputStream out, Map<String, String> reply,
                                     Map<String, String> headers, JsonObject data) throws IOException {
        int version = 0; // a missing or bad value counts as 0
        try {
            version = Integer.parseInt(headers.getOrDefault(VERSION_HEADER, "0"));
        } catch (NumberFormatException e) {
            // keep 0
        }
        JsonObject config = data.getAsJsonObject("config");
        boolean outdated = version < config.get("channelVersion").getAsInt();
        JsonObject body = new JsonObject();
        body.add("config", config);
        body.add("channels", outdated ? data.get("channels") : new JsonArray());
        send(out, 200, reply, "application/json; charset=utf-8",
                new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a complete response and flushes it. */
    private static void send(OutputStream out, int code, Map<String, String> reply,
                             String type, byte[] body) throws IOException {
        if (type != null) {
            reply.put("Content-Type", type);
        }
        reply.put("Content-Length", String.valueOf(body.length));
        writeHead(out, code, reply);
        out.write(body);
        out.flush();
    }

    private static void writeHead(OutputStream out, int code, Map<String, String> reply) throws IOException {
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : "Internal Server Error";
        StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + reason + "\r\n");
        reply.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static JsonObject findChannel(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.get("channelId").getAsString().equals(id)) {
                return channel;
            }
        }
        return null;
    }

    /** Writes an endless WAV sine tone (body ends when the connection closes) until the client leaves. */
    private static void stream(OutputStream out, Map<String, String> reply,
                               Map<String, String> headers, JsonObject channel) throws IOException {
        boolean icy = "1".equals(headers.get("Icy-MetaData"));
        byte[] meta = icy ? icyBlock(channel) : null;
        reply.put("Content-Type", "audio/wav");
        if (icy) {
            reply.put("icy-metaint", String.valueOf(META_INT));
        }
        writeHead(out, 200, reply);
        byte[] buf = new byte[CHUNK];
        int sample = 0;
        int untilMeta = write(out, wavHeader(), meta, META_INT);
        try {
            while (true) {
                for (int i = 0; i < CHUNK; i += 2) {
                    short s = (short) (6000 * Math.sin(2 * Math.PI * 440 * sample / SAMPLE_RATE));
                    buf[i] = (byte) s;
                    buf[i + 1] = (byte) (s >> 8);
                    sample = (sample + 1) % SAMPLE_RATE;
                }
                untilMeta = write(out, buf, meta, untilMeta);
                out.flush();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Writes audio bytes, inserting the metadata block (if any) every META_INT bytes. */
    private static int write(OutputStream out, byte[] audio, byte[] meta, int untilMeta) throws IOException {
        if (meta == null) {
            out.write(audio);
            return untilMeta;
        }
        int pos = 0;
        while (pos < audio.length) {
            int n = Math.min(audio.length - pos, untilMeta);
            out.write(audio, pos, n);
            pos += n;
            untilMeta -= n;
            if (untilMeta == 0) {
                out.write(meta);
                untilMeta = META_INT;
            }
        }
        return untilMeta;
    }

    /** Length byte plus zero-padded "StreamTitle='...';", or a single zero byte. */
    private static byte[] icyBlock(JsonObject channel) {
        JsonElement title = channel.get("streamTitle");
        if (title == null) {
            return new byte[1];
        }
        byte[] text = ("StreamTitle='" + title.getAsString() + "';").getBytes(StandardCharsets.UTF_8);
        int n = (text.length + 15) / 16;
        byte[] block = new byte[1 + n * 16];
        block[0] = (byte) n;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    /** RIFF/WAVE header with huge size fields, so the stream counts as unbounded. */
    private static byte[] wavHeader() {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(0x7FFFFFF0).put(ascii("WAVE"));
        b.put(ascii("fmt ")).putInt(16)
                .putShort((short) 1)           // PCM
                .putShort((short) 1)           // mono
                .putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2)       // byte rate
                .putShort((short) 2)           // block align
                .putShort((short) 16);         // bits per sample
        b.put(ascii("data")).putInt(0x7FFFFFF0 - 36);
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
