/*
 * A frame container that applies the glass look with the card corner radius. It reads the saved
 * glass level when it is built and again each time it attaches to a window. A level that changed
 * while the card was detached is therefore applied when it is attached again.
 */
package com.melteto.deeptrans.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.SettingsStore;

import app.translate.ElevationLevel;

import render.GlassRenderer;

/**
 * 应用液态玻璃效果的卡片容器。
 */
public class GlassCardView extends FrameLayout {

    public GlassCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        int glassLevel = new SettingsStore(getContext()).getGlassLevelIndex();
        GlassRenderer.applyGlass(this, ElevationLevel.fromLevel(glassLevel), false, R.dimen.radius_card);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        int glassLevel = new SettingsStore(getContext()).getGlassLevelIndex();
        GlassRenderer.applyGlass(this, ElevationLevel.fromLevel(glassLevel), false, R.dimen.radius_card);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refreshes the outline so it follows the new size.
        invalidateOutline();
    }
}
