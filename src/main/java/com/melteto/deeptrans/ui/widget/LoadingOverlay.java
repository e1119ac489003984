/*
 * A dimmed translucent layer that shows a spinner with a translating label beneath it. It is built
 * entirely in code. A vertical LinearLayout centered in the frame holds a 40dp ProgressBar and
 * white 14sp text placed 12dp below it.
 */
package com.melteto.deeptrans.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melteto.deeptrans.R;

/**
 * Semi-transparent loading overlay with a progress spinner and label.
 */
public class LoadingOverlay extends FrameLayout {

    public final ProgressBar progressBar;
    public final TextView messageView;

    public LoadingOverlay(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.parseColor("#66000000"));
        // Being clickable and focusable, the overlay takes the taps and focus that would otherwise
        // reach the views beneath it while it is shown.
        setClickable(true);
        setFocusable(true);

        // Center content
        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER);
        // Wrap-content size with centered gravity keeps the spinner and label together in the
        // middle of the overlay, whatever its size.
        LayoutParams containerParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        addView(centerLayout, containerParams);

        // Progress spinner
        progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(
                dpToPx(40), dpToPx(40));
        pbParams.gravity = Gravity.CENTER_HORIZONTAL;
        centerLayout.addView(progressBar, pbParams);

        // Label
        messageView = new TextView(context);
        // The default text is set once here, and nothing else in this class changes it later.
        messageView.setText(R.string.loading_translating);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = dpToPx(12);
        tvParams.gravity = Gravity.CENTER_HORIZONTAL;
        centerLayout.addView(messageView, tvParams);
    }

    private int dpToPx(int dp) {
        // Rounds dp to whole pixels; for example, 40 at density 2.625 gives 105.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
