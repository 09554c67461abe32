/*
 * Tests the saved-videos screen of DownloadActivity under Robolectric, using small files in seven
 * platform folders under the app's external files directory. Each test writes its files first,
 * then calls open, then reads the screen. page finds a tab's fragment by its ViewPager tag, rows
 * lays out that tab's grid and reads the file names, and click taps a button inside the row with a
 * given name. The tests cover how the list is ordered and the play, rename, delete and share
 * buttons. Every helper that clicks then idles the main looper so the results of the click exist
 * before any assertion.
 */
package com.belbevo.videodownloader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {
    /**
     * The index in this array must match the tab position: the listing test writes FOLDERS[tab]
     * and expects that file on the same tab, so tab 1 is FbVideo and so on.
     */
    static final String[] FOLDERS = {"InstaVideos", "FbVideo", "LikeVideo", "TikTokVideo", "TwitterVideo", "DailymotionVideo", "VimeoVideo"};
    /**
     * Content URI expected for files in InstaVideos; tests append the name, so a.mp4 becomes URI +
     * "a.mp4".
     */
    static final String URI = "content://com.belbevo.videodownloader.fileprovider/videos/InstaVideos/";
    DownloadActivity activity;

    @Before
    public void setUp() throws Exception {
        // Makes AsyncTask background work run at once on the calling thread, so its results are
        // already posted when open or tap idles the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider caches its roots statically, but each test has its own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it must be made accessible before get(null) reads the static map.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Creates the folder and any parents if they are missing; the mkdirs result is ignored, so
     * calling this on an existing folder is fine.
     */
    static File dir(String folder) {
        File d = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        d.mkdirs();
        return d;
    }

    static File video(String folder, String name) throws Exception {
        // Files.write creates or truncates the file. The first byte, 1, is what the playback test
        // reads back through the content URI.
        return Files.write(new File(dir(folder), name).toPath(), new byte[]{1, 2, 3}).toFile();
    }

    void open() {
        // setup() runs create, start and resume, and idle() then delivers posted work, so the
        // lists are filled before the test reads them. Each call replaces the previous activity.
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    View page(int tab) {
        // "android:switcher:<viewpager id>:<position>" is the tag FragmentPagerAdapter gives the
        // fragment on each page.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
    }

    List<String> rows(int tab) {
        RecyclerView grid = page(tab).findViewById(R.id.fbRecyler);
        // Forces a 1000x2000 layout so RecyclerView binds rows as child views. Only rows that fit
        // on screen exist, so a long list would be read short.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children come back in display order, so click can map a name to a child index.
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    void shows(int tab, boolean videos) {
        // videos=true expects the no-video text GONE and the grid VISIBLE; false expects the
        // opposite.
        assertEquals(videos ? View.GONE : View.VISIBLE, page(tab).findViewById(R.id.noVideo).getVisibility());
        assertEquals(videos ? View.VISIBLE : View.GONE, page(tab).findViewById(R.id.fbRecyler).getVisibility());
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    void click(String name, int id) {
        RecyclerView grid = page(0).findViewById(R.id.fbRecyler);
        // Works on tab 0 only. A name that is not listed gives indexOf -1, getChildAt(-1) returns
        // null, and the test fails with a NullPointerException.
        tap(grid.getChildAt(rows(0).indexOf(name)).findViewById(id));
    }

    @Test
    public void tabsListVideosNewestFirstOrShowNoVideoText() throws Exception {
        // Only an empty InstaVideos folder exists at this point, so all seven tabs must show the
        // no-video text.
        dir("InstaVideos");
        open();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String titles = "";
        // Each title is followed by a space, which is why the expected string ends with one.
        for (int i = 0; i < tabs.getTabCount(); i++) titles += tabs.getTabAt(i).getText() + " ";
        assertEquals("Instagram Facebook Likee TikTok Twitter Dailymotion Vimeo ", titles);
        for (int tab = 0; tab < 7; tab++) shows(tab, false);

        video("InstaVideos", "a.mp4");
        video("InstaVideos", "b.3gp");
        // The .txt file must be left out of the list; only the .mp4 and .3gp files should appear.
        video("InstaVideos", "notes.txt");
        for (int tab = 1; tab < 7; tab++) video(FOLDERS[tab], "v" + tab + ".mp4");
        // Opens again because the files were written after the first activity had already listed
        // its folders.
        open();
        List<String> newest = new ArrayList<>();
        // Builds the expected order by putting each name first, which reverses File.list order
        // without the .txt: [a.mp4, b.3gp, notes.txt] gives [b.3gp, a.mp4].
        for (String n : dir("InstaVideos").list()) if (!n.endsWith(".txt")) newest.add(0, n);
        assertEquals(newest, rows(0));
        shows(0, true);
        for (int tab = 1; tab < 7; tab++) {
            assertEquals(List.of("v" + tab + ".mp4"), rows(tab));
            shows(tab, true);
        }
    }

    @Test
    public void thumbnailPlaysVideoAfterFailedAd() throws Exception {
        video("InstaVideos", "a.mp4");
        open();
        click("a.mp4", R.id.thumbnail);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VidPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(URI + "a.mp4", play.getStringExtra("url"));

        VidPlay player = Robolectric.buildActivity(VidPlay.class, play).setup().get();
        // The VideoView must be the content view itself, the first child of android.R.id.content.
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(URI + "a.mp4", shadow.getVideoURIString());
        // Reading 1, the first byte video() wrote, shows that FileProvider resolves the URI to the
        // real file.
        assertEquals(1, player.getContentResolver().openInputStream(Uri.parse(URI + "a.mp4")).read());
        // Fires the prepared callback by hand with a null MediaPlayer; playback must then have
        // started.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void renameChecksNameThenRenamesFileAndRow() throws Exception {
        File a = video("InstaVideos", "a.mp4");
        video("InstaVideos", "b.mp4");
        open();
        click("a.mp4", R.id.edit_vid);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.idEtRename);
        assertEquals("a.mp4", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.idEtOldName)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.idSaveBtn).performClick();
        // Saving with an empty new name sets the field error and does not close the dialog.
        assertEquals("Empty", name.getError());
        // The extension is kept from the old name, so "b" becomes b.mp4, which already exists and
        // is rejected with a toast.
        name.setText("b");
        ShadowDialog.getLatestDialog().findViewById(R.id.idSaveBtn).performClick();
        assertEquals("File Already exists!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());

        // Opens the dialog again; "c" becomes c.mp4 and this time the rename goes through.
        click("a.mp4", R.id.edit_vid);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.idEtRename)).setText("c");
        ShadowDialog.getLatestDialog().findViewById(R.id.idSaveBtn).performClick();
        assertFalse(a.exists());
        assertTrue(new File(dir("InstaVideos"), "c.mp4").exists());
        // The row text must follow the rename without reopening the activity.
        assertTrue(rows(0).contains("c.mp4"));
        assertFalse(rows(0).contains("a.mp4"));
    }

    @Test
    public void deleteAfterOkRemovesFileAndRow() throws Exception {
        File a = video("InstaVideos", "a.mp4");
        video("InstaVideos", "b.mp4");
        open();
        click("a.mp4", R.id.del_vid);
        // Tapping delete only opens the confirmation; the file stays until OK is tapped.
        assertTrue(a.exists());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(a.exists());
        assertEquals(List.of("b.mp4"), rows(0));
    }

    @Test
    public void shareSendsContentUriInChooser() throws Exception {
        video("InstaVideos", "a.mp4");
        open();
        click("a.mp4", R.id.share_vid);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream is the FileProvider content URI, not a file path.
        assertEquals(Uri.parse(URI + "a.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
