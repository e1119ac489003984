/*
 * A button styled by GlassRenderer.applyGlass, using the saved glass level, the button corner
 * radius and true as the third argument. It turns off all-caps and the state-list animator, and
 * centers its text. It gets 16dp of horizontal padding but keeps any vertical padding from its
 * attributes. A press is shown by an alpha change, and a disabled button is drawn half
 * transparent.
 */
package com.melteto.deeptrans.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.SettingsStore;

import app.translate.ElevationLevel;

import androidx.appcompat.widget.AppCompatButton;

import render.GlassRenderer;

/**
 * 提供轻量的液态玻璃按钮视觉效果。
 */
public class GlassButton extends AppCompatButton {

    public GlassButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setAllCaps(false);
        // Removing the state-list animator leaves the alpha change in onTouchEvent as the only
        // press feedback.
        setStateListAnimator(null);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        int padding = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        applyGlass();
    }

    private void applyGlass() {
        int glassLevel = new SettingsStore(getContext()).getGlassLevelIndex();
        GlassRenderer.applyGlass(this, ElevationLevel.fromLevel(glassLevel), true, R.dimen.radius_button);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the outline so its shape follows the new bounds.
        invalidateOutline();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the alpha changes here, and only on an enabled button; the event still
                // reaches super, so click handling works as before.
                if (isEnabled()) {
                    setAlpha(0.88f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(isEnabled() ? 1f : 0.5f);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at alpha 0.5, and enabling it restores full alpha.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
