/*
 * Turns a view around its vertical axis from a start angle to an end angle, with
 * accelerate-then-decelerate easing. initialize must run before any frame, because it sets the
 * pivot and creates the Camera. Each frame takes the angle from CommonUtils.scaleOffset using both
 * angles and the eased progress, and builds the matrix with the Camera. It then shifts that matrix
 * so the turn happens about the pivot.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import audio.util.CommonUtils;

public final class FlipAnimation extends Animation {
    public final float endDegrees;
    public final float startDegrees;
    public float pivotX, pivotY;
    public Camera camera;

    public FlipAnimation(float start, float end) {
        endDegrees = end;
        startDegrees = start;
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is the centre of the parent's size, not the view's own size. The division is
        // on ints, so a parent 101 px wide gives a pivot of 50.
        pivotX = parentWidth / 2;
        pivotY = parentHeight / 2;
        camera = new Camera();
    }

    @Override
    public final void applyTransformation(float t, Transformation trans) {
        float angle = CommonUtils.scaleOffset(endDegrees, startDegrees, t, startDegrees);
        float dx = pivotX;
        float dy = pivotY;
        Transformation transformation = trans;
        float f = dx;
        float f2 = dy;
        float zDepth = 0.0f;
        Matrix matrix = transformation.getMatrix();
        // save and restore wrap the per-frame moves, so the turns from earlier frames do not build
        // up on the shared Camera.
        camera.save();
        camera.translate(0.0f, 0.0f, zDepth * (1.0f - t));
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the turn and back after it centres the turn on the
        // pivot; without both, the view would swing about its top-left corner.
        matrix.preTranslate(-f, -f2);
        matrix.postTranslate(f, f2);
    }

}
