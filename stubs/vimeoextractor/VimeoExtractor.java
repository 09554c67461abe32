// Stand-in for the Vimeo extractor library, which no registry here serves:
// reads a video's player config JSON and reports title and progressive streams.
package vimeoextractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class VimeoExtractor {
    private static final VimeoExtractor INSTANCE = new VimeoExtractor();

    public static VimeoExtractor getInstance() {
        return INSTANCE;
    }

    /** Fetches on a new thread; the listener is called on that thread, never the main one. */
    public void fetchVideoWithURL(final String url, final String referrer,
                                  final OnVimeoExtractionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VimeoVideo video;
                try {
                    video = fetch(url, referrer);
                } catch (Throwable t) {
                    listener.onFailure(t);
                    return;
                }
                listener.onSuccess(video);
            }
        }).start();
    }

    private static VimeoVideo fetch(String url, String referrer) throws Exception {
        String id = null;
        for (String part : new URL(url).getPath().split("/")) {
            if (part.matches("[0-9]+")) id = part;
        }
        if (id == null) throw new IllegalArgumentException("No video id in " + url);

        HttpURLConnection conn = (HttpURLConnection)
                new URL("https://player.vimeo.com/video/" + id + "/config").openConnection();
        try {
            if (referrer != null) conn.setRequestProperty("Referer", referrer);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            JSONObject json = new JSONObject(read(conn.getInputStream()));

            String title = json.getJSONObject("video").getString("title");
            // Only the title and the progressive files are read from the config. The library's
            // VimeoVideo also carries more details from this config, such as thumbnails and
            // duration.
            JSONArray list = json.getJSONObject("request").getJSONObject("files")
                    .getJSONArray("progressive");
            Map<String, String> streams = new LinkedHashMap<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject stream = list.getJSONObject(i);
                streams.put(stream.getString("quality"), stream.getString("url"));
            }
            return new VimeoVideo(title, streams);
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
