/*
 * Makes a search row's right card square. On the first global layout pass it unregisters itself,
 * then sets the card's height and minimum height to its measured width.
 */
package com.cn21.vgo.adapter;

import android.os.Build;
import android.view.ViewTreeObserver;

class SecondSquareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final VideoSearchAdapter adapter;
        final VideoSearchAdapter.VideoViewHolder holder;

        SecondSquareLayoutListener(VideoSearchAdapter adapter, VideoSearchAdapter.VideoViewHolder holder) {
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
                holder.rightCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                holder.rightCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Example: a card laid out 300 px wide is given a height of 300 px.
            int width = holder.rightCard.getWidth();
            holder.rightCard.getLayoutParams().height = width;
            holder.rightCard.setMinimumHeight(width);
        }
    }
