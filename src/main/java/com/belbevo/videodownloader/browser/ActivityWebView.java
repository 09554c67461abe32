/*
 * Runs an in-app browser that opens a Google video search for the "searchquery" extra and gathers
 * downloadable streams from Dailymotion and Vimeo pages into videoModelArrayList. When a page
 * finishes loading, onPageFinished clears the list and picks a parser by URL substring. For
 * Dailymotion, ParseDailyMotion reads the embed page's player metadata for a playlist URL and
 * hands it to ParseM3u8, which reads the playlist and builds entries. For Vimeo, VimeoExtractor
 * supplies the streams directly. Both paths size each file with getFileSize and show the ripple
 * pulse; the download button sends the deduplicated list to QualityDialogActivity. Lifecycle hooks
 * pause and resume the page's first video element through JavaScript.
 */
package com.belbevo.videodownloader.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbevo.videodownloader.R;
import com.belbevo.videodownloader.VideoModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import vimeoextractor.OnVimeoExtractionListener;
import vimeoextractor.VimeoExtractor;
import vimeoextractor.VimeoVideo;

public class ActivityWebView extends AppCompatActivity {

    /**
     * Page that the home button loads. It is static, so every instance shares it; the parameters
     * named url in the callbacks below hide it there.
     */
    public static String url = "https://www.google.com/search?tbm=vid&q=dailymotion vimeo videos%20-facebook%20-youtube%20-site:youtube.com&gws_rd=ssl";

    EditText editText;
    ImageButton back, forward, stop, refresh, homeButton;
    ImageView goButton;
    WebView webView;
    ProgressBar progressBar;
    RipplePulseLayout mRipplePulseLayout;
    FloatingActionButton btnDownload;


    /**
     * Streams found for the current page. onPageFinished clears it, ParseVimeo adds to it on the
     * main thread, ParseM3u8 replaces it, and the download button reads it.
     */
    ArrayList<VideoModel> videoModelArrayList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_web_view);

        String searchquery = getIntent().getStringExtra("searchquery");
        // The fixed suffix adds the dailymotion and vimeo terms and drops Facebook and YouTube
        // results, so that result links lead to the two hosts onPageFinished can parse.
        String searchUrl = "https://www.google.com/search?tbm=vid&q=" + Uri.encode(searchquery) + "%20dailymotion%20vimeo%20-facebook%20-youtube%20-site:youtube.com&gws_rd=ssl";
        // The query is percent-encoded, spaces as %20. For example, "cats dogs" gives
        // q=cats%20dogs%20dailymotion...
        searchUrl = (searchUrl.replaceAll(" ", "%20"));


        this.editText = this.findViewById(R.id.web_address_edit_text);
        this.editText.setText(searchquery);
        this.back = this.findViewById(R.id.back_arrow);
        this.forward = this.findViewById(R.id.forward_arrow);
        this.stop = this.findViewById(R.id.stop);
        this.goButton = this.findViewById(R.id.go_button);
        this.refresh = this.findViewById(R.id.refresh);
        this.homeButton = this.findViewById(R.id.home);
        this.btnDownload = this.findViewById(R.id.btn_download);
        this.progressBar = this.findViewById(R.id.progress_bar);
        this.progressBar.setMax(100);
        this.progressBar.setVisibility(View.VISIBLE);
        this.webView = this.findViewById(R.id.web_view);
        mRipplePulseLayout = findViewById(R.id.layout_ripplepulse);

        this.webView.loadUrl(searchUrl);
        videoModelArrayList = new ArrayList<>();
        if (bundle != null) {
            this.webView.restoreState(bundle);
        }
        // onPausing and onResuming run scripts in the page through evaluateJavascript, which
        // depends on JavaScript being enabled.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setBackgroundColor(Color.WHITE);
        this.webView.setWebChromeClient(new WebChromeClient() {
            // The bar stays visible below 100 and hides at 100; for example, 40 shows it and 100
            // hides it, and a new load brings it back.
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                ActivityWebView.this.progressBar.setProgress(newProgress);
                if (newProgress < 100 && ActivityWebView.this.progressBar.getVisibility() == View.GONE) {
                    ActivityWebView.this.progressBar.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {
                    ActivityWebView.this.progressBar.setVisibility(View.GONE);
                } else {
                    ActivityWebView.this.progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Like the settings and the chrome client, this client is set on every creation, so
        // stream extraction also works after a restore.
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("chkonLoadResource", "onLoadResource" + url);
                mRipplePulseLayout.setVisibility(View.GONE);
                // Cleared on every finished page, Google pages included, so the download list only
                // holds streams that arrive after this point.
                videoModelArrayList.clear();
                // A URL containing "google" is never parsed, even if it also names a host, and
                // dailymotion is checked before vimeo. For example, a dailymotion.com/video page
                // starts the Dailymotion chain.
                if (!url.contains("google") && url.contains("dailymotion")) {
                    // The page is parsed on a background thread, and its result is handed on to
                    // ParseM3u8 in onPostExecute.
                    new ParseDailyMotion(url).execute(AsyncTask.SERIAL_EXECUTOR);
                } else if (!url.contains("google") && url.contains("vimeo")) {
                    ParseVimeo(url);
                }

                mRipplePulseLayout.setVisibility(View.GONE);


            }
        });
        this.goButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                try {

                    // Only checks that the system reports an active network, not that the search
                    // host can be reached.
                    if (!connectionAvailable(ActivityWebView.this)) {
                        Toast.makeText(ActivityWebView.this, "check internet connection", Toast.LENGTH_SHORT).show();

                    } else {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ActivityWebView.this.editText.getWindowToken(), 0);
                        // Unlike the URL built in onCreate, this one has no dailymotion or vimeo
                        // terms; the typed text is percent-encoded in the same way.
                        String searchUrl = "https://www.google.com/search?tbm=vid&q=" + Uri.encode(editText.getText().toString()) + "%20-facebook%20-youtube%20-site:youtube.com&gws_rd=ssl";
                        searchUrl = (searchUrl.replaceAll(" ", "%20"));
                        webView.loadUrl(searchUrl);
                    }
                } catch (Exception e) {
                    // Any failure while building or loading the URL is only printed, and the page
                    // stays as it was.
                    e.printStackTrace();
                }

            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                if (ActivityWebView.this.webView.canGoBack()) {
                    ActivityWebView.this.webView.goBack();
                }
            }
        });
        this.forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ActivityWebView.this.webView.canGoForward()) {
                    ActivityWebView.this.webView.goForward();
                }
            }
        });
        this.stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ActivityWebView.this.webView.stopLoading();
            }
        });
        this.refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ActivityWebView.this.webView.reload();
            }
        });
        this.homeButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                // Here url is the static field, so the home page is the fixed Google search.
                ActivityWebView.this.webView.loadUrl(url);
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRipplePulseLayout.stopRippleAnimation();
                Intent intent = new Intent(ActivityWebView.this, QualityDialogActivity.class);
                // The intent receives a new deduplicated list, with one entry per quality;
                // QualityDialogActivity reads it back with getSerializableExtra("list").
                intent.putExtra("list", removeDuplicates(videoModelArrayList));
                startActivity(intent);
            }
        });


    }

    /**
     * True when the system reports any active network, whatever its type or state.
     */
    public static boolean connectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }


    /**
     * Adds one entry per Vimeo stream to the shared list on the main thread, then shows the
     * pulse. A failure only logs, so the list stays empty.
     */
    public void ParseVimeo(String url) {

        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(VimeoVideo video) {
                ArrayList<VideoModel> list = new ArrayList<>();
                // Each map entry is one stream, keyed by its quality label and holding its URL.
                // All entries share the name taken from the video title.
                for (Map.Entry<String, String> entry : video.getStreams().entrySet()) {
                    VideoModel videoModel = new VideoModel();
                    Log.e("TAG", "onSuccess: " + entry.getKey() + "/" + entry.getValue());
                    videoModel.setName(video.getTitle() + ".mp4");
                    videoModel.setUrl(entry.getValue());
                    // Makes one blocking request per stream, on whatever thread calls onSuccess;
                    // the size is -1 when the length is unknown and 0 when the request fails.
                    videoModel.setSize(String.valueOf(getFileSize(entry.getValue())));
                    videoModel.setQuality(entry.getKey());
                    list.add(videoModel);
                }


                // Posted to the main looper so the shared list and the layout are touched on the
                // main thread, whichever thread calls the listener.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        videoModelArrayList.addAll(list);
                        mRipplePulseLayout.startRippleAnimation();
                        mRipplePulseLayout.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure nothing is added and the pulse stays hidden.
                Log.e("TAG", "onFailure: " + throwable.getMessage());

            }
        });
    }


    /**
     * Returns the Content-Length that the server reports for url: -1 when the header is missing or
     * too large for an int, and 0 when opening or connecting throws IOException. It blocks while
     * the request runs.
     */
    public long getFileSize(String url)
    {
       long file_size=0;
        try
        {
            URL url_file = new URL(url);
            URLConnection urlConnection = url_file.openConnection();
            urlConnection.connect();
            file_size = urlConnection.getContentLength();
            Log.e("sasa","file_size = "+file_size);
            // Only the headers are used; the body is never read. Only HTTP connections have a
            // disconnect call.
            if (urlConnection instanceof HttpURLConnection) ((HttpURLConnection) urlConnection).disconnect();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return file_size;
    }

    /**
     * Background task whose result, when not null, is a playlist URL; onPostExecute runs on the
     * main thread and starts ParseM3u8 with it.
     */
    public class ParseDailyMotion extends AsyncTask<Object, Integer, Object> {
        String DailyMotionUrl;
        private Document doc;
        private FrameLayout dwn_lyt;
        private JSONObject metadata = null;
        private Elements scriptElements;

        ParseDailyMotion(String url) {
            this.DailyMotionUrl = url;
        }

        // Resolves the HLS playlist URL from the embed page's player metadata
        public String doInBackground(Object... params) {
            try {
                if (!this.DailyMotionUrl.contains("https://www.dailymotion.com/video/")) {
                    return null;
                }
                String[] urlParts = this.DailyMotionUrl.split("/");
                if (urlParts[4] == null) {
                    return null;
                }
                Log.e("TAG", "doInBackground: " + urlParts[4]);
                // Blocking fetch and parse of the embed page for that id.
                this.doc = Jsoup.connect("https://www.dailymotion.com/embed/video/" + urlParts[4] + "?autoplay=1").get();
                this.scriptElements = this.doc.getElementsByTag("script");
                try {
                    // Takes the markup of the second script tag and splits it on " = "; part 1
                    // must start with the JSON object that holds "metadata", otherwise parsing
                    // throws and null is returned.
                    String[] splitList = this.scriptElements.eq(1).toString().split(" = ");
                    Log.e("DailyMotionParsing ", "split: " + splitList[0]);
                    this.metadata = new JSONObject(splitList[1]).getJSONObject("metadata");
                    Log.e("DailyMotionParsing", "meta data" + this.metadata.toString());
                    // Uses the first entry of the "auto" quality array. A missing array makes
                    // requireNonNull throw, which the catch below turns into null.
                    JSONObject autoQuality = Objects.requireNonNull(this.metadata.getJSONObject("qualities").optJSONArray("auto")).getJSONObject(0);
                    Log.e("DailyMotionParsing", "qualities: " + autoQuality.optString("url"));
                    String playlistUrl = autoQuality.optString("url");
                    Log.e("TAG", "doInBackground: " + playlistUrl);
                    return playlistUrl;
                } catch (Exception e) {
                    // A null message makes requireNonNull throw here as well; the outer catch then
                    // returns null.
                    Log.e("DailyMotionParsingError", "error exception" + Objects.requireNonNull(e.getMessage()));
                    return null;
                }
            } catch (Exception e) {

                return null;
            }


        }


        /**
         * A null result means no playlist was found: no second task starts, and the list stays as
         * onPageFinished left it.
         */
        public void onPostExecute(Object playlistUrl) {
            super.onPostExecute(playlistUrl);
            if (playlistUrl != null) {
              new ParseM3u8(playlistUrl.toString()).execute();
            }

        }
    }

    /**
     * Background task that downloads a playlist and turns its stream lines into VideoModel
     * entries, then replaces the shared list on the main thread.
     */
    public class ParseM3u8 extends AsyncTask<Object, Integer, ArrayList<VideoModel>> {
        String playlistUrl;
        private Document doc;
        private FrameLayout dwn_lyt;
        private JSONObject emp = null;
        private Elements scriptElements;

        ParseM3u8(String url) {
            this.playlistUrl = url;
        }

        // Collects every stream variant of the playlist that carries a progressive download URI
        public ArrayList<VideoModel> doInBackground(Object... params) {
            ArrayList<VideoModel> videoModels = new ArrayList<VideoModel>();


            try {

                URL url = new URL(this.playlistUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set, to 60 seconds; reading uses the connection's
                // default.
                connection.setConnectTimeout(60000);
                // The reader and the connection are released on every path, errors included.
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    // Stays null until the "#EXTM3U" header line, so stream lines before the
                    // header are skipped and a playlist without it yields an empty list. Keys are
                    // whole stream lines and values are their first numbers.
                    HashMap<String, Integer> variants = null;
                    Pattern number = Pattern.compile("\\d+");
                    while (true) {

                        String line = bufferedReader.readLine();
                        if (line == null) {

                            bufferedReader.close();

                            break;
                        } else if (line.equals("#EXTM3U")) {

                            variants = new HashMap<String, Integer>();
                        } else if (line.contains("#EXT-X-STREAM-INF")) {
                            // Takes the first run of digits in the line; the "#EXT-X-STREAM-INF"
                            // prefix itself has none.
                            Matcher matcher = number.matcher(line);
                            matcher.find();
                            if (variants != null) {

                                variants.put(line, Integer.valueOf(matcher.group(0)));


                                VideoModel videoModel = new VideoModel();
                                if (line.contains("PROGRESSIVE-URI")) {
                                    // Attributes are read by position after a comma split, so
                                    // indexes 3 and 5 depend on the playlist's attribute order.
                                    // Splitting on "=" keeps the text after the first "=" up to
                                    // the next "=", and substring(1) drops its first character.
                                    String[] attributes = line.split(",");
                                    String[] videoQuality = attributes[3].split("=");
                                    String[] videoUrl = attributes[5].split("=");
                                    // The file name is the last path segment of the stream URL.
                                    videoModel.setName(Uri.parse(videoUrl[1].substring(1)).getLastPathSegment());
                                    videoModel.setQuality(videoQuality[1].replace("\"", ""));
                                    videoModel.setUrl(videoUrl[1].substring(1));

                                    // One blocking request per variant, to read its
                                    // Content-Length.
                                    videoModel.setSize(String.valueOf(getFileSize(videoUrl[1].substring(1))));
                                    videoModels.add(videoModel);
                                }
                            }

                        }
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("TAG", "doInBackground: " + e.getMessage());

            }

            // Empty when the playlist cannot be read; every path that reaches here returns a list.
            return videoModels;
        }


        /**
         * Because doInBackground returns a list whenever it completes, the pulse is shown even
         * when the list is empty.
         */
        public void onPostExecute(ArrayList<VideoModel> videoModels) {
            super.onPostExecute(videoModels);
            if (videoModels != null) {
                mRipplePulseLayout.startRippleAnimation();
                mRipplePulseLayout.setVisibility(View.VISIBLE);
            }

            // Replaces the shared list instead of adding to it, so entries added earlier by a
            // Vimeo callback are dropped.
            videoModelArrayList = removeDuplicates(videoModels);
        }
    }

    /**
     * Entries count as duplicates when their qualities match ignoring case, e.g. "720P" and
     * "720p"; a null quality makes the comparator throw. The input list is left as it was, and the
     * result is a new list.
     */
    public ArrayList<VideoModel> removeDuplicates(ArrayList<VideoModel> list) {


        Set<VideoModel> videoModelSet = new TreeSet<>(new Comparator<VideoModel>() {
            @Override
            public int compare(VideoModel s1, VideoModel s2) {
                return s1.getQuality().compareToIgnoreCase(s2.getQuality());
            }
        });
        // The first entry of each quality is kept, in the list's order.
        final ArrayList<VideoModel> newList = new ArrayList<>();
        for (VideoModel videoModel : list) {
            if (videoModelSet.add(videoModel)) newList.add(videoModel);
        }
        return newList;
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // The page's video is paused before the WebView itself is paused.
            onPausing();
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Playback is resumed after super.onResume, with the WebView resumed right after.
            onResuming();
            webView.onResume();
        }

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources; it must not be used after this.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the first video element in the page. The script's result is ignored, so a page
     * without a video has no effect here.
     */
    public void onPausing() {
        if (webView != null) {
            String js = "javascript:document.querySelector('video').pause();";
            webView.evaluateJavascript(js, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {


                }
            });
        }
    }

    /**
     * Plays the first video element in the page; as in onPausing, the result is ignored.
     */
    public void onResuming() {
        if (webView != null) {
            String js = "javascript:document.querySelector('video').play();";
            webView.evaluateJavascript(js, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {


                }
            });
        }
    }

}
