/*
 * Puts each supported site's link through the main screen under Robolectric. tap grants storage
 * permission, sets up the activity, types the link and calls DownloadVideo as a press of the
 * button would. The catalog directory from SiteServer.start holds the expected files for each site
 * and video id, and held and url turn those files into the expected order, addresses, sizes and
 * bytes. await drives the main looper until a condition holds, because results arrive through
 * background work and posted callbacks. Each test then checks one kind of outcome: a
 * DownloadManager request, saved bytes, an opened quality list or a failure toast.
 */
package com.belbevo.videodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belbevo.videodownloader.browser.QualityDialogActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import sites.SiteServer;

/** Each site's link typed into the main screen and the download button tapped, against the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLinksTest {
    /**
     * Root folder laid out as site/video id/files, for example instagram/CxVid1; it is set once
     * for the whole class.
     */
    public static File catalog;

    @BeforeClass
    public static void startSites() throws Exception {
        catalog = SiteServer.start();
    }

    static DrawerActivity tap(String link) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting permission first lets DownloadVideo pass its storage check instead of asking
        // for it. setup runs the full create, start and resume cycle before the link is typed.
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.idetSearch)).setText(link);
        activity.DownloadVideo(activity.findViewById(R.id.idBtnDownload));
        return activity;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 s. Each round runs the main looper's queued tasks, so
        // callbacks posted from background threads get to run; once the deadline passes, the
        // assert fails with "timed out".
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The files that the stand-in sites hold for a video, in the order they list them. */
    static File[] held(String video) {
        File[] files = new File(catalog, video).listFiles();
        // Sorting the paths gives a fixed order. The tests read the first file as the one
        // Instagram and Facebook queue, and the last file as the one Likee, TikTok and Twitter
        // save.
        Arrays.sort(files);
        return files;
    }

    public static String url(String host, File file) {
        // relativize gives the file's path below catalog. For example, a file
        // vimeo/76979871/hd.mp4 is expected at the given host under /media/vimeo/76979871/hd.mp4.
        return "https://" + host + "/media/" + catalog.toURI().relativize(file.toURI()).getPath();
    }

    /** The quality screen opens with one entry per file that the site holds for the video. */
    public static void assertOpensCatalogList(Intent opened, String host, String video) {
        assertEquals(QualityDialogActivity.class.getName(), opened.getComponent().getClassName());
        List<String> shown = new ArrayList<>();
        for (VideoModel model : (ArrayList<VideoModel>) opened.getSerializableExtra("list")) {
            // Each shown entry becomes "quality url size", with "#cell" removed from the URL. The
            // expected side takes the file name without ".mp4" as the quality and the file length
            // as the size, and the two lists must match in count and in order.
            shown.add(model.getQuality() + " " + model.getUrl().replace("#cell", "") + " " + model.getSize());
        }
        List<String> held = new ArrayList<>();
        for (File file : held(video)) {
            held.add(file.getName().replace(".mp4", "") + " " + url(host, file) + " " + file.length());
        }
        assertEquals(held, shown);
    }

    @Test
    public void instagramAndFacebookQueueTheVideoWithDownloadManager() throws Exception {
        // Columns: typed link, host of the expected URL, catalog site folder, video id, and a
        // folder name the download destination must contain.
        String[][] cases = {{"https://www.instagram.com/p/CxVid1/", "www.instagram.com", "instagram", "CxVid1", "InstaVideos"},
                {"https://www.facebook.com/someone/videos/1001/", "www.facebook.com", "facebook", "1001", "FbVideo"}};
        for (String[] c : cases) {
            ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
            // The request count before the tap is the index the new request will take, so requests
            // from earlier cases are skipped.
            int queued = downloads.getRequestCount();
            tap(c[0]);
            await(() -> downloads.getRequestCount() > queued);
            DownloadManager.Request request = downloads.getRequest(queued);
            // The queued URI has to be the URL of the first held file for that video.
            assertEquals(url(c[1], held(c[2] + "/" + c[3])[0]), shadowOf(request).getUri().toString());
            assertTrue(shadowOf(request).getDestination().getPath().contains("/" + c[4] + "/"));
            assertEquals("Downloading start", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void likeeTikTokAndTwitterSaveTheSitesBytes() throws Exception {
        // Columns: typed link, catalog site folder, video id, and the subfolder of the app's
        // external files dir that receives the file.
        String[][] cases = {{"https://l.likee.video/v/aBcD1", "likee", "aBcD1", "LikeVideo"},
                {"https://vm.tiktok.com/ZSeXyZ1/", "tiktok", "ZSeXyZ1", "TikTokVideo"},
                {"https://twitter.com/someone/status/1300000000000000001", "twitter", "1300000000000000001", "TwitterVideo"}};
        for (String[] c : cases) {
            File[] files = held(c[1] + "/" + c[2]);
            // These sites are expected to save the last file in sorted order.
            File expected = files[files.length - 1];
            File folder = new File(tap(c[0]).getExternalFilesDir(null), c[3]);
            // Likee clears VideoUrl as the download starts, so its file may be named by the time instead.
            await(() -> folder.list() != null && folder.list().length == 1 && folder.listFiles()[0].length() == expected.length());
            // The wait above ends only when the folder holds exactly one file of the expected
            // length, so a file that is still being written cannot reach this byte comparison.
            assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(folder.listFiles()[0].toPath()));
        }
    }

    @Test
    public void dailymotionAndVimeoOpenTheQualityList() throws Exception {
        // Vimeo's expected URLs use the player host rather than the host in the typed link.
        String[][] cases = {{"https://www.dailymotion.com/video/x7tgad0", "www.dailymotion.com", "dailymotion", "x7tgad0"},
                {"https://vimeo.com/76979871", "player.vimeo.com", "vimeo", "76979871"}};
        for (String[] c : cases) {
            DrawerActivity activity = tap(c[0]);
            // peek leaves the intent queued, so the getNextStartedActivity call that follows takes
            // that same intent.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertOpensCatalogList(shadowOf(activity).getNextStartedActivity(), c[1], c[2] + "/" + c[3]);
        }
    }

    @Test
    public void failuresAreReported() throws Exception {
        // Each link is paired with the exact toast text expected for it.
        String[][] cases = {{"https://twitter.com/someone/status/1300000000000000002", "Image not supported"},
                {"https://twitter.com/someone/status/1399999999999999999", "No media found"},
                {"https://www.instagram.com/p/CxPic1/", "Invalid url"}};
        for (String[] c : cases) {
            // Clearing toasts first stops a toast from the previous case from ending this case's
            // wait.
            ShadowToast.reset();
            tap(c[0]);
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
