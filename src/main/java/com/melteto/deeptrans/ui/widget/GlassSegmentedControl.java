/*
 * A custom-drawn pill-shaped segmented control. It paints a glass background, a track, a sliding
 * indicator and one centered label per segment. The segments split the full width equally.
 * indicatorOffset is a fractional segment index that selectSegment animates from the old position
 * to the new one, while selectedIndex jumps at once, so label colours change immediately and the
 * indicator slides. A tap picks its segment from the x position on release. With no labels set,
 * nothing is drawn and a tap selects nothing.
 */
package com.melteto.deeptrans.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melteto.deeptrans.data.local.SettingsStore;

import app.translate.ElevationLevel;

import views.GlassDrawable;
import com.melteto.deeptrans.ui.home.listeners.SegmentSelectedListener;

/**
 * 液态玻璃封装的分段选择器。
 */
public class GlassSegmentedControl extends View {

    /**
     * Serves both as the first selected index and as the starting indicator offset.
     */
    public static final int DEFAULT_INDEX = 0;

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF trackRect = new RectF();
    public final RectF indicatorRect = new RectF();
    /**
     * Built once and reused on every draw; only its elevation is refreshed when the view attaches.
     */
    public final GlassDrawable glassDrawable;

    public String[] labels = new String[0];
    public int selectedIndex = DEFAULT_INDEX;
    /**
     * The indicator's position measured in segments; for example, 0.5 means halfway between
     * segments 0 and 1 during a slide.
     */
    public float indicatorOffset = DEFAULT_INDEX;

    /**
     * Kept so that a newer selection can cancel a slide that is still running.
     */
    public ValueAnimator indicatorAnimator;

    public SegmentSelectedListener selectionListener;
    /**
     * Recomputed from the night-mode configuration at the start of each draw.
     */
    public boolean darkMode;

    public GlassSegmentedControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        glassDrawable = new GlassDrawable(this, false);
        SettingsStore settingsStore = new SettingsStore(context);
        glassDrawable.elevation = ElevationLevel.fromLevel(settingsStore.getGlassLevelIndex());
        glassDrawable.invalidateSelf();
        // dp(999) is far larger than half the default 46dp height, so the drawable's corners round
        // into a full pill.
        glassDrawable.cornerRadius = Math.max(0f, dp(999f));
        glassDrawable.invalidateSelf();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15f, getResources().getDisplayMetrics()));
        strokePaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        SettingsStore settingsStore = new SettingsStore(getContext());
        glassDrawable.elevation = ElevationLevel.fromLevel(settingsStore.getGlassLevelIndex());
        glassDrawable.invalidateSelf();
        invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec as given. Height is 46dp unless the spec constrains it: an
        // exact 40dp wins, while an upper limit of 60dp keeps 46dp.
        int desiredHeight = Math.round(dp(46f));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skips drawing when the view has no size or there are no labels; the empty case would
        // otherwise make the segment width below infinite.
        if (width <= 0 || height <= 0 || labels.length == 0) {
            return;
        }

        darkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;

        // The bounds are set on every draw, so the drawable follows size changes without an
        // onSizeChanged override.
        glassDrawable.setBounds(0, 0, width, height);
        glassDrawable.draw(canvas);

        float horizontalPadding = dp(3f);
        float verticalPadding = dp(3f);
        trackRect.set(
                horizontalPadding,
                verticalPadding,
                width - horizontalPadding,
                height - verticalPadding
        );
        // A radius of half the height makes both ends of the track fully round.
        float trackRadius = trackRect.height() / 2f;

        backgroundPaint.setShader(null);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(darkMode ? 0x33000000 : 0x14001A3C);
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, backgroundPaint);

        // Segments are measured on the full view width, not on the padded track; for example,
        // width 300 with 3 labels gives segments 100 wide.
        float segmentWidth = width / (float) labels.length;
        float indicatorPadding = dp(4f);
        // With a segment width w and an inset p, segment i's indicator spans from i*w+p to
        // (i+1)*w-p. For example, offset 1, w=100 and density 2 (so p=8) give a span from 108 to
        // 192.
        float indicatorLeft = indicatorOffset * segmentWidth + indicatorPadding;
        // The top and bottom inset is 0.9 times the side inset, so the indicator sits slightly
        // closer to the top and bottom edges than to its sides.
        float indicatorTop = indicatorPadding * 0.9f;
        float indicatorWidth = segmentWidth - indicatorPadding * 2f;
        indicatorRect.set(indicatorLeft, indicatorTop, indicatorLeft + indicatorWidth, height - indicatorTop);
        float indicatorRadius = indicatorRect.height() / 2f;

        // The indicator is painted in layers: a wide border, then an opaque fill, then a top-down
        // highlight gradient, then a thin stroke. The fill covers the inner half of the border, so
        // only its outer half shows.
        Paint indicatorBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorBorderPaint.setStyle(Paint.Style.STROKE);
        indicatorBorderPaint.setStrokeWidth(dp(3f));
        indicatorBorderPaint.setColor(darkMode ? 0x33000000 : 0x1F001A3C);
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorBorderPaint);

        backgroundPaint.setColor(darkMode ? 0xFF2C3448 : 0xFFFCFDFF);
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, backgroundPaint);

        backgroundPaint.setShader(new LinearGradient(
                indicatorRect.left,
                indicatorRect.top,
                indicatorRect.left,
                indicatorRect.bottom,
                new int[]{darkMode ? 0x33FFFFFF : 0x88FFFFFF, 0x12FFFFFF, 0x00FFFFFF},
                new float[]{0f, 0.45f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, backgroundPaint);
        // Clears the gradient so the next flat fill with backgroundPaint is not painted through
        // it.
        backgroundPaint.setShader(null);

        strokePaint.setStrokeWidth(dp(1.1f));
        strokePaint.setColor(darkMode ? 0x40FFFFFF : 0xE6FFFFFF);
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, strokePaint);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centers the text vertically: ascent is negative, so subtracting the mean of ascent and
        // descent moves the baseline below the midline. For example, height 92, ascent -28 and
        // descent 8 give 46 + 10 = 56.
        float baseline = height / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f;

        for (int i = 0; i < labels.length; i++) {
            // The colour follows selectedIndex, which changes at once, not the indicator offset,
            // which is still animating.
            boolean selected = i == selectedIndex;
            textPaint.setColor(selected ? (darkMode ? 0xFF0B0F1C : 0xFF0E1524) : (darkMode ? 0xFFB7C2D8 : 0xFF5B6580));
            // Each label is centered in its segment; for example, segment 2 with a width of 100 is
            // centered at x = 250.
            float centerX = (i + 0.5f) * segmentWidth;
            canvas.drawText(labels[i], centerX, baseline, textPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A disabled control returns false so the gesture is not consumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.94f);
                // Consuming DOWN is what lets the view receive the MOVE and UP events that follow.
                return true;
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                // max(1, …) keeps the division finite when there are no labels. In that case the
                // clamp below yields 0, and selectSegment returns early for an empty label array.
                int segmentCount = Math.max(1, labels.length);
                float segmentWidth = (float) getWidth() / segmentCount;
                // For example, width 300 with 3 labels and x = 210 gives 2.1, which truncates to
                // segment 2. An x pushed outside the view by a drag is clamped into range, so -150
                // gives -1 and then becomes 0.
                int tappedIndex = (int) (event.getX() / segmentWidth);
                tappedIndex = Math.max(0, Math.min(labels.length - 1, tappedIndex));
                // Tapping the segment that is already selected does not notify the listener, but
                // performClick still runs.
                if (tappedIndex != selectedIndex) {
                    selectSegment(tappedIndex, true, true);
                }
                // Runs any click listener only after the new selection has been applied.
                super.performClick();
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 设置分段标签列表。
     */
    public void setLabels(@Nullable String... newLabels) {
        // Keeps the given array itself rather than a copy.
        labels = newLabels != null ? newLabels : new String[0];
        // A selection that no longer fits resets to 0 without notifying the listener, and the
        // indicator jumps there with no animation.
        if (selectedIndex >= labels.length) {
            selectedIndex = DEFAULT_INDEX;
        }
        indicatorOffset = selectedIndex;
        invalidate();
    }

    /**
     * 获取当前选中索引。
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置分段选择监听器。
     */
    public void setOnSegmentSelectedListener(@Nullable SegmentSelectedListener listener) {
        this.selectionListener = listener;
    }

    public final void selectSegment(int index, boolean animated, boolean emitEvent) {
        if (labels.length == 0) {
            return;
        }
        // Out-of-range indices are clamped; for example, 5 with 3 labels selects 2, and -1 selects
        // 0.
        int clamped = Math.max(0, Math.min(labels.length - 1, index));
        float previousOffset = indicatorOffset;
        float targetOffset = clamped;
        selectedIndex = clamped;

        // Cancelling first stops an older slide from overwriting indicatorOffset after this call.
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
            indicatorAnimator = null;
        }

        // Jumps straight to the target when animation is off or the indicator is already within
        // 0.001 of it. previousOffset may be mid-slide, so a new slide starts from wherever the
        // indicator is now.
        if (!animated || Math.abs(targetOffset - previousOffset) <= 0.001f) {
            indicatorOffset = targetOffset;
            invalidate();
        } else {
            indicatorAnimator = ValueAnimator.ofFloat(previousOffset, targetOffset);
            indicatorAnimator.setDuration(220L);
            indicatorAnimator.setInterpolator(new DecelerateInterpolator());
            indicatorAnimator.addUpdateListener(animation -> {
                indicatorOffset = (float) animation.getAnimatedValue();
                invalidate();
            });
            indicatorAnimator.start();
        }

        // The listener runs as soon as a slide starts, not when it ends. It also runs when the
        // current index is selected again with emitEvent set to true.
        if (emitEvent && selectionListener != null) {
            selectionListener.onSegmentSelected(clamped);
        }
    }

    /**
     * Returns unrounded pixels; for example, 3 at density 2.75 gives 8.25.
     */
    public final float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

}
