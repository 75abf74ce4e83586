/*
 * Rotating gift slot. setup inflates the item layout, builds the holder and a repeating timer that
 * calls showNext(true), then binds the current gift. The timer runs only while the view is
 * attached. Data changes from GiftManager rebind the current gift without moving on. Each showNext
 * sets carousel.moveNext for exactly one select call on the gift list, so the carousel advances
 * only on timer ticks.
 */
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.appwall.model.switcher.AnimParams;

import app.appwall.GiftCarousel;
import appwall.view.AppWallItemHolder;
import appwall.view.RepeatingTimer;
import datasource.GiftDataSource;
import gift.GiftManager;

/**
 * A gift slot that shows one gift of the carousel at a time and moves on to the next one at a
 * fixed interval while attached; a tap opens the shown gift, or the gift wall when none is shown.
 */
public class AppWallLayout extends FrameLayout implements GiftDataSource.DataChangeListener, View.OnClickListener {
    /**
     * Selection state passed to the gift list's select; each slot has its own.
     */
    public final GiftCarousel carousel = new GiftCarousel(null, false);
    public AppWallItemHolder holder;
    public RepeatingTimer timer;

    public AppWallLayout(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public AppWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** Inflates the slot's item layout and binds the views described by params. */
    public void setup(AnimParams params) {
        // Clearing first means a second setup does not stack layouts.
        removeAllViews();
        inflate(getContext(), params.layoutId, this);
        holder = new AppWallItemHolder(this, params);
        timer = new RepeatingTimer(new Runnable() {
            @Override
            public void run() {
                showNext(true);
            }
        }, params.intervalMillis);
        // Binds the current gift at once rather than after the first interval.
        showNext(false);
    }

    /** Shows the carousel's current gift, or the next one when move is set. */
    public void showNext(boolean move) {
        // Before setup there is nothing to bind into.
        if (holder == null) {
            return;
        }
        carousel.moveNext = move;
        GiftCarousel.Selection2 selection = (GiftCarousel.Selection2) GiftManager.getInstance().giftList.select(carousel);
        // Reset at once, so a later rebind from a data change does not advance as well.
        carousel.moveNext = false;
        // The holder is given null when the list selects nothing.
        holder.bindGift(selection == null ? null : selection.entity);
    }

    @Override
    public void onDataChanged() {
        showNext(false);
    }

    @Override
    public void onClick(View view) {
        if (holder != null && holder.giftEntity != null) {
            GiftManager.getInstance().openGift(holder.giftEntity);
        } else {
            com.prisario.appwall.display.GiftActivity.open(getContext());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        GiftManager.getInstance().addListener(this);
        // timer is null until setup, so attaching before setup only listens for data changes.
        if (timer != null) {
            timer.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        GiftManager.getInstance().removeListener(this);
        if (timer != null) {
            // Stops the timer by hand: clears running and removes the handler's queued messages of
            // code 1.
            timer.running = false;
            timer.handler.removeMessages(1);
        }
        super.onDetachedFromWindow();
    }
}
