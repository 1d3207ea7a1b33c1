// Stand-in for every server the app talks to, on one port: the app's own server
// (www.service-one.example:8081), its upload server (upload.example:8081), Baidu's cloud
// (aip.baidubce.com) and Aliyun's speech REST gateway (nls-gateway.cn-shanghai.aliyuncs.com).
// Their paths do not collide (the one path both app hosts share, /baiduAPI, answers in both
// envelopes). The app is pointed here by the JVM property extractor.server (see Config.url).
//
// Start:   java -cp <classes>:<fastjson> stubserver.StubServer PORT DATA_DIR [WORK_DIR]
// In-process: StubServer s = StubServer.start(0, new File("stubs/server/data")); ... s.stop();
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Builds the route table from the API classes, then answers requests on one loopback HttpServer.
 * An exact path match is tried first, then generated files under /files/, then data pages under
 * /pages/, and finally Links.page. Handlers run on a cached pool, and background jobs share two
 * threads, so any further jobs queue.
 */
public final class StubServer {

    /** Answers one request. */
    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    final Data data;
    final Media media;
    private final HttpServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool(daemon("stub-http"));
    private final ExecutorService background = Executors.newFixedThreadPool(2, daemon("stub-work"));
    private final Map<String, Handler> routes = new HashMap<>();
    private final Links links;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final boolean ownWorkDir;

    private StubServer(int port, File dataDir, File workDir) throws IOException {
        this.data = new Data(dataDir);
        this.ownWorkDir = workDir == null;
        File work = workDir != null ? workDir : Files.createTempDirectory("stubserver-").toFile();
        work.mkdirs();
        this.media = new Media(work);
        new AppApi(this).register(routes);
        new BaiduApi(this).register(routes);
        new AliyunApi(this).register(routes);
        this.links = new Links(this);
        links.register(routes);
        // Binds only to the loopback address, so other machines cannot reach it, unlike the hosts
        // it stands in for.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        http.createContext("/", this::serve);
        http.setExecutor(workers);
        http.start();
        log("listening on http://127.0.0.1:" + getPort() + "/ (work dir " + work + ")");
    }

    /** Starts on port (0 = a free one) with the data files in dataDir and a fresh temporary work dir. */
    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir, null);
    }

    /** Starts with the given work dir (kept on stop). */
    public static StubServer start(int port, File dataDir, File workDir) throws IOException {
        return new StubServer(port, dataDir, workDir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the extractor.server property, e.g. "http://127.0.0.1:41234/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The log so far, one entry a line (the sign-in codes it "sends" are written here). */
    public List<String> logLines() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void stop() {
        http.stop(0);
        background.shutdownNow();
        workers.shutdownNow();
        try {
            background.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (ownWorkDir) {
            try (Stream<Path> walk = Files.walk(media.work.toPath())) {
                walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException ignored) {
                // best effort
            }
        }
    }

    void log(String line) {
        String l = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date()) + " " + line;
        synchronized (log) {
            log.add(l);
            // Past 20000 entries the oldest 10000 are dropped, so a full log falls back to 10001
            // lines.
            if (log.size() > 20000) {
                log.subList(0, 10000).clear(); // keep the recent half
            }
        }
        System.out.println("[stubserver] " + l);
    }

    void background(Runnable job) {
        background.submit(() -> {
            try {
                job.run();
            } catch (RuntimeException e) {
                log("background job failed: " + e);
            }
        });
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
        try {
            Req r = new Req(ex);
            what = r.method + " " + r.path;
            reply = route(r);
            if (reply == null) {
                log("unknown path: " + what);
                reply = Reply.notFound(r.path);
            }
        } catch (Exception e) {
            // Any exception, including one from a malformed request, becomes a 500 whose body
            // carries the exception text.
            log("error on " + what + ": " + e);
            reply = Reply.text(500, "text/plain;charset=UTF-8", "internal error: " + e + "\n");
        }
        send(ex, reply);
    }

    private Reply route(Req r) throws Exception {
        Handler h = routes.get(r.path);
        if (h != null) {
            return h.handle(r);
        }
        if (r.path.startsWith("/files/")) {
            String rel = r.path.substring(7);
            if (!Media.served(rel)) {
                return Reply.notFound(r.path);
            }
            File f = media.ensure(rel);
            return f.isFile() ? Reply.file(f, Media.contentType(f.getName())) : Reply.notFound(r.path);
        }
        if (r.path.startsWith("/pages/")) {
            String name = r.path.substring(7);
            File f = data.page(name);
            // Names with a slash, or with any other character outside the pattern, get a 404.
            if (!name.matches("[A-Za-z0-9._-]+") || !f.isFile()) {
                return Reply.notFound(r.path);
            }
            return Reply.file(f, Media.contentType(name));
        }
        return links.page(r);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            if (reply.file != null) {
                long len = reply.file.length();
                if (head) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
                }
                // HttpExchange reads -1 as no body and 0 as chunked. An empty file or a HEAD
                // request therefore sends -1, and the real length goes only in the header.
                ex.sendResponseHeaders(reply.status, head ? -1 : (len == 0 ? -1 : len));
                if (!head && len > 0) {
                    try (OutputStream os = ex.getResponseBody(); InputStream in = Files.newInputStream(reply.file.toPath())) {
                        in.transferTo(os);
                    }
                }
            } else {
                if (head) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
                }
                ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
                if (!head && reply.body.length > 0) {
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(reply.body);
                    }
                }
            }
        } finally {
            ex.close();
        }
    }

    /** java stubserver.StubServer PORT DATA_DIR [WORK_DIR] — runs until the process is stopped. */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubserver.StubServer PORT DATA_DIR [WORK_DIR]");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]), new File(args[1]),
                args.length > 2 ? new File(args[2]) : null);
        System.out.println("[stubserver] set -Dextractor.server=" + s.getBaseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
