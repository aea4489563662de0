/*
 * Supplies ImageViews for a horizontal thumbnail list of itemCount positions, each mapped to a
 * file path through the paths map. getView shows the bitmap from the shared Volley cache when one
 * is cached and not recycled. Otherwise it shows a placeholder and queues a LoadThumbnailTask,
 * which calls loadBitmap to decode into the cache and then showBitmap, which posts a SetBitmapTask
 * to the Handler. Each view's tag holds its current position so that late results for a rebound
 * view are dropped. bindItemView queues a load again for a view whose bitmap is not cached.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.horizontal.listview.widget.AbsHListView;

import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.utils.BitmapUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.util.HashMap;

/**
 * @Desc　缩略图列表使用HorizontalListView的Adapter类型
 */
public class ThumbnailAdapter extends ScrollStateAdapter {
    private Context context;
    private int thumbSize;
    /**
     * Shared bitmap cache keyed by file path; package-visible so LoadThumbnailTask can read back
     * what loadBitmap stored.
     */
    com.android.volley.toolbox.ImageLoader.ImageCache cache;
    /**
     * Position to file path; a position with no entry keeps the placeholder and is never decoded.
     */
    HashMap<Integer, String> paths;
    /**
     * Row count, independent of paths: positions without a path show the placeholder.
     */
    private int itemCount = 10;
    private Handler handler = new Handler();

    private int itemWidth;

    public ThumbnailAdapter(Context context) {
        this.context = context;
        this.thumbSize = context.getResources().getDimensionPixelSize(R.dimen.preivew_thumnbails_item_size);
        cache = VolleyFactory.getBitmapCache(this.context);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemCount(int count) {
        this.itemCount = count;
        notifyDataSetChanged();
    }

    public void setPaths(HashMap<Integer, String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img = null;
        if (convertView == null) {
            img = new ImageView(this.context);
            // Width falls back to thumbSize while itemWidth is 0, so by default cells are
            // thumbSize square.
            img.setLayoutParams(new AbsHListView.LayoutParams(itemWidth != 0 ? itemWidth : thumbSize, thumbSize));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(R.drawable.large_default_fail_img);
        } else {
            img = (ImageView) convertView;
        }
        // The tag records the current position so SetBitmapTask and bindItemView can tell whether
        // the view was rebound.
        img.setTag(position);
        Bitmap bitmap = null;
        if (paths != null && paths.get(position) != null) {
            bitmap = cache.getBitmap(paths.get(position));
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            img.setImageBitmap(bitmap);
        } else {
            img.setImageResource(R.drawable.large_default_fail_img);
            loadThumbnail(img, position);
        }
        return img;
    }

    private void loadThumbnail(View view, int position) {
        AuthConfig.TASK_EXECUTOR.execute(new LoadThumbnailTask(this, position, view));
    }

    final boolean loadBitmap(int position) {
        // Returns false without decoding while the list is scrolling, or when the path is missing,
        // the file does not exist or decoding yields no usable bitmap.
        if (!isScrolling() && paths != null) {
            String path = paths.get(position);
            if (path != null && new File(path).exists()) {
                Bitmap bitmap = BitmapUtils.decodeThumbnail(path, thumbSize, null);
                if (bitmap == null || bitmap.isRecycled()) {
                    return false;
                }
                cache.putBitmap(path, bitmap);
                return true;
            }
        }
        return false;
    }

    final void showBitmap(View itemView, int position, Bitmap bitmap) {
        handler.post(new SetBitmapTask(this, position, itemView, bitmap));
    }

    @Override
    protected void bindItemView(View convertView, int position) {
        boolean isTagMatch = position == (Integer)convertView.getTag();
        boolean isImageLoaded = false;

        if (isTagMatch) {
            Bitmap bm = (paths != null && paths.get(position) != null) ? cache.getBitmap(paths.get(position)) : null;
            if (bm != null && !bm.isRecycled()) {
                isImageLoaded = true;
            }
        }
        if (!isImageLoaded) {
            convertView.setTag(position);
            loadThumbnail(convertView, position);
        }
    }
}
