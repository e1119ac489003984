/* A quarter-circle corner of the given radius. */
package shape;

import util.StringUtils;

public final class RoundedCornerTreatment extends StringUtils {
    @Override
    public void getCornerPath(ShapePath shapePath, float angle, float radius) {
        shapePath.reset(radius, 180f, 90f);
        shapePath.addArc(0f, 0f, 2f * radius, 2f * radius, 180f, 90f);
    }
}
