/*
 * A view that draws nothing itself and hands all its painting to GlassRenderer.drawAurora. On each
 * draw it passes the canvas, its current width and height, a night-mode flag and the tinted flag.
 * The tinted flag is read once from layout attributes when the view is built. The view is hidden
 * from accessibility services.
 */
package com.melteto.deeptrans.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import styles.StyleableAttrs;

import render.GlassRenderer;

/**
 * 动态渐变极光背景。
 *
 * 调用 {@link GlassRenderer#drawAurora} 绘制全屏沉浸色块。
 */
public class AuroraBackgroundView extends View {

    /** 由布局属性读取的着色开关，传给极光绘制。 */
    public boolean tinted = false;

    public AuroraBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, StyleableAttrs.attrs, 0, 0);
            try {
                // Reads index 0 of StyleableAttrs.attrs and falls back to false when the layout
                // leaves the attribute unset.
                tinted = a.getBoolean(0, false);
            } finally {
                // Recycling inside finally returns the TypedArray even if reading the attribute
                // throws.
                a.recycle();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Night mode is read from the current configuration on every draw rather than cached in a
        // field.
        boolean isDark = (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        GlassRenderer.drawAurora(canvas, getWidth(), getHeight(), isDark, tinted);
    }
}
