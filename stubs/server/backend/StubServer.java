// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// StubServer: listens on 127.0.0.1 ports 80 (HTTP) and 443 (HTTPS) and dispatches
//   /index.php?abr=<route>            → Routes.php / phpPrefix (method + abr, leading "/" stripped)
//   /SchoolLineService/<path>, /api/… → Routes.sls (method + path, ignoring case)
//   /maps/api/<path>                  → Routes.sls too (the Google Directions call, see Directions)
//   /files/<path>                     → a file from the uploads directory (seeded from seed/files/)
// The hosts file given to the JVM (stubs/hosts) sends every host name the app uses here.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class StubServer {
    private static final Routes ROUTES = new Routes();
    private static boolean started;
    private static Path uploads;
    private static Store store;
    private static volatile int answered;

    static { // each area adds its calls here
        Accounts.register(ROUTES);
        Catalog.register(ROUTES);
        Menus.register(ROUTES);
        Signup.register(ROUTES);
        Notify.register(ROUTES);
        Docs.register(ROUTES);
        Chat.register(ROUTES);
        Vouchers.register(ROUTES);
        Inventory.register(ROUTES);
        Reports.register(ROUTES);
        Timesheets.register(ROUTES);
        Leads.register(ROUTES);
        Appointments.register(ROUTES);
        Events.register(ROUTES);
        Trips.register(ROUTES);
        Mail.register(ROUTES);
        Jobs.register(ROUTES);
        Documents.register(ROUTES);
        Directions.register(ROUTES);
        Surveys.register(ROUTES);
        Referrals.register(ROUTES);
    }

    private StubServer() {
    }

    /** Loads the seed and starts listening; later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        try {
            reset();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", StubServer::exchange);
            http.setExecutor(pool);
            HttpServer https = null;
            String ks = System.getProperty("stub.keystore");
            if (ks != null && new File(ks).isFile()) {
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                ((HttpsServer) https).setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
                https.createContext("/", StubServer::exchange);
                https.setExecutor(pool);
            }
            // Started from a daemon thread so that their dispatcher threads are daemons too
            // (a thread inherits that flag): the server never keeps a test JVM alive.
            HttpServer second = https;
            Thread starter = new Thread(() -> {
                http.start();
                if (second != null) second.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fresh in-memory state from the seed, and an emptied uploads directory. */
    public static synchronized void reset() {
        try {
            if (uploads == null) {
                uploads = Files.createTempDirectory("stub-uploads");
            } else {
                try (Stream<Path> all = Files.walk(uploads)) {
                    all.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(uploads)).forEach(p -> p.toFile().delete());
                }
            }
            store = new Store(Paths.get(System.getProperty("stub.dir", "stubs/server"), "seed"), uploads);
            seedFiles(Paths.get(System.getProperty("stub.dir", "stubs/server"), "seed", "files"));
            Documents.originals(store);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the seed's files (seed/files/..., e.g. catalogue pictures) into the uploads directory. */
    private static void seedFiles(Path from) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = uploads.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        String ks = System.getProperty("stub.keystore");
        System.err.println("stub server on 127.0.0.1:80" + (ks != null && new File(ks).isFile() ? " and :443" : " (no HTTPS: stub.keystore unset or missing)"));
        Thread.currentThread().join();
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Res res;
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            res = dispatch(ex, body);
        } catch (Exception e) {
            System.err.println("stub: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed:");
            e.printStackTrace();
            res = Res.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
        answered++;
    }

    /** The stand-in's current records (tests read what the app stored). */
    public static synchronized Store store() {
        return store;
    }

    /** How many requests have been answered so far (tests wait on it). */
    public static int answered() {
        return answered;
    }

    private static Res dispatch(HttpExchange ex, byte[] body) throws Exception {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        java.util.Map<String, String> query = Req.parseUrlEncoded(ex.getRequestURI().getRawQuery());
        String api, route;
        if (path.equalsIgnoreCase("/index.php")) {
            api = "php";
            route = query.getOrDefault("abr", "").replaceFirst("^/+", "");
        } else if (path.regionMatches(true, 0, "/SchoolLineService/", 0, 19)) {
            api = "sls";
            route = path.substring(19);
        } else if (path.regionMatches(true, 0, "/api/", 0, 5)) {
            api = "sls";
            route = path.substring(1);
        } else if (path.startsWith("/maps/api/")) {
            api = "sls";
            route = path.substring(1);
        } else if (path.startsWith("/files/") && method.equals("GET")) {
            return file(path.substring(7));
        } else {
            return notFound(method, ex.getRequestURI().toString());
        }
        Req req = new Req(method, path, route, query, ex.getRequestHeaders(), body);
        synchronized (StubServer.class) {
            Handler h = ROUTES.find(api, req);
            if (h == null) return notFound(method, api.equals("php") ? "index.php?abr=" + route : path);
            return h.handle(req, store);
        }
    }

    private static Res file(String rel) throws IOException {
        Path root = uploads.toAbsolutePath().normalize();
        Path f = root.resolve(rel).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) return Res.error(404, "No file " + rel);
        String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
        return Res.bytes(type != null ? type : "application/octet-stream", Files.readAllBytes(f));
    }

    private static Res notFound(String method, String what) {
        System.err.println("stub: no route for " + method + " " + what);
        return Res.error(404, "No route for " + method + " " + what);
    }
}
