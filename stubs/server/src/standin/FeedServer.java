// Stand-in server for tests and the start, not the real one: the binary TCP quote feed, playing
// both the login balancer (LBS) and the data server (SBS) on one port.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The feed as CServerConnector and CInfoFeedMain talk to it:
 * <ul>
 * <li>10042 LBS logon (header + user[16] + pwd[16] + int product + version[21]) is answered by
 * 10043: header + int error 0 + reply[256] + user[16] + SBS address[51] + int port, naming this
 * server's own address (the one the client reached, 127.0.0.1 for a local client) and port, so
 * the client reconnects here.</li>
 * <li>10000 SBS logon (header + user[16] + pwd[16] + newPwd[16] + userIp[51] + reserved[51] +
 * int product + version[21]) is answered by 10001: header + int error + reply[256] + user[16],
 * padded to the 328 bytes CInfoFeedMain requires. Error 0 and a welcome text when the user and
 * password match (a non-blank new password then replaces the stored one), error 1 and
 * "Invalid user id or password" otherwise, after which this side stops sending.</li>
 * <li>10007 keep-alive (header only) is accepted and not answered.</li>
 * <li>Subscriptions: a registered even start code (the header's msgCode) adds the key its
 * Broadcaster reads from the tailer; code + 1 removes it. Each connection gets its
 * subscriptions' broadcasts at once and then every tickMillis (500 ms) until stopped or
 * disconnected. Requests before a successful SBS logon are ignored.</li>
 * </ul>
 * Client requests carry msgLength 34 whatever their tailer (SendRequest.FormatHeader), so each
 * inflated frame is taken as one request.
 */
public final class FeedServer implements Closeable {
    public static final int LBS_LOGON = 10042;
    public static final int LBS_REPLY = 10043;
    public static final int SBS_LOGON = 10000;
    public static final int SBS_REPLY = 10001;
    public static final int KEEP_ALIVE = 10007;
    /** CInfoFeedMain refuses a 10001 reply shorter than this. */
    public static final int SBS_REPLY_LENGTH = 328;

    private final StandInData data;
    private final int requestedPort;
    private final Map<Integer, Broadcaster> broadcasters = new ConcurrentHashMap<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private volatile String advertisedHost;
    private volatile long tickMillis = 500;
    private ServerSocket server;
    private ScheduledExecutorService ticker;
    private Thread acceptor;
    private volatile boolean closed;

    public FeedServer(StandInData data, int port) {
        this.data = data;
        this.requestedPort = port;
        register(40000, IndexBroadcasters.bse());
        register(40002, IndexBroadcasters.nse());
        register(40006, IndexBroadcasters.mcx());
        ScripBroadcasters.registerAll(this);
    }

    /** Adds (or replaces) the broadcaster for an even start code; code + 1 stops it. */
    public FeedServer register(int startCode, Broadcaster b) {
        if ((startCode & 1) != 0)
            throw new IllegalArgumentException("start codes are even: " + startCode);
        broadcasters.put(startCode, b);
        return this;
    }

    /** The SBS address the LBS reply names; by default the local address the client reached. */
    public FeedServer advertiseHost(String host) {
        this.advertisedHost = host;
        return this;
    }

    /** The broadcast period (500 ms unless set before start). */
    public FeedServer tickMillis(long millis) {
        this.tickMillis = millis;
        return this;
    }

    public synchronized FeedServer start() throws IOException {
        if (server != null)
            return this;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(requestedPort));
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-feed-ticker");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleAtFixedRate(this::tickAll, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
        acceptor = new Thread(this::acceptLoop, "standin-feed-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    /** The keys subscribed under this start code, over every connection (what is broadcast). */
    public Set<String> subscribed(int startCode) {
        Set<String> keys = new LinkedHashSet<>();
        for (Connection c : connections)
            synchronized (c.subscriptions) {
                keys.addAll(c.subscriptions.getOrDefault(startCode, Set.of()));
            }
        return keys;
    }

    public int port() {
        ServerSocket s = server;
        return s == null ? requestedPort : s.getLocalPort();
    }

    @Override
    public synchronized void close() {
        closed = true;
        try {
            if (server != null)
                server.close();
        } catch (IOException ignored) {
        }
        if (ticker != null)
            ticker.shutdownNow();
        if (acceptor != null) {
            try {
                acceptor.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        for (Connection c : connections)
            c.close();
        connections.clear();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                Connection c = new Connection(s);
                connections.add(c);
                Thread t = new Thread(c::readLoop, "standin-feed-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!closed)
                    log("accept failed: " + e);
            }
        }
    }

    private void tickAll() {
        for (Connection c : connections) {
            try {
                c.broadcast(null);
            } catch (RuntimeException e) {
                log("tick failed: " + e);
            }
        }
    }

    static void log(String s) {
        if (Boolean.getBoolean("standin.quiet"))
            return;
        System.err.println("[standin feed] " + s);
    }

    private final class Connection {
        final Socket socket;
        final OutputStream out;
        /** start code -> subscribed keys, in arrival order */
        final Map<Integer, Set<String>> subscriptions = new LinkedHashMap<>();
        volatile String user;

        Connection(Socket s) throws IOException {
            socket = s;
            out = s.getOutputStream();
        }

        void readLoop() {
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try (InputStream in = socket.getInputStream()) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    pending.write(buf, 0, n);
                    byte[] block;
                    while ((block = FeedCodec.nextBlock(pending)) != null) {
                        if (!handle(block))
                            return;
                    }
                }
            } catch (SocketException e) {
                // closed by either side
            } catch (Exception e) {
                if (!closed)
                    log("connection " + socket.getRemoteSocketAddress() + ": " + e);
            } finally {
                close();
            }
        }

        /** Handles one request; false closes the connection. */
        boolean handle(byte[] m) throws IOException {
            FeedCodec.Header h = FeedCodec.Header.read(m);
            if (h == null) {
                log("short message of " + m.length + " bytes");
                return true;
            }
            switch (h.msgCode()) {
                case LBS_LOGON:
                    return lbsLogon(m);
                case SBS_LOGON:
                    return sbsLogon(m);
                case KEEP_ALIVE:
                    return true;
                default:
                    subscription(h.msgCode(), m);
                    return true;
            }
        }

        boolean lbsLogon(byte[] m) throws IOException {
            String id = FeedCodec.text(m, 34, 16);
            String host = advertisedHost;
            if (host == null) {
                InetAddress local = socket.getLocalAddress();
                host = local.isAnyLocalAddress() ? "127.0.0.1" : local.getHostAddress();
            }
            int len = FeedCodec.HEADER + 4 + 256 + 16 + 51 + 4;
            String sbsHost = host;
            send(IndexBroadcasters.build(o -> {
                FeedCodec.header(o, 1, 1, 1, LBS_REPLY, FeedCodec.now1980(), len);
                o.writeInt(0);
                o.write(FeedCodec.fixed("", 256));
                o.write(FeedCodec.fixed(id, 16));
                o.write(FeedCodec.fixed(sbsHost, 51));
                o.writeInt(port());
            }));
            log("LBS logon " + id + " -> " + sbsHost + ":" + port());
            return true; // the client closes and reconnects
        }

        boolean sbsLogon(byte[] m) throws IOException {
            String id = FeedCodec.text(m, 34, 16);
            String pwd = FeedCodec.text(m, 50, 16);
            String newPwd = FeedCodec.text(m, 66, 16);
            StandInData.Logon r = data.feedLogon(id, pwd, newPwd);
            int error = r.ok() ? 0 : 1;
            send(IndexBroadcasters.build(o -> {
                FeedCodec.header(o, 1, 1, 1, SBS_REPLY, FeedCodec.now1980(), SBS_REPLY_LENGTH);
                o.writeInt(error);
                o.write(FeedCodec.fixed(r.message(), 256));
                o.write(FeedCodec.fixed(r.ok() ? r.userId() : id, 16));
                o.write(new byte[SBS_REPLY_LENGTH - (FeedCodec.HEADER + 4 + 256 + 16)]);
            }));
            log("SBS logon " + id + (r.ok() ? " ok" : " refused")
                    + (r.ok() && !newPwd.isBlank() ? " (password changed)" : ""));
            if (!r.ok()) {
                // Half-close so the refusal is delivered; the client then closes its side.
                socket.shutdownOutput();
                return true;
            }
            user = r.userId();
            return true;
        }

        void subscription(int code, byte[] m) throws IOException {
            if (user == null) {
                log("request " + code + " before logon ignored");
                return;
            }
            int start = code & ~1;
            Broadcaster b = broadcasters.get(start);
            if (b == null) {
                log("request " + code + " has no broadcaster (ignored)");
                return;
            }
            String key = b.keyOf(m);
            if (key == null)
                return;
            synchronized (subscriptions) {
                if (code == start)
                    subscriptions.computeIfAbsent(start, k -> new LinkedHashSet<>()).add(key);
                else if (subscriptions.containsKey(start)) {
                    subscriptions.get(start).remove(key);
                    if (subscriptions.get(start).isEmpty())
                        subscriptions.remove(start);
                }
            }
            if (code == start)
                broadcast(start);
        }

        /** Sends one tick of every subscription (only). */
        void broadcast(Integer only) {
            if (socket.isClosed())
                return;
            Map<Integer, List<String>> snapshot = new LinkedHashMap<>();
            synchronized (subscriptions) {
                for (Map.Entry<Integer, Set<String>> e : subscriptions.entrySet())
                    if (only == null || only.equals(e.getKey()))
                        snapshot.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            try {
                for (Map.Entry<Integer, List<String>> e : snapshot.entrySet())
                    for (byte[] msg : broadcasters.get(e.getKey()).tick(data, e.getValue()))
                        send(msg);
            } catch (IOException e) {
                close();
            }
        }

        void send(byte[] message) throws IOException {
            byte[] f = FeedCodec.frame(message);
            synchronized (out) {
                out.write(f);
                out.flush();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** For tests: writes a request the way the client's SendRequest does (header + tailer). */
    public static byte[] request(int segment, int instrument, int msgCode, byte[] tailer) {
        return IndexBroadcasters.build(o -> {
            FeedCodec.header(o, segment, 1, instrument, msgCode, 0, FeedCodec.HEADER);
            o.write(tailer);
        });
    }
}
