// Stand-in server for tests and the start, not the real one: starts the feed (FeedServer) and the
// HTTP pipe server (PipeServer) on one shared StandInData.
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Run: {@code java -cp <classes> standin.StandIns [feedPort [httpPort [dataDir]]]}; without
 * arguments the ports come from the system properties server.feed.port and server.http.port
 * (the names the app's ServerSettings reads; defaults 7778 and 8080) and the data directory from
 * standin.data (default stubs/server/data, looked for from the working directory up). Port 0
 * takes a free port. It prints where it listens and runs until killed.
 *
 * Tests: {@code try (StandIns.Running s = StandIns.start(dataDir)) { s.feedPort(); s.httpPort(); }}
 * starts both on free ports.
 */
public final class StandIns {

    private StandIns() {
    }

    /** Both servers, running. */
    public static final class Running implements Closeable {
        private final StandInData data;
        private final FeedServer feed;
        private final PipeServer pipe;

        Running(StandInData data, FeedServer feed, PipeServer pipe) {
            this.data = data;
            this.feed = feed;
            this.pipe = pipe;
        }

        public int feedPort() {
            return feed.port();
        }

        public int httpPort() {
            return pipe.port();
        }

        public StandInData data() {
            return data;
        }

        public FeedServer feed() {
            return feed;
        }

        public PipeServer pipe() {
            return pipe;
        }

        @Override
        public void close() {
            feed.close();
            pipe.close();
        }
    }

    /** Starts both servers on free ports with the data of dataDir. */
    public static Running start(Path dataDir) throws IOException {
        return start(dataDir, 0, 0);
    }

    /** Starts both servers on free ports with the default data directory. */
    public static Running start() throws IOException {
        return start(defaultDataDir());
    }

    /** Starts both servers on the given ports (0 = free) with the data of dataDir. */
    public static Running start(Path dataDir, int feedPort, int httpPort) throws IOException {
        StandInData data = StandInData.load(dataDir);
        FeedServer feed = new FeedServer(data, feedPort).start();
        PipeServer pipe;
        try {
            pipe = MarketInfoPages.addTo(PortfolioPages.addTo(new PipeServer(data, httpPort), data, dataDir), data, dataDir).start();
            ScripDetailPages.addTo(pipe, data, dataDir);
            CorporatePages.addTo(pipe, data, dataDir);
            ReportPages.addTo(pipe, dataDir);
            RegistrationPages.addTo(pipe, data, dataDir);
            ContentPages.addTo(pipe, dataDir);
            DepthBroadcasters.registerAll(feed);
        } catch (IOException | RuntimeException e) {
            feed.close();
            throw e;
        }
        return new Running(data, feed, pipe);
    }

    /** standin.data, else stubs/server/data found from the working directory upwards. */
    public static Path defaultDataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null)
            return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs/server/data");
            if (Files.isDirectory(d))
                return d;
        }
        return Paths.get("stubs/server/data");
    }

    public static void main(String[] args) throws Exception {
        int feedPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.feed.port", 7778);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("server.http.port", 8080);
        Path dir = args.length > 2 ? Paths.get(args[2]) : defaultDataDir();
        Running r = start(dir, feedPort, httpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(r::close));
        System.out.println("stand-in feed (LBS+SBS) listening on port " + r.feedPort());
        System.out.println("stand-in pipe HTTP listening on http://127.0.0.1:" + r.httpPort() + "/");
        System.out.println("data: " + dir.toAbsolutePath() + " (users " + r.data().userIds() + ")");
        Thread.currentThread().join();
    }
}
