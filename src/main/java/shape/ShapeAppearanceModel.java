/*
 * Describes a rectangle's outline as four corner treatments, four corner sizes and four edge
 * treatments, and turns theme attributes into a ShapeAppearanceBuilder. fromAttributeSet reads a
 * style reference and an overlay reference and hands them to fromStyleAttributes, which layers
 * both onto the context and resolves each corner's family and size. Through readCornerSize, an
 * unset per-corner size takes the all-corners value, and that in turn takes the caller's default.
 * isRoundRect and toBuilder read the public fields as they stand at the time of the call.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import appearance.ShapeAppearanceBuilder;
import res.Styleable;
import util.GlassRenderer;
import util.StringUtils;

public final class ShapeAppearanceModel {
    public StringUtils topLeftCorner;
    public StringUtils topRightCorner;
    public StringUtils bottomRightCorner;
    public StringUtils bottomLeftCorner;

    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;

    public CornerTreatment topEdge;

    public CornerTreatment rightEdge;

    public CornerTreatment bottomEdge;

    public CornerTreatment leftEdge;

    /**
     * The corner and edge classes set here pass isRoundRect's class checks, and every corner
     * starts at an absolute size of 0.
     */
    public ShapeAppearanceModel() {
        this.topLeftCorner = new RoundedCornerTreatment();
        this.topRightCorner = new RoundedCornerTreatment();
        this.bottomRightCorner = new RoundedCornerTreatment();
        this.bottomLeftCorner = new RoundedCornerTreatment();
        this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topEdge = new CornerTreatment(0);
        this.rightEdge = new CornerTreatment(0);
        this.bottomEdge = new CornerTreatment(0);
        this.leftEdge = new CornerTreatment(0);
    }

    public static ShapeAppearanceBuilder fromStyleAttributes(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, AbsoluteCornerSize defaultCornerSize) {
        // The overlay style is applied on top of a wrapper that already carries the base style, so
        // any attribute it defines overrides the base value; an overlay id of 0 skips this second
        // layer.
        Context themedContext = new ContextThemeWrapper(context, shapeAppearanceResId);
        if (shapeAppearanceOverlayResId != 0) {
            themedContext = new ContextThemeWrapper(themedContext, shapeAppearanceOverlayResId);
        }
        TypedArray a = themedContext.obtainStyledAttributes(Styleable.SHAPE_APPEARANCE);
        try {
            // Each corner's family falls back to index 0, and index 0 falls back to 0; with index
            // 0 set to 1 and only index 4 set to 0, the top-right corner gets family 0 and the
            // other three get family 1.
            int cornerFamily = a.getInt(0, 0);
            int cornerFamilyTopLeft = a.getInt(3, cornerFamily);
            int cornerFamilyTopRight = a.getInt(4, cornerFamily);
            int cornerFamilyBottomRight = a.getInt(2, cornerFamily);
            int cornerFamilyBottomLeft = a.getInt(1, cornerFamily);
            // Sizes cascade the same way: a per-corner index, else index 5, else
            // defaultCornerSize, each read through readCornerSize.
            CornerSize allCornerSize = readCornerSize(a, 5, defaultCornerSize);
            CornerSize topLeftCornerSize = readCornerSize(a, 8, allCornerSize);
            CornerSize topRightCornerSize = readCornerSize(a, 9, allCornerSize);
            CornerSize bottomRightCornerSize = readCornerSize(a, 7, allCornerSize);
            CornerSize bottomLeftCornerSize = readCornerSize(a, 6, allCornerSize);
            ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder();
            builder.topLeftCorner = GlassRenderer.createCornerTreatment(cornerFamilyTopLeft);
            builder.topLeftCornerSize = topLeftCornerSize;
            builder.topRightCorner = GlassRenderer.createCornerTreatment(cornerFamilyTopRight);
            builder.topRightCornerSize = topRightCornerSize;
            builder.bottomRightCorner = GlassRenderer.createCornerTreatment(cornerFamilyBottomRight);
            builder.bottomRightCornerSize = bottomRightCornerSize;
            builder.bottomLeftCorner = GlassRenderer.createCornerTreatment(cornerFamilyBottomLeft);
            builder.bottomLeftCornerSize = bottomLeftCornerSize;
            return builder;
        } finally {
            // Recycling in finally releases the TypedArray even when a read throws.
            a.recycle();
        }
    }

    public static ShapeAppearanceBuilder fromAttributeSet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This entry point fixes the final fallback at an absolute size of 0, so a corner with no
        // size attribute anywhere ends up at size 0.
        AbsoluteCornerSize defaultCornerSize = new AbsoluteCornerSize(0);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.SHAPE_APPEARANCE_REF, defStyleAttr, defStyleRes);
        // Both references default to 0 when absent, and the array is recycled before delegating
        // because only these two ids are needed from it.
        int shapeAppearanceResId = a.getResourceId(0, 0);
        int shapeAppearanceOverlayResId = a.getResourceId(1, 0);
        a.recycle();
        return fromStyleAttributes(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
    }

    public static CornerSize readCornerSize(TypedArray a, int index, CornerSize defaultValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        }
        int type = value.type;
        // Type 5 is TypedValue.TYPE_DIMENSION and is converted to whole pixels for the display, so
        // 4dp at density 2.0 becomes an AbsoluteCornerSize of 8.
        if (type == 5) {
            return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
        }
        // Type 6 is TypedValue.TYPE_FRACTION; with both bases at 1, 50% and 50%p both give 0.5.
        // Any other type, such as a plain integer, falls through to the default.
        if (type == 6) {
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }
        return defaultValue;
    }

    public final boolean isRoundRect(RectF bounds) {
        boolean isRoundCorner;
        boolean isCornerSizeSame;
        // Edges must be exactly CornerTreatment by class, so any subclass fails, while the corner
        // check below uses instanceof and accepts subclasses of RoundedCornerTreatment.
        boolean allEdgesAreDefault = this.leftEdge.getClass().equals(CornerTreatment.class)
                && this.rightEdge.getClass().equals(CornerTreatment.class)
                && this.topEdge.getClass().equals(CornerTreatment.class)
                && this.bottomEdge.getClass().equals(CornerTreatment.class);
        float cornerSize = this.topLeftCornerSize.getCornerSize(bounds);
        // Sizes are resolved against bounds and compared with exact float equality, so 8, 8, 8 and
        // 8 pass but 8 and 8.0001 do not.
        if (this.topRightCornerSize.getCornerSize(bounds) == cornerSize && this.bottomLeftCornerSize.getCornerSize(bounds) == cornerSize && this.bottomRightCornerSize.getCornerSize(bounds) == cornerSize) {
            isCornerSizeSame = true;
        } else {
            isCornerSizeSame = false;
        }
        if ((this.topRightCorner instanceof RoundedCornerTreatment) && (this.topLeftCorner instanceof RoundedCornerTreatment) && (this.bottomRightCorner instanceof RoundedCornerTreatment) && (this.bottomLeftCorner instanceof RoundedCornerTreatment)) {
            isRoundCorner = true;
        } else {
            isRoundCorner = false;
        }
        return allEdgesAreDefault && isCornerSizeSame && isRoundCorner;
    }

    public final ShapeAppearanceBuilder toBuilder() {
        // The builder receives the same twelve objects, not copies, so a shared object changed
        // through the builder also changes in this model.
        ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder(0);
        builder.topLeftCorner = this.topLeftCorner;
        builder.topRightCorner = this.topRightCorner;
        builder.bottomRightCorner = this.bottomRightCorner;
        builder.bottomLeftCorner = this.bottomLeftCorner;
        builder.topLeftCornerSize = this.topLeftCornerSize;
        builder.topRightCornerSize = this.topRightCornerSize;
        builder.bottomRightCornerSize = this.bottomRightCornerSize;
        builder.bottomLeftCornerSize = this.bottomLeftCornerSize;
        builder.topEdge = this.topEdge;
        builder.rightEdge = this.rightEdge;
        builder.bottomEdge = this.bottomEdge;
        builder.leftEdge = this.leftEdge;
        return builder;
    }

    // Leaves every field unset.
    public ShapeAppearanceModel(int ignored) {}
}
