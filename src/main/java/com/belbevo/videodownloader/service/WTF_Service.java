/*
 * Started service that watches the clipboard and opens DrawerActivity with the copied text when it
 * starts with one of six site URL prefixes. The listener is registered in onCreate and removed in
 * onDestroy, so it is active only while the service is alive.
 */
package com.belbevo.videodownloader.service;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import com.belbevo.videodownloader.DrawerActivity;

public class WTF_Service extends Service {

    private ClipboardManager mClipboardManager;


    @Override
    public void onCreate() {
        super.onCreate();
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);


    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }

    // Opens the app with the copied link when a supported video site URL is copied
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {

        @Override
        public void onPrimaryClipChanged() {

            CharSequence copiedText = mClipboardManager.getText();
            // Returns early when getText yields null, so nothing is launched.
            if (copiedText == null) {
                return;
            }
            String clipboardText = copiedText.toString();


            if (clipboardText.startsWith("https://www.facebook.com") || clipboardText.startsWith("https://www.instagram.com") || clipboardText.startsWith("https://twitter.com")
                    || clipboardText.startsWith("https://www.dailymotion.com") || clipboardText.startsWith("https://vimeo.com") || clipboardText.startsWith("https://l.likee.video")) {
                Intent in = new Intent(getApplicationContext(), DrawerActivity.class);
                in.putExtra(Intent.EXTRA_TEXT, clipboardText);
                // Needed because the activity is started from a service, which has no task of its
                // own.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClipboardManager != null)
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }
}
