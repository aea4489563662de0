/*
 * Holds the chosen images, each a file path with its thumbnail bitmap, and shows them as cells
 * with a delete button. Callers add items, test for a path with containsPath, read paths in
 * insertion order with getPaths, and remove by index or all at once. Removal recycles the
 * thumbnail bitmap, so it must not be drawn anywhere afterwards. Every delete button shares the
 * listener given to the constructor and carries its cell position as its tag, so that listener can
 * read the tag to know which index to remove.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 已选择的图片列表适配器
 */
public class SelectedImageAdapter extends BaseAdapter {

    private ArrayList<SelectedItem> items;

    /**
     * 删除按钮的点击监听
     */
    private View.OnClickListener clickListener;

    /**
     * Used only when a new holder is created, as its size argument; -1 is the starting value.
     */
    private int selectedPosition = -1;

    public SelectedImageAdapter(View.OnClickListener listener) {
        clickListener = listener;
        items = new ArrayList<SelectedItem>();
    }

    /**
     * Does not refresh the list, and only holders created after this call see the new value.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void addItem(SelectedItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public boolean containsPath(String path) {
        for (SelectedItem item : items) {
            // Matches by String.equals, so only an identical path string counts as already chosen.
            if (item.path.equals(path))
                return true;
        }
        return false;
    }

    public List<String> getPaths() {
        List<String> paths = new ArrayList<String>();
        for (SelectedItem item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    /**
     * An index outside the list throws from ArrayList.remove before any bitmap is recycled.
     */
    public void removeItem(int index) {
        SelectedItem item = items.remove(index);
        if (item != null && item.thumbnail != null) {
            item.thumbnail.recycle();
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        int size = items.size();
        SelectedItem ld;
        // Removes from the front size times, recycling each thumbnail, until the list is empty.
        for (int i = 0; i < size; i++) {
            ld = items.remove(0);
            if (ld != null && ld.thumbnail != null) {
                ld.thumbnail.recycle();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
        SelectedViewHolder holderView;
        if(convertView==null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_selected_local_img, null);
            holderView = new SelectedViewHolder(parent.getContext(),convertView,selectedPosition);
            convertView.setTag(holderView);
        } else {
            holderView = (SelectedViewHolder) convertView.getTag();
        }
        // Listener and tag are reset on every bind because a recycled cell may now show a
        // different position.
        holderView.setDeleteListener(clickListener);
        holderView.setPosition(position);
        holderView.setThumbnail(items.get(position).thumbnail);

        return convertView;
    }

    public static class SelectedItem {
        public String path;
        public Bitmap thumbnail;

        public SelectedItem(Bitmap bitmap, String filePath) {
            this.thumbnail = bitmap;
            this.path = filePath;
        }
    }

    private static class SelectedViewHolder {
        private ImageView thumbnailView;
        private ImageButton deleteButton;

        /**
         * itemWidth sizes the thumbnail less the margins: 200 with a right margin of 10 and a top
         * margin of 8 gives 190 by 192.
         */
        public SelectedViewHolder(Context context, View itemView,int itemWidth) {
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.selected_img_thumbnail);
            int marginTop = context.getResources().getDimensionPixelSize(R.dimen.item_selected_img_margin_top);
            int marginRight = context.getResources().getDimensionPixelSize(R.dimen.item_selected_img_margin_right);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth - marginRight,itemWidth - marginTop);
            params.topMargin = marginTop;
            params.rightMargin = marginRight;
            this.thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.thumbnailView.setLayoutParams(params);

            this.deleteButton = (ImageButton) itemView.findViewById(R.id.deleted_selected_img);
        }

        public void setThumbnail(Bitmap bitmap) {
            thumbnailView.setImageBitmap(bitmap);
        }

        public void setPosition(int position) {
            // The position, boxed as an Integer tag, is what the delete listener reads to find the
            // item.
            deleteButton.setTag(position);
        }

        public void setDeleteListener(View.OnClickListener clickListener) {
            deleteButton.setOnClickListener(clickListener);
        }
    }
}
