// Stand-in for the Instagram extractor library, which no registry here serves:
// fetches the post page with Jsoup and reports the og:video address on the main thread.
package com.ashudevs.instagramextractor;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public abstract class InstagramExtractor {
    protected abstract void onExtractionComplete(@Nullable InstagramFile file);

    protected abstract void onExtractionFail(@NonNull String error);

    public void Extractor(Context context, final String url) {
        new AsyncTask<Void, Void, String>() {
            private String error;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0").get();
                    String video = meta(doc, "og:video");
                    if (video.isEmpty()) video = meta(doc, "og:video:secure_url");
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
                else onExtractionComplete(new InstagramFile(video));
            }
        }.execute();
    }

    private static String meta(Document doc, String property) {
        Element e = doc.selectFirst("meta[property=" + property + "]");
        return e == null ? "" : e.attr("abs:content");
    }
}
