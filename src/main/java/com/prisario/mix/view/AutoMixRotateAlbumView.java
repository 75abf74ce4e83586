/*
 * Draws a record-like disc that spins by itself and can be turned by hand to scrub the playing
 * deck. onSizeChanged lays out the square disc, cover, logo and indicator rectangles that onDraw
 * uses, and onDraw rotates everything but the indicator by rotateDegrees. updateRotateAnimator
 * starts or stops an endless linear spin whenever the enable, drag, attach or drag-enable state
 * changes. onTouchEvent turns finger movement around the disc centre into an angle and adds it to
 * rotateDegrees. Through the activity reached from the rotate listener, it also seeks the player
 * by a time proportional to that angle.
 */
package com.prisario.mix.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivityAutoMixer;

import f.a_2;

import player.PlayController;

public class AutoMixRotateAlbumView extends View {

    /**
     * Squared in the move handler, so a drag starts once the finger has moved at least this many
     * pixels from the down point.
     */
    public final int touchSlop;

    public Drawable albumDrawable;
    public Drawable defaultAlbum;
    public Drawable albumTexture;
    public Drawable indicatorDrawable;
    public Drawable logoDrawable;
    public ObjectAnimator rotateAnimator;
    /**
     * Kept within (-360, 360) by setRotateDegrees; onDraw reads it, and both the animator and
     * dragging write it.
     */
    public float rotateDegrees;
    /**
     * True from the first move past the touch slop until up or cancel; while it is set, the
     * automatic spin stays stopped.
     */
    public boolean dragging;
    public AlbumRotateListener albumRotateListener;
    public boolean attached;
    /**
     * Set on each ACTION_DOWN when the touch lands inside the logo circle; such gestures end in a
     * click and never rotate the disc.
     */
    public boolean touchInCenter;

    /**
     * Share of the disc height used for the indicator; like logoSizeFactor and albumStrokeSize, it
     * only takes effect at the next onSizeChanged, because the setters do not recompute the
     * rectangles.
     */
    public float indicatorHeightFactor = 0.75F;
    public float logoSizeFactor = 1.0F;
    public int albumStrokeSize;
    public boolean rotateEnable;
    public boolean dragEnable = true;
    /**
     * Previous touch position; each rotation step measures the angle between it and the new
     * position around the disc centre.
     */
    public final PointF lastTouchPoint = new PointF();
    public final PointF startVector = new PointF();
    public final PointF currentVector = new PointF();
    /**
     * Once set, further moves in the gesture no longer rotate or seek; the next ACTION_DOWN clears
     * it.
     */
    public boolean interruptDrag;
    public int rotateDuration = 2500;

    /**
     * Square disc area; albumRect is it inset by albumStrokeSize, logoRect is it scaled by
     * logoSizeFactor, and indicatorRect sits at its top-right.
     */
    public final Rect cdRect = new Rect();
    public final Rect albumRect = new Rect();
    public final Rect indicatorRect = new Rect();
    public final Rect logoRect = new Rect();

    public AutoMixRotateAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        albumStrokeSize = context.getResources().getDimensionPixelSize(R.dimen.play_rotate_cd_outside_padding);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The spin runs only while rotation and dragging are enabled, no drag is in progress and the
     * view is attached; otherwise any animator is cancelled and dropped. An animator that already
     * exists is left running, and a new one starts from the current angle, so resuming causes no
     * jump.
     */
    public final void updateRotateAnimator() {
        if (!rotateEnable || dragging || !attached || !dragEnable) {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
            return;
        }
        if (rotateAnimator == null) {
            // Animates through setRotateDegrees by property name, which is why that setter carries
            // @Keep; each cycle turns 359 degrees over getRotateDuration(), and a repeat count of
            // -1 repeats it without end.
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotateDegrees", rotateDegrees, rotateDegrees + 359F);
            rotateAnimator.setDuration(getRotateDuration());
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.start();
        }
    }

    public int getRotateDuration() {
        // Falls back to 2500 for zero or negative values.
        return rotateDuration <= 0 ? 2500 : rotateDuration;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateRotateAnimator();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateRotateAnimator();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cover, texture and logo are drawn in the rotated frame; restore runs in finally, so the
        // indicator below is drawn unrotated.
        canvas.save();
        try {
            // 旋转唱片
            canvas.rotate(rotateDegrees, cdRect.centerX(), cdRect.centerY());
            // 外圈
            if (defaultAlbum != null) {
                defaultAlbum.setBounds(cdRect);
                defaultAlbum.draw(canvas);
            }
            // 封面
            if (albumDrawable != null) {
                albumDrawable.setBounds(albumRect);
                albumDrawable.draw(canvas);
                // The texture is only drawn over a cover, and it spans the full disc rather than
                // the inset cover area.
                if (albumTexture != null) {
                    albumTexture.setBounds(cdRect);
                    albumTexture.draw(canvas);
                }
            }
            // Logo
            if (logoDrawable != null) {
                logoDrawable.setBounds(logoRect);
                logoDrawable.draw(canvas);
            }
        } finally {
            canvas.restore();
        }
        // 指示器
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(indicatorRect);
            indicatorDrawable.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // Largest centred square inside the padding; for example, w=300, h=200 and no padding give
        // size 200, left 50, top 0.
        int size = Math.min(width, height);
        int left = (width - size) / 2 + getPaddingLeft();
        int top = (height - size) / 2 + getPaddingTop();
        cdRect.set(left, top, left + size, top + size);
        logoRect.set(cdRect);
        // Shrinks the logo equally on each side: a 200 px disc with logoSizeFactor 0.4 is inset by
        // 60 on each side, giving an 80 px logo.
        logoRect.inset((int) ((logoRect.width() * (1 - logoSizeFactor)) / 2f), (int) ((logoRect.width() * (1 - logoSizeFactor)) / 2f));
        albumRect.set(cdRect);
        albumRect.inset(albumStrokeSize, albumStrokeSize);
        // Skipped for an empty disc or a missing indicator, leaving indicatorRect as it was.
        if (!cdRect.isEmpty() && indicatorDrawable != null) {
            int indicatorHeight = (int) (cdRect.height() * indicatorHeightFactor);
            // The width keeps the drawable's aspect ratio; for example, height 200*0.75=150 with a
            // 40x100 intrinsic size gives width 60.
            int indicatorWidth = (int) ((indicatorHeight / (float) indicatorDrawable.getIntrinsicHeight()) * indicatorDrawable.getIntrinsicWidth());
            indicatorRect.set(cdRect.right - indicatorWidth, 0, cdRect.right, indicatorHeight);
            // Moves the rectangle down so its top meets the disc top; the horizontal offset is
            // zero because the right edges already match.
            indicatorRect.offset(cdRect.right - indicatorRect.right, cdRect.top - indicatorRect.top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture must start inside the cover circle; returning false on down means the rest of
        // the gesture is not delivered here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float dx = albumRect.centerX() - event.getX();
            float dy = albumRect.centerY() - event.getY();
            int distance = (int) Math.sqrt(dx * dx + dy * dy);
            if (distance >= albumRect.width() / 2)
                return false;
        }
        // With dragging disabled, the event goes to View's default handling.
        if (dragEnable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    setPressed(false);
                    // Centre taps and taps that never passed the touch slop both end as clicks;
                    // only a real drag restarts the spin instead.
                    if (touchInCenter) { // 中心点击
                        float x = lastTouchPoint.x;
                        performClick();
                    } else if (dragging) { // 滑动结束
                        dragging = false;
                        updateRotateAnimator();
                    } else { // 封面点击
                        float x = lastTouchPoint.x;
                        performClick();
                    }
                    return true;
                }
                case MotionEvent.ACTION_DOWN: {
                    setPressed(true);
                    interruptDrag = false;
                    lastTouchPoint.set(event.getX(), event.getY());
                    float dx = logoRect.centerX() - event.getX();
                    float dy = logoRect.centerY() - event.getY();
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    // The inside-logo test uses the inscribed circle of logoRect, not the
                    // rectangle.
                    touchInCenter = distance < logoRect.width() / 2;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touchInCenter) {
                        lastTouchPoint.set(event.getX(), event.getY());
                        return true;
                    }
                    if (!dragging) { // 开始拖拽
                        float lastX = lastTouchPoint.x;
                        float lastY = lastTouchPoint.y;
                        float x = event.getX();
                        float y = event.getY();
                        float dx = lastX - x;
                        float dy = lastY - y;
                        // Until the finger moves beyond the slop, the gesture is still a tap and
                        // lastTouchPoint stays at the down position.
                        if (dx * dx + dy * dy < touchSlop * touchSlop)
                            return true;
                        // Entering a drag stops the automatic spin.
                        dragging = true;
                        updateRotateAnimator();
                    }
                    if (!interruptDrag) {
                        float x = event.getX();
                        float y = event.getY();
                        float currentX = cdRect.centerX();
                        float currentY = cdRect.centerY();
                        float lastX = lastTouchPoint.x;
                        float lastY = lastTouchPoint.y;
                        float currentX2 = event.getX();
                        float currentY2 = event.getY();
                        // Vectors from the disc centre to the previous and current touch points.
                        float lastX2 = lastX - currentX;
                        float lastY2 = lastY - currentY;
                        float currentX3 = currentX2 - currentX;
                        float currentY3 = currentY2 - currentY;
                        float length1 = (float) Math.sqrt(lastX2 * lastX2 + lastY2 * lastY2);
                        float length2 = (float) Math.sqrt(currentX3 * currentX3 + currentY3 * currentY3);
                        float rotate;
                        // A touch exactly at the centre gives no direction; that case uses -180
                        // degrees.
                        if (length1 * length2 == 0) {
                            rotate = -180F;
                        } else {
                            float cos = (lastX2 * currentX3 + lastY2 * currentY3) / (length1 * length2);
                            // Clamped because rounding can push the ratio just past ±1, where acos
                            // returns NaN.
                            if (cos < -0.99999F) {
                                cos = -0.99999F;
                            } else if (cos > 0.99999F) {
                                cos = 0.99999F;
                            }
                            rotate = (float) Math.toDegrees((float) Math.acos(cos));
                            startVector.set(lastX2, lastY2);
                            currentVector.set(currentX3, currentY3);
                            // The sign of the 2D cross product gives the turn direction; with y
                            // pointing down, a positive value is clockwise on screen, matching
                            // canvas.rotate, so negative values make the angle negative.
                            float flag = startVector.x * currentVector.y - startVector.y * currentVector.x;
                            if (flag < 0) {
                                rotate = -rotate;
                            }
                        }
                        setRotateDegrees(rotateDegrees + rotate);
                        // The next step measures from this point, so angles accumulate move by
                        // move.
                        lastTouchPoint.set(x, y);
                        if (albumRotateListener != null) {
                            // Maps a full turn to rotateDuration; for example, 36 degrees with
                            // 2500 gives 250 and -36 gives -250. Steps under about 0.144 degrees
                            // truncate to 0 and do not seek.
                            int rotateTime = (int) ((rotate % 360F / 360F) * rotateDuration);
                            ActivityAutoMixer.AlbumRotateCallback callback = (ActivityAutoMixer.AlbumRotateCallback) albumRotateListener;
                            if (rotateTime != 0) {
                                // 按旋转角度换算播放进度并跳转，超出时长则中断拖动
                                ActivityAutoMixer activity = callback.this$0;
                                PlayController playController = activity.mixManager.playController;
                                int position = playController.deck.audioTrack.getCurrentPosition() + rotateTime;
                                // Positions at or past the track duration are not sought; instead
                                // the drag is stopped for the rest of the gesture.
                                if (position < playController.deck.audioTrack.duration) {
                                    playController.seekTo(position, false);
                                    return true;
                                }
                                activity.rotateAlbumView.setInterruptDrag(true);
                            }
                        }
                    }
                    return true;
                }
                default:
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setAlbumDrawable(Drawable albumDrawable) {
        this.albumDrawable = albumDrawable;
        invalidate();
    }

    public void setAlbumStrokeSize(int albumStrokeSize) {
        this.albumStrokeSize = albumStrokeSize;
    }

    public void setAlbumTextureResource(int albumTextureResource) {
        // No invalidate here, unlike setAlbumDrawable; the new texture shows at the next redraw.
        this.albumTexture = a_2.a(getContext(), albumTextureResource);
    }

    public void setDefaultAlbumResource(int defaultAlbumResource) {
        this.defaultAlbum = a_2.a(getContext(), defaultAlbumResource);
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
        // Disabling dragging also stops the automatic spin.
        updateRotateAnimator();
    }

    public void setIndicatorHeightFactor(float indicatorHeightFactor) {
        this.indicatorHeightFactor = indicatorHeightFactor;
    }

    public void setIndicatorResource(int indicatorResource) {
        // indicatorRect is only sized in onSizeChanged, so an indicator set after layout keeps the
        // bounds that rect last had until the size changes.
        this.indicatorDrawable = a_2.a(getContext(), indicatorResource);
    }

    /**
     * Called from the move handler, through the activity's view, when a seek would pass the track
     * end.
     */
    public void setInterruptDrag(boolean interruptDrag) {
        this.interruptDrag = interruptDrag;
    }

    public void setLogoResource(int logoResource) {
        this.logoDrawable = a_2.a(getContext(), logoResource);
    }

    public void setLogoSizeFactor(float logoSizeFactor) {
        this.logoSizeFactor = logoSizeFactor;
    }

    public void setOnAlbumRotateListener(AlbumRotateListener albumRotateListener) {
        this.albumRotateListener = albumRotateListener;
    }

    public void setRotateTouchLimiter(RotateTouchLimiter touchLimiter) {
    }

    @Keep
    public void setRotateDegrees(float rotateDegrees) {
        // Java's remainder keeps the sign: 370 becomes 10 and -370 becomes -10.
        this.rotateDegrees = rotateDegrees % 360F;
        invalidate();
    }

    public void setRotateDuration(int rotateDuration) {
        // Non-positive values become 2500; a changed value restarts a running animator so the new
        // duration applies, while a stopped one picks it up when it is next created.
        if (rotateDuration <= 0) {
            rotateDuration = 2500;
        }
        if (this.rotateDuration != rotateDuration) {
            this.rotateDuration = rotateDuration;
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
                rotateAnimator = null;
                updateRotateAnimator();
            }
        }
    }

    public void setRotateEnable(boolean rotateEnable) {
        this.rotateEnable = rotateEnable;
        updateRotateAnimator();
    }

    public interface AlbumRotateListener {
    }

    public interface RotateTouchLimiter {
    }
}
