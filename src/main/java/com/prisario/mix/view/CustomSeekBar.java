/*
 * Draws and drives a slider that runs horizontally or vertically. The constructor reads attributes
 * once. onSizeChanged derives the thumb size and the strip and track rectangles from the view
 * size. onDraw paints the strip, the fill (from one end, or outward from the middle when
 * centered), optional tick marks, the thumb drawable and, while dragging, a value label. Touch
 * handling turns finger movement into progress, and every change goes through updateProgress,
 * which clamps to 0..max, recomputes the layout, redraws and notifies the SeekBarListener;
 * setProgressAnimation reaches the same path through setProgress.
 */
package com.prisario.mix.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import res.DrawableLoader;
import app.media.utils.MediaHelper;
import app.headset.util.DensityUtils;
import app.headset.util.SelectorUtils;

public class CustomSeekBar extends View {

    public SeekBarListener listener;
    public ObjectAnimator animator;
    /**
     * vertical maps progress bottom to top; centered fills from the middle toward the thumb
     * (drawCenteredProgress); extendedTrack lets the drawn strip reach past the thumb's travel
     * range, as set up in onSizeChanged.
     */
    public boolean vertical, centered, extendedTrack;
    /**
     * Used only with extendedTrack: the strip is trimmed at each end by this fraction of the
     * thumb's length along the track, e.g. thumbWidth 40 and 0.25 trim 10 px per end.
     */
    public float padRatio;
    public Drawable thumbDrawable;

    /**
     * Upper bound of progress; onDraw and drawCenteredProgress fall back to a fraction of 0 when
     * max is 0 or less.
     */
    public int max = 1000;
    public int progress = 0;

    public int progressBgColor = Color.BLACK;
    public int progressColor = Color.BLUE;
    public int progressColorLeftBottom = Color.RED;
    public int progressColorRightTop = Color.BLUE;
    /**
     * Replaces the fill color, plain or centered, while the view is disabled.
     */
    public int disabledColor = 0xFF808080;


    /**
     * scaleCount is the number of long ticks and scaleGroupSize the number of short ticks between
     * two long ones; both must be at least 2 for any tick to be drawn.
     */
    public int scaleCount = 5;
    public int scaleGroupSize = 2;
    public int scaleLineColor = Color.GRAY;
    /**
     * The active tick colors are used only while dragging.
     */
    public int scaleLineActiveColor = Color.GRAY;
    public int scaleLineShortColor = Color.GRAY;
    public int scaleLineShortActiveColor = Color.GRAY;
    public float scaleLineWidth = 1;
    public float scaleLineShortWidth = 1;
    /**
     * Gap between the strip's edge and where the ticks begin.
     */
    public float scaleLineOffset = 0;
    /**
     * Share of the space beside the strip that a short tick takes as its length.
     */
    public float scaleRatio = 0.5f;
    /**
     * Only applied to textPaint in the constructor.
     */
    public float textSize = 12;

    public int dragStartProgress; // Progress when drag started
    public int lockedProgress = -1; // -1 = no lock, >= 0 = locked at this progress
    public int touchTolerance; // Progress tolerance around the locked progress
    public boolean touchAnywhere; // Whether touch anywhere on the view allows dragging
    /**
     * Used in onSizeChanged as the strip's thickness across the track; 12dp unless an attribute
     * sets it.
     */
    public int thumbSize;
    /**
     * Set in onSizeChanged: the size across the track fills the padded area, and the size along it
     * follows the drawable's aspect ratio, staying at its last value (0 at first) when there is no
     * drawable.
     */
    public float thumbWidth;
    public float thumbHeight;
    /**
     * A negative value means fit; onSizeChanged then replaces it with half the strip thickness.
     */
    public float cornerRadius;

    /**
     * Margin added on every side of thumbRect when testing whether ACTION_DOWN grabs the thumb.
     */
    public final float hitPadding;
    public final RectF hitRect = new RectF();
    public final Rect thumbRect = new Rect();
    /**
     * Span over which progress maps linearly; the thumb center moves from one end of it to the
     * other.
     */
    public final RectF trackRect = new RectF();
    /**
     * The drawn background strip; with extendedTrack it can reach beyond trackRect.
     */
    public final RectF contentRect = new RectF();
    public final RectF fillRect = new RectF();

    /**
     * Reference point for relative dragging, moved to the finger after each move that changes
     * progress.
     */
    public final PointF touchDownPoint = new PointF();
    /**
     * True from a successful grab until up or cancel; switches ticks to active colors and shows
     * the value label.
     */
    public boolean dragging;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * dp sizes are converted before the attributes are read so that they serve as the attribute
     * defaults; the numeric arguments below are positions in MediaHelper.seekAttrs.
     */
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        thumbSize = DensityUtils.dpToPx(context, 12);
        scaleLineWidth = DensityUtils.dpToPx(context, 1);
        scaleLineShortWidth = DensityUtils.dpToPx(context, 1);
        scaleLineOffset = DensityUtils.dpToPx(context, 0);
        textSize = DensityUtils.dpToPx(context, 12);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, MediaHelper.seekAttrs);
            vertical = ta.getBoolean(27, false);
            centered = ta.getBoolean(23, false);
            extendedTrack = ta.getBoolean(25, false);

            padRatio = ta.getFloat(26, 0);
            // The -1 default leaves the corner radius to be fitted in onSizeChanged.
            cornerRadius = ta.getDimension(12, -1);
            int thumb = ta.getResourceId(11, 0);
            if (thumb != 0) {
                thumbDrawable = DrawableLoader.getDrawable(context, thumb);
            }
            thumbSize = ta.getDimensionPixelOffset(10, thumbSize);

            // Falls back to 1000 rather than to the current field value.
            max = ta.getInteger(9, 1000);
            progress = ta.getInteger(3, progress);
            progressBgColor = ta.getColor(4, progressBgColor);
            progressColor = ta.getColor(5, progressColor);
            progressColorLeftBottom = ta.getColor(6, progressColorLeftBottom);
            progressColorRightTop = ta.getColor(7, progressColorRightTop);
            disabledColor = ta.getColor(8, 0xFF808080);

            scaleCount = ta.getInteger(21, scaleCount);
            scaleGroupSize = ta.getInteger(22, scaleGroupSize);
            scaleLineColor = ta.getColor(13, scaleLineColor);
            // Unset active colors default to the inactive color just read, so ticks do not change
            // color while dragging.
            scaleLineActiveColor = ta.getColor(14, scaleLineColor);
            scaleLineShortColor = ta.getColor(15, scaleLineShortColor);
            scaleLineShortActiveColor = ta.getColor(16, scaleLineShortColor);

            scaleLineWidth = ta.getDimension(20, scaleLineWidth);
            scaleLineShortWidth = ta.getDimension(18, scaleLineShortWidth);
            scaleLineOffset = ta.getDimension(19, scaleLineOffset);
            scaleRatio = ta.getFloat(17, 0.5f);
            textSize = ta.getDimension(24, textSize);
            // With the default of -1, progress locking stays off.
            lockedProgress = ta.getInt(0, lockedProgress);
            touchTolerance = ta.getInt(1, touchTolerance);
            touchAnywhere = ta.getBoolean(2, touchAnywhere);
            // The TypedArray must be recycled after the last read.
            ta.recycle();
        }
        hitPadding = DensityUtils.dpToPx(context, 50);


        paint.setStyle(Paint.Style.FILL);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Both rectangles come from onSizeChanged, so nothing is drawn before the first layout or
        // when padding leaves no room.
        if (contentRect.isEmpty() || trackRect.isEmpty()) {
            return;
        }

        // Draw track background:
        paint.setColor(progressBgColor);
        // The background covers all of contentRect, including any part beyond trackRect.
        if (cornerRadius > 0) {
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(contentRect, paint);
        }

        // Draw track fill:
        if (centered) {
            drawCenteredProgress(canvas);
        } else {
            final float fraction = max > 0 ? progress / (float) max : 0f;
            paint.setColor(isEnabled() ? progressColor : disabledColor);
            fillRect.set(contentRect);
            if (vertical) {
                // bottomEdge is trackRect.bottom minus contentRect.bottom, so the top works out to
                // trackRect.bottom - trackRect.height() * fraction, the thumb center, while the
                // fill keeps contentRect's bottom; e.g. track 100..500 at fraction 0.5 gives a top
                // of 300.
                float bottomEdge = trackRect.bottom - fillRect.bottom;
                fillRect.top = contentRect.bottom + bottomEdge - trackRect.height() * fraction;
            } else {
                // The fillRect.left terms cancel, giving trackRect.left + trackRect.width() *
                // fraction; e.g. track 20..420 at fraction 0.25 gives 120, while the fill still
                // starts at contentRect.left.
                final float fillRight = trackRect.left - fillRect.left + fillRect.left
                        + trackRect.width() * fraction;
                fillRect.right = fillRight;
            }
            if (cornerRadius > 0) {
                canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRect(fillRect, paint);
            }
        }

        // Draw primary ticks:
        int shortColor = scaleLineShortActiveColor;
        // Local copies of the tick settings; the active colors apply only while dragging.
        int lineColor = scaleLineActiveColor;
        float shortWidth = scaleLineShortWidth;
        float diffWidth = scaleLineOffset;
        float strokeWidth = scaleLineWidth;
        int groupSize = scaleGroupSize;
        int scaleCount = this.scaleCount;
        if (vertical) {
            // groupSum counts every tick position: scaleCount 5 and groupSize 2 give 5 + 4 * 2 =
            // 13 positions, with long lines where i % 3 == 0, at i = 0, 3, 6, 9 and 12.
            if (scaleCount >= 2 && groupSize >= 2) {
                // Leaving out both rounded ends and one stroke width keeps the first and last
                // lines, at edgeY and edgeY + height, clear of the corners.
                float height = contentRect.height() - 2 * cornerRadius - strokeWidth;
                // Length of the short lines
                float ex = (contentRect.left - getPaddingLeft() - diffWidth) * scaleRatio;
                float edgeY = contentRect.top + cornerRadius + strokeWidth / 2;
                int groupSum = scaleCount + (scaleCount - 1) * groupSize;
                int itemSize = 1 + groupSize;
                float space = height / (groupSum - 1);
                boolean hasShort = false;

                for (int i = 0; i < groupSum; i++) {
                    float y = edgeY + i * space;
                    // hasShort is reset at each long line, so the first short line after it sets
                    // the short paint again and the following ones reuse it.
                    if (i % itemSize == 0) {
                        hasShort = false;

                        // Large line
                        paint.setStrokeWidth(strokeWidth);
                        paint.setColor(dragging ? lineColor : this.scaleLineColor);
                        // Long lines run from the offset strip edge out to the padding, on both
                        // sides of the strip.
                        canvas.drawLine(contentRect.left - diffWidth,
                                y,
                                getPaddingLeft(),
                                y, paint);
                        canvas.drawLine(contentRect.right + diffWidth,
                                y,
                                getWidth() - getPaddingRight(),
                                y, paint);
                    } else {
                        // Short line
                        if (!hasShort) {
                            hasShort = true;
                            paint.setStrokeWidth(shortWidth);
                            paint.setColor(dragging ? shortColor : scaleLineShortColor);
                        }
                        // Short lines extend ex outward from the offset strip edge, mirrored on
                        // the right side.
                        canvas.drawLine(contentRect.left - diffWidth,
                                y,
                                contentRect.left - diffWidth - ex,
                                y, paint);

                        canvas.drawLine(contentRect.right + diffWidth,
                                y,
                                contentRect.right + diffWidth + ex,
                                y, paint);
                    }
                }
            }
        } else {
            // Same layout along x, with lines above and below the strip and the space above it
            // setting the short line length.
            if (scaleCount >= 2 && groupSize >= 2) {
                float width = contentRect.width() - 2 * cornerRadius - strokeWidth;
                // Length of the short lines
                float ex = (contentRect.top - getPaddingTop() - diffWidth) * scaleRatio;
                float edgeX = contentRect.left + cornerRadius + strokeWidth / 2;
                int groupSum = scaleCount + (scaleCount - 1) * groupSize;
                int itemSize = 1 + groupSize;
                float space = width / (groupSum - 1);
                boolean hasShort = false;

                for (int i = 0; i < groupSum; i++) {
                    float x = edgeX + i * space;
                    if (i % itemSize == 0) {
                        hasShort = false;
                        // Large line
                        paint.setStrokeWidth(strokeWidth);
                        paint.setColor(dragging ? lineColor : this.scaleLineColor);
                        canvas.drawLine(x,
                                contentRect.top - diffWidth,
                                x,
                                getPaddingTop(), paint);
                        canvas.drawLine(x,
                                contentRect.bottom + diffWidth,
                                x,
                                getHeight() - getPaddingBottom(), paint);
                    } else {
                        // Short line
                        if (!hasShort) {
                            hasShort = true;
                            paint.setStrokeWidth(shortWidth);
                            paint.setColor(dragging ? shortColor : scaleLineShortColor);
                        }
                        canvas.drawLine(x,
                                contentRect.top - diffWidth,
                                x,
                                contentRect.top - diffWidth - ex, paint);

                        canvas.drawLine(x,
                                contentRect.bottom + diffWidth,
                                x,
                                contentRect.bottom + diffWidth + ex, paint);
                    }
                }
            }
        }

        // Draw thumb:
        drawThumb(canvas);

        // Draw progress text:
        if (dragging) {
            try {
                textPaint.setColor(Color.WHITE);
                String text = null;
                // The label shows only when displayMin < displayMax. Progress maps linearly onto
                // that range, e.g. -10..10 with max 1000 and progress 750 gives 0.75 * 20 - 10 =
                // 5, shown as +5. The int cast truncates toward zero, and values of 0 or below get
                // no plus sign.
                if (displayMin != 0 || displayMax != 0) {
                    if (displayMin < displayMax) {
                        int value = (int) (progress / (float) max * (displayMax - displayMin) + displayMin);
                        text = (value > 0) ? "+" + value : String.valueOf(value);

                    }
                }
                if (text != null ) {
                    // Horizontally centered on the view in both orientations.
                    float x = (float) getWidth() / 2;
                    float y;
                    if (vertical) {
                        float padding = 8;
                        float textHalfHeight = textPaint.getTextSize() / 2;
                        // Sits above the thumb with 16 px clearance, but no higher than the top
                        // padding plus half the text size plus 8, so the label stays in view near
                        // the top.
                        y = DensityUtils.getTextBaseline(textPaint, Math.max(getPaddingTop() + textHalfHeight + padding, thumbRect.top - padding * 2 - textHalfHeight));
                    } else {
                        // The horizontal label sits 4 px above the strip.
                        y = contentRect.top - 4;
                    }
                    canvas.drawText(text, x, y, textPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both default to 0, which keeps the drag label hidden.
     */
    public int displayMin = 0;
    public int displayMax = 0;


    /**
     * Fills between the track's midpoint and the thumb, colored by which half the thumb is in.
     * Horizontal trace with track width W: at fraction 0.25 the right edge goes to the midpoint,
     * leaving width W/2, and the left edge moves in by W/2 * 0.5 = W/4, so the fill covers
     * W/4..W/2; at 0.75 it covers W/2..3W/4. Vertical mirrors this with progress rising upward.
     */
    public void drawCenteredProgress(Canvas canvas) {
        float fraction = max > 0 ? progress / (float) max : 0f;
        int lineColor = fraction < 0.5f ? progressColorLeftBottom : progressColorRightTop;
        paint.setColor(isEnabled() ? lineColor : disabledColor);
        fillRect.set(trackRect);
        if (vertical) {
            float start = trackRect.bottom - trackRect.height() / 2f;
            if (fraction < 0.5f) {
                fillRect.top = start;
                float t = fraction / 0.5f;
                float offset = fillRect.height() * t;
                // The moved edge is truncated to a whole pixel by the int cast.
                fillRect.bottom = (int) (fillRect.bottom - offset);
            } else {
                fillRect.bottom = start;
                float t = (fraction - 0.5f) / 0.5f;
                float offset = fillRect.height() * t;
                fillRect.top = (int) (start - offset);
            }
        } else {
            float start = trackRect.left + trackRect.width() / 2f;
            if (fraction < 0.5f) {
                fillRect.right = start;
                float t = fraction / 0.5f;
                float offset = fillRect.width() * t;
                fillRect.left = (int) (fillRect.left + offset);
            } else {
                fillRect.left = start;
                float t = (fraction - 0.5f) / 0.5f;
                float offset = fillRect.width() * t;
                fillRect.right = (int) (start + offset);
            }
        }
        if (cornerRadius > 0) {
            canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(fillRect, paint);
        }
    }

    /**
     * Centers the drawable on the progress point of trackRect and across the track, and stores its
     * bounds in thumbRect, which the ACTION_DOWN hit test reads. Without a drawable nothing is
     * drawn and thumbRect keeps its previous value.
     */
    public void drawThumb(Canvas canvas) {
        if (thumbDrawable != null) {
            int left = (int) thumbWidth;
            int top = (int) thumbHeight;
            thumbRect.set(0, 0, left, top);
            if (vertical) {
                // Vertical progress is inverted so that 0 sits at trackRect.bottom; e.g. 250 of
                // 1000 gives per 0.75, three quarters of the way down.
                float per = 1f - progress / (float) max;
                float y = trackRect.top + trackRect.height() * per;
                float x = trackRect.left - (thumbWidth - trackRect.width()) / 2f;
                thumbRect.offsetTo((int) x, (int) (y - thumbHeight / 2f));
            } else {
                float per = progress / (float) max;
                float x = trackRect.left + trackRect.width() * per;
                float y = trackRect.top - (thumbHeight - trackRect.height()) / 2f;
                thumbRect.offsetTo((int) (x - thumbWidth / 2f), (int) y);
            }
            thumbDrawable.setBounds(thumbRect);
            // Picks the drawable's enabled or disabled state variant.
            thumbDrawable.setState(isEnabled() ? SelectorUtils.STATE_ENABLED : SelectorUtils.STATE_DISABLED);
            thumbDrawable.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int availableWidth = w - getPaddingLeft() - getPaddingRight();
        int availableHeight = h - getPaddingTop() - getPaddingBottom();
        // thumbSize sets the strip thickness across the track.
        int minSize = thumbSize;

        float radius;
        float contentWidth;
        float contentHeight;

        if (vertical) {
            thumbWidth = availableWidth;
            if (thumbDrawable != null) {
                // e.g. a 40x20 drawable in an 80 px wide area gives a thumb height of 40.
                thumbHeight = (int) (thumbDrawable.getIntrinsicHeight() / (float) thumbDrawable.getIntrinsicWidth() * thumbWidth);
            }

            radius = thumbHeight * padRatio;
            contentWidth = minSize;
            contentHeight = availableHeight;
        } else {
            thumbHeight = availableHeight;
            if (thumbDrawable != null) {
                thumbWidth = (int) (thumbDrawable.getIntrinsicWidth() / (float) thumbDrawable.getIntrinsicHeight() * thumbHeight);
            }
            radius = thumbWidth * padRatio;
            contentHeight = minSize;
            contentWidth = availableWidth;
        }
        // Centers the strip inside the padded area.
        float left = (availableWidth - contentWidth) / 2f + getPaddingLeft();
        float top = (availableHeight - contentHeight) / 2f + getPaddingTop();
        contentRect.set(0, 0, contentWidth, contentHeight);
        contentRect.offsetTo(left, top);

        // With extendedTrack, the track is inset by half the thumb so the thumb never passes the
        // strip's ends, while the strip itself is inset only by radius (thumb length times
        // padRatio, never negative). Otherwise the strip is inset by half the thumb and the track
        // matches it.
        if (extendedTrack) {
            if (radius <= 0) {
                radius = 0;
            }
            trackRect.set(contentRect);
            if (vertical) {
                trackRect.inset(0, thumbHeight / 2);
                contentRect.inset(0, radius);
            } else {
                trackRect.inset(thumbWidth / 2, 0);
                contentRect.inset(radius, 0);
            }
        } else {
            if (vertical) {
                contentRect.inset(0, thumbHeight / 2);
            } else {
                contentRect.inset(thumbWidth / 2, 0);
            }
            trackRect.set(contentRect);
        }

        // A negative radius, or one larger than half the strip thickness, becomes half the
        // thickness, giving round ends; the field is overwritten, so later calls see the fitted
        // value.
        float maxRadius = (vertical ? contentRect.width() : contentRect.height()) / 2F;
        if (cornerRadius < 0 || cornerRadius > maxRadius) {
            cornerRadius = maxRadius;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            dragging = false;
            invalidate();
            return false;
        }

        int action = event.getAction();
        // Capture instance values that can change
        final RectF rect = trackRect;
        final PointF downPoint = touchDownPoint;
        final int tolerance = touchTolerance;
        // locked is a local copy, and lockedProgress is never changed here, so each event compares
        // against the configured lock.
        int locked = lockedProgress;
        int maxValue = max;
        boolean isVertical = vertical;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Store start progress for dragging
                dragStartProgress = progress;

                // The hit test uses thumbRect from the last draw, enlarged by hitPadding on every
                // side.
                if (!touchAnywhere) {
                    hitRect.set(thumbRect);
                    hitRect.inset(-hitPadding, -hitPadding);
                    dragging = hitRect.contains((int) event.getX(), (int) event.getY());
                } else {
                    dragging = true;
                }

                if (dragging) {
                    downPoint.set(event.getX(), event.getY());
                    if (listener != null) {
                        listener.onStartTrackingTouch();
                    }
                    // touchAnywhere jumps progress to the finger position, clamped to the track.
                    if (touchAnywhere) {
                        // Calculate fraction based on touch position
                        float touchX = event.getX();
                        float touchY = event.getY();
                        float touchPosition;

                        if (isVertical) {
                            float trackHeight = rect.height();
                            float localY = touchY - rect.top;
                            touchPosition = Math.max(0f, Math.min(localY, trackHeight));
                            // Vertical touch is inverted; e.g. a 400 px track touched 100 px below
                            // its top gives 0.75, which is 750 with max 1000.
                            float fraction = 1f - touchPosition / trackHeight;
                            int progress = (int) (fraction * maxValue);

                            // Update progress
                            if (locked >= 0) {
                                // Within tolerance of the lock, progress snaps to the locked
                                // value; e.g. lock 500 and tolerance 20 turn 515 into 500, while
                                // 530 stays 530.
                                int diff = progress - locked;
                                if (diff < -tolerance || diff > tolerance) {
                                    locked = progress;
                                }
                            } else {
                                locked = progress;
                            }
                            updateProgress(locked, true);
                        } else {
                            float trackWidth = rect.width();
                            float localX = touchX - rect.left;
                            touchPosition = Math.max(0f, Math.min(localX, trackWidth));
                            float fraction = touchPosition / trackWidth;
                            int progress = (int) (fraction * maxValue);

                            // Update progress
                            if (locked >= 0) {
                                int diff = progress - locked;
                                if (diff < -tolerance || diff > tolerance) {
                                    locked = progress;
                                }
                            } else {
                                locked = progress;
                            }
                            updateProgress(locked, true);

                        }

                        // Update start progress for subsequent drags
                        dragStartProgress = progress;
                    }
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    float deltaX = currentX - downPoint.x;
                    float deltaY = currentY - downPoint.y;

                    int newProgress;
                    if (isVertical) {
                        float trackHeight = rect.height();
                        // Converts movement since downPoint into progress units, negated
                        // vertically because moving up raises progress. The int cast drops
                        // fractions, e.g. 0.4 px on a 500 px track with max 1000 gives 0.
                        newProgress = -(int) (deltaY * maxValue / trackHeight);
                    } else {
                        float trackWidth = rect.width();
                        newProgress = (int) (deltaX * maxValue / trackWidth);
                    }

                    boolean changed = false;
                    // downPoint is reset only after a nonzero step, so movement below one unit
                    // keeps adding up; the fractional part of an applied step is not carried over.
                    if (newProgress != 0) {
                        // Check if we need to lock progress
                        if (locked >= 0) {
                            // While locked, movement builds up in dragStartProgress even while the
                            // shown value stays snapped; e.g. lock 500, tolerance 20: two +10
                            // steps reach 520 and still show 500, and a further +5 reaches 525,
                            // which is shown.
                            int finalProgress = dragStartProgress + newProgress;
                            dragStartProgress = finalProgress;
                            // Check if progress has moved outside tolerance
                            int diff = finalProgress - locked;
                            if (diff < -tolerance || diff > tolerance) {
                                // Update locked progress to current
                                locked = finalProgress;
                            }
                        } else {
                            // Unlocked steps are added to the current progress; updateProgress
                            // clamps the result.
                            locked = progress + newProgress;
                        }
                        updateProgress(locked, true);
                        changed = true;
                    }

                    if (changed) {
                        // Update start position for relative drag
                        downPoint.set(currentX, currentY);
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onStopTrackingTouch is reported on every up or cancel while enabled, even when
                // no drag began.
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch();
                }
                return true;
        }

        return true;
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps to 0..max. Only a real change is stored, followed by a relayout with the current
     * size, a redraw and a listener callback with fromUser; an equal value produces no callback.
     */
    public void updateProgress(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }

        if (this.progress != progress) {
            this.progress = progress;
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Kept so ObjectAnimator can still find this setter by reflection for the "progress" property
     * in setProgressAnimation; changes made here report fromUser false.
     */
    @Keep
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.progress != progress) {
            updateProgress(progress, false);
        }
    }

    /**
     * Cancels a running animation first so that it cannot overwrite the value set here.
     */
    public void setProgressWithoutAnimation(int progress) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setProgress(progress);
    }

    /**
     * Animates from the current value to the clamped target over 1000 ms, with each frame going
     * through setProgress. Any previous animation is canceled, even when the target equals the
     * current value and nothing new starts.
     */
    public void setProgressAnimation(int progress) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.progress != progress) {
            animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            animator.setDuration(1000);
            animator.start();
        }
    }

    /**
     * onStartTrackingTouch fires only when ACTION_DOWN starts a drag; onProgressChanged fires on
     * every value change from touch or setters.
     */
    public interface SeekBarListener {
        void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressColorLeftBottom(int progressColorLeftBottom) {
        this.progressColorLeftBottom = progressColorLeftBottom;
    }

    public void setProgressColorRightTop(int progressColorRightTop) {
        this.progressColorRightTop = progressColorRightTop;
        invalidate();
    }

    public void setScaleLineColor(int scaleLineColor) {
        this.scaleLineColor = scaleLineColor;
        invalidate();
    }

    public void setScaleLineShortColor(int scaleLineShortColor) {
        this.scaleLineShortColor = scaleLineShortColor;
        invalidate();
    }

    /**
     * Relayouts because the thumb's size along the track comes from the drawable's aspect ratio.
     */
    public void setThumbDrawable(Drawable drawable) {
        this.thumbDrawable = drawable;
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }
}
