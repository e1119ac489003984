/* The glass widgets on the translate screen: drawing at the chosen level, the mode segments, term notes. */
package com.melteto.deeptrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;

import app.translate.ElevationLevel;
import app.translate.TranslationMode;

import com.melteto.deeptrans.data.local.SettingsStore;
import com.melteto.deeptrans.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import views.GlassDrawable;
import views.TermSpan;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
    }

    /**
     * Measures and lays out the tree at 1080 by 1920 so that widgets have real sizes for drawing
     * and hit tests.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theScreenDrawsAtTheChosenGlassLevel() {
        // The glass level is saved before the home screen opens, so the screen reads it at
        // creation. The full tree is then drawn into a bitmap, and both glass backgrounds must
        // carry that level.
        ElevationLevel level = ElevationLevel.HIGH;
        new SettingsStore(RuntimeEnvironment.getApplication()).setGlassLevelIndex(level.level);
        HomeFragment home = HomeTest.open(true, false);
        layout(home.binding.rootView);
        home.binding.rootView.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        assertEquals(level, ((GlassDrawable) home.binding.btnTranslate.getBackground()).elevation);
        assertEquals(level, ((GlassDrawable) home.binding.directionSwitch.getBackground()).elevation);
    }

    @Test
    public void tappingASegmentSelectsItsMode() {
        HomeFragment home = HomeTest.open(true, false);
        layout(home.binding.rootView);
        View selector = home.binding.modeSelector;
        // A down and up 50 ms apart at the selector's horizontal midpoint form a tap. The midpoint
        // falls on segment index 1, which is the classical mode.
        float x = selector.getWidth() * 0.5f;
        long now = SystemClock.uptimeMillis();
        selector.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(TranslationMode.CLASSICAL, home.viewModel.modeState.getValue());
        assertEquals(1, home.binding.modeSelector.getSelectedIndex());
    }

    @Test
    public void tappingATermShowsItsNote() {
        HomeFragment home = HomeTest.open(true, false);
        // Translating this input yields exactly one term span; clicking it shows a toast with the
        // term's reading.
        HomeTest.translate(home, "我们");
        Spanned shown = (Spanned) home.binding.resultText.getText();
        TermSpan[] spans = shown.getSpans(0, shown.length(), TermSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(home.binding.resultText);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ngo5 dei6"));
    }
}
