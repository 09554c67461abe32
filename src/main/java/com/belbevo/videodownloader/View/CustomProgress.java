/*
 * Builds one non-cancelable dialog with a message line above a horizontal progress bar, then
 * reuses it for two states: an indeterminate "Finding link..." and a determinate download percent.
 * Both states go through show, which updates the text and the bar and calls dialog.show only when
 * the dialog is not already up, so repeated updates never stack dialogs. initliazeDialog has to
 * run before any other call, because every other method uses the views it creates.
 */
package com.belbevo.videodownloader.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog for finding a link and for a download's percent. hideProgress may be called from
 * any thread; the dialog is only touched on the main thread.
 */
public class CustomProgress {
    private Dialog dialog;
    private TextView message;
    private ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void initliazeDialog(Context context) {
        dialog = new Dialog(context);
        // Because the dialog is not cancelable, Back and outside taps cannot close it; the only
        // dismissal in this class is hideProgress.
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        message = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(message);
        layout.addView(progressBar);
        dialog.setContentView(layout);
    }

    public void findlinkProgress() {
        show("Finding link...", -1);
    }

    public void updateProgress(int percent) {
        show("Downloading " + percent + "%", percent);
    }

    public void hideProgress() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss();
        } else {
            handler.post(this::dismiss);
        }
    }

    private void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void show(String text, int percent) {
        message.setText(text);
        // A negative percent turns on indeterminate mode and sets the bar to 0. For example,
        // updateProgress(42) shows "Downloading 42%" with the bar at 42 of 100, while
        // findlinkProgress passes -1.
        progressBar.setIndeterminate(percent < 0);
        progressBar.setProgress(Math.max(percent, 0));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
