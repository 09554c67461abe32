// Stand-in for the advance drawer behaviour library, which no registry here serves: a DrawerLayout
// that scales, elevates and rounds the content view while a drawer with custom behaviour slides.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class AdvanceDrawerLayout extends DrawerLayout {
    private static final int DEFAULT_SCRIM = 0x99000000;

    private static class Setting {
        float scale = 1f, elevation, radius;
        int scrimColor = DEFAULT_SCRIM;
    }

    private final SparseArray<Setting> settings = new SparseArray<>();
    private float contrastThreshold = 3f;

    public AdvanceDrawerLayout(Context context) {
        this(context, null);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float offset) {
                Setting s = settings.get(side(((LayoutParams) drawerView.getLayoutParams()).gravity));
                setScrimColor(s == null ? DEFAULT_SCRIM : s.scrimColor);
                View content = findContent();
                if (s == null || content == null) return;
                // The content is only scaled about its own centre, given elevation and rounded.
                // The library also moves the content sideways along with the drawer, which this
                // code never does.
                float scale = 1f - (1f - s.scale) * offset;
                content.setScaleX(scale);
                content.setScaleY(scale);
                ViewCompat.setElevation(content, s.elevation * offset);
                applyRadius(content, s.radius * offset);
            }
        });
    }

    private int side(int gravity) {
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this))
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int side = side(((LayoutParams) child.getLayoutParams()).gravity);
            if (side != Gravity.LEFT && side != Gravity.RIGHT) return child;
        }
        return null;
    }

    private void applyRadius(View content, final float radius) {
        if (Build.VERSION.SDK_INT < 21) return;
        content.setClipToOutline(radius > 0);
        content.setOutlineProvider(radius <= 0 ? ViewOutlineProvider.BACKGROUND
                : new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    private Setting setting(int gravity) {
        Setting s = settings.get(side(gravity));
        if (s == null) {
            s = new Setting();
            settings.put(side(gravity), s);
        }
        return s;
    }

    public void useCustomBehavior(int gravity) {
        setting(gravity);
    }

    public void setViewScale(int gravity, float scale) {
        setting(gravity).scale = scale;
    }

    public void setViewElevation(int gravity, float elevation) {
        setting(gravity).elevation = elevation;
    }

    public void setViewScrimColor(int gravity, int color) {
        setting(gravity).scrimColor = color;
    }

    public void setRadius(int gravity, float radius) {
        setting(gravity).radius = radius;
    }

    /** Stored only; kept so callers that tune it compile. */
    public void setContrastThreshold(float threshold) {
        contrastThreshold = threshold;
    }
}
