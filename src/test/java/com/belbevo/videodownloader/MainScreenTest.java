/*
 * Exercises DrawerActivity and the classes around it under Robolectric. It covers how links reach
 * the search field (through the clipboard service, a share intent or the clipboard on resume) and
 * the ordered checks in DownloadVideo. It also covers the site buttons, the drawer menu, Back
 * handling, ad id parsing and the two ad adapters. Small static helpers build the screen, read the
 * field, drain the main looper and pop started intents. Each test consumes the recorded intents in
 * the order its own actions caused them.
 */
package com.belbevo.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import com.belbevo.videodownloader.adapter.AdsAdapter;
import com.belbevo.videodownloader.adapter.SliderAdapter;
import com.belbevo.videodownloader.browser.ActivityWebView;
import com.belbevo.videodownloader.myads.AdsIds;
import com.belbevo.videodownloader.myads.Utils;
import com.belbevo.videodownloader.service.WTF_Service;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A link the screen treats as downloadable, so a field holding it is expected to show the
     * download icon.
     */
    static final String LINK = "https://www.instagram.com/p/abc/";
    final Application app = RuntimeEnvironment.getApplication();
    final ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

    /**
     * setup runs the whole lifecycle through resume, so the intent and the clipboard have both
     * been handled before a test reads the screen.
     */
    static ActivityController<DrawerActivity> screen(Intent intent) {
        return Robolectric.buildActivity(DrawerActivity.class, intent).setup();
    }

    static String field(DrawerActivity a) {
        return ((EditText) a.findViewById(R.id.idetSearch)).getText().toString();
    }

    /**
     * Runs all work queued on the main looper, such as dialog button callbacks posted by
     * performClick.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric draws no frames, so an animated drawer close never settles by itself: this draws
     *  the window as frames would, which runs DrawerLayout.computeScroll, while time passes. */
    static void frames(DrawerActivity a) {
        View decor = a.getWindow().getDecorView();
        // The bitmap matches the decor size, so each draw covers the whole view tree; 20 rounds of
        // 50 ms move the clock forward by one second in total.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    @Test
    public void copiedLinkBringsScreenUpWithLinkInField() {
        // Only after the service is created does copying have an effect: plain words start no
        // activity, while a link starts DrawerActivity.
        Robolectric.buildService(WTF_Service.class).create();
        clip.setPrimaryClip(ClipData.newPlainText("", "just words"));
        assertNull(shadowOf(app).getNextStartedActivity());
        clip.setPrimaryClip(ClipData.newPlainText("", LINK));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertOpens(DrawerActivity.class, started);

        clip.clearPrimaryClip(); // so that only onNewIntent can fill the field
        // Set up with an empty intent, so the field starts blank before the service's intent
        // arrives.
        ActivityController<DrawerActivity> c = screen(new Intent());
        c.newIntent(started);
        assertEquals(LINK, field(c.get()));
    }

    @Test
    public void sharedOrCopiedLinkFillsFieldAndButtonFollowsText() {
        // A shared link fills the field and switches the button to the download icon; shared plain
        // words are dropped and leave the field empty.
        DrawerActivity a = screen(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, LINK)).get();
        assertEquals(LINK, field(a));
        assertEquals(R.drawable.ic_download, icon(a));
        ActivityController<DrawerActivity> c = screen(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "cats"));
        assertEquals("", field(c.get()));

        String copied = "https://vimeo.com/123";
        clip.setPrimaryClip(ClipData.newPlainText("", copied));
        // Pausing and resuming makes the screen read the clipboard again, so the copied Vimeo link
        // fills the empty field.
        c.pause().resume();
        assertEquals(copied, field(c.get()));
        assertEquals(R.drawable.ic_download, icon(c.get()));
        ((EditText) c.get().findViewById(R.id.idetSearch)).setText("cats");
        // After plain words are typed, the button goes back to the search icon, so the icon
        // follows the field's text as it changes.
        assertEquals(R.drawable.ic_baseline_search_24, icon(c.get()));
    }

    @Test
    public void downloadChecksRunInOrder() {
        DrawerActivity a = screen(new Intent()).get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the first check fails before any other runs; the saved network
        // info is restored afterwards for the later steps.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.DownloadVideo(null);
        assertEquals("Please turn on Internet ", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Network is back but storage is not granted, so the call asks for WRITE_EXTERNAL_STORAGE.
        a.DownloadVideo(null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // A denial delivered with request code 2 makes the screen show the "Storage Permission
        // Needed" dialog.
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage Permission Needed", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        shadowOf(a).clearNextStartedActivities(); // the permission request
        // The positive button opens this app's page in system settings, addressed as package:
        // followed by the package name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = next(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());

        // With storage granted, the remaining checks run on the field's text. Empty text gives the
        // paste toast, and plain words open the in-app web search with the text as "searchquery".
        // A URL of an unknown site gives the not-supported toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.DownloadVideo(null);
        assertEquals("Paste video link", ShadowToast.getTextOfLatestToast());
        EditText field = a.findViewById(R.id.idetSearch);
        field.setText("funny cats");
        a.DownloadVideo(null);
        Intent web = next(a);
        assertOpens(ActivityWebView.class, web);
        assertEquals("funny cats", web.getStringExtra("searchquery"));
        field.setText("https://example.com/v/1");
        a.DownloadVideo(null);
        assertEquals("URL not supported!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void siteButtonsOpenAppOrStorePage() throws Exception {
        DrawerActivity a = screen(new Intent()).get();
        // Pairs of button handler name and the package it should launch, read two at a time.
        String[] sites = {"OpenFB", "com.facebook.katana", "OpenInstagram", "com.instagram.android", "OpenTwitter", "com.twitter.android",
                "OpenLikee", "video.like", "OpenVimeo", "com.vimeo.android.videoapp", "OpenDaiymotion", "com.dailymotion.dailymotion"};
        for (int i = 0; i < sites.length; i += 2) {
            String pkg = sites[i + 1];
            // The handler is called by reflection through its public View parameter. With the app
            // not installed, the button opens the store page for that package.
            DrawerActivity.class.getMethod(sites[i], View.class).invoke(a, (View) null);
            assertEquals("https://play.google.com/store/apps/details?id=" + pkg, next(a).getDataString());
            // Registering a launcher activity for the package makes the app count as installed, so
            // the second press starts that activity instead.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
            DrawerActivity.class.getMethod(sites[i], View.class).invoke(a, (View) null);
            assertEquals(main, next(a).getComponent());
        }
    }

    @Test
    public void drawerMenuItemsOpenTheirScreensAndCloseDrawer() {
        DrawerActivity a = screen(new Intent()).get();
        // Recent and login open their screens; pick also checks that each item closes the drawer.
        assertOpens(DownloadActivity.class, pick(a, R.id.nav_recent));
        assertOpens(FbWithLoginActivity.class, pick(a, R.id.nav_login));

        // A Facebook cookie is set so that logout has something to clear.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=1");
        // Logout starts nothing at first. Once the dialog's positive button runs, the cookies are
        // gone and the login screen opens.
        assertNull(pick(a, R.id.nav_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(CookieManager.getInstance().hasCookies());
        assertOpens(FbWithLoginActivity.class, next(a));

        // Share goes through a chooser that wraps a plain-text ACTION_SEND.
        Intent chooser = pick(a, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Rate opens this package's market details URI, and privacy opens the policy page.
        assertEquals("market://details?id=" + a.getPackageName(), pick(a, R.id.nav_rate).getDataString());
        assertEquals("https://privacy.example/privacy-policy.html", pick(a, R.id.nav_privacy).getDataString());
        // checkActivities(true) makes a start fail when nothing resolves it. Rate then starts
        // nothing, and the screen is expected to catch the failure and show the toast.
        shadowOf(app).checkActivities(true);
        assertNull(pick(a, R.id.nav_rate));
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the drawer without animation and selects the item as NavigationView would. It then
     * runs frames so the close animation ends, requires the drawer to be closed, and returns the
     * intent the item started, or null.
     */
    static Intent pick(DrawerActivity a, int item) {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(item));
        frames(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return next(a);
    }

    @Test
    public void backClosesDrawerThenAsksToExit() {
        DrawerActivity a = screen(new Intent()).get();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first Back only closes the open drawer and starts nothing; the second, with the
        // drawer closed, opens ExitActivity.
        a.onBackPressed();
        frames(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(next(a));
        a.onBackPressed();
        assertOpens(ExitActivity.class, next(a));

        // Each button gets a fresh ExitActivity, and both end it: Yes through finishAffinity, No
        // through finish.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle();
            assertTrue(exit.isFinishing());
        }
    }

    @Test
    public void adIdsAreReadAndEveryAdLoadFails() throws Exception {
        // With nothing saved, every declared AdsIds field, checked by reflection, must be null or
        // false.
        AdsIds none = Utils.getAdIds(app);
        for (Field f : AdsIds.class.getDeclaredFields()) {
            f.setAccessible(true);
            assertTrue(f.getName(), f.get(none) == null || Boolean.FALSE.equals(f.get(none)));
        }
        // The saved value is a JSON object with unquoted keys under "Facebook_Ids". Parsing it
        // fills the Facebook interstitial id while the Admob native id stays null.
        app.getSharedPreferences(Utils.MY_PREFS_NAME, 0).edit()
                .putString("Facebook_Ids", "{app_id:fa,banner_id:fb,interstitial_id:fi,interstitial_id2:f2,status:true}").commit();
        AdsIds fbOnly = Utils.getAdIds(app);
        assertEquals("fi", fbOnly.getFb_interstitial_id());
        assertNull(fbOnly.getNative_id());
        app.getSharedPreferences(Utils.MY_PREFS_NAME, 0).edit()
                .putString("Admob_Ids", "{app_id:a,banner_id:b,interstitial_id:i,native_id:n,splash_ads:true,status:true}").commit();
        // With both entries saved, the Admob native id and status are read, and the Facebook
        // interstitial id is still "fi".
        AdsIds ids = Utils.getAdIds(app);
        assertEquals("n", ids.getNative_id());
        assertTrue(ids.isAdmob_status());
        assertEquals("fi", ids.getFb_interstitial_id());
        assertNull(ids.getFb_interstitial_id2());
        assertFalse(ids.isFacebook_status());

        // Storage read permission is granted before setup, so showVideos can open the saved-video
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DrawerActivity a = screen(new Intent()).get();
        // Every ad load fails here, so all three ad containers are expected to be GONE.
        for (int id : new int[]{R.id.banner_container, R.id.native_banner_ad_container, R.id.native_ad_container}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        a.showVideos(null);
        idle();
        assertOpens(DownloadActivity.class, next(a));
    }

    @Test
    public void adsAdapterRowsShowNamesWrapImagesAndOpenLinks() {
        DrawerActivity a = screen(new Intent()).get();
        // There are two images but three names and links, and the row reads index position % 2.
        // For example, position 1 shows "Two", while position 2 maps to index 0, showing "One" and
        // opening the first link.
        AdsAdapter adapter = new AdsAdapter(a, list("a.png", "b.png"), list("One", "Two", "Three"), list("https://one.example", "https://two.example", "https://three.example"));
        AdsAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        // Each position must have its own item id.
        assertNotEquals(adapter.getItemId(0), adapter.getItemId(1));
        adapter.onBindViewHolder(row, 1);
        assertEquals("Two", ((TextView) row.itemView.findViewById(R.id.appname)).getText().toString());
        adapter.onBindViewHolder(row, 2);
        assertEquals("One", ((TextView) row.itemView.findViewById(R.id.appname)).getText().toString());
        row.itemView.performClick();
        assertEquals("https://one.example", next(a).getDataString());
    }

    @Test
    public void sliderSlidesOpenTheirUrls() {
        DrawerActivity a = screen(new Intent()).get();
        SliderAdapter slider = new SliderAdapter(a, list("a.png", "b.png"), list("https://one.example", "https://two.example", "https://three.example"));
        // The count follows the two images, not the three links; slide 1 opens the second link.
        assertEquals(2, slider.getCount());
        ((View) slider.instantiateItem(new FrameLayout(a), 1)).performClick();
        assertEquals("https://two.example", next(a).getDataString());
    }

    /**
     * Pops the next recorded activity start, or null when there is none.
     */
    static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static int icon(DrawerActivity a) {
        // Reads which drawable resource the download button shows, from the shadow's record of the
        // resource id the drawable was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.idBtnDownload)).getDrawable()).getCreatedFromResId();
    }
}
