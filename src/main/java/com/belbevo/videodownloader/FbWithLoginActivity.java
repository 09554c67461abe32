/*
 * Opens the mobile Facebook login page in a full-screen WebView with JavaScript on and with all
 * cookies accepted, third-party ones included. After every finished page load, the cookie store is
 * flushed to disk, so the login session outlives the process. onCreate also stores the activity in
 * the static context field for code outside this class.
 */
package com.belbevo.videodownloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Facebook login in a web view whose cookies are kept, so later page fetches are logged in.
 * DrawerActivity.logoutFromFB clears them through the static context.
 */
public class FbWithLoginActivity extends AppCompatActivity {
    public static Context context;
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        webView = new WebView(this);
        setContentView(webView);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Flushing after each page writes the session cookies as soon as a login redirect
                // finishes, instead of waiting for the store's own sync.
                cookieManager.flush();
            }
        });
        webView.loadUrl("https://m.facebook.com/login");
    }
}
