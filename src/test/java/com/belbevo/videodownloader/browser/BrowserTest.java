package com.belbevo.videodownloader.browser;

import static com.belbevo.videodownloader.DownloadLinksTest.await;
import static com.belbevo.videodownloader.DownloadLinksTest.assertOpensCatalogList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevo.videodownloader.DownloadLinksTest;
import com.belbevo.videodownloader.R;
import com.belbevo.videodownloader.VideoModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;

/** The in-app browser's search and controls, stream collection from finished pages, and the quality list. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @BeforeClass
    public static void startSites() throws Exception {
        // Runs once before all tests, so every test shares the same running sites.
        DownloadLinksTest.startSites();
    }

    static ActivityWebView browser(String query) {
        // The query is passed in the "searchquery" extra, as the activity reads it on create.
        return Robolectric.buildActivity(ActivityWebView.class,
                new Intent().putExtra("searchquery", query)).setup().get();
    }

    @Test
    public void searchAndControls() {
        ActivityWebView activity = browser("funny cats");
        ShadowWebView web = shadowOf(activity.webView);
        // The first search adds "dailymotion vimeo" to the query and encodes spaces as %20; the go
        // button (below) adds no site terms, so "red car" gives
        // q=red%20car%20-facebook%20-youtube....
        assertEquals("https://www.google.com/search?tbm=vid&q=funny%20cats%20dailymotion%20vimeo%20-facebook%20-youtube%20-site:youtube.com&gws_rd=ssl",
                web.getLastLoadedUrl());
        activity.editText.setText("red car");
        activity.goButton.performClick();
        assertEquals("https://www.google.com/search?tbm=vid&q=red%20car%20-facebook%20-youtube%20-site:youtube.com&gws_rd=ssl", web.getLastLoadedUrl());
        // Two history entries give back and forward something to move to; only the call counts are
        // checked.
        web.pushEntryToHistory("https://www.dailymotion.com/video/x7tgad0");
        web.pushEntryToHistory(web.getLastLoadedUrl());
        activity.back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        activity.forward.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        activity.refresh.performClick();
        assertEquals(1, web.getReloadInvocations());
        activity.homeButton.performClick();
        assertEquals(ActivityWebView.url, web.getLastLoadedUrl());
        boolean[] stopped = {false};
        // Swaps in a WebView that records stopLoading. This registers only because the stop
        // button's handler reads the webView field when clicked.
        activity.webView = new WebView(activity) {
            @Override
            public void stopLoading() {
                stopped[0] = true;
            }
        };
        activity.stop.performClick();
        assertTrue(stopped[0]);
    }

    @Test
    public void recreatedBrowserKeepsItsSettingsAndProgressBar() {
        ActivityWebView activity = Robolectric.buildActivity(ActivityWebView.class,
                new Intent().putExtra("searchquery", "videos")).setup().recreate().get();
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        // Progress 100 must hide the progress bar.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void vimeoStreamsReachTheListOnTheMainThread() throws Exception {
        ActivityWebView activity = browser("videos");
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://vimeo.com/76979871");
        // Polls every 20 ms until the background fetch has posted work to the main looper, and
        // fails after 20 s.
        for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // The list is still empty while that work waits, so the streams are added only when the
        // main thread runs it.
        assertTrue(activity.videoModelArrayList.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.videoModelArrayList.size());
    }

    /** Finishes the page in the browser, waits for its streams and taps the download button. */
    static Intent finishPage(String page) throws Exception {
        ActivityWebView activity = browser("videos");
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, page);
        // The pulse layout becomes visible once streams are found, which enables the download
        // button.
        await(() -> activity.mRipplePulseLayout.getVisibility() == View.VISIBLE);
        activity.btnDownload.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void finishedVideoPagesGiveTheirStreamsAndSearchPagesNone() throws Exception {
        String[][] cases = {{"https://www.dailymotion.com/video/x7tgad0", "www.dailymotion.com", "dailymotion/x7tgad0"},
                {"https://vimeo.com/76979871", "player.vimeo.com", "vimeo/76979871"}};
        // Each case gives a video page URL and the two values assertOpensCatalogList expects for
        // that page.
        for (String[] c : cases) {
            assertOpensCatalogList(finishPage(c[0]), c[1], c[2]);
        }
        ActivityWebView search = browser("videos");
        // Finishing the search results page itself must find no streams and leave the pulse
        // hidden.
        shadowOf(search.webView).getWebViewClient().onPageFinished(search.webView, shadowOf(search.webView).getLastLoadedUrl());
        assertEquals(View.GONE, search.mRipplePulseLayout.getVisibility());
        assertTrue(search.videoModelArrayList.isEmpty());
    }

    @Test
    public void qualityListQueuesTheChosenStream() throws Exception {
        // Each case gives a video page and the folder its download must land in.
        String[][] cases = {{"https://www.dailymotion.com/video/x7tgad0", "DailymotionVideo"}, {"https://vimeo.com/76979871", "VimeoVideo"}};
        for (String[] c : cases) {
            Intent intent = finishPage(c[0]);
            ArrayList<VideoModel> list = (ArrayList<VideoModel>) intent.getSerializableExtra("list");
            QualityDialogActivity dialog = Robolectric.buildActivity(QualityDialogActivity.class, intent).setup().get();
            assertEquals(list.get(0).getName(), dialog.tvName.getText().toString());
            assertEquals(list.get(0).getUrl(), shadowOf(dialog.ivThumbnail).getVideoPath());
            RecyclerView rows = dialog.mRecyclerView;
            // One row per stream, all of which must fit in the list's layout.
            assertEquals(list.size(), rows.getChildCount());
            View last = rows.getChildAt(list.size() - 1);
            VideoModel chosen = list.get(list.size() - 1);
            // The label has no space after the colon: quality 720 shows as "Resolution :720".
            assertEquals("Resolution :" + chosen.getQuality(), ((TextView) last.findViewById(R.id.tv_quality)).getText().toString());
            // The size is stored as a decimal string of bytes and shown through
            // Formatter.formatFileSize.
            assertEquals(Formatter.formatFileSize(dialog, Long.parseLong(chosen.getSize())), ((TextView) last.findViewById(R.id.tv_size)).getText().toString());

            ShadowDownloadManager downloads = shadowOf((DownloadManager) dialog.getSystemService(Context.DOWNLOAD_SERVICE));
            // The count is taken before the click, so the new request sits at index queued even
            // after earlier cases queued theirs.
            int queued = downloads.getRequestCount();
            last.findViewById(R.id.btnDownload).performClick();
            DownloadManager.Request request = downloads.getRequest(queued);
            assertEquals(chosen.getUrl(), shadowOf(request).getUri().toString());
            assertEquals(new File(dialog.getExternalFilesDir(null), c[1] + "/" + new File(chosen.getUrl().replace("#cell", "")).getName()).getPath(),
                    shadowOf(request).getDestination().getPath());
            // Queuing a download closes the quality screen.
            assertTrue(dialog.isFinishing());
        }
        // Without a "list" extra the screen shows its empty image and hides the list.
        QualityDialogActivity empty = Robolectric.buildActivity(QualityDialogActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ivEmpty).getVisibility());
        assertEquals(View.GONE, empty.mRecyclerView.getVisibility());
    }
}
