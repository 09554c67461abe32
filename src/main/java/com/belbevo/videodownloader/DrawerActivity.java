/*
 * Runs the home screen of a video downloader. It takes a link from the text field, a share intent
 * or the clipboard and picks an extraction path by which substring the link contains. Single-file
 * paths end in the system DownloadManager (DownloadFile) or in the DownloadFileFromURL task, which
 * streams into app-specific external storage. Vimeo and Dailymotion paths collect quality
 * variants, drop repeated qualities through removeDuplicates and hand the list to
 * QualityDialogActivity. The extraction callbacks share the VideoUrl field and the customProgress
 * dialog, which DownloadVideo shows before extraction and the callbacks hide. The screen also
 * drives the drawer, ad slots, app launchers, storage permission prompts, and a service started in
 * onCreate and stopped in onDestroy.
 */
package com.belbevo.videodownloader;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ashudevs.facebookurlextractor.FacebookExtractor;
import com.ashudevs.facebookurlextractor.FacebookFile;
import com.ashudevs.instagramextractor.InstagramExtractor;
import com.ashudevs.instagramextractor.InstagramFile;
import com.google.android.material.navigation.NavigationView;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;
import com.belbevo.videodownloader.Ads.MyAdsManager;
import com.belbevo.videodownloader.Api.CommonClassForAPI;
import com.belbevo.videodownloader.Models.TwitterResponse;
import com.belbevo.videodownloader.View.CustomProgress;
import com.belbevo.videodownloader.browser.ActivityWebView;
import com.belbevo.videodownloader.browser.QualityDialogActivity;
import com.belbevo.videodownloader.fragment.ActionBottomDialogFragment;
import com.belbevo.videodownloader.myads.AdsIds;
import com.belbevo.videodownloader.myads.Utils;
import com.belbevo.videodownloader.service.WTF_Service;

import io.reactivex.observers.DisposableObserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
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

public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Last media URL found by an extraction callback. DownloadFileFromURL takes its output file
     * name from this field, not from its argument, so the value the field holds when the task's
     * background work runs decides the file name.
     */
    public String VideoUrl;
    /**
     * Checked in onBackPressed. While it is null, back opens ExitActivity instead of showing the
     * bottom sheet.
     */
    ActionBottomDialogFragment actionBottomDialogFragment;
    private Context context;
    private ImageView mDownloadBtn;
    private EditText etSearch;
    /**
     * Request code shared by the permission requests in DownloadVideo and showVideos.
     * onRequestPermissionsResult acts only on this code.
     */
    private int Permission_Storage_Id = 2;
    // Extracts the JSON assigned to window.data in a Likee page
    Pattern pattern = Pattern.compile("window\\.data \\s*=\\s*(\\{.+?\\});");
    /**
     * Holds the most recently started download task from the Likee and Instagram paths.
     */
    AsyncTask downloadAsyncTask;
    private ClipboardManager cm;
    public CustomProgress customProgress;
    private CommonClassForAPI commonClassForAPI;
    /**
     * One observer instance is passed to every callTwitterApi call, so each Twitter lookup reports
     * its result here.
     */
    private DisposableObserver<TwitterResponse> observer = new DisposableObserver<TwitterResponse>() {
        @Override
        public void onNext(TwitterResponse twitterResponse) {
            try {
                // The first entry is read only to test its type. An image there ends the flow with
                // a toast before any download starts.
                VideoUrl = twitterResponse.getVideos().get(0).getUrl();
                if (twitterResponse.getVideos().get(0).getType().equals("image")) {
                    Toast.makeText(DrawerActivity.this, "Image not supported", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                    return;
                }
                // The URL actually downloaded is the last entry in the list, whatever order the
                // API returns. With three variants this is index 2.
                VideoUrl = twitterResponse.getVideos().get(twitterResponse.getVideos().size()  - 1).getUrl();

                customProgress.hideProgress();
                new DownloadFileFromURL("TwitterVideo").execute(VideoUrl);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DrawerActivity.this, "No media found", Toast.LENGTH_SHORT).show();
                customProgress.hideProgress();
            }
        }

        @Override
        public void onError(Throwable e) {
            customProgress.hideProgress();
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
        }
    };
    Toolbar toolbar;
    AdvanceDrawerLayout drawer;
    NavigationView navigationView;
    Intent intent;
    AdsIds ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        //------------------Ads Initiliziton------------------
        context = DrawerActivity.this;
        ids = Utils.getAdIds(DrawerActivity.this);
        //-------------------------Toolbar------------------------------------------
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Home");
        setSupportActionBar(toolbar);
        //------------------Banner Ads------------------
        MyAdsManager.Load_FB_Banner(context, findViewById(R.id.banner_container), ids.getFb_banner_id());
        MyAdsManager.Load_FB_Native_Banner(context, ids.getFb_native_banner_id(), findViewById(R.id.native_banner_ad_container));
        MyAdsManager.Load_Native(context, ids.getFb_native_id(), findViewById(R.id.native_ad_container));
        //------------------------
        mDownloadBtn = findViewById(R.id.idBtnDownload);
        etSearch = findViewById(R.id.idetSearch);
        commonClassForAPI = CommonClassForAPI.getInstance(this);
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        customProgress = new CustomProgress();
        customProgress.initliazeDialog(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("https://")) {
                    mDownloadBtn.setImageResource(R.drawable.ic_download);
                } else {
                    mDownloadBtn.setImageResource(R.drawable.ic_baseline_search_24);
                }
            }
        });
        // EXTRA_TEXT is set when another app shares text to this activity. A link containing none
        // of the listed substrings is ignored.
        String sharedLink = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (sharedLink != null && (sharedLink.contains("www.instagram.com")
                || sharedLink.contains("likee")
                || sharedLink.contains("dailymotion")
                || sharedLink.contains("vimeo")
                || sharedLink.contains("twitter")
                || sharedLink.contains("facebook"))) {
            etSearch.setText(sharedLink);
        }
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Custom drawer behaviour is enabled on both edges, but the scale, elevation, scrim,
        // radius and contrast settings below are applied to the start edge only.
        drawer.useCustomBehavior(Gravity.START);
        drawer.useCustomBehavior(Gravity.END);
        drawer.setViewScale(Gravity.START, 0.8f);
        drawer.setViewElevation(Gravity.START, 20);
        drawer.setViewScrimColor(Gravity.START, Color.TRANSPARENT);
        drawer.setContrastThreshold(2.0f);
        drawer.setRadius(Gravity.START, 10);
        navigationView.setNavigationItemSelectedListener(this);
        // The action string is read by WTF_Service. onDestroy stops the same service.
        startService(new Intent(this, WTF_Service.class).setAction("startforeground"));
    }


    /**
     * Takes a View so that it matches the handler signature used by layout onClick bindings. It
     * ignores the view.
     */
    public void OpenFB(View view) {
        openFbApp();
    }

    /**
     * getLaunchIntentForPackage returns null when the app is not installed. Both that case and a
     * failed launch fall back to opening the app's store page in a browser or store handler.
     */
    private void openFbApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
        }
    }

    /**
     * Same launch-or-store fallback as openFbApp, for the Instagram package.
     */
    public void OpenInstagram(View view) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
        }
    }

    /**
     * Same launch-or-store fallback as openFbApp, for the Twitter package.
     */
    public void OpenTwitter(View view) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.twitter.android");
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android")));
        }
    }

    /**
     * Same launch-or-store fallback as openFbApp, for the Likee package.
     */
    public void OpenLikee(View view) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("video.like");
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=video.like")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=video.like")));
        }
    }

    /**
     * Same launch-or-store fallback as openFbApp, for the Vimeo package.
     */
    public void OpenVimeo(View view) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.vimeo.android.videoapp");
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.vimeo.android.videoapp")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.vimeo.android.videoapp")));
        }
    }

    /**
     * Same launch-or-store fallback as openFbApp, for the Dailymotion package.
     */
    public void OpenDaiymotion(View view) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.dailymotion.dailymotion");
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dailymotion.dailymotion")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dailymotion.dailymotion")));
        }
    }

    public void DownloadVideo(View view) {
        // The network check runs before the permission check. isNetworkAvaialable shows its own
        // toast when it fails.
        if (!isNetworkAvaialable(this)) {
            return;
        }
        //----------------Check permission for File ----------------------------
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (!etSearch.getText().toString().isEmpty()) {
                String linkUrl = etSearch.getText().toString();
                if (linkUrl.contains("www.instagram.com")) {
                    // If showing the dialog throws, the dialog is set up again on this activity
                    // and shown once more. A second failure is not caught.
                    try {
                        customProgress.findlinkProgress();
                    } catch (Exception e) {
                        customProgress.initliazeDialog(this);
                        customProgress.findlinkProgress();
                    }
                    // The extractor reports back through these two overrides. The success path
                    // queues the file with DownloadManager in the "InstaVideos" folder before
                    // closing the dialog.
                    InstagramExtractor instagramExtractor = new InstagramExtractor() {
                        @Override
                        protected void onExtractionComplete(@Nullable InstagramFile instagramFile) {
                            VideoUrl = instagramFile.getUrl();
                            DownloadFile(VideoUrl, "InstaVideos");
                            customProgress.hideProgress();
                        }

                        @Override
                        protected void onExtractionFail(@NonNull String s) {
                            customProgress.hideProgress();
                            Toast.makeText(DrawerActivity.this, "Invalid url", Toast.LENGTH_SHORT).show();
                        }
                    };
                    instagramExtractor.Extractor(this, linkUrl);
                    // The field and clipboard are cleared right after the async work starts,
                    // before any result arrives. Clearing the clipboard keeps onResume from
                    // pasting the same link back into the field.
                    etSearch.setText("");
                    cm.setText(null);
                } else if (linkUrl.contains("www.facebook.com")) {
                    try {
                        customProgress.findlinkProgress();
                    } catch (Exception e) {
                        customProgress.initliazeDialog(this);
                        customProgress.findlinkProgress();
                    }
                    // Same flow as the Instagram branch, saving into the "FbVideo" folder.
                    FacebookExtractor facebookExtractor = new FacebookExtractor() {

                        @Override
                        public void onExtractionComplete(@Nullable FacebookFile facebookFile) {
                            VideoUrl = facebookFile.getUrl();
                            DownloadFile(VideoUrl, "FbVideo");
                            customProgress.hideProgress();

                        }

                        @Override
                        protected void onExtractionFail(@NonNull String s) {
                            customProgress.hideProgress();
                            Toast.makeText(DrawerActivity.this, "Invalid url", Toast.LENGTH_SHORT).show();
                        }
                    };
                    facebookExtractor.Extractor(this, linkUrl);
                    etSearch.setText("");
                    cm.setText(null);
                } else if (linkUrl.contains("l.likee.video")) {
                    try {
                        customProgress.findlinkProgress();
                    } catch (Exception e) {
                        customProgress.initliazeDialog(this);
                        customProgress.findlinkProgress();
                    }
                    // Fetches the page off the main thread. The result is parsed in
                    // callGetLikeeData.onPostExecute.
                    new callGetLikeeData().execute(linkUrl);
                    etSearch.setText("");
                    cm.setText(null);
                } else if (linkUrl.contains("vm.tiktok.com")) {
                    try {
                        customProgress.findlinkProgress();
                    } catch (Exception e) {
                        customProgress.initliazeDialog(this);
                        customProgress.findlinkProgress();
                    }
                    GetTikTokData(linkUrl);
                    etSearch.setText("");
                    cm.setText(null);
                } else if (linkUrl.contains("twitter.com")) {
                    try {
                        customProgress.findlinkProgress();
                    } catch (Exception e) {
                        customProgress.initliazeDialog(this);
                        customProgress.findlinkProgress();
                    }
                    GetTwitterData(linkUrl);
                    etSearch.setText("");
                    cm.setText(null);
                } else if (linkUrl.contains("dailymotion.com")) {
                    try {
                        customProgress.findlinkProgress();
                    } catch (Exception e) {
                        customProgress.initliazeDialog(this);
                        customProgress.findlinkProgress();
                    }
                    // The task takes its URL through the constructor, so execute is called with no
                    // arguments.
                    new ParseDailyMotion(linkUrl).execute();
                    etSearch.setText("");
                    cm.setText(null);
                } else if (linkUrl.contains("vimeo.com")) {
                    try {
                        customProgress.findlinkProgress();
                    } catch (Exception e) {
                        customProgress.initliazeDialog(this);
                        customProgress.findlinkProgress();
                    }
                    ParseVimeo(linkUrl);
                    etSearch.setText("");
                    cm.setText(null);
                } else {
                    if (!linkUrl.startsWith("https://")) {
                        etSearch.setText("");
                        cm.setText(null);
                        Intent intent = new Intent(this, ActivityWebView.class);
                        intent.putExtra("searchquery", linkUrl);
                        startActivity(intent);
                    } else {
                        etSearch.setText("");
                        cm.setText(null);
                        Toast.makeText(this, "URL not supported!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "Paste video link", Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Permission_Storage_Id);
        }
    }

    /**
     * Returns false and shows a toast when there is no active network. The value is never null
     * despite the boxed Boolean type.
     */
    public static Boolean isNetworkAvaialable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            Toast.makeText(context, "Please turn on Internet ", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * With read permission, the DownloadActivity intent is handed to
     * MyAdsManager.CreateInterstitial rather than started directly, using the first interstitial
     * id.
     */
    public void showVideos(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(this, DownloadActivity.class);
            MyAdsManager.CreateInterstitial(context, intent, ids.getFb_interstitial_id1());
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Permission_Storage_Id);
        }
    }


    /**
     * Reloads the ad ids through Utils.getAdIds instead of using the ids field, and opens
     * FbWithLoginActivity through the interstitial helper. The View argument is unused, which is
     * why callers pass null.
     */
    public void LoginWithFb(View view) {
        MyAdsManager.CreateInterstitial(context, new Intent(context, FbWithLoginActivity.class), Utils.getAdIds(context).getFb_interstitial_id());
    }

    /**
     * Confirming clears all WebView cookies and then reopens the login screen. Any exception from
     * either step shows the "unable to logout" message instead.
     */
    private void logoutFromFB() {
        AlertDialog.Builder logoutbuilder = new AlertDialog.Builder(this);
        logoutbuilder.setMessage(R.string.logoutmsg);
        logoutbuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    clearCookies(FbWithLoginActivity.context);
                    LoginWithFb(null);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.unabletologout), Toast.LENGTH_LONG).show();
                }
            }
        });
        logoutbuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        logoutbuilder.show();
    }

    /**
     * Removes every WebView cookie, not only Facebook's. On API 22 and above the removal has no
     * callback and is followed by flush to persist it, and the context argument is not used. Older
     * versions go through a CookieSyncManager created from the context.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    //--------------------------Download File from URL-----------------
    public String getFilenameFromURL(String url) {
        try {
            return new File(new URL(url).getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return System.currentTimeMillis() + ".mp4";
        }
    }

    /**
     * Queues the URL with the system DownloadManager, which performs the transfer outside this
     * activity. The target is <app external files dir>/<foldername>/<current millis>.mp4, and the
     * extension is always .mp4 whatever the content is.
     */
    public void DownloadFile(String url, String foldername) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        String name = String.valueOf(System.currentTimeMillis());
        try {
            String path = getExternalFilesDir(null) + File.separator + foldername;
            if (!new File(path).exists()) {
                // mkdir creates only the last level. The parent is the app's external files
                // directory returned just above.
                new File(path).mkdir();
            }
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            String destination = "file://" + path + File.separator + name + ".mp4";
            Uri destinationUri = Uri.parse(destination);
            request.setDestinationUri(destinationUri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
            Toast.makeText(this, "Downloading start", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("TAG", "DownloadFile: " + e.getMessage());

        }

    }


    /**
     * Posts the link as form field "tiktok-url" to a helper endpoint that replies with a media
     * URL. That URL's redirects are then followed before the download task starts. A new Volley
     * queue is created on every call.
     */
    private void GetTikTokData(String videoUrl) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/find_tiktok_url.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response = response.trim();
                Log.e("TAG", "onResponse: " + response);
                response = response.replace("\"", "");
                // Volley delivers onResponse on the main thread, and getFinalURL below makes
                // blocking network calls. The permit-all policy keeps StrictMode from raising
                // NetworkOnMainThreadException for that work.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                customProgress.hideProgress();
                VideoUrl = getFinalURL(response);
                Log.e("TAG", "onResponseee: " + VideoUrl);
                new DownloadFileFromURL("TikTokVideo").execute(VideoUrl);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                customProgress.hideProgress();
                Log.e("TAG", "onErrorResponse: " + error.getLocalizedMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("tiktok-url", videoUrl);
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(DrawerActivity.this);
        queue.add(request);
    }


    private boolean isValid(String url) {
        if (!url.startsWith("http"))
            url = "https://" + url;

        try {
            new URL(url).toURI();
        } catch (MalformedURLException | URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Follows redirects by hand, with automatic following turned off. Each 301 or 302 recurses on
     * the Location header, and any other status returns the URL in hand. For example, A answering
     * 302 to B, and B answering 200, gives B. Every hop is a blocking network call.
     */
    private String getFinalURL(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        con.setInstanceFollowRedirects(false);
        try {
            con.connect();
            // getInputStream throws for error statuses. The catch lets the response code still be
            // read below.
            con.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                String redirectUrl = con.getHeaderField("Location");
                return getFinalURL(redirectUrl);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Accepts only URLs whose host contains "twitter.com". A tweet id that cannot be parsed ends
     * the method silently.
     */
    private void GetTwitterData(String url) {

        try {
            URL path = new URL(url);
            if (path.getHost().contains("twitter.com")) {
                Long tweetId = getTweetId(url);
                if (tweetId == null) {
                    return;
                }
                callGetTwitterData(String.valueOf(tweetId));
            } else {
                Toast.makeText(this, "Enter url", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Long getTweetId(String url) {
        try {
            return Long.parseLong(url.split("\\/")[5].split("\\?")[0]);
        } catch (Exception e) {
            Log.d("TAG", "getTweetId: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * The API reply arrives later in the shared observer field, which starts the download.
     */
    private void callGetTwitterData(String tweetId) {
        try {
            if (commonClassForAPI != null) {
                commonClassForAPI.callTwitterApi(observer, "https://twittervideodownloaderpro.com/twittervideodownloadv2/index.php", tweetId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first model of each quality, compared without case, and preserves the list order.
     * For example, qualities 720p, 360p, 720P come out as the first two models.
     */
    public ArrayList<VideoModel> removeDuplicates(ArrayList<VideoModel> list) {

        // Create a new TreeSet that treats entries with the same quality as equal
        Set<VideoModel> set = new TreeSet<VideoModel>(new Comparator<VideoModel>() {

            @Override
            public int compare(VideoModel videoModel, VideoModel t1) {
                // A model with a null quality makes this throw NullPointerException, which fails
                // the add.
                return videoModel.getQuality().compareToIgnoreCase(t1.getQuality());
            }
        });

        // Copy the first element of each quality, in the list's order,
        // with no duplicates to a new list
        ArrayList<VideoModel> newList = new ArrayList<VideoModel>();
        for (VideoModel videoModel : list) {
            if (set.add(videoModel)) newList.add(videoModel);
        }

        return newList;

    }

    /**
     * Builds one VideoModel per stream entry, with the map key used as quality and the value as
     * URL. Each model also gets a size lookup, so the callback makes one blocking connection per
     * stream. UI work is posted to the main looper. An empty stream map closes the dialog and
     * shows nothing else.
     */
    public void ParseVimeo(String url) {
        ArrayList<VideoModel> list = new ArrayList<>();
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(VimeoVideo video) {
                for (Map.Entry<String, String> entry : video.getStreams().entrySet()) {
                    VideoModel model = new VideoModel();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    Log.e("TAG", "onSuccess: " + key + "/" + value);

                    // Every variant gets the same name, the video title plus ".mp4". They differ
                    // only in quality, URL and size.
                    model.setName(video.getTitle() + ".mp4");
                    model.setUrl(value);
                    model.setSize(String.valueOf(getFileSize(value)));
                    model.setQuality(key);
                    list.add(model);
                }


                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        customProgress.hideProgress();
                        if (list.size() > 0) {
                            Intent intent = new Intent(context, QualityDialogActivity.class);
                            // The deduplicated list is put in the intent as a Serializable
                            // ArrayList under the key "list", which QualityDialogActivity reads.
                            intent.putExtra("list", removeDuplicates(list));
                            startActivity(intent);
                        }

                    }
                });


            }

            @Override
            public void onFailure(Throwable error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        customProgress.hideProgress();
                    }
                });
            }
        });
    }

    /**
     * Connects only to read Content-Length. The result is -1 when the server sends no length or
     * the length does not fit an int, and 0 after an IOException. These numbers are stored as
     * model sizes as they are.
     */
    public long getFileSize(String videoURL) {
        try {
            URL url = new URL(videoURL);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            long size = urlConnection.getContentLength();
            if (urlConnection instanceof HttpURLConnection) ((HttpURLConnection) urlConnection).disconnect();
            return size;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String sharedLink = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedLink == null) {
            return;
        }
        if (sharedLink.contains("www.instagram.com")
                || sharedLink.contains("likee")
                || sharedLink.contains("dailymotion")
                || sharedLink.contains("vimeo")
                || sharedLink.contains("twitter")
                || sharedLink.contains("tiktok")
                || sharedLink.contains("facebook")) {
            etSearch.setText(sharedLink);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_recent:
                // Uses the second interstitial id, while showVideos uses the first one for the
                // same screen.
                intent = new Intent(context, DownloadActivity.class);
                MyAdsManager.CreateInterstitial(context, intent, ids.getFb_interstitial_id2());
                break;
            case R.id.nav_login:
                LoginWithFb(null);
                break;
            case R.id.nav_logout:
                logoutFromFB();
                break;
            case R.id.nav_share:
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n");
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {

                }
                break;
            case R.id.nav_rate:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), getString(R.string.unabletofindmarket), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nav_privacy:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://privacy.example/privacy-policy.html")));
                break;
        }

        drawer.closeDrawer(GravityCompat.START, true);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Permission_Storage_Id) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this)
                            .setTitle("Storage Permission Needed")
                            .setMessage("Storage Permission is Compulsory for this Feature \r\nGrant Now?")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    Toast.makeText(DrawerActivity.this, "Grant Permission from Permission Tab", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the service started in onCreate, before the activity is torn down.
        stopService(new Intent(this, WTF_Service.class));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // With an empty clipboard getText is null, requireNonNull throws, and the
                // catch leaves the field untouched. TikTok links are not picked up from the
                // clipboard here.
                if (Objects.requireNonNull(clipboard.getText()).toString().contains("www.facebook.com") ||
                        Objects.requireNonNull(clipboard.getText()).toString().contains("www.instagram.com") ||
                        Objects.requireNonNull(clipboard.getText()).toString().contains("likee.com") ||
                        Objects.requireNonNull(clipboard.getText()).toString().contains("dailymotion.com") ||
                        Objects.requireNonNull(clipboard.getText()).toString().contains("vimeo.com") ||
                        Objects.requireNonNull(clipboard.getText()).toString().contains("twitter.com")
                ) {
                    etSearch.setText(clipboard.getText().toString());
                }
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                if (actionBottomDialogFragment != null) {
                    actionBottomDialogFragment.show(getSupportFragmentManager(), "ActionBottomDialog");
                } else {
                    startActivity(new Intent(DrawerActivity.this, ExitActivity.class));
                }
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    //-------------------Dailymotion-------------------------
    public class ParseDailyMotion extends AsyncTask<Object, Integer, ArrayList<VideoModel>> {

        String DailyMotionUrl;
        private FrameLayout dwn_lyt;
        private Document doc;
        private Elements scriptElements;
        private JSONObject metadata = null;
        public String now_download_url;
        ArrayList<VideoModel> videoModels = new ArrayList<>();

        ParseDailyMotion(String url) {
            DailyMotionUrl = url;
        }

        @Override
        public ArrayList<VideoModel> doInBackground(Object... params) {
            try {
                if (DailyMotionUrl.contains("https://www.dailymotion.com/video/")) {

                    String[] url = DailyMotionUrl.split("/");
                    if (url[4] != null) {
                        doc = Jsoup.connect("https://www.dailymotion.com/embed/video/" + url[4] + "?autoplay=1").get();
                        scriptElements = doc.getElementsByTag("script");
                        try {
                            // The script text after its first " = " is parsed as JSON, and only
                            // its "metadata" object is kept.
                            metadata = new JSONObject(String.valueOf(scriptElements.eq(1)).split(" = ")[1]).getJSONObject("metadata");
                            try {
                                // The first entry of qualities.auto gives the master playlist URL.
                                // A missing "auto" array makes requireNonNull throw, which the
                                // catch below handles.
                                URL playlistUrl = new URL(Objects.requireNonNull(metadata.getJSONObject("qualities").optJSONArray("auto")).getJSONObject(0).optString("url"));
                                HttpURLConnection connection = (HttpURLConnection) playlistUrl.openConnection();
                                // The connect timeout is 60000 ms, one minute. No read timeout
                                // is set.
                                connection.setConnectTimeout(60000);
                                // Open a stream from the URL; the reader and the connection
                                // are released on every path, errors included
                                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                                        connection.getInputStream(), StandardCharsets.UTF_8))) {
                                    String line;
                                    Map<String, String> out = null;
                                    Pattern p = Pattern.compile("\\d+");
                                    while ((line = reader.readLine()) != null) {
                                        // Stream lines are only turned into models after the
                                        // "#EXTM3U" header line has been seen, because out stays
                                        // null until then.
                                        if (line.equals("#EXTM3U")) {
                                            out = new HashMap<String, String>();
                                            continue;
                                        }
                                        if (line.contains("#EXT-X-STREAM-INF")) {
                                            Matcher m = p.matcher(line);
                                            m.find();
                                            if (out != null) {
                                                VideoModel model = new VideoModel();

                                                Log.e("TAG", "doInBackground: " + line);
                                                // Fields are taken by comma position: index 3 holds
                                                // the quality and index 5 the progressive URL, each
                                                // as key=value. substring(1) drops the first
                                                // character of the URL value, the opening quote.
                                                if (line.contains("PROGRESSIVE-URI")) {
                                                    String[] attributes = line.split(",");
                                                    String[] videoQuality = attributes[3].split("=");
                                                    String[] videoUrl = attributes[5].split("=");
                                                    Uri uri = Uri.parse(videoUrl[1].substring(1));
                                                    String fileName = uri.getLastPathSegment();
                                                    model.setName(fileName);
                                                    model.setQuality(videoQuality[1].replace("\"", ""));
                                                    model.setUrl(videoUrl[1].substring(1));
                                                    // Each stream costs one more blocking connection to
                                                    // read its size.
                                                    model.setSize(String.valueOf(getFileSize(videoUrl[1].substring(1))));
                                                    videoModels.add(model);
                                                }

                                            }
                                        }

                                    }
                                    reader.close();
                                } finally {
                                    connection.disconnect();
                                }
                                customProgress.hideProgress();
                                return videoModels;
                            } catch (Exception e) {
                                try {
                                    customProgress.hideProgress();
                                    Log.e("MyTag", e.toString());
                                } catch (Exception error) {
                                    Log.e("DailyMotionParsinError", "error exception" + Objects.requireNonNull(error.getMessage()));
                                }

                            }

                        } catch (Exception e) {
                            // A null exception message makes requireNonNull throw here, and the
                            // outer catch swallows that too. The method then returns whatever
                            // models were collected.
                            Log.e("DailyMotionParsinError", "error exception" + Objects.requireNonNull(e.getMessage()));
                        }
                    }

                }
            } catch (Exception e) {
            }

            return videoModels;
        }

        @Override
        public void onPostExecute(ArrayList<VideoModel> result) {
            super.onPostExecute(result);
            result = removeDuplicates(result);
            videoModels = result;
            if (videoModels != null && videoModels.size() > 0) {
                Intent intent = new Intent(DrawerActivity.this, QualityDialogActivity.class);
                intent.putExtra("list", removeDuplicates(videoModels));
                startActivity(intent);
            }

        }
    }

    //-----------------------------------------
    private class callGetLikeeData extends AsyncTask<String, Void, Document> {
        Document likeeDoc;

        @Override
        protected Document doInBackground(String... strings) {
            try {
                likeeDoc = Jsoup.connect(strings[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return likeeDoc;
        }

        @Override
        public void onPostExecute(Document content) {
            try {
                Matcher matcher = pattern.matcher(content.toString());
                String jsonData = "";
                // Keeps only the last match. It strips the "window.data = " prefix and removes
                // every semicolon in the text. With no match, jsonData stays "", JSONObject
                // throws, and the catch closes the dialog.
                while (matcher.find())
                    jsonData = matcher.group().replaceFirst("window.data = ", "").replace(";", "");
                JSONObject dataObject = new JSONObject(jsonData);
                // Every "_4" in the URL is removed. For example, ".../abc_4.mp4" becomes
                // ".../abc.mp4".
                VideoUrl = dataObject.getString("video_url").replace("_4", "");
                Log.e("onPostExecute: ", VideoUrl);
                // A non-empty URL starts the download into "LikeVideo", and the field is then
                // reset. With an empty URL, only the dialog is closed.
                if (!VideoUrl.equals("")) {
                    try {
                        downloadAsyncTask = new DownloadFileFromURL("LikeVideo").execute(VideoUrl);
                        VideoUrl = "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    customProgress.hideProgress();
                }
            } catch (Exception e) {
                customProgress.hideProgress();
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams one URL into <app external files dir>/<foldername> while reporting percent progress
     * to customProgress. The dialog is closed when the task finishes or is cancelled.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String foldername;

        public DownloadFileFromURL(String foldername) {
            this.foldername = foldername;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {

                // Same folder layout as DownloadFile, but the bytes are written by this task
                // instead of DownloadManager.
                String path = getExternalFilesDir(null) + File.separator + foldername;
                if (!new File(path).exists()) {
                    new File(path).mkdir();
                }
                // The first connection is used only to read the length and is then disconnected.
                // The data itself comes from a second request through openStream.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();

                // download the file; both streams are closed on every path, errors included
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     // Output stream
                     OutputStream output = new FileOutputStream(path + File.separator + getFilenameFromURL(VideoUrl))) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress.... only when the length is known
                        // After this onProgressUpdate will be called
                        if (lenghtOfFile > 0) {
                            // The long total keeps total * 100 from overflowing. For example,
                            // 512000 bytes read of 2048000 gives "25". An unknown length of -1 or
                            // 0 skips progress reporting.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }
                        // writing data to output stream
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }

                // Success returns "true" and failure returns null. onPostExecute treats both the
                // same way.
                return "true";

            } catch (Exception e) {
                Log.e("Error: ", Objects.requireNonNull(e.getMessage()));
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        public void onProgressUpdate(String... progress) {
            // setting progress percentage
            customProgress.updateProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPostExecute(String result) {
            customProgress.hideProgress();

        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            customProgress.hideProgress();
        }
    }
    //------------------------------Instagram------------------------

    private class findInstaLink extends AsyncTask<String, Void, ArrayList<String>> {
        String by = "";
        String img = "", temp_url = "";
        Boolean isError = false;
        Boolean isVideo = false;
        String name = "";
        String vid = "";

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            String alias;
            try {
                Document document = Jsoup.connect(strings[0]).get();
                img = document.select("meta[property=og:image]").attr("content");
                vid = document.select("meta[property=og:video:secure_url]").attr("content");
                by = document.select("meta[property=og:description]").attr("content");
                // The author is the text after the first "@" and before "•", trimmed. A
                // description without "@" throws, which marks the result as an error.
                alias = by.split("@")[1];
                by = alias.split("•")[0].trim();

                // A random number from 0 to 899999998 as text.
                name = String.valueOf(new Random().nextInt(899999999));
                if (!vid.equals("")) {
                    isVideo = true;
                } else {
                    isVideo = false;
                }
            } catch (Exception e) {
                isError = true;
                isVideo = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(ArrayList<String> content) {
            super.onPostExecute(content);

            // A missing video URL or any fetch or parse error leads to the else branch, since
            // isVideo is false in both cases.
            if (isVideo) {
                temp_url = vid;
                try {
                    // Starts the streaming download into "InstaVideos". Errors while starting the
                    // task are ignored.
                    downloadAsyncTask = new DownloadFileFromURL("InstaVideos").execute(temp_url);
                } catch (Exception ignored) {
                }
            } else {
                customProgress.hideProgress();
                temp_url = img;
                Toast.makeText(DrawerActivity.this, "Url is not valid", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
