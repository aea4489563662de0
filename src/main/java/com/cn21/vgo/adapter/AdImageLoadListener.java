/*
 * Receives Volley image results for one ad slot and shows the bitmap in its ImageView. Only once a
 * usable bitmap is shown does the image become clickable through AdClickListener, which reads this
 * listener's adapter and ad data.
 */
package com.cn21.vgo.adapter;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import android.widget.ImageView;

import com.cn21.vgo.entity.AdSchedule;

class AdImageLoadListener implements ImageLoader.ImageListener {
    final VideoListAdapter outer;

    final ImageView imageView;

    final AdSchedule.AdScheduleData data;

    AdImageLoadListener(VideoListAdapter outer, ImageView imageView, AdSchedule.AdScheduleData data) {
        this.outer = outer;
        this.imageView = imageView;
        this.data = data;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // A null bitmap, as in Volley's immediate callback before the download finishes, or a
        // recycled one, clears the view and adds no click listener.
        if (response.getBitmap() != null && !response.getBitmap().isRecycled()) {
            imageView.setImageBitmap(response.getBitmap());
            imageView.setOnClickListener(new AdClickListener(this));
        } else {
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
