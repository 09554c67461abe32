// Stand-in for the Facebook URL extractor library, which no registry here serves:
// fetches the video page with Jsoup and reports the og:video:url address on the main thread.
package com.ashudevs.facebookurlextractor;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public abstract class FacebookExtractor {
    public abstract void onExtractionComplete(@Nullable FacebookFile file);

    protected abstract void onExtractionFail(@NonNull String error);

    public void Extractor(Context context, final String url) {
        new AsyncTask<Void, Void, String>() {
            private String error;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0").get();
                    String video = meta(doc, "og:video:url");
                    if (video.isEmpty()) video = meta(doc, "og:video");
                    if (video.isEmpty()) error = "No video found on the page";
                    return video;
                } catch (Exception e) {
                    error = "Could not load the page: " + e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String video) {
                if (error != null) onExtractionFail(error);
                else onExtractionComplete(new FacebookFile(video));
            }
        }.execute();
    }

    private static String meta(Document doc, String property) {
        Element e = doc.selectFirst("meta[property=" + property + "]");
        return e == null ? "" : e.attr("abs:content");
    }
}
