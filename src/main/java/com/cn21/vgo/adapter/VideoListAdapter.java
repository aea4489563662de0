/*
 * Feeds a scrolling video list: it keeps the loaded videos plus up to three ad entries, shows an
 * ad row at slots 10, 21 and 32, and fills every other row with a video card that shows counts,
 * uploader, tags and a fee label. Clicks on any card part go through one onClick, which opens
 * detail or user pages; follow, reward and share first ask for login when no access token is
 * stored, then resume the action afterwards. Server replies arrive as onEventMainThread callbacks,
 * filtered by tag or receiver, which change the in-memory VideoData objects and redraw the list.
 * Two sets of fields carry state from a click to its later login result or server reply:
 * pendingTag with pendingAction, and pendingRewardVideo.
 */
package com.cn21.vgo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.PersonIndexReq;
import com.cn21.vgo.bean.req.RewardsReq;
import com.cn21.vgo.bean.req.ShareDetailReq;
import com.cn21.vgo.entity.AdSchedule;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.UserInfoTable.UserInfoData;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.entity.Video.EventUpdate;
import com.cn21.vgo.entity.Video.VideoData;
import com.cn21.vgo.entity.VideoPlaySum;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.request.DeleteVideoRequest;
import com.cn21.vgo.request.FriendshipCreateRequest;
import com.cn21.vgo.request.FriendshipDestroyRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.GrantCoinRequest;
import com.cn21.vgo.request.OperateScoreRequest;
import com.cn21.vgo.request.ReportPlayRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.ui.home.DetailsActivity;
import com.cn21.vgo.ui.user.PersonalActivity;
import com.cn21.vgo.util.AdPrefs;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.ResponseHelper;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.ViewUtils;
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
 * Video 主界面窗口
 */

public class VideoListAdapter extends BaseListAdapter implements View.OnClickListener {
	/**
	 * Tag that the play-report handler requires before it counts a play.
	 */
	public static final String videoListUpdateKey = "videolist_upt";
	/**
	 * Receiver name given to follow requests; both the follow and the unfollow handlers ignore
	 * events without it.
	 */
	public static final String videoListAttentionKey = "videolist_att";
	/**
	 * Key an EventUpdate must carry for this adapter to apply it.
	 */
	public static final String updateVideoDataKey = "update_video_data";
	
	/**
	 * Cast to Activity for startActivityForResult and findViewById, so the adapter must be built
	 * with an Activity context.
	 */
	Context context;
	/**
	 * Optional; when set, it shows the coin balance after a successful reward.
	 */
	private TextView coinCountView;
	
	/**
	 * Both preference handles come from AppPrefs.getPrefs() and are read for accessToken, userId,
	 * userName and coin_count.
	 */
	private SharedPreferences prefs;
	private SharedPreferences userPrefs;
	
	/**
	 * Video whose reward request is in flight; set when the grant request is queued, read by the
	 * grant result handler and by the token retry, and cleared after a success.
	 */
	private Video.VideoData pendingRewardVideo;
	
	/**
	 * Values returned by getItemViewType; they must stay below getViewTypeCount, which is 2.
	 */
	private final int viewTypeItem = 0x0;
	private final int viewTypeAd = 0x1;
	
	/**
	 * Holds only videos; ad rows are never stored here but are placed between them by position
	 * arithmetic.
	 */
	private List<Video.VideoData> videoList = new ArrayList<Video.VideoData>();
	
	/**
	 * Stays null until the first ad arrives; index 0, 1 and 2 feed the rows at slots 10, 21 and
	 * 32.
	 */
	private List<AdSchedule.AdScheduleData> adList;
	
	private String logTag = "HomeAdapter";
	private boolean labelClickable = true;
	
	
	private static final int errorCode = -3;
	private CustomProgressDialog coinDialog;
	
	/**
	 * Builds the reward dialog at once, but not the share dialog; initShareDialog must run before
	 * any share click.
	 */
	public VideoListAdapter(Context context) { 
		this.context = context;
		prefs = AppPrefs.getPrefs();
		userPrefs = AppPrefs.getPrefs();
		rewardDialog = new DetailsPopupWindow(this.context);
		
	}
	
	/**
	 * 标签能否点击,导致item的监听
	 */
	public void setLabelClickable(boolean label) {
		// Read by bindTags, so it only affects rows bound after the call.
		labelClickable = label;
	}
	
	/**
	 * Appends to the end and redraws; ad slots stay at fixed list positions, so new videos never
	 * move an ad.
	 */
	public void addVideos(Collection<Video.VideoData> entities) {
		videoList.addAll(entities);
		notifyDataSetChanged();
	}
	
	public void addAd(AdSchedule.AdScheduleData adData) {
		// With no videos there is no slot to show an ad, so the ad is dropped and the whole ad
		// list is reset.
		if(videoList == null || videoList.isEmpty()) {
			adList = null;
			return;
		}
		
		if (adData != null) {
			if (null == adList) {
				adList = new ArrayList<AdSchedule.AdScheduleData>(3);
			}
			adList.add(adData);
			
			// Marking the ad exposed here is what lets getAdView show it; getAdView collapses rows
			// whose URL AdPrefs doesn't report as exposed.
			AdPrefs.markAdExposed(adData.getShortcutPicUrl());
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Does not redraw; a caller that needs the list refreshed must call notifyDataSetChanged
	 * itself.
	 */
	public void clearItems() {
		videoList.clear();
		if (adList != null) {
			adList.clear();
		}
	}
	
	/**
	 * Removes a deleted video only when the event was tagged "delete_video" and names a non-empty
	 * id.
	 */
	public void onEventMainThread(DeleteVideoRequest.DeleteVideoEvent event) {
		if (!event.isForTag("delete_video")) {
			return;
		}

		String mVideoId = event.videoId;
		if (!TextUtils.isEmpty(mVideoId)) {
			removeVideoById(mVideoId);
		}
	}
	
	/**
	 * Drops every row whose id or forwarded-video id matches, so an original and its forwards can
	 * go in one pass, and redraws only if something was removed.
	 */
	private void removeVideoById(String videoId) {
		if (videoList == null || videoList.isEmpty()) {
			return;
		}
		
		int accout = videoList.size();
		boolean refresh = false;
		for (int j = 0; j < accout; j++) {
			if (videoId.equals(videoList.get(j).getId()) ||
					videoId.equals(videoList.get(j).transVideoId +"")) {
				// After removal the next element shifts into slot j, so j is stepped back and the
				// bound shrunk; without this the element after each match would be skipped.
				videoList.remove(j);
				accout--;
				j--;
				refresh = true;
			}
		}
		if (refresh) {
			notifyDataSetChanged();
		}
	}
	
	public void setCoinCountView(TextView view) {
		coinCountView = view;
	}

	/**
     * 分享dialog
     */
	public void initShareDialog() {
    	// Must be called before a share click or a resumed share, because shareVideo uses
    	// shareDialog with no null check.
    	shareDialog = new SharePopupWindow(context);
    }
	
	@Override
	public int getCount() {
		// Ad rows are counted on top of the videos, so the list is longer than videoList while ads
		// are loaded. The k-th ad's slot (10, 21, 32) needs 10k videos before it.
		int size = (adList == null ? 0 : Math.min(adList.size(), videoList.size() / 10));
		// Example: 25 videos and 3 ads give min(3, 25 / 10) = 2, so 27 rows; the third ad appears
		// once there are 30 videos.
		return videoList.size() + size;
	}

	/**
	 * An ad row exists at 10 with at least one ad, at 21 with at least two and at 32 with three or
	 * more; every other position is a video.
	 */
	private boolean isAdPosition(int position) {
		boolean isAdPosition = false;

		final boolean adListIsEmpty = adList == null || adList.isEmpty();
		final boolean isAdPosition_1_10 = !adListIsEmpty && 10 == position;
		final boolean isAdPosition_2_21 = !adListIsEmpty && 21 == position && adList.size() > 1;
		final boolean isAdPosition_3_32 = !adListIsEmpty && 32 == position && adList.size() > 2;
		
        if (isAdPosition_1_10 || isAdPosition_2_21 || isAdPosition_3_32) {
        	isAdPosition = true;
        }
        
        return isAdPosition;
	}
	
	public Video.VideoData getVideoAt(int position) {
		// Ad rows give null, so callers of getItem must allow for it.
		return isAdPosition(position) ? null : videoList.get(toVideoIndex(position));
	}

	@Override
	public Object getItem(int position) {
		return getVideoAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a video's id changes when an ad is placed ahead of it.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return isAdPosition(position) ? viewTypeAd : viewTypeItem;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ad rows and video rows come from different layouts; getViewTypeCount of 2 keeps the
		// ListView from handing one type's recycled view to the other.
		return getItemViewType(position) == viewTypeAd ?
				getAdView(position, convertView, parent) :
					getVideoView(position, convertView);
	}
	
	private View getAdView(int position, View convertView, ViewGroup parent) {
		// Only 10, 21 and 32 reach here, and the remainder maps them to ad indexes: 10 % 10 = 0,
		// 21 % 10 = 1, 32 % 10 = 2.
		int adIndex = position % 10;
		if (adIndex < 0) {
			adIndex = 0;
		}
		// When that ad isn't loaded, convertView is handed back unchanged.
		AdSchedule.AdScheduleData adData = adIndex < adList.size() ? adList.get(adIndex) : null;
		
		View viewAd = convertView;
		if (null != adData) {
			boolean adExposed = false;
			
			if (viewAd == null) {
				// Inflating against the parent without attaching gives the root
				// AbsListView.LayoutParams, which setAdVisible casts to.
				viewAd = LayoutInflater.from(context).inflate(R.layout.layout_ad_pic, parent, false);
			}
			
			View btnClose = viewAd.findViewById(R.id.btn_close_ad);
			ImageView imgvAd = (ImageView) viewAd.findViewById(R.id.img_ad);
			
			// The labelled block leaves adExposed false unless AdPrefs has the ad's picture URL
			// marked exposed.
			exposed : {
				if (!AdPrefs.isAdExposed(adData.getShortcutPicUrl())) {
					break exposed;
				}
				
				adExposed = true;
			}
			
			// A row whose ad isn't marked is collapsed to zero height, not removed, so the row
			// count and position math stay the same.
			setAdVisible(adExposed, viewAd, btnClose, imgvAd);
			
			if (adExposed) {
				// The close listener and the image request are only attached to visible ads;
				// passing 0, 0 to Volley's ImageLoader sets no maximum size for the decoded
				// picture.
				btnClose.setOnClickListener(new AdScheduleClickListener(this, viewAd, btnClose, imgvAd, adData));
				
				// 请求广告位图片
				VolleyFactory.createVolleyImageLoader(context).get(adData.getShortcutPicUrl(), new AdImageLoadListener(this, imgvAd, adData), 0, 0);
			}
		}
		
		return viewAd;
	}
	
	final void setAdVisible(final boolean visible, final View viewAd, final View btnClose, final ImageView imgvAd) {
		final Resources resources = context.getResources();
		final int defaultHeight = resources.getDimensionPixelSize(R.dimen.banner_height);
		AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) viewAd.getLayoutParams();
		// The height is set on both the layout params and the minimum height, so a hidden ad row
		// takes no space and a shown one is exactly banner_height tall.
		params.height = visible ? defaultHeight : 0;
		viewAd.setLayoutParams(params);
		viewAd.setMinimumHeight(visible ? defaultHeight : 0);
		
		ViewUtils.setVisibility(viewAd, visible ? View.VISIBLE : View.GONE);
		ViewUtils.setVisibility(btnClose, visible ? View.VISIBLE : View.GONE);
		ViewUtils.setVisibility(imgvAd, visible ? View.VISIBLE : View.GONE);
	}
	
	private View getVideoView(int position, View convertView) {
		
		HomeItemView itemView;
		if (convertView == null) {
			// Thumbnails are only sized when a row is first built; recycled rows keep that size.
			itemView = new HomeItemView(context);
			ViewGroup.LayoutParams p = itemView.thumbView.getLayoutParams();
			// A square as wide as the screen less the padding on both sides; for example 1080 px
			// wide with 30 px padding gives 1020 by 1020, and the progress bar gets the same
			// params.
			p.height = context.getResources().getDisplayMetrics().widthPixels - 2 * context.getResources().getDimensionPixelSize(R.dimen.content_padding);
			p.width = p.height;
			itemView.thumbView.setLayoutParams(p);
			itemView.progressBar.setLayoutParams(p);
			convertView = itemView;
		} else {
			itemView = (HomeItemView) convertView;
		}
		
		// Subtracts the ad rows above this position so that the video after an ad isn't skipped.
		int index = toVideoIndex(position);
		Video.VideoData data = videoList.get(index);
		if (data != null) {
			// Stats are bound before the card; both set tags and listeners on every call because
			// recycled rows still hold the previous video.
			bindVideoStats(itemView, data);
			bindVideoCard(itemView, data);
		}
		
		return convertView;
	}
	
	/**
	 * Maps a list position to a videoList index by subtracting the ad slots at or before it. For
	 * example, with three ads 15 becomes 14, 25 becomes 23 and 40 becomes 37. Only slots that are
	 * ad rows for the loaded ads are subtracted.
	 */
	private int toVideoIndex(int position) {
		int videoIndex = position;
		int ads = adList == null ? 0 : adList.size();
		if (position >= 10 && position <= 20) {
			videoIndex = position - Math.min(ads, 1);
		} else if (position >= 21 && position <= 31) {
			videoIndex = position - Math.min(ads, 2);
		} else if (position >= 32) {
			videoIndex = position - Math.min(ads, 3);
		}
		return videoIndex;
	}

	@Override
	public void onClick(View v) {
		// Every clickable part has its VideoData in its tag, set by bindVideoStats or
		// bindVideoCard.
		switch (v.getId()) {
		case R.id.iv_details_header_avatar:// 点击头像进入用户页面
			Video.VideoData videoData = (VideoData) v.getTag();
			openUserPage(videoData);
			break;
		case R.id.tv_item_home_user_name:// 点击用户名称进入用户页面
			Video.VideoData videoData2 = (VideoData) v.getTag();
			openUserPage(videoData2);
			break;
		case R.id.btn_item_home_attention: // 点击关注
			// With no stored token, the clicked video and the action are saved and login starts;
			// onUserInfoLoaded runs the action once the user is known.
			if (TextUtils.isEmpty(prefs.getString("accessToken", ""))) {
				pendingTag = v.getTag();
				pendingAction = actionAttention;
				loginForAction();
			} else {
				Video.VideoData attentionVideoData = (Video.VideoData) v.getTag();
				attentionUser(attentionVideoData);
			}
			break;
		case R.id.iv_item_home_thumb:// 视频播放界面
			Video.VideoData videoData3 = (VideoData) v.getTag();
			openDetails(videoData3, -1);
			break;
			
		case R.id.iv_item_home_icon:// 视频播放界面
			Video.VideoData videoData4 = (VideoData) v.getTag();
			openDetails(videoData4, -1);
			break;
		case R.id.ll_item_home_duration_content:// 视频播放界面
			Video.VideoData videoData5 = (VideoData) v.getTag();
			openDetails(videoData5, -1);
			break;
			
		case R.id.btn_item_home_whole_video:// 视频播放界面
			Video.VideoData videoData6 = (VideoData) v.getTag();
			openDetails(videoData6, -1);
			break;
		case R.id.tv_item_home_desc:
		// 点击视频描述，进入视频界面
			Video.VideoData videoData7 = (VideoData) v.getTag();
			openDetails(videoData7, -1);
			break;
		case R.id.btn_item_home_relay_count:
			Video.VideoData videoData8 = (VideoData) v.getTag();
			// The second argument tells DetailsActivity what opened it: -1 for the thumbnail,
			// icon, duration, whole-video button and description, 0 for the relay count and 1 for
			// the review count.
			openDetails(videoData8, 0);
			break;
		case R.id.btn_item_home_review_count:
			Video.VideoData videoData9 = (VideoData) v.getTag();
			openDetails(videoData9, 1);
			break;
		case R.id.btn_item_home_coin_count: // 点击打赏，未登录时先登录
			if (TextUtils.isEmpty(prefs.getString("accessToken", ""))) {
				pendingTag = v.getTag();
				pendingAction = actionReward;
				loginForAction();
			} else {
				// The dialog is rebuilt on each click, and the video travels as the confirm
				// button's tag so rewardClickListener knows which one to reward.
				rewardDialog.setRemindText(false, "");
				rewardDialog.setOperationText(true, "您确定打赏1流量币?");
				rewardDialog.addButtonsWithTags(new String[] { "确定"},
						rewardClickListener, new Object[] { v.getTag() });
				// Anchored to fragement_home, so the hosting Activity's layout must contain that
				// view.
				rewardDialog.showAtLocation((View) ((Activity) context).findViewById(R.id.fragement_home), 
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.btn_item_home_share_count: // 点击分享，未登录时先登录
			if (TextUtils.isEmpty(prefs.getString("accessToken", ""))) {
				pendingTag = v.getTag();
				pendingAction = actionShare;
				loginForAction();
			} else {
				Video.VideoData videoData10 = (VideoData) v.getTag();
				shareVideo(videoData10);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Launches DetailsActivity with request code 100, so the hosting Activity's onActivityResult
	 * receives the result.
	 */
	private void openDetails(Video.VideoData data, int type) {
		if (data == null) {
			return;
		}

		Intent intent = new Intent(context, DetailsActivity.class);
		intent.putExtra("VideoDate", data);
		intent.putExtra("type", type);

		((Activity) context).startActivityForResult(intent, 100);
	}
	
	private void openUserPage(Video.VideoData videoData) {
		if (videoData == null) {
			return;
		}
		// Uses the video's source user, so a forwarded video opens the original uploader and not
		// the forwarder.
		UserInfoTable.UserInfoData userInfo = Video.getVideoSourceUserInfo(videoData);
		if (userInfo == null) {
			return;
		}
		String userId = prefs.getString("userId", "");
		// The signed-in user's own videos open PersonalActivity; any other uploader opens
		// SelectedDetailedActivity with that user's info.
		if (!StringUtils.isEmpty(userId) && userId.equals(userInfo.getId())) {
			Intent intent = new Intent(context, PersonalActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, SelectedDetailedActivity.class);
			intent.putExtra("extra_data", userInfo);
			context.startActivity(intent);
		}
	}

	/**
	 * 分享dialog，根据分享详情地址获取分享内容后显示分享界面
	 */
	SharePopupWindow shareDialog;

	/**
	 * Passes the share dialog a share-detail URL built from the video id, then shows the dialog
	 * over the home fragment.
	 */
	private void shareVideo(Video.VideoData videoData) {
		
		Logger.debug(logTag,"share video null?-->" + (videoData == null));
		// 在这里获取share网址
		if (videoData != null) {
			// 设置分享内容
			PostTool reqTool = new PostTool("http://share.example/api/v1/share/detail?");
			ShareDetailReq req = new ShareDetailReq();
			req.setVideoId(videoData.getId());
			
			// VideoShareListener gets this adapter and the video so the share result can be tied
			// back to the row.
			shareDialog.setShareContent(reqTool.appendParams(req),new VideoShareListener(this, videoData), videoData.getId());
			// 设置分享menu的属性
			shareDialog.showAtLocation((View) ((Activity) context).findViewById(R.id.fragement_home),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Counts are written from the current VideoData, so a redraw after a count changes shows the
	 * new value.
	 */
	private void bindVideoStats(HomeItemView itemView, Video.VideoData data) {
		itemView.descView.setText(data.getMemo());
		itemView.relayCountButton.setText(String.valueOf(data.getTransmitNum()));
		itemView.reviewCountButton.setText(String.valueOf(data.getReviewNum()));
		itemView.coinCountButton.setText(String.valueOf(data.getAwardNum()));
		itemView.shareCountButton.setText(String.valueOf(data.getShareNum()));
		itemView.descView.setOnClickListener(this);
		itemView.descView.setTag(data);
		itemView.relayCountButton.setOnClickListener(this);
		itemView.relayCountButton.setTag(data);
		itemView.reviewCountButton.setOnClickListener(this);
		itemView.reviewCountButton.setTag(data);
		itemView.coinCountButton.setOnClickListener(this);
		itemView.coinCountButton.setTag(data);
		itemView.shareCountButton.setOnClickListener(this);
		itemView.shareCountButton.setTag(data);
		itemView.attentionButton.setOnClickListener(this);
		itemView.attentionButton.setTag(data);
		itemView.durationContentView.setOnClickListener(this);
		itemView.durationContentView.setTag(data);
		itemView.wholeVideoButton.setOnClickListener(this);
		itemView.wholeVideoButton.setTag(data);
	}

	private void bindAttentionButton(HomeItemView itemView, Video.VideoData data) {
		UserInfoTable.UserInfoData userInfo = Video.getVideoSourceUserInfo(data);
		// Hidden for the user's own videos and when the source user is unknown; getId on that user
		// must not be null here.
		if (userInfo != null && !userInfo.getId().equals(userPrefs.getString("userId", ""))) {// 自己的视频不允许关注按钮
			itemView.attentionButton.setVisibility(View.VISIBLE);
			
			switch (userInfo.getRelationshipFlag()) {
			// 0[双方不存在关注关系]; 1[我关注他]; 2[他关注我]; 3[互相关注];
			case 1:
				itemView.attentionButton.setText(R.string.already_attention);
				itemView.attentionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_hook, 0, 0, 0);
				itemView.attentionButton.setClickable(false);
				break;
			case 3:
				itemView.attentionButton.setText(R.string.attention_each_other);
				itemView.attentionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_hook, 0, 0, 0);
				itemView.attentionButton.setClickable(false);
				break;

			// Covers 0 and 2, and also -1, which the unfollow handler stores, so an unfollowed
			// user shows the follow button again.
			default:
				itemView.attentionButton.setText(R.string.attention);
				itemView.attentionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_plus, 0, 0, 0);
				break;
			}
		} else {
			itemView.attentionButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 视频信息填入 
	 * @param itemView
	 * @param data
	 */
	private void bindVideoCard(HomeItemView itemView, VideoData data) {
		// Guards direct calls; getVideoView has already checked for null.
		if (data == null) {
			return;
		}
		
		itemView.iconView.setOnClickListener(this);
		itemView.thumbView.setOnClickListener(this);
		itemView.avatarView.setOnClickListener(this);
		itemView.userNameView.setOnClickListener(this);
		itemView.avatarView.setTag(data);
		itemView.iconView.setTag(data);
		itemView.thumbView.setTag(data);
		itemView.userNameView.setTag(data);

		bindAttentionButton(itemView, data);
	
		String thumbUrl = data.getThumbPicUrl();
		// The default image stays in place until Volley loads the thumbnail URL.
		itemView.thumbView.setDefaultImageResId(R.drawable.ic_home_video_bg);
		itemView.thumbView.setImageUrl(thumbUrl, VolleyFactory.createVolleyImageLoader(context));

		bindCreateTime(itemView, data);
		
		bindPlayCount(itemView, data);
		
		bindFeeView(itemView, data);
		
		//隐藏视频时长
		itemView.durationContentView.setVisibility(View.GONE);
		// A video flagged as playing hides the play icon; otherwise both icon and thumbnail are
		// shown again, since a recycled row may have hidden them.
		if (data.getIsPlay()) {
			itemView.iconView.setVisibility(View.GONE);
		} else {
			itemView.iconView.setVisibility(View.VISIBLE);
			itemView.thumbView.setVisibility(View.VISIBLE);
		}
		
		bindTags(itemView,data);

		bindUserInfo(itemView, data);
	}

	private void bindUserInfo(HomeItemView itemView, Video.VideoData data) {
		// Picks one of three layouts: a forward with a known source user, an original with a known
		// uploader, or a fallback showing the unknown label.
		UserInfoTable.UserInfoData userInfo = data.getUserInfo();
		UserInfoTable.UserInfoData sourceUserInfo = data.getSourceUserInfo();
		if (data.transVideoId > 0 && sourceUserInfo != null ) {
			// In a forward the header shows the original uploader and the forward line shows the
			// forwarder; when the original uploader is the signed-in user, the name and icon come
			// from stored preferences.
			itemView.forwardLayout.setVisibility(View.VISIBLE);
			// 原视频的发布信息
			if (!sourceUserInfo.getId().equals(AppPrefs.getPrefs().getString("userId", null))) {// 判断userId是否是自己
				String iconUrl = sourceUserInfo.getUserIcon();
				itemView.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
				itemView.avatarView.setImageUrl(iconUrl, VolleyFactory.createBatchImageLoader(context));
				String nickName = sourceUserInfo.getUserNickName();
				String userName = sourceUserInfo.getAccountName();
				if (StringUtils.isEmpty(nickName) && StringUtils.isBlank(userName)) {
					itemView.userNameView.setText(R.string.unknown);
				} else {
					setNameText(itemView.userNameView, nickName, userName);
				}
			} else {
				itemView.userNameView.setText(AppPrefs.getPrefs().getString("nickName", context.getString(R.string.unknown)));
				itemView.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
				String usericonUrl = AppPrefs.getPrefs().getString("userIconUrl", null);
				itemView.avatarView.setImageUrl(usericonUrl, VolleyFactory.createBatchImageLoader(context));
			}
			// 转播人信息
			String nickName = userInfo == null ? null : userInfo.getUserNickName();
			String userName = userInfo == null ? null : userInfo.getAccountName();
			if (StringUtils.isEmpty(nickName) && StringUtils.isBlank(userName)) {
				itemView.forwardView.setText(R.string.unknown);
			} else {
				setNameText(itemView.forwardView, nickName, userName);
			}

			// The forward time prefers transCreateTime and falls back to the video's own create
			// time, parsed as yyyy-MM-dd HH:mm:ss and shown as month, day and hour:minute.
			String createTime = TextUtils.isEmpty(data.transCreateTime) ? data.getCreateTime()
					: data.transCreateTime;
			itemView.forwardTimeView.setText(DateUtils.formatWithPattern("MM月dd日  HH:mm",
					DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", createTime)));
		} else if (!(data.transVideoId > 0) && userInfo != null ) {
			// Non-forwarded video with a known uploader: the forward line is hidden and the header
			// shows that uploader.
			itemView.forwardLayout.setVisibility(View.GONE);

			String iconUrl = userInfo.getUserIcon();
			itemView.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
			itemView.avatarView.setImageUrl(iconUrl, VolleyFactory.createBatchImageLoader(context));
			String nickName = userInfo.getUserNickName();
			String userName = userInfo.getAccountName();
			if (StringUtils.isEmpty(nickName) && StringUtils.isBlank(userName)) {
				itemView.userNameView.setText(R.string.unknown);
			} else {
				setNameText(itemView.userNameView, nickName, userName);
			}
		} else {
			itemView.forwardLayout.setVisibility(View.GONE);

			itemView.userNameView.setText(R.string.unknown);
			itemView.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
			// Passing a null URL clears the avatar a recycled row may still show, leaving the
			// default image.
			itemView.avatarView.setImageUrl(null, VolleyFactory.createBatchImageLoader(context));
		}
	}

	/**
	 * Prefers the nickname over the account name; only null falls back, so an empty nickname shows
	 * as empty text.
	 */
	private void setNameText(TextView textView, String nickName, String userName) {
		if (nickName != null) {
			textView.setText(nickName);
		} else {
			if (userName != null) {
				textView.setText(userName);
			} else {
				textView.setText(R.string.unknown);
			}
		}
	}
	
	/**
	 * Example: fee mode 1 and price -5 shows "赚5牛" on the earn background; price 3 shows "付3牛" on
	 * the pay background; fee mode 0 or price 0 hides the label.
	 */
	private void bindFeeView(HomeItemView itemView, VideoData data) {
		int price = data.getFeePrice();
		int feeMode = data.getFeeMode();
		if (feeMode != 0 && price < 0) {
			itemView.coinView.setVisibility(View.VISIBLE);
			itemView.coinView.setBackgroundResource(R.drawable.bg_item_home_coin_earn);
			itemView.coinView.setText("赚" + Math.abs(price) + "牛");
		} else if (!(price == 0) && !(feeMode == 0)) {
			itemView.coinView.setVisibility(View.VISIBLE);
			itemView.coinView.setBackgroundResource(R.drawable.bg_item_home_coin_pay);
			itemView.coinView.setText("付" + Math.abs(price) + "牛");
		} else {
			itemView.coinView.setVisibility(View.GONE);
		}
	}

	private void bindPlayCount(HomeItemView itemView, VideoData data) {
		VideoPlaySum playSum = data.getVideoPlaySum();
		if (playSum != null) {
			// vvTotal is joined as text, so whatever the server sent is shown with the "次播放"
			// suffix.
			itemView.playCountView.setText(playSum.getVvTotal() + "次播放");
		} else {
			itemView.playCountView.setText("0次播放");
		}
	}

	private void bindCreateTime(HomeItemView itemView, VideoData data) {
		String createTime = data.getCreateTime();
		if (!StringUtils.isEmpty(createTime)) {
			// Shows how long ago the video was published, parsed from yyyy-MM-dd HH:mm:ss; an
			// empty time shows the unknown label.
			itemView.publishTimeView.setText(DateUtils.timeAgo(DateUtils.parseTime(
					"yyyy-MM-dd HH:mm:ss", createTime)));
		} else {
			itemView.publishTimeView.setText(R.string.unknown);
		}
	}

	private void bindTags(HomeItemView itemView,VideoData data) {
		List<String> tags = new ArrayList<String>();
		// Tags are one comma-separated string; "a,b,c" becomes three labels in the row's grid.
		if (DeviceUtils.hasText(data.getTags())) {
			String[] strs = data.getTags().split(",");
			for (int i = 0; i < strs.length; i++) {
				tags.add(strs[i]);
			}
			ArrayAdapter adapter = new ArrayAdapter(context,
					R.layout.item_home_label,R.id.tv_item_labke, tags);
			itemView.labelGridView.setAdapter(adapter);
			if (labelClickable) {
				// The label click listener is only attached when setLabelClickable has left labels
				// clickable.
				itemView.labelGridView.setOnItemClickListener(new CategoryItemClickListener2(this));
			}
		} else {
			// An empty adapter is still set so a recycled row drops the previous video's labels.
			tags.clear();
			ArrayAdapter adapter = new ArrayAdapter(context,
					R.layout.item_home_label, R.id.tv_item_labke,tags);
			itemView.labelGridView.setAdapter(adapter);
		}
	}
	
	/**
	 * 打赏确认弹窗，确认按钮的tag为被点击的视频
	 */
	DetailsPopupWindow rewardDialog;
	/**
	 * 打赏确认的点击监听
	 */
	private View.OnClickListener rewardClickListener = new VideoItemClickListener(
			this);

	/**
	 * Refuses to reward the video's own uploader; otherwise it queues a grant of 1 coin with type
	 * 2, shows a progress dialog, and remembers the video for the result handler.
	 */
	void rewardVideo(Video.VideoData data) {
		if (Video.getVideoSourceUserInfo(data) != null) {
			// If no userId is stored, the unknown-label string is compared instead, so the check
			// falls through to sending the request.
			if (AppPrefs.getPrefs().getString("userId", context.getString(R.string.unknown)).equals(Video.getVideoSourceUserInfo(data).getId())) {
				showToast(context,context.getString(R.string.cannot_reward_self));
			}else {
				RewardsReq req = new RewardsReq(
						userPrefs.getString("accessToken", ""));
				req.setMobile(prefs.getString("userName", ""));
				req.setToMobile(Video.getVideoSourceUserInfo(data)
						.getAccountName());
				req.setVideoId(data.getId());
				req.setCoin(1);
				req.setType(2);
				// The byte grant type is read back as event.grantType, and the handler only
				// processes type 2, which is what this request always sends.
				GrantCoinRequest r = new GrantCoinRequest(this, (byte) (req
						.getType() == 1 ? 1 : 2), req.toString());
				VolleyFactory.getRequestQueue(context).add(r);

				showDialog(context, "正在打赏中,请稍后!", false);
				// Stored after queuing; the result arrives later on the main thread, which reads
				// this field to know which video succeeded.
				pendingRewardVideo = data;
			}
		}
	}

	/**
	 * Only handles events for this adapter, and closes the progress dialog first so every outcome
	 * leaves no dialog behind.
	 */
	public void onEventMainThread(GrantCoinRequest.GrantCoinEvent event) {
		if (!event.isForReceiver(this)) {
			return;
		}

		dismissDialog();

		if (event.grantCoin != null) {
			if (event.grantCoin.getResult() == 0) { // 打赏成功
				if (event.grantType == 2) {
					if (pendingRewardVideo != null) {
						int awardNum = pendingRewardVideo.getAwardNum();
						pendingRewardVideo.setAwardNum(++awardNum);
						showToast(context, context.getString(R.string.award_success));

						// The stored balance drops by one but never goes below zero: 0 becomes -1
						// and is saved and shown as 0.
						int coinCount = userPrefs.getInt("coin_count", 0);
						coinCount -= 1;
						userPrefs.edit().putInt("coin_count", coinCount >= 0 ? coinCount : 0).commit();

						if (coinCountView != null) {
							coinCountView.setText(String.valueOf(coinCount >= 0 ? coinCount : 0));
						}

						UserInfoData userInfoData = Video.getVideoSourceUserInfo(pendingRewardVideo);
						if (userInfoData != null
								&& !AppPrefs.getPrefs().getString("userId", "")
										.equals(userInfoData.getId())) {
							// The score call is skipped when the source user is the signed-in
							// user.
							OperateScoreRequest.sendOperateScore(this,
									7,
									pendingRewardVideo.getId());
						}

						// 打赏完成，清空待打赏视频
						pendingRewardVideo = null;

						// The award count changed on the VideoData itself, so a redraw is enough
						// to show it.
						notifyDataSetChanged();
					}
				}

			} else if (event.grantType == 2) { // 打赏失败
				if (event.grantCoin.getMsg() != null) {
					showToast(context, event.grantCoin.getMsg());
				} else {
					showToast(context, context.getString(R.string.award_failed));
				}
			}

		} else if (event.error != null) {
			if (event.error instanceof GetAccessTokenSuccess) {
				if (pendingRewardVideo != null) {
					// A refreshed token retries the same video, which is why pendingRewardVideo is
					// not cleared on failure.
					rewardVideo(pendingRewardVideo);
				}
			} else if (event.error instanceof GetAccessTokenFailed) {
				// 显示对话框
				showToast(context, context.getString(R.string.relogin));
				// 跳到登录界面
				Intent intent = new Intent(context, VgoLoginActivity.class);
				context.startActivity(intent);
				// 清除所有数据 clear
				AppPrefs.getPrefs().edit().clear().commit();
				// After opening login and wiping all stored preferences, every tracked activity
				// except the login one is finished.
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
			} else {
				showToast(context, context.getString(R.string.award_failed));
			}
		} else {
			showToast(context, context.getString(R.string.award_failed));
		}
	}

	/**
	 * Login runs asynchronously; UserInfoCallback passes the result to onUserInfoLoaded.
	 */
	private void loginForAction() {
		LoginManager lm = new LoginManager(context);
		lm.login(new UserInfoCallback(this));
	}

	/**
	 * Set only when a click has to wait for login; these values are read once login returns.
	 */
	private Object pendingTag;
	private int pendingAction;

	// 登录后要继续执行的操作
	private final int actionReward = 1;
	private final int actionShare = 2;
	private final int actionAttention = 3;

	/**
	 * Saves the signed-in user and resumes whichever action triggered the login, using the
	 * VideoData saved in pendingTag.
	 */
	void onUserInfoLoaded(UserInfo info) {
		// When login returns no user, only a toast is shown and the saved action is not run.
		if (info != null) {
			AppPrefs.saveUserInfo(info);
			Logger.warn(logTag, info);
			Logger.warn(logTag, "login type-->" + pendingAction);
			switch (pendingAction) {
			case actionReward:
				// Rebuilds the same confirm dialog as a direct reward click, using the saved tag
				// as the video.
				rewardDialog.setRemindText(false, "");
				rewardDialog.setOperationText(true, "您确定打赏1流量币?");
				rewardDialog.addButtonsWithTags(new String[] { "确定"},
						rewardClickListener, new Object[] { pendingTag });
				rewardDialog.showAtLocation(
						(View) ((Activity) context).findViewById(R.id.fragement_home),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case actionShare:
				shareVideo((Video.VideoData) pendingTag);
				break;
			case actionAttention:
				attentionUser((Video.VideoData) pendingTag);
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(context, R.string.get_user_info_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only play reports tagged with videoListUpdateKey are counted.
	 */
	public void onEventMainThread(ReportPlayRequest.ReportPlayEvent event) {
		if (!event.isForTag(videoListUpdateKey)) {
			return;
		}

		String videoId = event.videoId;
		if (videoId == null) {
			Logger.warn(logTag, "report a null video id?");
		} else {
			incrementPlayCount(videoId);
		}
	}

	/**
	 * Raises the play count of the first video with this id and stops there; it does not redraw,
	 * so the new count shows the next time the row is bound.
	 */
	public void incrementPlayCount(String videoId) {
		if (videoList == null || videoList.isEmpty()) {
			return;
		}

		for (VideoData videoData : videoList) {
			if (videoId.equals(videoData.getId())) {
				try {
					// vvTotal is kept as text, so it is parsed, raised and written back; a missing
					// play sum or a non-numeric value throws, is logged, and leaves the count as
					// it was.
					int playCount = Integer.valueOf(videoData.getVideoPlaySum().getVvTotal());
					videoData.getVideoPlaySum().setVvTotal(String.valueOf(++playCount));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
	}

	/**
	 * Sends a follow request for the source uploader, naming this adapter's key as receiver and
	 * the user id as target, so the reply can find that user's rows.
	 */
	private void attentionUser(Video.VideoData data) {
		UserInfoTable.UserInfoData userInfo = Video.getVideoSourceUserInfo(data);
		if (userInfo != null) {
			PersonIndexReq req = new PersonIndexReq(userPrefs.getString("accessToken", ""));
			req.setUserId(userInfo.getId());
			FriendshipCreateRequest att = new FriendshipCreateRequest(this, req.toString());
			att.setReceiverName(videoListAttentionKey);
			att.setTargetId(userInfo.getId());
			VolleyFactory.getRequestQueue(context).add(att);
			// This progress dialog is the one the follow handler checks to tell whether the
			// request was started from the screen.
			showDialog(context, getStringRes(context, R.string.attenting_user), false);
		} else {
			showToast(context, context.getString(R.string.lack_necessary_params));
		}
	}

	// 处理关注事件
	public void onEventMainThread(FriendshipCreateRequest.FriendshipCreateEvent event) {
		if (!event.isForTag(videoListAttentionKey)) {
			return;
		}

		// Captured before dismissDialog, so it reflects whether a follow started on this screen
		// was waiting.
		boolean isForeground = progressDialog != null;
		dismissDialog();

		String failTip = getStringRes(context, R.string.attention_fail);
		String successTip = getStringRes(context, R.string.attention_success);

		// Only a request that was shown on screen and failed takes the token branch; every other
		// reply goes to handleResult, which is silent unless isForeground is true.
		if (!isForeground || event.error == null) {
			boolean success = handleResult(event.error, event.result, isForeground, failTip, successTip);
			if (success) {
				if (videoList != null && !videoList.isEmpty()) {
					boolean refresh = false;
					for (VideoData videoData : videoList) {
						if (Video.getVideoSourceUserInfo(videoData) != null
								&& Video.getVideoSourceUserInfo(videoData).getId().equals(event.targetId)) {
							UserInfoData userInfo = Video.getVideoSourceUserInfo(videoData);
							// Every row by the followed user gets flag 1 and one more follower, so
							// all of that user's cards change together.
							userInfo.setRelationshipFlag(1);
							userInfo.setFollowerNum(Video.updateFollowerNum(userInfo.getFollowerNum(), 1));
							refresh = true;
						}
					}
					if (refresh) {
						notifyDataSetChanged();
					}
				}
			}
		} else {
			if (event.error instanceof GetAccessTokenSuccess) {
				// 令牌获取成功后重新关注
				VideoData videoData = null;
				// The loop does not stop at a match, so the last video by that user is the one
				// used for the retry.
				for (VideoData videoData2 : videoList) {
					if (Video.getVideoSourceUserInfo(videoData2) != null
							&& Video.getVideoSourceUserInfo(videoData2).getId().equals(event.targetId)) {
						videoData = videoData2;
					}
				}
				if (videoData != null) {
					attentionUser(videoData);
				}
			} else if (event.error instanceof GetAccessTokenFailed) {
				// Same sign-out path as the reward handler: toast, login screen, wiped
				// preferences, other activities finished.
				showToast(context, context.getString(R.string.relogin));
				// 跳到登录界面
				Intent intent = new Intent(context, VgoLoginActivity.class);
				context.startActivity(intent);
				// 清除所有数据 clear
				AppPrefs.getPrefs().edit().clear().commit();
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
			}
		}
	}

	public void onEventMainThread(FriendshipDestroyRequest.FriendshipDestroyEvent event) {
		if (!event.isForTag(videoListAttentionKey)) {
			return;
		}

		String failTip = getStringRes(context, R.string.cancel_attention_fail);
		String successTip = getStringRes(context, R.string.cancel_attention_success);

		// Passes false for the foreground flag, so this handler never shows a toast itself.
		boolean success = handleResult(event.error, event.result, false, failTip, successTip);
		if (success) {
			if (videoList != null && !videoList.isEmpty()) {
				boolean refresh = false;
				for (VideoData videoData : videoList) {
					if (Video.getVideoSourceUserInfo(videoData) != null
							&& Video.getVideoSourceUserInfo(videoData).getId().equals(event.targetId)) {
						UserInfoData userInfo = Video.getVideoSourceUserInfo(videoData);
						// -1 falls to the default case in bindAttentionButton, restoring the
						// follow button on every card by that user.
						userInfo.setRelationshipFlag(-1);
						userInfo.setFollowerNum(Video.updateFollowerNum(userInfo.getFollowerNum(), -1));
						refresh = true;
					}
				}
				if (refresh) {
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * An exception counts as failure and only shows a toast when the request was on screen;
	 * otherwise ResponseHelper judges the result and the same flag controls its tips.
	 */
	private boolean handleResult(Exception e, BaseResult result, boolean fromForeground, String failTip, String successTip) {
		if (e != null) {
			e.printStackTrace();
			if (fromForeground) {
				showToast(context, failTip);
			}
			return false;
		}

		boolean success = ResponseHelper.handleResult(context, result,	fromForeground, failTip, successTip);
		return success;
	}

	/**
	 * Applies the update to every video with the event's id, since the same video can appear more
	 * than once.
	 */
	public void onEventMainThread(EventUpdate event) {
		if (!event.isMyEvent(updateVideoDataKey)) {
			return;
		}

		if (videoList == null || videoList.isEmpty()) {
			return;
		}

		for (VideoData data : videoList) {
			if (data.getId().equals(event.mVideoId)) {
				Logger.warn(logTag, "update " + event.mVideoId + " in home adapter");
				applyEventUpdate(data, event);
			}
		}
	}

	/**
	 * Applies only the first field that is set, in the order share, award, review, transmit, buy,
	 * grant; for example an event with share -1 and award 5 sets the award to 5 and ignores the
	 * rest.
	 */
	private void applyEventUpdate(final VideoData data, final EventUpdate event) {
		boolean refresh = true;
		if (event.mShareNum >= 0) {
			data.setShareNum(event.mShareNum);
		} else if (event.mAwardNum >= 0) {
			data.setAwardNum(event.mAwardNum);
		} else if (event.mReviewNum >= 0) {
			data.setReviewNum(event.mReviewNum);
		} else if (event.mTransmitNum >= 0) {
			data.setTransmitNum(event.mTransmitNum);
		} else if (event.mBuy) {
			data.setBuy(event.mBuy);
		} else if (event.mGrant) {
			data.setGrant(event.mGrant);
		} else {
			refresh = false;
		}

		if (refresh) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows the server's message for a score operation this adapter sent, but only when the result
	 * is 0 and the message isn't empty.
	 */
	public void onEventMainThread(OperateScoreRequest.OperateScoreEvent event) {
		if (event.isForReceiver(this) 
				&& event.result != null
				&& event.result.result == 0
				&& !TextUtils.isEmpty(event.result.msg)) {
			Toast.makeText(context, event.result.msg, Toast.LENGTH_SHORT).show();
		}
	} 
	
}
