/* Gives a glass view a rounded outline as round as its shorter side allows. */
package app.tts;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class GlassOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.min(view.getWidth(), view.getHeight()) / 2f);
    }
}
