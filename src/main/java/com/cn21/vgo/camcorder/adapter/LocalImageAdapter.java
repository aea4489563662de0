/*
 * Shows local image files as square thumbnails in a grid or list, one NativeImageView per path.
 * The path list and the thumbnail edge length are set from outside, and each setter triggers a
 * redraw. Images are loaded from file through a fetcher built per bind.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn21.vgo.imgloader.NativeImageView;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.List;

/**
 * 加载本地图片的适配器类
 *
 */
public class LocalImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> paths;
	private int thumbSize;

	/**
	 * 构造方法
	 * @param context
	 */
	public LocalImageAdapter(Context context) {
		this.context = context;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
		notifyDataSetChanged();
	}

	public void setThumbSize(int size) {
		// The size is applied only to views created after this call; recycled views keep the
		// layout params they were created with.
		thumbSize = size;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != paths ? paths.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always the NativeImageView instances this adapter created itself, so
		// the cast holds.
		NativeImageView imageView = (NativeImageView) convertView;
		if (null == imageView) {
			imageView = new NativeImageView(context);
			imageView.setDefaultImageResId(R.drawable.default_fail_img);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Square layout of thumbSize on both sides; if setThumbSize has not been called yet
			// the size is 0.
			imageView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
		}
		// Rebinds the file on every call, both for new and recycled views, so a recycled view
		// switches to the image at the new position.
		imageView.setImageFromFile(paths.get(position), VolleyFactory.createImageFetcher(context));
		return imageView;
	}

}
