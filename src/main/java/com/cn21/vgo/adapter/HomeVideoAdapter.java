/*
 * Feeds a list of video cards from an in-memory list of VideoData, or a single placeholder row
 * when the list is empty and the empty state is switched on. getView binds each recycled
 * HomeItemView through the bind* helpers, which fill counters, author, fee, tags and the delete
 * button. Every clickable view gets the shared action listener with its VideoData as tag. Delete
 * and reward start Volley requests and show a progress dialog. Their results, and follow,
 * play-report and update events, arrive on onEventMainThread overloads, which change the matching
 * VideoData in place and refresh the list.
 */
package com.cn21.vgo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.RewardsReq;
import com.cn21.vgo.bean.req.ShareDetailReq;
import com.cn21.vgo.entity.UserInfoTable.UserInfoData;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.entity.Video.EventUpdate;
import com.cn21.vgo.entity.Video.VideoData;
import com.cn21.vgo.entity.VideoPlaySum;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.request.DeleteVideoRequest;
import com.cn21.vgo.request.DeleteVideoRequest.DeleteVideoEvent;
import com.cn21.vgo.request.FriendshipCreateRequest.FriendshipCreateEvent;
import com.cn21.vgo.request.FriendshipDestroyRequest.FriendshipDestroyEvent;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.GrantCoinRequest;
import com.cn21.vgo.request.GrantCoinRequest.GrantCoinEvent;
import com.cn21.vgo.request.OperateScoreRequest;
import com.cn21.vgo.request.OperateScoreRequest.OperateScoreEvent;
import com.cn21.vgo.request.ReportPlayRequest.ReportPlayEvent;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.home.DetailsActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.ResponseHelper;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.DetailsPopupWindow;
import com.cn21.vgo.widget.HomeItemView;
import com.cn21.vgo.widget.SharePopupWindow;
import com.cn21.vgoshixin.R;
import com.opensource.dialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 视频Listview的adapter
 * 
 * 
 */
public class HomeVideoAdapter extends BaseListAdapter {

    private static final String TAG = "n";
    /**
     * Backing rows, in display order; updated only on the main thread by the add, clear and remove
     * calls and the event handlers.
     */
    private List<VideoData> videos = new ArrayList<VideoData>();
    /**
     * When true and videos is empty, the adapter shows exactly one placeholder row instead of zero
     * rows.
     */
    private boolean showEmpty = false;
    /**
     * Picks the empty-state text and how details open: 1 is the video list, 4 shows the
     * no-transmit tip and 5 the no-share tip; other values leave the placeholder texts unset.
     */
    int listType = 1;
    /**
     * Set when the list belongs to the viewer; only then can the take-video button and delete
     * buttons appear.
     */
    private boolean isOwnList = false;
    Activity activity;
    private SharedPreferences prefs;

    private CustomProgressDialog dialog;
    /**
     * Read once at construction, so a later login change is not seen by this adapter instance.
     */
    private String currentUserId;
    /**
     * When true, delete buttons stay hidden even on the viewer's own list.
     */
    private boolean hideActions;

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder row, so callers must handle a null item.
        return getVideo(position);
    }

    public HomeVideoAdapter(Activity activity, boolean isOwnList) {
        this.activity = activity;
        this.isOwnList = isOwnList;
        prefs = AppPrefs.getPrefs();
        sharePopup = new SharePopupWindow(this.activity);
        loadingView = new DetailsPopupWindow(this.activity);
        // The popups are created once here and reused for every share and details action rather
        // than per click.
        currentUserId = AppPrefs.getPrefs().getString("userId", null);
    }

    /**
     * A non-empty batch is appended and clears the empty state. An empty or null batch turns the
     * placeholder on only if there is nothing shown yet. Because getCount already returns 1 while
     * the placeholder is up, a second empty batch does not notify again.
     */
    public void addVideos(Collection<VideoData> datas) {
        if (datas != null && !datas.isEmpty()) {
            videos.addAll(datas);
            showEmpty = false;
            notifyDataSetChanged();
        } else {
            if (getCount() < 1) {
                showEmpty = true;
                notifyDataSetChanged();
            }
        }
    }

    public void clearVideos(boolean notify) {
        videos.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every row whose own id, or whose transVideoId as text, equals videoId, so a
     * transVideoId of 57 matches "57". Stepping i and len back after each removal keeps the index
     * on the element that shifted into the gap.
     */
    private void removeVideo(String videoId) {
        if (videos != null && !videos.isEmpty()) {
            boolean remove = false;
            for (int i = 0, len = videos.size(); i < len; i++) {
                VideoData vd = videos.get(i);
                // videoId must be non-null here; the only caller checks it with TextUtils.isEmpty
                // first.
                if (videoId.equals(vd.getId()) || videoId.equals(vd.transVideoId + "")) {
                    videos.remove(i);
                    i--;
                    len--;
                    remove = true;
                }
            }
            if (remove) {
                notifyDataSetChanged();
            }
        }
    }

    public boolean isDataEmpty() {
        return videos.isEmpty();
    }

    /**
     * Switching type drops the rows without notifying, so the caller must add new data or notify
     * before the list is drawn again.
     */
    public void setListType(int listType) {
        if (this.listType != listType) {
            this.listType = listType;
            videos.clear();
        }
    }

    public void hideEmptyView() {
        showEmpty = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: showEmpty true with no videos gives a count of 1; with three videos it gives 3
        // whatever showEmpty is.
        return showEmpty && videos.isEmpty() ? 1 : videos.size();
    }

    public VideoData getVideo(int position) {
        return showEmpty && videos.isEmpty() ? null : videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder is inflated fresh each time instead of reusing convertView, since a
        // recycled view may be a video card.
        if (showEmpty && videos.isEmpty()) {
            convertView = View.inflate(activity, R.layout.item_personal_video, null);
            bindEmptyView(convertView);
        } else {
            HomeItemView view = null;
            // A recycled view that is not a HomeItemView, such as the old placeholder, cannot be
            // bound and is replaced.
            if (convertView == null || !(convertView instanceof HomeItemView)) {
                view = new HomeItemView(activity);
                // 根据屏幕的宽,收缩
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.thumbView.getLayoutParams();
                int padding = activity.getResources().getDimensionPixelSize(R.dimen.content_padding) * 2;
                // The thumbnail is made as tall as the screen width minus the padding on both
                // sides. Example: 1080 px wide with 16 px padding gives 1080 - 32 = 1048 px.
                lp.height = activity.getResources().getDisplayMetrics().widthPixels - padding;
                view.thumbView.setLayoutParams(lp);
                // The progress bar shares the thumbnail's layout params so it covers the same
                // area.
                view.progressBar.setLayoutParams(lp);// 进度条
                view.attentionButton.setVisibility(View.INVISIBLE);
                convertView = view;
            } else {
                view = (HomeItemView) convertView;
            }
            bindItem(view, videos.get(position));
        }
        return convertView;
    }

    private void bindEmptyView(View convertView) {
        convertView.setBackgroundColor(activity.getResources().getColor(R.color.letter_iten_tv_bg));
        Button takeNewBtn = (Button) convertView.findViewById(R.id.btn_personal_no_video_take_new);
        TextView tips_tv = (TextView) convertView.findViewById(R.id.text_empty_tips);
        // Only the own video list (type 1 with isOwnList) keeps the take-video button visible;
        // every other case hides it.
        switch (listType) {
            case 1:
                if (isOwnList) {
                    takeNewBtn.setText(R.string.take_video_now);
                } else {
                    takeNewBtn.setVisibility(View.INVISIBLE);
                }
                tips_tv.setText(R.string.no_video);
                break;
            case 4:
                takeNewBtn.setVisibility(View.INVISIBLE);
                tips_tv.setText(R.string.no_transmit);
                break;
            case 5:
                takeNewBtn.setVisibility(View.INVISIBLE);
                tips_tv.setText(R.string.no_share);
                break;
        }
        // The listener is attached even when the button is invisible; an invisible view does not
        // receive clicks.
        takeNewBtn.setOnClickListener(actionListener);
    }

    /**
     * 删除
     */
    void deleteVideo(final VideoData vd) {
        // Only forwarded entries (transVideoId above 0) are deleted; the server call is keyed by
        // the forward id, and bindDeleteButton shows the button only for such rows.
        if (vd != null) {
            int transVideoId = vd.transVideoId;
            if (transVideoId > 0) {
                StringBuilder sb = new StringBuilder(128);
                String token = AppPrefs.getPrefs().getString("accessToken", null);
                // The query string carries the stored access token and the forward id, for example
                // accessToken=…&videoId=57.
                sb.append("accessToken=").append(token);
                sb.append("&videoId=").append(transVideoId);
                DeleteVideoRequest req = new DeleteVideoRequest(this, sb.toString());
                // The receiver name ties the reply to the DeleteVideoEvent handler below, which
                // filters on the same "delete_video" tag.
                req.setReceiverName("delete_video");
                // The id is stored on the request so the reply event can name which row to remove.
                req.setVideoId(transVideoId + "");
                VolleyFactory.getRequestQueue(activity).add(req);
                // The dialog is shown after queuing; the delete handler dismisses it when the
                // reply comes back.
                showDialog(activity, getStringRes(activity, R.string.deleting_video), false);
            }
        }
    }

    private void bindItem(final HomeItemView view, final VideoData video) {
        view.setBackgroundColor(activity.getResources().getColor(R.color.letter_iten_tv_bg));
        // Counters run before bindVideoInfo; both attach the same listener with the same VideoData
        // tag to different child views.
        bindCounters(view, video);
        bindVideoInfo(view, video);
    }

    private void bindCounters(HomeItemView view, final VideoData vd) {
        // 监听点击事件
        if (vd != null) {

            // Counts are written as plain numbers; applyUpdate and the reward handler change these
            // fields and then notify so they are redrawn.
            view.descView.setText(vd.getMemo());
            view.relayCountButton.setText(String.valueOf(vd.getTransmitNum()));
            view.reviewCountButton.setText(String.valueOf(vd.getReviewNum()));
            view.coinCountButton.setText(String.valueOf(vd.getAwardNum()));
            view.shareCountButton.setText(String.valueOf(vd.getShareNum()));

            view.descView.setOnClickListener(actionListener);
            // The tag carries the row's VideoData so the shared click listener knows which video a
            // tap belongs to; recycled views get their tag replaced here on each bind.
            view.descView.setTag(vd);
            view.relayCountButton.setOnClickListener(actionListener);
            view.relayCountButton.setTag(vd);
            view.reviewCountButton.setOnClickListener(actionListener);
            view.reviewCountButton.setTag(vd);
            view.coinCountButton.setOnClickListener(actionListener);
            view.coinCountButton.setTag(vd);
            view.shareCountButton.setOnClickListener(actionListener);
            view.shareCountButton.setTag(vd);
            view.durationContentView.setOnClickListener(actionListener);
            view.durationContentView.setTag(vd);
            view.wholeVideoButton.setOnClickListener(actionListener);
            view.wholeVideoButton.setTag(vd);

            bindDeleteButton(view, vd);
        }
    }

    /**
     * 绑定删除按钮
     */
    private void bindDeleteButton(HomeItemView view, VideoData video) {
        // The button shows only when all three hold: own list, actions not hidden, and the row is
        // a forward (transVideoId above 0).
        if (!isOwnList || hideActions || video.transVideoId <= 0) {
            view.deleteVideoButton.setVisibility(View.GONE);
        } else {
            view.deleteVideoButton.setVisibility(View.VISIBLE);
            view.deleteVideoButton.setOnClickListener(actionListener);
            view.deleteVideoButton.setTag(video);
        }
    }

    private void bindVideoInfo(HomeItemView view, VideoData video) {

        if (video != null) {

            view.iconView.setOnClickListener(actionListener);
            view.iconView.setTag(video);
            view.thumbView.setOnClickListener(actionListener);
            view.thumbView.setTag(video);

            UserInfoData ud = video.getUserInfo();
            // The return value is not kept; bindUser and bindNickName read the source user again
            // themselves.
            video.getSourceUserInfo();

            // 判断用户信息是否为空
            if (ud != null) {
                bindAvatar(view, video);
                bindNickName(view, video);
            }
            // thumbView为每项预览图

            String thumbPicUrl = video.getThumbPicUrl();
            // The default image shows while the URL loads and when it is null or fails.
            view.thumbView.setDefaultImageResId(R.drawable.ic_home_video_bg);
            // 设置图片
            view.thumbView.setImageUrl(thumbPicUrl, VolleyFactory.createVolleyImageLoader(activity));

            // 发布时间
            bindCreateTime(view, video);
            // 视频播放次数
            bindPlayCount(view, video);

            // 牛币
            bindFee(view, video);
            // 处理用户信息
            bindUser(view, video);

            view.durationContentView.setVisibility(View.GONE);// 隐藏
            // Once a video has been played, the play icon is hidden; otherwise both the icon and
            // the thumbnail are forced visible, since a recycled view may carry the hidden state.
            if (video.getIsPlay()) {// 说明已经播放过
                view.iconView.setVisibility(View.GONE);// 播放按钮
            } else {
                view.iconView.setVisibility(View.VISIBLE);
                view.thumbView.setVisibility(View.VISIBLE);
            }

            bindTags(view, video);
        }
    }

    /**
     * 发布时间
     */
    private void bindCreateTime(HomeItemView view, VideoData video) {
        String createTime = video.getCreateTime();
        if (!StringUtils.isEmpty(createTime)) {
            // The server time is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as a
            // relative age; an empty value shows the unknown text.
            view.publishTimeView.setText(DateUtils.timeAgo(DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", createTime)));
        } else {
            view.publishTimeView.setText(R.string.unknown);
        }
    }

    /**
     * 播放次数
     */
    private void bindPlayCount(HomeItemView view, VideoData video) {
        VideoPlaySum vp = video.getVideoPlaySum();
        // vvTotal is a string, so the text is built by concatenation, e.g. "12" gives "12次播放";
        // with no play summary it shows zero.
        if (vp != null)
            view.playCountView.setText(vp.getVvTotal()
                    + "次播放");
        else
            view.playCountView.setText("0次播放");
    }

    /**
     * Forwarded rows with a source user show the forward bar with the forwarder's name and time.
     * Original rows with user info show the poster's avatar and name. Anything else shows unknown
     * with the default avatar.
     */
    private void bindUser(HomeItemView view, VideoData video) {
        String unknown = activity.getString(R.string.unknown);
        UserInfoData ud = video.getUserInfo();
        UserInfoData sourceUd = video.getSourceUserInfo();
        // 如果不为原创
        if (video.transVideoId > 0 && sourceUd != null) {
            view.forwardLayout.setVisibility(View.VISIBLE);

            // If the forwarding user is the current user, the stored nickname is shown. Otherwise
            // the forwarding user's name is shown, or unknown when it is missing.
            if (ud == null) {
                view.forwardView.setText(unknown);
            } else if (ud.getId().equals(currentUserId)) {
                // A forward by the current user shows the nickname from preferences instead of the
                // one in the payload, falling back to unknown when none is stored.
                view.forwardView.setText(AppPrefs.getPrefs().getString("nickName", unknown));
            } else {
                String nickName = ud.getUserNickName();
                String accountName = ud.getAccountName();
                if (StringUtils.isEmpty(nickName) && StringUtils.isBlank(accountName)) {
                    view.forwardView.setText(unknown);
                } else {
                    setNameText(view.forwardView, nickName, accountName);
                }
            }

            // The forward time falls back to the video's creation time when it is missing, and is
            // shown as month, day and time, e.g. 03月05日  14:20.
            String transCreateTime = TextUtils.isEmpty(video.transCreateTime) ? video.getCreateTime() : video.transCreateTime;
            view.forwardTimeView.setText(DateUtils.formatWithPattern("MM月dd日  HH:mm",
                    DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", transCreateTime)));

        } else if (video.transVideoId <= 0 && ud != null) {

            // Hiding the bar matters because the view may be recycled from a forwarded row.
            view.forwardLayout.setVisibility(View.GONE);
            String urlAvatar = ud.getUserIcon();
            view.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
            view.avatarView.setImageUrl(urlAvatar, VolleyFactory.createBatchImageLoader(activity));
            String nickName = ud.getUserNickName();
            String accountName = ud.getAccountName();
            if (StringUtils.isEmpty(nickName) && StringUtils.isBlank(accountName)) {
                view.userNameView.setText(R.string.unknown);
            } else {
                setNameText(view.userNameView, nickName, accountName);
            }

        } else {
            view.forwardLayout.setVisibility(View.GONE);
            view.userNameView.setText(R.string.unknown);
            view.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
            // A null URL makes the image view show its default avatar instead of an old row's
            // image.
            view.avatarView.setImageUrl(null, VolleyFactory.createBatchImageLoader(activity));
        }
    }

    /**
     * 收益显示问题
     */
    private void bindFee(HomeItemView view, VideoData video) {
        // feeMode 0 hides the label. Otherwise a negative fee reads as an earning and a positive
        // one as a price: fee -5 gives "赚5牛", fee 3 gives "付3牛", and fee 0 hides it.
        int fee = video.getFeePrice();
        int feeMode = video.getFeeMode();
        if (feeMode != 0 && fee < 0) {
            view.coinView.setVisibility(View.VISIBLE);
            view.coinView.setBackgroundResource(R.drawable.bg_item_home_coin_earn);
            view.coinView.setText("赚" + Math.abs(fee) + "牛");
        } else if (fee != 0 && feeMode != 0) {
            view.coinView.setVisibility(View.VISIBLE);
            view.coinView.setBackgroundResource(R.drawable.bg_item_home_coin_pay);
            view.coinView.setText("付" + Math.abs(fee) + "牛");
        } else {
            view.coinView.setVisibility(View.GONE);
        }
    }

    private void bindNickName(HomeItemView view, VideoData video) {
        String unknown = activity.getString(R.string.unknown);
        // For forwards the name shown is the original author's, not the forwarder's; the forwarder
        // goes in forwardView through bindUser.
        if (video.transVideoId > 0 && video.getSourceUserInfo() != null) {
            // The null check on currentUserId comes first because a logged-out viewer has no
            // stored id.
            if (currentUserId != null && currentUserId.equals(video.getSourceUserInfo().getId())) {
                view.userNameView.setText(AppPrefs.getPrefs().getString("nickName", unknown));
            } else {
                String nickName = video.getSourceUserInfo().getUserNickName();
                String accountName = video.getSourceUserInfo().getAccountName();

                if (StringUtils.isEmpty(nickName) && StringUtils.isBlank(accountName)) {
                    view.userNameView.setText(unknown);
                } else {
                    setNameText(view.userNameView, nickName, accountName);
                }

            }
        } else if (video.transVideoId <= 0 && video.getUserInfo() != null) {
            String nickName = video.getUserInfo().getUserNickName();
            String accountName = video.getUserInfo().getAccountName();
            if (StringUtils.isEmpty(nickName) && StringUtils.isBlank(accountName)) {
                view.userNameView.setText(unknown);
            } else {
                setNameText(view.userNameView, nickName, accountName);
            }

        } else {
            view.userNameView.setText(unknown);
        }
    }

    /**
     * Attention :use getNickName;when it is null;use getAccount;else use
     * unknown;
     */
    private void setNameText(TextView textView, String nickName, String account) {
        // The nickname wins whenever it is non-null; only a null nickname falls through to the
        // account name, then to unknown.
        if (nickName != null) {
            textView.setText(nickName);
        } else if (account != null) {
            textView.setText(account);
        } else {
            textView.setText(R.string.unknown);
        }
    }

    private void bindAvatar(HomeItemView view, VideoData video) {
        view.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
        String urlAvatar = null;
        // Same choice of user as bindNickName: the original author for forwards, the poster
        // otherwise; a null URL leaves the default avatar.
        if (video.transVideoId > 0 && video.getSourceUserInfo() != null) {
            urlAvatar = video.getSourceUserInfo().getUserIcon();
        } else if (video.getUserInfo() != null) {
            urlAvatar = video.getUserInfo().getUserIcon();
        }
        view.avatarView.setImageUrl(urlAvatar, VolleyFactory.createBatchImageLoader(activity));
    }

    private void bindTags(HomeItemView view, VideoData video) {
        List<String> categories = new ArrayList<String>();
        if (!TextUtils.isEmpty(video.getTags())) {
            // Tags come as one comma-separated string; "funny,pets" gives two labels.
            String[] split = video.getTags().split(",");

            for (int i = 0; i < split.length; i++) {
                categories.add(split[i]);
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.item_home_label, R.id.tv_item_labke, categories);
            view.labelGridView.setAdapter(arrayAdapter);
            // The click listener gets the adapter so a tapped label can be handled with the list's
            // context.
            view.labelGridView.setOnItemClickListener(new CategoryItemClickListener(this));

        } else {
            categories.clear();
            // An empty adapter is still set so a recycled view does not keep the previous row's
            // labels.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.item_home_label, R.id.tv_item_labke, categories);
            view.labelGridView.setAdapter(arrayAdapter);
        }

    }

    /**
     * 打开详情页
     * 
     * @param vd
     *            需要显示的视频(可能是原创,也可能是转发)
     * @param type
     *            传给详情页的类型
     */
    void openDetails(VideoData vd, int type) {
        if (vd != null) {
            Intent intent = new Intent(activity, DetailsActivity.class);
            // The whole VideoData travels as an extra under the key "VideoDate", which the details
            // screen must read with the same key.
            intent.putExtra("VideoDate", vd);
            intent.putExtra("type", type);
            // Only the video list (type 1) waits for a result, with request code 100, and marks
            // the intent with the "sdi" flag; other list types open details without expecting a
            // reply.
            if (listType == 1) {
                intent.putExtra("sdi", true);
                activity.startActivityForResult(intent, 100);
            } else {
                activity.startActivity(intent);
            }

        }
    }

    SharePopupWindow sharePopup;

    void showShareDialog(VideoData video) {
        if (video != null) {
            // The share link is the share-detail endpoint with the request's parameters, including
            // the video id, appended to the query.
            PostTool pt = new PostTool("http://vgo.example/api/v1/share/detail?");
            ShareDetailReq req = new ShareDetailReq();
            req.setVideoId(video.getId());
            sharePopup.setShareContent(pt.appendParams(req), new SharePostListener(this, video), video.getId());
            // The popup is anchored to the window's decor view at the bottom centre, so it does
            // not depend on which row was tapped.
            sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    DetailsPopupWindow loadingView;

    /**
     * 赏牛币
     * 
     * @param video
     *            需要赏牛币的视频
     */
    final void rewardVideo(VideoData video) {
        // The reward goes to the video's source user; with no source user, nothing happens.
        if (Video.getVideoSourceUserInfo(video) != null) {
            // 排除自己赏牛币
            if (AppPrefs.getPrefs().getString("userId", activity.getString(R.string.unknown))
                    .equals(Video.getVideoSourceUserInfo(video).getId())) {
                showToast(activity, activity.getString(R.string.cannot_reward_self));
            } else {
                RewardsReq req = new RewardsReq(prefs.getString("accessToken", ""));
                req.setMobile(prefs.getString("userName", ""));
                req.setToMobile(Video.getVideoSourceUserInfo(video).getAccountName());
                req.setVideoId(video.getId());
                // Each reward is one coin of type 2. The ternary below maps type 2 to byte 2 and
                // only type 1 to byte 1.
                req.setCoin(1);
                req.setType(2);

                // Remembered so the reply handler can retry after a token refresh and raise this
                // video's award count on success.
                pendingVideo = video;

                GrantCoinRequest grantCoinRequest = new GrantCoinRequest(this, req.getType() != 1 ? (byte) 2 : (byte) 1, req.toString());

                VolleyFactory.getRequestQueue(activity).add(grantCoinRequest);
                showDialog(activity, "正在打赏视频,请稍后!", false);
            }
        }
    }

    /**
     * 记录赏牛币的视频
     **/
    private VideoData pendingVideo;

    public void onEventMainThread(GrantCoinEvent event) {
        // Only replies sent for this adapter are handled, so other screens' rewards are ignored.
        if (event.isForReceiver(this)) {
            dismissDialog();
            if (event.error != null) {
                // The error types signal token refresh outcomes. On success the same reward is
                // sent again with the new token, using the remembered video.
                if (event.error instanceof GetAccessTokenSuccess) {
                    if (pendingVideo != null) {
                        rewardVideo(pendingVideo);
                    }
                } else if (event.error instanceof GetAccessTokenFailed) {
                    showToast(activity, activity.getString(R.string.relogin));
                    // The login screen is started before preferences are cleared and other
                    // activities finished, so the app is left on the login screen with no saved
                    // session.
                    Intent intent = new Intent(activity, VgoLoginActivity.class);
                    activity.startActivity(intent);
                    AppPrefs.getPrefs().edit().clear().commit();// 清除登录状态
                    VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
                } else {
                    showToast(activity, activity.getString(R.string.award_failed));
                }
            } else if (event.grantCoin.result != 0) {
                showToast(activity, activity.getString(R.string.award_failed));
            } else {
                // With no error here, handleResult goes straight to ResponseHelper without a toast
                // and reports whether the reply counts as success.
                if (handleResult(event.error, event.grantCoin, false, getStringRes(activity, R.string.award_failed), getStringRes(activity, R.string.award_success))) {
                    // 增加牛币
                    if (pendingVideo != null) {
                        // The count is raised locally by one instead of refetched, e.g. 9 becomes
                        // 10, and the list is refreshed to show it.
                        pendingVideo.setAwardNum(pendingVideo.getAwardNum() + 1);
                        UserInfoData userInfoData = Video.getVideoSourceUserInfo(pendingVideo);
                        if (userInfoData != null) {
                            // The score request is sent only when the rewarder is not the video's
                            // source user.
                            if (!AppPrefs.getPrefs().getString("userId", "").equals(userInfoData.getId()))
                                OperateScoreRequest.sendOperateScore(this, 7, pendingVideo.getId());
                        }
                        this.notifyDataSetChanged();// 刷新
                    }
                }
            }
        }
    }

    /**
     * One listener instance serves every row and the placeholder button; it tells videos apart by
     * the view tag.
     */
    private View.OnClickListener actionListener = new VideoCardClickListener(this);
    View.OnClickListener clickListener = new PopupItemClickListener(this);

    public void setHideActions(boolean hide) {
        hideActions = hide;
    }

    /**
     * An exception always counts as failure and only toasts when asked; otherwise ResponseHelper
     * decides from the result object.
     */
    private boolean handleResult(Exception e, BaseResult result, boolean showToast, String errorMsg, String successMsg) {
        if (e != null) {
            e.printStackTrace();
            if (showToast) {
                showToast(activity, errorMsg);
            }
            return false;
        }
        return ResponseHelper.handleResult(activity, result, showToast, errorMsg, successMsg);
    }

    public void onEventMainThread(DeleteVideoEvent event) {
        if (event.isForTag("delete_video")) {
            // With no tracked progress dialog the reply is not checked and the row is removed
            // directly; with one, a failed reply leaves the list unchanged.
            if (progressDialog != null) {
                dismissDialog();
                String errorMsg = getStringRes(activity, R.string.delete_video_failed);
                String successMsg = getStringRes(activity, R.string.delete_video_success);
                if (!handleResult(event.error, event.result, true, errorMsg, successMsg)) {
                    return;
                }
            }
            final String vid = event.videoId;
            // The id is the transVideoId text set on the request, so removeVideo also drops rows
            // whose own id equals it.
            if (!TextUtils.isEmpty(vid)) {
                removeVideo(vid);
            }
        }
    }

    public void onEventMainThread(EventUpdate event) {
        if (event.isMyEvent("update_video_data")) {
            if (videos != null && !videos.isEmpty()) {
                for (VideoData vd : videos) {
                    // Every row with the updated id is changed, so a video listed twice gets the
                    // update on each copy.
                    if (vd.getId().equals(event.mVideoId)) {
                        Logger.warn(TAG, "update " + event.mVideoId + " in home adapter");
                        applyUpdate(vd, event);
                    }
                }
            }
        }
    }

    /**
     * Only the first field that is set is applied, in the order share, award, review, transmit,
     * buy, grant; a negative count means not set. Example: mShareNum 4 with mAwardNum 7 sets
     * shares to 4 and leaves awards alone.
     */
    private void applyUpdate(VideoData vd, EventUpdate event) {
        boolean changed = false;
        if (event.mShareNum >= 0) {
            changed = true;
            vd.setShareNum(event.mShareNum);
        } else if (event.mAwardNum >= 0) {
            changed = true;
            vd.setAwardNum(event.mAwardNum);
        } else if (event.mReviewNum >= 0) {
            changed = true;
            vd.setReviewNum(event.mReviewNum);
        } else if (event.mTransmitNum >= 0) {
            changed = true;
            vd.setTransmitNum(event.mTransmitNum);
        } else if (event.mBuy) {
            changed = true;
            vd.setBuy(event.mBuy);
        } else if (event.mGrant) {
            changed = true;
            vd.setGrant(event.mGrant);
        }

        if (changed) {
            this.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(FriendshipDestroyEvent event) {
        // Unfollow and follow replies share the "videolist_att" tag; the event type decides the
        // direction.
        if (event.isForTag("videolist_att")) {
            if (handleResult(event.error, event.result, false, null, null)) {
                if (videos != null && !videos.isEmpty()) {
                    boolean hasPerson = false;
                    for (VideoData vd : videos) {
                        // Every row by the unfollowed user is updated, since several videos may
                        // share one source user object or copies of it.
                        if (Video.getVideoSourceUserInfo(vd) != null && Video.getVideoSourceUserInfo(vd).getId().equals(event.targetId)) {
                            hasPerson = true;
                            UserInfoData person = Video.getVideoSourceUserInfo(vd);
                            // -1 marks not followed; the follower count is adjusted by one through
                            // Video.updateFollowerNum.
                            person.setRelationshipFlag(-1);
                            person.setFollowerNum(Video.updateFollowerNum(person.getFollowerNum(), -1));
                        }
                    }
                    if (hasPerson) {
                        this.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void onEventMainThread(FriendshipCreateEvent event) {
        if (event.isForTag("videolist_att")) {
            if (handleResult(event.error, event.result, false, null, null)) {
                if (videos != null && !videos.isEmpty()) {
                    boolean hasPerson = false;
                    for (VideoData vd : videos) {
                        if (Video.getVideoSourceUserInfo(vd) != null && Video.getVideoSourceUserInfo(vd).getId().equals(event.targetId)) {
                            hasPerson = true;
                            UserInfoData person = Video.getVideoSourceUserInfo(vd);
                            // 1 marks followed; the follower count is raised by one through the
                            // same helper.
                            person.setRelationshipFlag(1);
                            person.setFollowerNum(Video.updateFollowerNum(person.getFollowerNum(), 1));
                        }
                    }
                    if (hasPerson) {
                        this.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void onEventMainThread(ReportPlayEvent event) {
        // Play reports tagged "videolist_upt" raise the local count for the reported video; a null
        // id is only logged.
        if (event.isForTag("videolist_upt")) {
            if (event.videoId == null) {
                Logger.warn(TAG, "report a null video id?");
            } else {
                increasePlayCount(event.videoId);
            }
        }
    }

    /**
     * Only the first row with this id is changed. A missing play summary or a non-number count
     * throws, which is caught and logged, leaving the count as it was. The list is not notified
     * here, so the new number shows when the row is next bound. Example: "41" becomes "42".
     */
    public void increasePlayCount(String videoId) {
        if (videos != null && !videos.isEmpty()) {
            for (VideoData vd : videos) {
                if (videoId.equals(vd.getId())) {
                    try {
                        String vvTotal = vd.getVideoPlaySum().getVvTotal();
                        int count = Integer.valueOf(vvTotal) + 1;
                        vd.getVideoPlaySum().setVvTotal(String.valueOf(count));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    public void onEventMainThread(OperateScoreEvent event) {
        // Only successful score replies for this adapter produce a toast, and only when the server
        // sent a message.
        if (event.isForReceiver(this) && event.result != null && event.result.result == 0) {
            if (!TextUtils.isEmpty(event.result.msg)) {
                Toast.makeText(activity, event.result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
