/*
 * Shows video search results two to a row, as a left and a right card. Each card carries its
 * VideoData as its tag for the shared click listener. When a row is first inflated, one-time
 * layout listeners are attached that make both cards square. Binding fills the left card from
 * index 2·position, and the right card from the next index when it exists.
 */
package com.cn21.vgo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.vgo.entity.Video.VideoData;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchAdapter extends BaseAdapter {

    private Context context;
    private List<VideoData> videos;
    private View.OnClickListener clickListener;

    /**
     * The list is kept by reference and may be null; getCount then reports 0.
     */
    public VideoSearchAdapter(Context context, List<VideoData> videos, View.OnClickListener clickListener) {
        this.context = context;
        this.videos = videos;
        this.clickListener = clickListener;
    }

    public void setVideos(List<VideoData> videos) {
        this.videos = videos;
        this.notifyDataSetChanged();
    }

    /**
     * Creates a list if none is set, then adds to the current list in place.
     */
    public void appendVideos(List<VideoData> videos) {
        if (this.videos == null) {
            this.videos = new ArrayList<VideoData>();
        }
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is half the video count, rounded up. Example: 5 videos give 2 + 1 = 3
        // rows; null or empty gives 0.
        return (videos != null && videos.size() > 0) ? (videos.size() / 2 + videos.size() % 2) : 0;
    }

    @Override
    public Object getItem(int position) {
        // A row stands for two videos, so no single item or id is returned; the data is read from
        // each card's tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_result_all, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        bindHolder(holder, position);
        return convertView;
    }

    /**
     * Runs only when a row is inflated, so each view's cards are squared once and not on every
     * bind.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private VideoViewHolder createHolder(View view) {
        VideoViewHolder holder = new VideoViewHolder();
        holder.leftCard = view.findViewById(R.id.search_result_all_video1);
        holder.rightCard = view.findViewById(R.id.search_result_all_video2);

        holder.leftCard.setOnClickListener(clickListener);
        holder.rightCard.setOnClickListener(clickListener);

        // Each card gets its own listener, because each one reads and resizes its own card's
        // width.
        holder.leftCard.getViewTreeObserver().addOnGlobalLayoutListener(new FirstSquareLayoutListener(this, holder));

        holder.rightCard.getViewTreeObserver().addOnGlobalLayoutListener(new SecondSquareLayoutListener(this, holder));

        holder.leftThumb = (NetworkImageView) view.findViewById(R.id.search_result_all_video_thumb1);
        holder.rightThumb = (NetworkImageView) view.findViewById(R.id.search_result_all_video_thumb2);

        holder.leftUserThumb = (NetworkImageView) view.findViewById(R.id.search_result_all_user_thumb1);
        holder.rightUserThumb = (NetworkImageView) view.findViewById(R.id.search_result_all_user_thumb2);

        holder.leftDesc = (TextView) view.findViewById(R.id.search_result_all_video_des1);
        holder.rightDesc = (TextView) view.findViewById(R.id.search_result_all_video_des2);
        return holder;
    }

    private void bindHolder(VideoViewHolder holder, int position) {
        // Example: row 2 binds videos 4 and 5.
        int index = position * 2;
        int videosSize = videos.size();
        // leftCard
        VideoData videoData1 = videos.get(index);
        holder.leftCard.setTag(videoData1);
        String desc1 = videoData1.getMemo();
        // A null or empty memo is shown as empty text.
        desc1 = TextUtils.isEmpty(desc1) ? "" : desc1;
        holder.leftDesc.setText(desc1);

        holder.leftThumb.setDefaultImageResId(R.drawable.ic_home_video_bg);
        holder.leftThumb.setImageUrl(videoData1.getThumbPicUrl(), VolleyFactory.createVolleyImageLoader(context));

        holder.leftUserThumb.setDefaultImageResId(R.drawable.ic_avatar);
        // Missing user info gives a null URL, and the image view then shows its default avatar.
        String userUrl1 = (videoData1.getUserInfo() != null) ? videoData1.getUserInfo().getUserIcon() : null;
        holder.leftUserThumb.setImageUrl(userUrl1, VolleyFactory.createBatchImageLoader(context));

        // rightCard
        if (index + 1 < videosSize) {
            VideoData videoData2 = videos.get(index + 1);
            holder.rightCard.setVisibility(View.VISIBLE);
            holder.rightCard.setTag(videoData2);
            String desc2 = videoData2.getMemo();
            desc2 = TextUtils.isEmpty(desc2) ? "" : desc2;
            holder.rightDesc.setText(desc2);

            holder.rightThumb.setDefaultImageResId(R.drawable.ic_home_video_bg);
            holder.rightThumb.setImageUrl(videoData2.getThumbPicUrl(), VolleyFactory.createVolleyImageLoader(context));

            holder.rightUserThumb.setDefaultImageResId(R.drawable.ic_avatar);
            String userUrl2 = (videoData2.getUserInfo() != null) ? videoData2.getUserInfo().getUserIcon() : null;
            holder.rightUserThumb.setImageUrl(userUrl2, VolleyFactory.createBatchImageLoader(context));

        } else {
            // 最后只有一个的时候占位
            holder.rightCard.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Caches both cards' views for one row; it is stored as the row's tag when the row is
     * inflated.
     */
    class VideoViewHolder {
        public View leftCard;
        public View rightCard;
        public NetworkImageView leftThumb; // 视频封面
        public NetworkImageView rightThumb; // 视频封面
        public NetworkImageView leftUserThumb; // 用户头像
        public NetworkImageView rightUserThumb; // 用户头像
        public TextView leftDesc; // 主题
        public TextView rightDesc; // 主题
    }

}
