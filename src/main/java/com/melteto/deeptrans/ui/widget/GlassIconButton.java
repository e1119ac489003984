/*
 * An image button with a circular glass background that shrinks slightly while pressed.
 * applyGlassBackground builds a new GlassDrawable from the saved glass level with a very large
 * corner radius, and installs it along with a GlassOutlineProvider. It also sets zero elevation
 * and no outline clipping. It runs in the constructor and again on each attach, so a changed level
 * is picked up. Click handling stays with super.
 */
package com.melteto.deeptrans.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melteto.deeptrans.data.local.SettingsStore;

import app.translate.ElevationLevel;

import app.tts.GlassOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import views.GlassDrawable;

/**
 * 图标玻璃按钮组件（符合顶部分层玻璃圆形按钮语义）。
 */
public class GlassIconButton extends AppCompatImageView {

    public GlassIconButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        float density = getResources().getDisplayMetrics().density;
        // Clears any background set by attributes before the glass drawable is installed.
        setBackground(null);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 图标与按钮边缘之间的内边距，确保图标不贴边（约 12dp）
        int contentPadding = Math.round(density * 12);
        setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        applyGlassBackground();
    }

    public final void applyGlassBackground() {
        int level = new SettingsStore(getContext()).getGlassLevelIndex();
        ElevationLevel elevation = ElevationLevel.fromLevel(level);
        // 圆形玻璃背景：极大的圆角半径使背景呈圆形
        GlassDrawable drawable = new GlassDrawable(this, false);
        drawable.elevation = elevation;
        drawable.invalidateSelf();
        drawable.cornerRadius = Math.max(0f, 9999f);
        drawable.invalidateSelf();
        setBackground(drawable);
        // 圆形轮廓，不使用阴影，也不裁剪
        setOutlineProvider(new GlassOutlineProvider());
        setElevation(0f);
        setTranslationZ(0f);
        setClipToOutline(false);
        invalidateOutline();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the drawable from a fresh settings read, so a level changed while detached
        // shows once the button is attached again.
        applyGlassBackground();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateOutline();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The shrink takes 90ms and the return 140ms. A new animate() call replaces a
                // running animation on the same scale properties, so a quick release starts from
                // the current scale.
                animate().scaleX(0.94f).scaleY(0.94f).setDuration(90L).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(140L).start();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
