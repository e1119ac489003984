/* The parts of a shape model while it is being built; unset parts are rounded, zero-size and straight. */
package appearance;

import shape.AbsoluteCornerSize;
import shape.CornerSize;
import shape.CornerTreatment;
import shape.RoundedCornerTreatment;
import util.StringUtils;

/**
 * Every field is public and mutable, and callers set the parts directly on it; each builder
 * creates its own default objects, so changing a part on one builder leaves every other builder
 * untouched.
 */
public final class ShapeAppearanceBuilder {
    public StringUtils topLeftCorner = new RoundedCornerTreatment();
    public StringUtils topRightCorner = new RoundedCornerTreatment();
    public StringUtils bottomRightCorner = new RoundedCornerTreatment();
    public StringUtils bottomLeftCorner = new RoundedCornerTreatment();
    /**
     * Each corner size starts at an absolute 0f, so a corner has no extent until a size is set,
     * whatever treatment it has.
     */
    public CornerSize topLeftCornerSize = new AbsoluteCornerSize(0f);
    public CornerSize topRightCornerSize = new AbsoluteCornerSize(0f);
    public CornerSize bottomRightCornerSize = new AbsoluteCornerSize(0f);
    public CornerSize bottomLeftCornerSize = new AbsoluteCornerSize(0f);
    public CornerTreatment topEdge = new CornerTreatment(0);
    public CornerTreatment rightEdge = new CornerTreatment(0);
    public CornerTreatment bottomEdge = new CornerTreatment(0);
    public CornerTreatment leftEdge = new CornerTreatment(0);

    /**
     * Neither constructor does any work: the field initializers above run for both, so the two
     * give identical builders.
     */
    public ShapeAppearanceBuilder() {
    }

    public ShapeAppearanceBuilder(int ignored) {
    }
}
