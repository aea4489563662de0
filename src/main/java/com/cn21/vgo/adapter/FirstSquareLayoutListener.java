/*
 * Makes a search row's left card square. On the first global layout pass it unregisters itself,
 * then sets the card's height and minimum height to its measured width.
 */
package com.cn21.vgo.adapter;

import android.os.Build;
import android.view.ViewTreeObserver;

class FirstSquareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final VideoSearchAdapter adapter;
        final VideoSearchAdapter.VideoViewHolder holder;

        FirstSquareLayoutListener(VideoSearchAdapter adapter, VideoSearchAdapter.VideoViewHolder holder) {
            super();
            this.adapter = adapter;
            this.holder = holder;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // API levels below 16 only offer the older removal method. Removing the listener first
            // makes this a one-time resize; otherwise it would run again on every later layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.leftCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                holder.leftCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Example: a card laid out 360 px wide is given a height of 360 px.
            int width = holder.leftCard.getWidth();
            holder.leftCard.getLayoutParams().height = width;
            holder.leftCard.setMinimumHeight(width);
        }
    }
