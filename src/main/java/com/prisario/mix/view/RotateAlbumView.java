/*
 * Draws a spinning record: a default disc, album art inset by a stroke width and a logo, all
 * turned by rotation around the disc centre, plus an indicator drawable fixed at the disc's top
 * right. onSizeChanged derives every bounds rect from the view size and has to run before drawing
 * gives useful output. An ObjectAnimator drives the spin through setRotateDegrees while rotation
 * is enabled, dragging is allowed, the view is attached and no drag is under way. Dragging on the
 * ring outside the logo turns the disc by the finger's angle change, optionally clamped to the
 * track length by a touch limiter, and turns that angle into seeks on the deck of the RotatePanel
 * listener; taps go to onAlbumTap.
 */
package com.prisario.mix.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import androidx.annotation.Nullable;

import audio.dj.mixer.music.mixer.R;

import audio.album.RotateAlbumItem;

import app.media.BassPlayer;

import app.mixer.panel.RotatePanel;

import app.sound.PlayerController;

import com.un4seen.bass.helper.BassInitHelper;

import res.DrawableLoader;

public class RotateAlbumView extends View {

    /**
     * Current angle in degrees, kept within (-360, 360) by setRotateDegrees.
     */
    public float rotation;//旋转角度
    public ObjectAnimator rotateAnimator;//旋转动画
    //旋转的图片
    public Drawable defaultAlbumDrawable, albumDrawable, indicatorDrawable, logoDrawable;
    public float indicatorHeightFactor = 0.75f, logoSizeFactor = 1f;
    //是否旋转、是否可拖动
    public boolean rotateEnabled, dragEnabled = true;
    /**
     * startPoint holds the previous touch point between move events; fromPoint and toPoint are
     * scratch vectors for the turn direction.
     */
    public final PointF startPoint = new PointF(), fromPoint = new PointF(), toPoint = new PointF();//触摸点坐标
    /**
     * touchInside records whether the gesture began inside the logo; dragging becomes true once a
     * move outside it passes the touch slop.
     */
    public boolean touchInside, dragging, attached;//是否拖动事件
    public int rotateDuration = 2500;//旋转一圈时间
    public OnAlbumRotateListener rotateListener;
    public OnRotateTouchLimiter touchLimiter;
    public final int touchSlop;//最小滑动距离
    /**
     * Once set, further moves are ignored until the next down resets it.
     */
    public boolean interruptDrag;//是否停止拖动
    public int albumStrokeSize;
    public final Rect albumBounds = new Rect(), albumStrokeBounds = new Rect(), indicatorBounds = new Rect(), logoBounds = new Rect();

    public RotateAlbumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.albumStrokeSize = context.getResources().getDimensionPixelSize(R.dimen.play_rotate_cd_outside_padding);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    //更新动画
    public final void updateAnimation() {
        //当旋转并且没有拖动的情况下 才播放动画
        if (rotateEnabled && !dragging && attached && dragEnabled) {
            if (rotateAnimator == null) {
                // Animates from the current angle to 359 degrees further, so a restarted spin
                // continues where it stopped; values reach this view through setRotateDegrees,
                // found by reflection from the property name.
                rotateAnimator = ObjectAnimator.ofFloat(this, "rotateDegrees", rotation, rotation + 359f);
                rotateAnimator.setDuration(getRotateDuration());
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.start();
            }
        } else if (rotateAnimator != null) {
            // Any unmet condition drops the animator, so the next start builds a new one from the
            // current angle.
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    public final boolean isInsideAlbum(float x, float y) {
        float dx = logoBounds.centerX() - x;
        float dy = logoBounds.centerY() - y;
        // The distance is truncated to int before comparing with half the logo width: for a 100 px
        // logo a point 49.9 px away counts as inside, one 50.2 px away does not.
        return (int) Math.sqrt(dx * dx + dy * dy) < logoBounds.width() / 2;
    }

    public void onAlbumTap(float x, float y) {
        performClick();
    }

    //更新旋转角度
    @Keep
    public void setRotateDegrees(float rotateDegrees) {
        // @Keep keeps this name, which the animator looks up by reflection. Java's remainder keeps
        // the sign, so 370 becomes 10 and -30 stays -30.
        this.rotation = rotateDegrees % 360f;
        invalidate();
    }

    public void setDragEnable(boolean enable) {
        this.dragEnabled = enable;
        updateAnimation();
    }

    public void setInterruptDrag(boolean interruptDrag) {
        this.interruptDrag = interruptDrag;
    }

    public void setRotateEnable(boolean enable) {
        this.rotateEnabled = enable;
        updateAnimation();
    }

    public void setRotateDuration(int duration) {
        // Zero or negative falls back to 2500 ms per turn.
        if (duration <= 0) duration = 2500;
        if (this.rotateDuration != duration) {
            this.rotateDuration = duration;
            // A running animator keeps its old duration, so it is rebuilt; a stopped one picks up
            // the new value when it next starts.
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
                rotateAnimator = null;
                updateAnimation();
            }
        }
    }

    public int getRotateDuration() {
        return rotateDuration > 0 ? rotateDuration : 2500;
    }

    public void setRotateTouchLimiter(OnRotateTouchLimiter touchLimiter) {
        this.touchLimiter = touchLimiter;
    }

    public void setOnAlbumRotateListener(OnAlbumRotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public void setDefaultAlbumResource(int resId) {
        this.defaultAlbumDrawable = DrawableLoader.load(getContext(), resId);
        this.postInvalidate();
    }

    public void setAlbumDrawable(Drawable d) {
        this.albumDrawable = d;
        this.postInvalidate();
    }

    public void setAlbumStrokeSize(int albumStrokeSize) {
        // The stroke inset is applied in onSizeChanged, so a new size is used from the next size
        // computation.
        this.albumStrokeSize = albumStrokeSize;
    }

    public void setIndicatorResource(int resId) {
        this.indicatorDrawable = DrawableLoader.load(getContext(), resId);
        this.postInvalidate();
    }

    public void setIndicatorHeightFactor(float factor) {
        this.indicatorHeightFactor = factor;
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            // Reruns the bounds computation at the current size so the indicator rect reflects the
            // new factor at once; before layout the size is zero and the next onSizeChanged
            // applies it.
            onSizeChanged(width, height, width, height);
            invalidate();
        }
    }

    public void setLogoResource(int resId) {
        this.logoDrawable = DrawableLoader.load(getContext(), resId);
        this.postInvalidate();
    }

    public void setLogoSizeFactor(float factor) {
        // Logo bounds are derived in onSizeChanged, so the new factor is used from the next size
        // computation.
        this.logoSizeFactor = factor;
        this.postInvalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final Rect rect = this.albumBounds;
        super.onDraw(canvas);
        // Disc layers are drawn on a canvas rotated around the disc centre; restore in finally
        // keeps the rotation off the indicator even if a drawable throws.
        canvas.save();
        try {
            canvas.rotate(rotation, rect.centerX(), rect.centerY());
            if (defaultAlbumDrawable != null) {
                defaultAlbumDrawable.setBounds(rect);
                defaultAlbumDrawable.draw(canvas);
            }
            if (albumDrawable != null) {
                albumDrawable.setBounds(albumStrokeBounds);
                albumDrawable.draw(canvas);
            }
            if (logoDrawable != null) {
                logoDrawable.setBounds(logoBounds);
                logoDrawable.draw(canvas);
            }
        } finally {
            canvas.restore();
        }
        //绘制指针
        if (indicatorDrawable != null) {
            // Drawn after restore, so the indicator stays fixed while the disc turns.
            indicatorDrawable.setBounds(indicatorBounds);
            indicatorDrawable.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        final int usableWidth = w - paddingLeft - paddingRight;
        final int usableHeight = h - paddingTop - paddingBottom;

        // The disc is the largest centred square in the padded area: at 400x300 with no padding
        // the side is 300 and albumBounds becomes (50, 0, 350, 300).
        int dimension = Math.min(usableWidth, usableHeight);
        final int offsetX = paddingLeft + (usableWidth - dimension) / 2;
        final int offsetY = paddingTop + (usableHeight - dimension) / 2;
        this.albumBounds.set(offsetX, offsetY, offsetX + dimension, offsetY + dimension);
        this.logoBounds.set(this.albumBounds);
        // Each side moves in by half the unused share: with side 300 and factor 0.4 the inset is
        // 90, giving a 120 px logo at (140, 90, 260, 210); factor 1 leaves the logo as large as
        // the disc.
        int inset = (int) (this.logoBounds.width() * (1 - this.logoSizeFactor) / 2);
        this.logoBounds.inset(inset, inset);
        this.albumStrokeBounds.set(this.albumBounds);
        this.albumStrokeBounds.inset(albumStrokeSize, albumStrokeSize);

        if (!this.albumBounds.isEmpty() && this.indicatorDrawable != null) {
            // Height is a fraction of the disc and width keeps the drawable's aspect ratio: a 300
            // px disc at factor 0.75 gives 225, and a 100x400 drawable then gets width 56.
            int indicatorHeight = (int) (this.albumBounds.height() * this.indicatorHeightFactor);
            int indicatorWidth = (int) ((indicatorHeight / (float) indicatorDrawable.getIntrinsicHeight()) * indicatorDrawable.getIntrinsicWidth());
            indicatorBounds.set(albumBounds.right - indicatorWidth, 0, albumBounds.right, indicatorHeight);
            // The rect already ends at the disc's right edge, so this offset only moves its top
            // down to the disc's top.
            indicatorBounds.offset(albumBounds.right - indicatorBounds.right, albumBounds.top - indicatorBounds.top);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A down outside the circle inscribed in albumStrokeBounds returns false, so the view does
        // not take the gesture and gets none of its later events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect albumStrokeBounds = this.albumStrokeBounds;
            float dx = albumStrokeBounds.centerX() - event.getX();
            float dy = albumStrokeBounds.centerY() - event.getY();
            boolean inside = (int) Math.sqrt(dx * dx + dy * dy) < albumStrokeBounds.width() / 2;
            if (!inside) return false;
        }
        // With dragging off, the default View handling applies, which turns a tap into a click.
        if (!dragEnabled) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                interruptDrag = false;
                startPoint.set(event.getX(), event.getY());
                // 不在唱片中间按下时，暂停音乐播放
                touchInside = isInsideAlbum(event.getX(), event.getY());
                // A press on the ring pauses the deck; the listener must be a RotatePanel, and
                // wasPlaying records whether playback was running so the up event can act on it.
                if (!touchInside && rotateListener != null) {
                    RotatePanel panel = (RotatePanel) rotateListener;
                    PlayerController controller = panel.deck;
                    if (panel.wasPlaying = controller.isPlaying()) controller.stopEngine();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Inside the logo only the point is tracked, so a gesture that started there never
                // turns the disc.
                if (touchInside) {
                    startPoint.set(event.getX(), event.getY());
                } else {
                    if (!dragging) {
                        float dx = event.getX() - startPoint.x;
                        float dy = event.getY() - startPoint.y;
                        // Squared distances avoid a root; once the slop is passed, updateAnimation
                        // cancels the automatic spin for the rest of the drag.
                        dragging = dx * dx + dy * dy >= touchSlop * touchSlop;
                        if (!dragging) break;
                        updateAnimation();
                    }
                    if (interruptDrag) break;
                    final float currentX = event.getX();
                    final float currentY = event.getY();
                    final Rect bounds = albumBounds;
                    final float centerX = bounds.centerX();
                    final float centerY = bounds.centerY();
                    final float previousX = startPoint.x;
                    final float previousY = startPoint.y;
                    final float currentVectorX = currentX - centerX;
                    final float previousVectorX = previousX - centerX;
                    final float currentVectorY = currentY - centerY;
                    final float previousVectorY = previousY - centerY;
                    // The step is the angle between the previous and current vectors from the disc
                    // centre.
                    final float magnitude =
                            (float) Math.sqrt(previousVectorX * previousVectorX + previousVectorY * previousVectorY)
                                    * (float) Math.sqrt(currentVectorX * currentVectorX + currentVectorY * currentVectorY);
                    float rotateDegrees;
                    // A touch on the exact centre gives a zero-length vector, and the step is then
                    // fixed at -180 degrees.
                    if (magnitude == 0) {
                        rotateDegrees = -180;
                    } else {
                        float ac = currentVectorX * previousVectorX + currentVectorY * previousVectorY;
                        float val = ac / magnitude;
                        // Rounding can push the cosine slightly past ±1, where acos returns NaN;
                        // clamping keeps each step between about 0.26 and 179.74 degrees.
                        if (val < -0.99999f) {
                            val = -0.99999f;
                        } else if (val > 0.99999f) {
                            val = 0.99999f;
                        }
                        rotateDegrees = (float) Math.toDegrees((float) Math.acos(val));
                        fromPoint.set(previousVectorX, previousVectorY);
                        toPoint.set(currentVectorX, currentVectorY);
                        // The sign of the 2D cross product gives the direction; with the screen's
                        // y axis pointing down a positive value is a clockwise turn, so
                        // counterclockwise steps become negative.
                        float dd = fromPoint.x * toPoint.y - fromPoint.y * toPoint.x;
                        if (dd < 0) rotateDegrees = -rotateDegrees;
                    }

                    //旋转触摸届限制
                    if (touchLimiter != null) {
                        // The limiter must be a RotateAlbumItem; its player supplies duration and
                        // position, and the allowed turn maps 2500 ms of track to one full turn.
                        float degrees = rotation;
                        BassPlayer player = ((RotateAlbumItem) touchLimiter).item.player;
                        int duration = player.duration;
                        if (duration > 0 && rotateDegrees != 0) {
                            int position = player.seekPosition;
                            // A seekPosition of -1 makes the position come from the stream handle,
                            // read under the player lock, in states 2, 3, 4 and 6, and 0 in any
                            // other state.
                            if (position == -1) {
                                synchronized (player.lock) {
                                    int state = player.state;
                                    if (state != 2 && state != 3 && state != 4 && state != 6) {
                                        position = 0;
                                    } else {
                                        position = BassInitHelper.getPosition(player.streamHandle);
                                    }
                                }
                            }
                            // 不允许拖动到曲目开头之前或结尾之后
                            if (position > 0 || !(rotateDegrees <= 0)) {
                                // At position 0 a backward step does nothing. Example: position
                                // 1000, duration 2000 and a 180 degree step give target 2250, past
                                // the end, so (2000 - 1000) * 360 / 2500 = 144 degrees are
                                // allowed; at position 500 a -180 step gives target -750 and
                                // allows -72.
                                int target = (int) (rotateDegrees % 360f / 360f * 2500f) + position;
                                float allowed;
                                if (target > duration) {
                                    allowed = (duration - position) * 360f / 2500f;
                                } else if (target >= 0) {
                                    allowed = rotateDegrees;
                                } else {
                                    allowed = -position * 360f / 2500f;
                                }
                                // The added angle always takes the sign of the finger's step, even
                                // when allowed came out with the opposite sign.
                                degrees += rotateDegrees * allowed < 0 ? -allowed : allowed;
                            }
                        } else {
                            // With no positive duration, or for a zero step, the disc turns
                            // freely.
                            degrees += rotateDegrees;
                        }
                        setRotateDegrees(degrees);
                    } else {
                        setRotateDegrees(rotation + rotateDegrees);
                    }
                    // The current point becomes the reference for the next move, so each event
                    // measures only its own step.
                    startPoint.set(currentX, currentY);
                    //拖动唱片通知播放暂停和播放
                    if (rotateListener != null) {
                        // The step becomes a seek offset at rotateDuration per full turn: at 2500
                        // ms a 36 degree step is 250 ms; the int cast turns steps worth under one
                        // millisecond into 0, which causes no seek.
                        int offset = (int) ((rotateDegrees % 360) / 360f * rotateDuration);
                        RotatePanel panel = (RotatePanel) rotateListener;
                        if (offset != 0) {
                            PlayerController controller = panel.deck;
                            int position = controller.getPosition() + offset;
                            // Inside the track the deck seeks, and past 500 ms deckSlot.playRandom
                            // runs; the early return only skips the trailing break.
                            if (position < controller.getDuration()) {
                                controller.seekTo(position, false);
                                if (position > 500) panel.deckSlot.playRandom();
                                return true;
                            }
                            // Reaching or passing the end stops the drag for this gesture, stops a
                            // running deck and rewinds to 0.
                            panel.albumView.setInterruptDrag(true);
                            if (controller.isPlaying()) controller.stopEngine();
                            controller.seekTo(0, false);
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // A ring gesture either ends the drag and restarts the spin or, if it never passed
                // the slop, counts as a tap; up and cancel are handled alike.
                if (!touchInside) {//没有在唱片中间按下
                    if (dragging) {
                        dragging = false;
                        updateAnimation();
                    } else {
                        onAlbumTap(startPoint.x, startPoint.y);
                    }
                    if (rotateListener != null) {
                        RotatePanel panel = (RotatePanel) rotateListener;
                        PlayerController controller = panel.deck;
                        // Uses the flag set on down, so controller.stop runs only for a deck that
                        // was playing when the press began.
                        if (panel.wasPlaying) controller.stop();
                    }
                } else {//在唱片中间按下
                    onAlbumTap(startPoint.x, startPoint.y);
                }
                break;
        }
        return true;
    }

    public interface OnAlbumRotateListener {
    }

    public interface OnRotateTouchLimiter {
    }

}
