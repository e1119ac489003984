/* AuroraBackgroundView's attributes: index 0 is tinted. */
package styles;

import com.melteto.deeptrans.R;

public final class StyleableAttrs {
    public static final int[] attrs = R.styleable.AuroraBackgroundView;

    private StyleableAttrs() {
    }
}
