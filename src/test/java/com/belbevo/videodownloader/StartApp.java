/*
 * Starts the app from JUnit and prints what it produces instead of asserting. By default it
 * launches DrawerActivity with a launcher intent and prints the toolbar title, the view tree, the
 * drawer menu titles and the service the activity started. With -Dlink it instead starts
 * SiteServer and enters the link through DownloadLinksTest.tap. It then waits for a toast, a
 * queued download, a new screen or saved files that have stopped growing, and prints each of
 * these.
 */
package com.belbevo.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import sites.SiteServer;

/**
 * Starts the app as Android would, under Robolectric, and prints what the main screen shows.
 * Run by name (see README); surefire's default pattern leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A set link property switches to the download report and skips the screen dump.
        if (System.getProperty("link") != null) {
            download(System.getProperty("link"));
            return;
        }
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + ": "
                + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        print(activity.findViewById(R.id.drawer_layout), "");
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("drawer menu: " + menu.getItem(i).getTitle());
        }
        // Throws a NullPointerException if the activity started no service during setup.
        System.out.println("started service: " + shadowOf(activity).getNextStartedService().getComponent().getShortClassName());
    }

    /**
     * With -Dlink: starts the stand-in sites, types the link into the field with storage permission
     * granted, taps download and prints what follows.
     */
    static void download(String link) throws Exception {
        SiteServer.start();
        System.out.println("== link: " + link);
        DrawerActivity activity = DownloadLinksTest.tap(link);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        File files = activity.getExternalFilesDir(null);
        // Shared state for saved across polls: [total bytes last seen, time that total last
        // changed].
        long[] last = {0, 0};
        try {
            // A timeout in await arrives as an AssertionError. It is caught so the report below
            // still prints whatever did happen.
            DownloadLinksTest.await(() -> ShadowToast.shownToastCount() > 0 || downloads.getRequestCount() > 0
                    || shadowOf(activity).peekNextStartedActivity() != null
                    || saved(files, last));
        } catch (AssertionError e) {
            System.out.println("nothing within 20 s");
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (int i = 0; i < downloads.getRequestCount(); i++) {
            DownloadManager.Request request = downloads.getRequest(i);
            System.out.println("queued download: " + shadowOf(request).getUri() + " -> " + shadowOf(request).getDestination());
        }
        // Expects only folders directly under the files directory; a plain file there has no
        // listFiles result and would stop the loop.
        for (File folder : files.listFiles()) {
            for (File file : folder.listFiles()) {
                System.out.println("saved file: " + folder.getName() + "/" + file.getName() + " (" + file.length() + " bytes)");
            }
        }
        // The await condition only peeked at the started activity, so it is still queued here and
        // getNextStartedActivity takes it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened != null) {
            System.out.println("screen opened: " + opened.getComponent().getShortClassName());
            if (opened.hasExtra("list")) {
                // The "list" extra carries the streams found for the quality screen.
                for (VideoModel model : (ArrayList<VideoModel>) opened.getSerializableExtra("list")) {
                    System.out.println("  quality " + model.getQuality() + ", " + model.getSize() + " bytes, " + model.getUrl());
                }
            }
        }
    }

    /** Whether saved bytes have stopped growing for half a second, with the progress hidden. */
    static boolean saved(File files, long[] last) {
        // Sums the sizes of files one folder deep. For example, a first poll seeing 300 bytes
        // stores 300 and the time and returns false. Once polls keep seeing 300 for over 500 ms
        // while no dialog is showing, it returns true.
        long size = 0;
        for (File folder : files.listFiles()) {
            for (File file : folder.listFiles()) {
                size += file.length();
            }
        }
        if (size != last[0]) {
            // The time is updated only when the total changes, so last[1] marks the last growth.
            last[0] = size;
            last[1] = System.currentTimeMillis();
        }
        return size > 0 && System.currentTimeMillis() - last[1] > 500 && !ShadowDialog.getLatestDialog().isShowing();
    }

    static void print(View view, String indent) {
        // The navigation view is skipped here because its menu is printed separately.
        if (view instanceof NavigationView) {
            return;
        }
        // EditText is tested before TextView because it is a TextView subclass and would otherwise
        // print as plain text.
        String text = view instanceof EditText ? "field, hint \"" + ((EditText) view).getHint() + "\", text \"" + ((EditText) view).getText() + "\""
                : view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "";
        // Shows the resource entry name, so R.id.toolbar prints as "#toolbar".
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        boolean shown = view.getVisibility() == View.VISIBLE;
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + text + (shown ? "" : "(hidden)"));
        // Hidden views are printed with "(hidden)", but their children are not walked.
        if (shown && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
