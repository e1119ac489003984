/*
 * One corner or edge outline in its own coordinates: straight lines and arcs from a start point,
 * recorded so that applyToPath can replay them through a transform. shadowOperations keeps the
 * recorded segments for the shadow snapshot.
 */
package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class ShapePath {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float startShadowAngle;
    public float endShadowAngle;
    public final List<float[]> shadowOperations = new ArrayList<>();
    private final Path local = new Path();

    public void reset(float startY, float startShadowAngle, float endShadowAngle) {
        this.startX = 0f;
        this.startY = startY;
        this.endX = 0f;
        this.endY = startY;
        this.startShadowAngle = startShadowAngle;
        this.endShadowAngle = endShadowAngle;
        shadowOperations.clear();
        local.rewind();
        local.moveTo(0f, startY);
    }

    public void lineTo(float x, float y) {
        local.lineTo(x, y);
        shadowOperations.add(new float[] {endX, endY, x, y});
        endX = x;
        endY = y;
    }

    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        local.arcTo(new RectF(left, top, right, bottom), startAngle, sweepAngle, false);
        double end = Math.toRadians(startAngle + sweepAngle);
        float x = (left + right) / 2f + (right - left) / 2f * (float) Math.cos(end);
        float y = (top + bottom) / 2f + (bottom - top) / 2f * (float) Math.sin(end);
        shadowOperations.add(new float[] {endX, endY, x, y});
        endX = x;
        endY = y;
    }

    /** Records the turn from the last segment to the given shadow angle. */
    public void addConnectingShadow(float angle) {
        if (startShadowAngle != angle) {
            shadowOperations.add(new float[] {endX, endY, endX, endY});
            startShadowAngle = angle;
        }
    }

    public void applyToPath(Matrix transform, Path path) {
        Path copy = new Path(local);
        copy.transform(transform);
        path.addPath(copy);
    }
}
