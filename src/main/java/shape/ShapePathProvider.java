/*
 * Builds the closed outline of a ShapeAppearanceModel inside a bounds rectangle. A first pass asks
 * each corner treatment for its ShapePath in a local frame and computes two matrices per corner:
 * one placing the corner at its bounds corner and one placing the following edge at the corner's
 * mapped end point. A second pass walks the corners clockwise from top-right, joins each to the
 * next with a straight edge and, when a shadow renderer is supplied, stores snapshots of each
 * corner and edge. Scratch paths, points and matrices are fields reused by every call, so calls on
 * one instance must not overlap.
 */
package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.lifecycle.ObjectHolder;

import java.util.ArrayList;
import java.util.BitSet;

import util.StringUtils;

public final class ShapePathProvider {
    /**
     * Index order for all three arrays is top-right, bottom-right, bottom-left, top-left, the
     * order both loops in appendPath follow.
     */
    public final ShapePath[] cornerPaths = new ShapePath[4];
    public final Matrix[] cornerTransforms = new Matrix[4];
    public final Matrix[] edgeTransforms = new Matrix[4];
    public final PointF tempPoint = new PointF();
    public final Path edgePath = new Path();
    public final Path rectPath = new Path();
    public final ShapePath tempEdge = new ShapePath();
    public final float[] cornerPoint = new float[2];
    public final float[] tempCoords = new float[2];
    public final Path edgeIntersection = new Path();
    public final Path cornerIntersection = new Path();
    public final boolean intersectionEnabled;

    public ShapePathProvider() {
        this.intersectionEnabled = true;
        for (int i = 0; i < 4; i = i + 1) {
            this.cornerPaths[i] = new ShapePath();
            this.cornerTransforms[i] = new Matrix();
            this.edgeTransforms[i] = new Matrix();
        }
    }

    public final void appendPath(ShapeAppearanceModel shapeModel, float elevation, RectF bounds, ObjectHolder shadowRenderer, Path path) {
        CornerSize cornerSize;
        StringUtils cornerTreatment;
        // The output path is rewound first, so its earlier contents are discarded rather than
        // extended.
        path.rewind();
        this.edgePath.rewind();
        this.rectPath.rewind();
        // rectPath holds the plain bounds rectangle used by the DIFFERENCE op on edges that
        // overlap a corner.
        this.rectPath.addRect(bounds, Path.Direction.CW);
        for (int index = 0; index < 4; index = index + 1) {
            switch (index) {
                case 1:
                    cornerSize = shapeModel.bottomRightCornerSize;
                    break;
                case 2:
                    cornerSize = shapeModel.bottomLeftCornerSize;
                    break;
                case 3:
                    cornerSize = shapeModel.topLeftCornerSize;
                    break;
                default:
                    cornerSize = shapeModel.topRightCornerSize;
                    break;
            }
            switch (index) {
                case 1:
                    cornerTreatment = shapeModel.bottomRightCorner;
                    break;
                case 2:
                    cornerTreatment = shapeModel.bottomLeftCorner;
                    break;
                case 3:
                    cornerTreatment = shapeModel.topLeftCorner;
                    break;
                default:
                    cornerTreatment = shapeModel.topRightCorner;
                    break;
            }
            cornerTreatment.getCornerPath(this.cornerPaths[index], elevation, cornerSize.getCornerSize(bounds));
            // The rotation turns each corner's local frame to its side: index 0 gives 90, 1 gives
            // 180, 2 gives 270, and 3 wraps to 0 degrees.
            float angle = ((index + 1) % 4) * 90;
            this.cornerTransforms[index].reset();
            switch (index) {
                case 1:
                    this.tempPoint.set(bounds.right, bounds.bottom);
                    break;
                case 2:
                    this.tempPoint.set(bounds.left, bounds.bottom);
                    break;
                case 3:
                    this.tempPoint.set(bounds.left, bounds.top);
                    break;
                default:
                    this.tempPoint.set(bounds.right, bounds.top);
                    break;
            }
            this.cornerTransforms[index].setTranslate(this.tempPoint.x, this.tempPoint.y);
            // With preRotate after setTranslate, local points are rotated first and then moved, so
            // the local origin lands on the bounds corner.
            this.cornerTransforms[index].preRotate(angle);
            this.cornerPoint[0] = this.cornerPaths[index].endX;
            this.cornerPoint[1] = this.cornerPaths[index].endY;
            // The corner's end point in view coordinates becomes the origin of the following edge,
            // which shares the corner's rotation so it runs along the same side.
            this.cornerTransforms[index].mapPoints(this.cornerPoint);
            this.edgeTransforms[index].reset();
            this.edgeTransforms[index].setTranslate(this.cornerPoint[0], this.cornerPoint[1]);
            this.edgeTransforms[index].preRotate(angle);
        }
        for (int index = 0; index < 4; index = index + 1) {
            ShapePath cornerPath = this.cornerPaths[index];
            this.cornerPoint[0] = 0.0f;
            this.cornerPoint[1] = cornerPath.startY;
            this.cornerTransforms[index].mapPoints(this.cornerPoint);
            if (index == 0) {
                // The first corner starts the subpath at its mapped start point (0, startY); later
                // corners join the previous edge with a straight line.
                path.moveTo(this.cornerPoint[0], this.cornerPoint[1]);
            } else {
                path.lineTo(this.cornerPoint[0], this.cornerPoint[1]);
            }
            this.cornerPaths[index].applyToPath(this.cornerTransforms[index], path);
            if (shadowRenderer != null) {
                ShapePath shadowPath = this.cornerPaths[index];
                Matrix cornerTransform = this.cornerTransforms[index];
                ShapeCache shapeCache = (ShapeCache) shadowRenderer.value;
                BitSet shadowFlags = shapeCache.shadowFlags;
                // Corner shadows clear flag bits 0 to 3 and edge shadows bits 4 to 7; the snapshot
                // copies the operation list and matrix because cornerPaths and cornerTransforms
                // are overwritten on the next call.
                shadowFlags.set(index, false);
                ShadowShape[] cornerShadows = shapeCache.cornerShadows;
                shadowPath.addConnectingShadow(shadowPath.endShadowAngle);
                cornerShadows[index] = new ShapePathSnapshot(new ArrayList(shadowPath.shadowOperations), new Matrix(cornerTransform));
            }
            // The modulo wraps index 3 back to 0, so the final edge runs from the top-left corner
            // to the top-right one.
            int nextIndex = (index + 1) % 4;
            ShapePath currentPath = this.cornerPaths[index];
            this.cornerPoint[0] = currentPath.endX;
            this.cornerPoint[1] = currentPath.endY;
            this.cornerTransforms[index].mapPoints(this.cornerPoint);
            ShapePath nextPath = this.cornerPaths[nextIndex];
            this.tempCoords[0] = 0.0f;
            this.tempCoords[1] = nextPath.startY;
            this.cornerTransforms[nextIndex].mapPoints(this.tempCoords);
            // The edge length is the distance from this corner's mapped end to the next corner's
            // mapped start, less 0.001 and clamped at 0; points 80 apart give 79.999, coincident
            // points give 0.
            float pointDistance = Math.max(((float) Math.hypot(this.cornerPoint[0] - this.tempCoords[0], this.cornerPoint[1] - this.tempCoords[1])) - 0.001f, 0.0f);
            ShapePath endPath = this.cornerPaths[index];
            this.cornerPoint[0] = endPath.endX;
            this.cornerPoint[1] = endPath.endY;
            this.cornerTransforms[index].mapPoints(this.cornerPoint);
            if (index == 1 || index == 3) {
                Math.abs(bounds.centerX() - this.cornerPoint[0]);
            } else {
                Math.abs(bounds.centerY() - this.cornerPoint[1]);
            }
            this.tempEdge.reset(0.0f, 270.0f, 0.0f);
            // A straight segment along the local x-axis, which the edge transform rotates and
            // moves onto the side between the two corners.
            this.tempEdge.lineTo(pointDistance, 0.0f);
            this.edgeIntersection.reset();
            this.tempEdge.applyToPath(this.edgeTransforms[index], this.edgeIntersection);
            if (this.intersectionEnabled) {
                // An edge whose path overlaps this corner or the next one goes into the separate
                // edgePath, as its own subpath from the edge's mapped start, instead of continuing
                // the main outline; the second check runs only when the first fails.
                if (hasVisibleIntersection(this.edgeIntersection, index) || hasVisibleIntersection(this.edgeIntersection, nextIndex)) {
                    this.edgeIntersection.op(this.edgeIntersection, this.rectPath, Path.Op.DIFFERENCE);
                    this.cornerPoint[0] = 0.0f;
                    this.cornerPoint[1] = this.tempEdge.startY;
                    this.edgeTransforms[index].mapPoints(this.cornerPoint);
                    this.edgePath.moveTo(this.cornerPoint[0], this.cornerPoint[1]);
                    this.tempEdge.applyToPath(this.edgeTransforms[index], this.edgePath);
                } else {
                    this.tempEdge.applyToPath(this.edgeTransforms[index], path);
                }
            } else {
                this.tempEdge.applyToPath(this.edgeTransforms[index], path);
            }
            if (shadowRenderer != null) {
                Matrix edgeTransform = this.edgeTransforms[index];
                ShapeCache edgeCache = (ShapeCache) shadowRenderer.value;
                // Edge snapshots go into edgeShadows at the corner's index but clear flag bit
                // index + 4.
                edgeCache.shadowFlags.set(index + 4, false);
                ShadowShape[] edgeShadows = edgeCache.edgeShadows;
                ShapePath edgeShape = this.tempEdge;
                edgeShape.addConnectingShadow(edgeShape.endShadowAngle);
                edgeShadows[index] = new ShapePathSnapshot(new ArrayList(edgeShape.shadowOperations), new Matrix(edgeTransform));
            }
        }
        path.close();
        this.edgePath.close();
        // edgePath is merged with a UNION op only when some edge was diverted into it.
        if (!this.edgePath.isEmpty()) {
            path.op(this.edgePath, Path.Op.UNION);
        }
    }

    // Whether the given path overlaps the corner path at the given index.
    public final boolean hasVisibleIntersection(Path path, int index) {
        // The corner's mapped path is rebuilt in a scratch field on each call, and the passed path
        // is replaced by its intersection with that corner, so the caller loses its previous
        // contents.
        this.cornerIntersection.reset();
        this.cornerPaths[index].applyToPath(this.cornerTransforms[index], this.cornerIntersection);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        this.cornerIntersection.computeBounds(rectF, true);
        path.op(this.cornerIntersection, Path.Op.INTERSECT);
        path.computeBounds(rectF, true);
        // The result is true exactly when the intersection's bounds have positive width and
        // height.
        return !rectF.isEmpty() || rectF.width() > 1.0f && rectF.height() > 1.0f;
    }
}
