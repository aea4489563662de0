/*
 * Caches the child views of one preview item and restyles them for the entries it can show. The
 * constructor stores the holder as the view's tag, so an adapter can reuse it through getTag. It
 * also leaves the progress ring hidden with a 0 to 100 range. bindLibrary and bindNoLibrary fully
 * restyle the item for the library entry and the none entry. resetState clears only the overlays,
 * leaving image, name and selection to the caller.
 */
package com.cn21.vgo.camcorder.widget;

import android.view.View;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import com.cn21.vgo.widget.CircleProgressBar;

import com.cn21.vgoshixin.R;

public class PreviewItemHolder {
    public ImageView bgView;
    public NetworkImageView centerImage;
    public ImageView hotOrNewBadge;
    public ImageView downloadIcon;
    public TextView nameText;
    public ImageView blueSide;
    public CircleProgressBar progressBar;

    public PreviewItemHolder(View convertView) {
        convertView.setTag(this);
        bgView = (ImageView) convertView.findViewById(R.id.preview_item_bg);
        centerImage = (NetworkImageView) convertView.findViewById(R.id.preview_item_center_img);
        hotOrNewBadge = (ImageView) convertView.findViewById(R.id.preview_item_hot_or_new);
        downloadIcon = (ImageView) convertView.findViewById(R.id.preview_item_download);
        nameText = (TextView) convertView.findViewById(R.id.preview_item_name);
        blueSide = (ImageView) convertView.findViewById(R.id.preview_item_blue_side);
        progressBar = (CircleProgressBar)convertView.findViewById(R.id.preview_circle_progress);
        // A max of 100 means callers set progress as a percentage.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
    }

    public void bindLibrary(int libResId) {
        downloadIcon.setVisibility(View.GONE);
        hotOrNewBadge.setVisibility(View.GONE);
        bgView.setImageResource(R.drawable.shape_bg_gray_circle);
        centerImage.setScaleType(ScaleType.CENTER_INSIDE);
        centerImage.setDefaultImageResId(R.drawable.box_lib);
        // A null URL drops any image loaded for a recycled view, so the default resource set just
        // above is what shows.
        centerImage.setImageUrl(null, null);
        blueSide.setSelected(false);
        String name = null;
        // Only 0 selects "水印库"; any other value, such as 5, selects "配乐库". bindNoLibrary below
        // follows the same rule.
        if (libResId == 0) {
            name = "水印库";
        } else {
            name = "配乐库";
        }
        nameText.setText(name);
        progressBar.setVisibility(View.GONE);
    }

    public void bindNoLibrary(int libResId) {
        downloadIcon.setVisibility(View.GONE);
        hotOrNewBadge.setVisibility(View.GONE);
        bgView.setImageResource(R.drawable.shape_dark_blue_circle);
        centerImage.setScaleType(ScaleType.CENTER_INSIDE);
        centerImage.setDefaultImageResId(R.drawable.preview_select_none);
        centerImage.setImageUrl(null, null);
        String name = null;
        if (libResId == 0) {
            name = "无水印";
        } else {
            name = "无配乐";
        }
        nameText.setText(name);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Leaves centerImage, nameText and blueSide as they were.
     */
    public void resetState() {
        downloadIcon.setVisibility(View.GONE);
        hotOrNewBadge.setVisibility(View.GONE);
        bgView.setImageResource(R.drawable.shape_dark_blue_circle);
        progressBar.setVisibility(View.GONE);
    }
}
