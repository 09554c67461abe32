// Stand-in for the video sites that the app reaches (Instagram, Facebook, Likee, the TikTok
// resolver, the Twitter API, Dailymotion, Vimeo), which this machine cannot reach: one HTTPS
// server on 127.0.0.1:443 that answers each site's hostname in the shape the app parses, built
// from the media files in its catalog folder (catalog/<site>/<id>/<file>). The hostnames reach it
// through the JVM's hosts file and trust store (see pom.xml).
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteServer {
    private static HttpsServer server;
    private final File catalog;

    private SiteServer(File catalog) {
        this.catalog = catalog;
    }

    /**
     * Starts the server once per JVM, with the key in the trust store that the JVM is given, and
     * returns the catalog folder that it serves.
     */
    public static synchronized File start() throws Exception {
        File catalog = new File("stubs/sites/catalog").getAbsoluteFile();
        if (server == null) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            SiteServer sites = new SiteServer(catalog);
            server.createContext("/", exchange -> {
                try {
                    sites.handle(exchange);
                } catch (Exception e) {
                    // Any exception thrown while handling a request is answered as a 500 whose
                    // body is the Java exception text, which none of the imitated sites would
                    // send.
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return catalog;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String id = parts.length > 0 ? parts[parts.length - 1] : "";
        // Every site's media is served from this same host under /media/, read straight from the
        // catalog folder, and the canonical-path check keeps requests from reading files outside
        // it.
        if (path.startsWith("/media/")) {
            File file = new File(catalog, path.substring("/media/".length()));
            if (file.isFile() && file.getCanonicalPath().startsWith(catalog.getCanonicalPath())) {
                send(exchange, 200, file.getName().endsWith(".jpg") ? "image/jpeg" : "video/mp4", Files.readAllBytes(file.toPath()));
            } else {
                notFound(exchange, "text/plain", "Not found");
            }
            return;
        }
        switch (host) {
            case "www.instagram.com":
                File post = media("instagram", id);
                if (post == null) {
                    notFound(exchange, "text/html", "<html><body>Sorry, this page isn't available.</body></html>");
                } else {
                    // A post whose first file is not an mp4 gets only an og:image tag, so
                    // InstagramExtractor, which looks for og:video and og:video:secure_url,
                    // reports no video for it.
                    String kind = post.getName().endsWith(".mp4") ? "og:video" : "og:image";
                    page(exchange, "<meta property=\"" + kind + "\" content=\"" + url(host, post) + "\">");
                }
                break;
            case "www.facebook.com":
                File video = media("facebook", id);
                if (video == null) {
                    notFound(exchange, "text/html", "<html><body>This content isn't available right now</body></html>");
                } else {
                    page(exchange, "<meta property=\"og:video:url\" content=\"" + url(host, video) + "\">");
                }
                break;
            case "l.likee.video":
                File likee = media("likee", id);
                if (likee == null) {
                    notFound(exchange, "text/html", "<html><body>Video not found</body></html>");
                } else {
                    // The page gives the watermarked "_4" name; the app removes it to get the file.
                    String watermarked = url(host, likee).replace(".mp4", "_4.mp4");
                    page(exchange, "<script>window.data = {\"post_id\":\"" + id + "\",\"video_url\":\"" + watermarked + "\"};</script>");
                }
                break;
            case "api.example":
                tiktok(exchange, host, path, id);
                break;
            case "twittervideodownloaderpro.com":
                String tweet = form(exchange, "id");
                // A tweet id with no catalog folder still gets a 200 answer whose videos list is
                // empty, rather than an error.
                File[] entries = files("twitter", tweet == null ? "" : tweet);
                StringBuilder json = new StringBuilder("{\"videos\":[");
                for (int i = 0; i < entries.length; i++) {
                    json.append(i == 0 ? "" : ",").append("{\"type\":\"").append(entries[i].getName().endsWith(".jpg") ? "image" : "video")
                            .append("\",\"url\":\"").append(url(host, entries[i])).append("\"}");
                }
                send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
                break;
            case "www.dailymotion.com":
                dailymotion(exchange, host, path, id);
                break;
            case "player.vimeo.com":
                // The Vimeo id is the second path segment. For example, /video/123/config splits
                // to "", "video", "123", "config", which gives 123.
                String vimeoId = parts.length > 2 ? parts[2] : "";
                File[] streams = files("vimeo", vimeoId);
                if (streams.length == 0 || !path.endsWith("/config")) {
                    notFound(exchange, "application/json", "{\"message\":\"Sorry, we couldn't find that video.\"}");
                    return;
                }
                StringBuilder config = new StringBuilder("{\"video\":{\"id\":" + vimeoId + ",\"title\":\"Vimeo video " + vimeoId
                        + "\"},\"request\":{\"files\":{\"progressive\":[");
                for (int i = 0; i < streams.length; i++) {
                    config.append(i == 0 ? "" : ",").append("{\"quality\":\"").append(base(streams[i]))
                            .append("\",\"url\":\"").append(url(host, streams[i])).append("\"}");
                }
                send(exchange, 200, "application/json", config.append("]}}}").toString().getBytes(StandardCharsets.UTF_8));
                break;
            default:
                notFound(exchange, "text/plain", "Unknown host " + host);
        }
    }

    /** The resolver answers a quoted short URL that redirects twice (301, then 302) to the file. */
    private void tiktok(HttpExchange exchange, String host, String path, String id) throws IOException {
        if (path.equals("/find_tiktok_url.php")) {
            String link = form(exchange, "tiktok-url");
            // Only the last path segment of the posted link is used as the id, so the link's host
            // and earlier segments have no effect.
            String[] linkParts = link == null ? new String[0] : URI.create(link).getPath().split("/");
            String linkId = linkParts.length > 0 ? linkParts[linkParts.length - 1] : "";
            if (media("tiktok", linkId) == null) {
                notFound(exchange, "text/plain", "\"\"");
            } else {
                send(exchange, 200, "text/plain", ("\"https://" + host + "/v/" + linkId + "\"\n").getBytes(StandardCharsets.UTF_8));
            }
        } else if (media("tiktok", id) == null) {
            notFound(exchange, "text/plain", "Not found");
        } else if (path.startsWith("/v/")) {
            redirect(exchange, 301, "https://" + host + "/share/" + id);
        } else if (path.startsWith("/share/")) {
            redirect(exchange, 302, url(host, media("tiktok", id)));
        } else {
            notFound(exchange, "text/plain", "Not found");
        }
    }

    /**
     * The embed page's second script holds the player config, whose qualities.auto[0].url is the
     * playlist; the playlist lists each file twice (two cells), as the site does.
     */
    private void dailymotion(HttpExchange exchange, String host, String path, String id) throws IOException {
        File[] streams = files("dailymotion", id.replace(".m3u8", ""));
        if (path.startsWith("/embed/video/") && streams.length > 0) {
            String playlist = "https://" + host + "/cdn/manifest/video/" + id + ".m3u8";
            page(exchange, "<script>window.dmp = {};</script><script>var __PLAYER_CONFIG__ = {\"metadata\":{\"id\":\"" + id
                    + "\",\"qualities\":{\"auto\":[{\"type\":\"application/x-mpegURL\",\"url\":\"" + playlist + "\"}]}}};</script>");
        } else if (path.startsWith("/cdn/manifest/video/") && streams.length > 0) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
            for (File file : streams) {
                for (String cell : new String[]{"core", "edge"}) {
                    // BANDWIDTH is the file size in bits, not a bit rate. For example, a
                    // 1,000,000-byte file gives 8000000.
                    m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(file.length() * 8)
                            .append(",CODECS=\"avc1.64001f,mp4a.40.2\",NAME=\"").append(base(file))
                            .append("\",FRAME-RATE=25.000,PROGRESSIVE-URI=\"").append(url(host, file)).append("#cell=").append(cell)
                            .append("\"\n").append(url(host, file)).append("\n");
                }
            }
            send(exchange, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(exchange, "text/html", "<html><body>This video does not exist.</body></html>");
        }
    }

    private File[] files(String site, String id) {
        // An empty id, or one that contains "..", lists nothing. The listing is sorted, so media()
        // always picks the alphabetically first file.
        File[] files = id.isEmpty() || id.contains("..") ? null : new File(new File(catalog, site), id).listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private File media(String site, String id) {
        File[] files = files(site, id);
        return files.length > 0 ? files[0] : null;
    }

    private String url(String host, File file) {
        return "https://" + host + "/media/" + catalog.toURI().relativize(file.toURI()).getPath();
    }

    private static String base(File file) {
        return file.getName().substring(0, file.getName().lastIndexOf('.'));
    }

    private static String form(HttpExchange exchange, String name) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        return null;
    }

    private static void page(HttpExchange exchange, String head) throws IOException {
        send(exchange, 200, "text/html", ("<html><head>" + head + "</head><body></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, 404, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange exchange, int code, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(code, -1);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
