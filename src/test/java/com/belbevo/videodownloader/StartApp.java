package com.belbevo.videodownloader;

import static org.robolectric.Shadows.shadowOf;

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

/**
 * Starts the app as Android would, under Robolectric, and prints what the main screen shows.
 * Run by name (see README); surefire's default pattern leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + ": "
                + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        print(activity.findViewById(R.id.drawer_layout), "");
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("drawer menu: " + menu.getItem(i).getTitle());
        }
        System.out.println("started service: " + shadowOf(activity).getNextStartedService().getComponent().getShortClassName());
    }

    static void print(View view, String indent) {
        if (view instanceof NavigationView) {
            return;
        }
        String text = view instanceof EditText ? "field, hint \"" + ((EditText) view).getHint() + "\", text \"" + ((EditText) view).getText() + "\""
                : view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        boolean shown = view.getVisibility() == View.VISIBLE;
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + text + (shown ? "" : "(hidden)"));
        if (shown && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
