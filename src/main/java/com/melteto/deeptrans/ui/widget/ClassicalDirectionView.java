/*
 * A horizontal glass chip that shows the current translation direction as a label, with a swap
 * button at its end. Tapping the button flips the direction through opposite(), updates the label
 * through setDirection, and then notifies the listener with the new value. A call to setDirection
 * from outside updates the label but notifies no one. The glass level is read from SettingsStore
 * once, in the constructor.
 */
package com.melteto.deeptrans.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.SettingsStore;

import app.translate.ElevationLevel;
import app.translate.TranslationDirection;

import com.melteto.deeptrans.ui.home.listeners.DirectionChangeListener;

import render.GlassRenderer;

/**
 * 古文译文方向指示组件。
 */
public class ClassicalDirectionView extends LinearLayout {

    public final TextView label;
    public final ImageButton swapButton;
    /**
     * Starts as MODERN_TO_CLASSICAL, and setDirection falls back to this same value when it is
     * given null.
     */
    public TranslationDirection direction = TranslationDirection.MODERN_TO_CLASSICAL;
    public DirectionChangeListener directionChangeListener;

    public ClassicalDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int hPadding = dp(16);
        int vPadding = dp(8);
        setPadding(hPadding, vPadding, hPadding, vPadding);
        // The glass level is read only here, so a later settings change affects only chips built
        // after it.
        int glassLevel = new SettingsStore(context).getGlassLevelIndex();
        GlassRenderer.applyGlass(this, ElevationLevel.fromLevel(glassLevel), false, R.dimen.radius_chip);

        label = new TextView(context);
        label.setTextSize(15);
        label.setTextColor(ContextCompat.getColor(context, R.color.color_text_primary));
        // A width of zero with weight 1 gives the label all the space left after the fixed 32dp
        // button.
        addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        swapButton = new ImageButton(context);
        swapButton.setImageResource(R.drawable.ic_swap);
        swapButton.setBackgroundColor(Color.TRANSPARENT);
        swapButton.setPadding(dp(4), dp(4), dp(4), dp(4));
        swapButton.setContentDescription(context.getString(R.string.direction_classical_to_modern));
        addView(swapButton, new LayoutParams(dp(32), dp(32)));

        // The direction changes before the listener runs, so getDirection called inside the
        // callback already returns next.
        swapButton.setOnClickListener(v -> {
            TranslationDirection next = direction.opposite();
            setDirection(next);
            if (directionChangeListener != null) {
                directionChangeListener.onDirectionChanged(next);
            }
        });

        // Shows the default direction's label before any caller runs setDirection.
        if (label != null) {
            label.setText(direction.directionLabelRes);
        }
    }

    public TranslationDirection getDirection() { return direction; }

    public void setDirection(@Nullable TranslationDirection dir) {
        direction = dir != null ? dir : TranslationDirection.MODERN_TO_CLASSICAL;
        if (label != null) label.setText(direction.directionLabelRes);
    }

    public void setOnDirectionChangeListener(@Nullable DirectionChangeListener listener) {
        this.directionChangeListener = listener;
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest whole pixel; for
     * example, 16 at density 2.0 gives 32.
     */
    public final int dp(int value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
