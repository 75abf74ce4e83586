/*
 * Holds one animation segment: a start and end value, the frame span between them, and up to three
 * interpolators. It also holds progress positions within a composition, which are computed only
 * when first asked for. getStartProgress turns startFrame into a fraction of the composition's
 * frame range and caches it in startLinearProgress. getEndProgress starts from that result and
 * adds the segment's length as a fraction of the same range. Without a composition, both getters
 * return fixed bounds and never touch the cache fields.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
   public final LottieComposition composition;
   @Nullable public final T startValue;
   /**
    * endValue and endFrame are not final, so other code may fill them in after construction.
    * getEndProgress caches its result, so an endFrame changed after the first call no longer
    * affects it.
    */
   @Nullable public T endValue;
   @Nullable public final Interpolator startInterpolator;
   @Nullable public final Interpolator endInterpolator;
   @Nullable public final Interpolator pathInterpolator;
   public final float startFrame;
   @Nullable public Float endFrame;
   public float startProgress;
   public float endProgress;
   public int startIntValue;
   public int endIntValue;
   /**
    * Float.MIN_VALUE in these two fields means the value is not yet computed; the progress getters
    * test for it and overwrite it with the computed fraction on the first call.
    */
   public float startLinearProgress;
   public float endLinearProgress;
   @Nullable public PointF pathStartPoint;
   @Nullable public PointF pathEndPoint;

   /**
    * No composition, so getStartProgress and getEndProgress return 0 and 1.
    */
   public Keyframe(T startValue, T endValue) {
      this.startProgress = -3987645.8F;
      this.endProgress = -3987645.8F;
      this.startIntValue = 784923401;
      this.endIntValue = 784923401;
      this.startLinearProgress = Float.MIN_VALUE;
      this.endLinearProgress = Float.MIN_VALUE;
      this.pathStartPoint = null;
      this.pathEndPoint = null;
      this.composition = null;
      this.startValue = startValue;
      this.endValue = endValue;
      this.startInterpolator = null;
      this.endInterpolator = null;
      this.pathInterpolator = null;
      this.startFrame = Float.MIN_VALUE;
      this.endFrame = Float.MAX_VALUE;
   }

   public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator startInterpolator, float startFrame, @Nullable Float endFrame) {
      this.startProgress = -3987645.8F;
      this.endProgress = -3987645.8F;
      this.startIntValue = 784923401;
      this.endIntValue = 784923401;
      this.startLinearProgress = Float.MIN_VALUE;
      this.endLinearProgress = Float.MIN_VALUE;
      this.pathStartPoint = null;
      this.pathEndPoint = null;
      this.composition = composition;
      this.startValue = startValue;
      this.endValue = endValue;
      this.startInterpolator = startInterpolator;
      this.endInterpolator = null;
      this.pathInterpolator = null;
      this.startFrame = startFrame;
      this.endFrame = endFrame;
   }

   /**
    * Point-valued form with separate start, end and path interpolators. The PointF values are
    * stored through an unchecked cast, so reading them later as a T that is not PointF-compatible
    * would throw ClassCastException.
    */
   public Keyframe(LottieComposition composition, @Nullable PointF startValue, @Nullable PointF endValue, @Nullable Interpolator startInterpolator, @Nullable Interpolator endInterpolator, @Nullable Interpolator pathInterpolator, float startFrame, @Nullable Float endFrame) {
      this.startProgress = -3987645.8F;
      this.endProgress = -3987645.8F;
      this.startIntValue = 784923401;
      this.endIntValue = 784923401;
      this.startLinearProgress = Float.MIN_VALUE;
      this.endLinearProgress = Float.MIN_VALUE;
      this.pathStartPoint = null;
      this.pathEndPoint = null;
      this.composition = composition;
      this.startValue = (T) startValue;
      this.endValue = (T) endValue;
      this.startInterpolator = startInterpolator;
      this.endInterpolator = endInterpolator;
      this.pathInterpolator = pathInterpolator;
      this.startFrame = startFrame;
      this.endFrame = endFrame;
   }

   /**
    * Leaves startInterpolator and endFrame null; with endFrame null, getEndProgress reports 1.0
    * when a composition is present.
    */
   public Keyframe(LottieComposition composition, @Nullable Object startValue, @Nullable Object endValue, @Nullable Interpolator endInterpolator, @Nullable Interpolator pathInterpolator, float startFrame) {
      this.startProgress = -3987645.8F;
      this.endProgress = -3987645.8F;
      this.startIntValue = 784923401;
      this.endIntValue = 784923401;
      this.startLinearProgress = Float.MIN_VALUE;
      this.endLinearProgress = Float.MIN_VALUE;
      this.pathStartPoint = null;
      this.pathEndPoint = null;
      this.composition = composition;
      this.startValue = (T) startValue;
      this.endValue = (T) endValue;
      this.startInterpolator = null;
      this.endInterpolator = endInterpolator;
      this.pathInterpolator = pathInterpolator;
      this.startFrame = startFrame;
      this.endFrame = null;
   }

   /**
    * Holds one value for both ends, with no interpolators and no composition, so the progress
    * getters report 0 and 1; the frame span runs from Float.MIN_VALUE to Float.MAX_VALUE.
    */
   public Keyframe(T value) {
      this.startProgress = -3987645.8F;
      this.endProgress = -3987645.8F;
      this.startIntValue = 784923401;
      this.endIntValue = 784923401;
      this.startLinearProgress = Float.MIN_VALUE;
      this.endLinearProgress = Float.MIN_VALUE;
      this.pathStartPoint = null;
      this.pathEndPoint = null;
      this.composition = null;
      this.startValue = value;
      this.endValue = value;
      this.startInterpolator = null;
      this.endInterpolator = null;
      this.pathInterpolator = null;
      this.startFrame = Float.MIN_VALUE;
      this.endFrame = Float.MAX_VALUE;
   }

   @NonNull
   @Override
   public final String toString() {
      // Only startInterpolator appears in the text; endInterpolator and pathInterpolator are left
      // out.
      return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.startInterpolator + '}';
   }

   public final boolean hasNoInterpolator() {
      // True only when all three interpolators are null.
      return this.startInterpolator == null && this.endInterpolator == null && this.pathInterpolator == null;
   }

   public final float getEndProgress() {
      if (this.composition == null) {
         return 1.0F;
      } else {
         // Example: composition frames 0 to 60, startFrame 15, endFrame 30. Start progress is
         // 15/60 = 0.25, plus (30 - 15)/60 = 0.25, giving 0.5. That result is stored so later
         // calls skip the arithmetic.
         if (this.endLinearProgress == Float.MIN_VALUE) {
            if (this.endFrame == null) {
               // A null endFrame maps the segment's end progress to 1.0.
               this.endLinearProgress = 1.0F;
            } else {
               float startProgress = this.getStartProgress();
               float endValueStartProgress = this.endFrame.floatValue() - this.startFrame;
               float durationFrames = this.composition.getEndFrame() - this.composition.getStartFrame();
               this.endLinearProgress = startProgress + endValueStartProgress / durationFrames;
            }
         }

         return this.endLinearProgress;
      }
   }

   public final float getStartProgress() {
      if (this.composition == null) {
         return 0.0F;
      } else {
         if (this.startLinearProgress == Float.MIN_VALUE) {
            // Maps startFrame into the composition's frame range: with composition frames 10 to 70
            // and startFrame 25, (25 - 10)/(70 - 10) = 0.25. Equal composition start and end
            // frames make this float division non-finite, and that value is cached too.
            this.startLinearProgress = (this.startFrame - this.composition.getStartFrame()) / (this.composition.getEndFrame() - this.composition.getStartFrame());
         }

         return this.startLinearProgress;
      }
   }
}
