/*
 * Checks a launch from the launcher intent: after setup the toolbar reads "Home", the search field
 * is empty, and the service started is WTF_Service with the action "startforeground".
 */
package com.belbevo.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.belbevo.videodownloader.service.WTF_Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    @Test
    public void launcherOpensMainScreenAndStartsClipboardService() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        assertEquals("Home", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("", ((EditText) activity.findViewById(R.id.idetSearch)).getText().toString());
        // getNextStartedService takes the earliest recorded service start, so this expects the
        // clipboard service to be the first service the screen starts.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(WTF_Service.class.getName(), service.getComponent().getClassName());
        assertEquals("startforeground", service.getAction());
    }
}
