/*
 * Shows a popup with a grid of seven share channels plus report and cancel buttons. Tapping a cell
 * sends the video link through the social SDK, by SMS, or to the clipboard. The constructor builds
 * the view, registers platform handlers with the SDK and loads preferences. setShareContent must
 * run before any cell is tapped, because it fills the text, url, title and image every share uses.
 * Report and sendShareCount each add one request to the shared Volley queue.
 */
package com.cn21.vgo.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.ShareChannelAdapter;
import com.cn21.vgo.bean.req.ShareOut;
import com.cn21.vgo.bean.req.SubmitReq;
import com.cn21.vgo.request.ShareRequest;
import com.cn21.vgo.request.VideoSubmitRequest;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePopupWindow extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private String tag = "DetailseSharePopupWindow";
	private ShareChannelAdapter adapter;
	private List<Map<String, Object>> shareItems;
	private GridView shareGrid;
	private LayoutInflater inflater;
	private View contentView;
	private Context context;
	private UMSocialService socialService = null;

	/**
	 * Parallel to channelIcons: index i gives the label and icon of grid cell i, and the same
	 * index picks the share method in onItemClick, so all three must keep one order.
	 */
	private String channelNames[] = { "QQ", "微信", "朋友圈", "QQ空间", "新浪微博", "短信",
			"复制链接" };
	private int channelIcons[] = { R.drawable.ic_qq, R.drawable.ic_wechat,
			R.drawable.ic_friend, R.drawable.ic_qq_zone, R.drawable.ic_sina,
			R.drawable.ic_short_message, R.drawable.ic_copy_link };
	private SocializeListeners.SnsPostListener postListener;
	private String videoId;
	private String shareText;
	private String shareUrl;
	private String shareTitle;
	private UMImage shareImage;
	/**
	 * Read with the keys "nickName" and "accessToken", falling back to an empty string when a key
	 * is missing.
	 */
	private SharedPreferences prefs;

	public SharePopupWindow(Context context) {
		this.context = context;
		initView();
		initSocialSdk();
		prefs = AppPrefs.getPrefs();
		com.umeng.socialize.utils.h.a = true;
	}

	public void setShareContent(String shareUrl,
			SocializeListeners.SnsPostListener postListener, String videoId) {
		this.videoId = videoId;
		this.postListener = postListener;
		this.shareUrl = shareUrl;
		// Built once per call from the stored nickname and the url, so a later nickname change
		// appears only on the next setShareContent.
		shareText = "我是" + prefs.getString("nickName", "")
				+ "，最近在玩VGO视信，超多炫酷视频看不停，海量流量币任你赚，快来玩吧！访问地址:" + this.shareUrl;
		shareImage = new UMImage(context, R.raw.app_share_logo);
		shareTitle = "VGO视信";
	}

	private void initView() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.item_details_share_dialog, null);
		shareGrid = (GridView) contentView
				.findViewById(R.id.gv_detils_dialog_share);
		shareGrid.setOnItemClickListener(this);
		contentView.findViewById(R.id.bt_share_dialog_review)
				.setOnClickListener(this);
		contentView.findViewById(R.id.bt_share_dialog_cancel)
				.setOnClickListener(this);
		// The white background must exist before setAlpha, which acts on the drawable this call
		// creates; 240 out of 255 is about 94% opaque.
		contentView.findViewById(R.id.share_view).setBackgroundColor(context.getResources().getColor(R.color.white));
		contentView.findViewById(R.id.share_view).getBackground().setAlpha(240);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.DetailsPopAnimation);
		// Each map stores the label under "Chanel" and the icon resource id under "Img", and the
		// list is handed to the adapter in array order.
		shareItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < channelNames.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("Chanel", channelNames[i]);
			item.put("Img", channelIcons[i]);
			shareItems.add(item);
		}
		// The adapter gets the per-cell width computed from the current screen width.
		adapter = new ShareChannelAdapter(calcGridItemWidth(), context);
		adapter.addItems(shareItems);
		shareGrid.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_share_dialog_review:
			// The popup closes first; reportVideo then shows a toast and queues the submit
			// request.
			this.dismiss();
			reportVideo();
			break;
		case R.id.bt_share_dialog_cancel:
			this.dismiss();
			break;
		}
	}

	private void reportVideo() {
		VGOApplication.showToast(context, R.string.stid_report_video);
		// Uses the stored access token, or an empty string if none was saved.
		SubmitReq submitReq = new SubmitReq(prefs.getString(
				"accessToken", ""));
		submitReq.setObjType(0);
		submitReq.setObjId(videoId);
		submitReq.setContent("举报视频");
		VideoSubmitRequest request = new VideoSubmitRequest(context, this,
				submitReq);
		VolleyFactory.getRequestQueue(context).add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every cell dismisses the popup before its action runs.
		this.dismiss();
		// Positions 0 to 6 match the order of channelNames; the default branch shows a short toast
		// instead of sharing.
		switch (position) {
		case 0:
			shareToQq();
			break;
		case 1:
			shareToWeixin();
			break;
		case 2:
			shareToWeixinCircle();
			break;
		case 3:
			shareToQZone();
			break;
		case 4:
			shareToSinaWeibo();
			break;
		case 5:
			shareBySms();
			break;
		case 6:
			copyLink();
			break;
		case 7:
			
			break;
		default:
			Toast.makeText(context, "此分享功能暂未开通", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	/**
	 * 根据屏幕宽度计算GridView中每个Item的宽度
	 * 
	 * @return int 每个Item的宽度
	 */
	private int calcGridItemWidth() {
		Resources res = context.getResources();
		int contentPadding = res.getDimensionPixelSize(R.dimen.content_padding);
		int horizontalSpacing = res.getDimensionPixelSize(R.dimen.discovery_chanel_item_grid_spacing);
		// Example: 1080 pixels wide, padding 16 and spacing 8 give 1080 - 32 - 16 = 1032.
		int width = res.getDisplayMetrics().widthPixels - (contentPadding * 2) - (horizontalSpacing * 2);
		// This is ceiling division by four: 1032 gives 258, and 1030 gives 257 + 1 = 258.
		int gridLength = width % 4 == 0 ? width / 4 : width / 4 + 1;
		return gridLength;
	}
	
	private void initSocialSdk () {
		// Every handler registered below is added to the service obtained here.
		socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
		socialService.c().a(new com.umeng.socialize.sso.n());
		socialService.c().a(new com.umeng.socialize.sso.i());
		socialService.c().a(new com.umeng.socialize.sso.k());
		// The cast requires the context passed to the constructor to be an Activity; any other
		// Context throws ClassCastException here.
		socialService.c().a(new com.umeng.socialize.sso.b((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));
		socialService.c().a(new com.umeng.socialize.sso.p((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));
		socialService.c().a(new com.umeng.socialize.weixin.a.a(context.getApplicationContext(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET"));
		com.umeng.socialize.weixin.a.a wxHandler = new com.umeng.socialize.weixin.a.a(context.getApplicationContext(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.d(true);
		socialService.c().a(wxHandler);
	}
	
	private void shareToTencentWeibo () {
		VGOApplication.showToast(context, R.string.stid_share_video_by_tencent_weibo);
		TencentWbShareContent txContent = new TencentWbShareContent();    
		txContent.a(shareTitle);
		txContent.d(shareText);   
		txContent.b(shareUrl);    
		socialService.a(txContent);
		socialService.a(context, SHARE_MEDIA.TENCENT, postListener); 
	}
	
	/**
	 * Each share method follows the same order: show a toast, fill a content object with title,
	 * image, text and url, hand it to the service, then open the channel with postListener
	 * receiving the result.
	 */
	private void shareToSinaWeibo () {
		VGOApplication.showToast(context, R.string.stid_share_video_by_sina_weibo);
		SinaShareContent sinaWeixinContent = new SinaShareContent();    
		sinaWeixinContent.a(shareImage);
		sinaWeixinContent.a(shareTitle);
		sinaWeixinContent.d(shareText); 
		sinaWeixinContent.b(shareUrl);    
		socialService.a(sinaWeixinContent);
		socialService.a(context, SHARE_MEDIA.SINA, postListener); 
	}

	private void shareBySms() {
		VGOApplication.showToast(context, R.string.stid_share_video_by_sms);
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 1 is TelephonyManager.SIM_STATE_ABSENT; every other state, including unknown or
			// locked, counts as having a SIM.
			boolean hasSimcard = mTelephonyMgr.getSimState() == 1 ? false
					: true;
			if (!hasSimcard) {
				Toast.makeText(context, "无SIM卡,请插入SIM卡", Toast.LENGTH_SHORT)
						.show();
			} else {
				SmsShareContent smsShareContent = new SmsShareContent();
				// SMS content carries only the url, not shareText.
				smsShareContent.d(shareUrl);
				socialService.a(smsShareContent);
				socialService.a(context, SHARE_MEDIA.SMS, postListener);
			}
		} catch (Exception e) {
			// A NullPointerException raises the same no-SIM toast as an absent card; other
			// exceptions are only printed.
			if (e instanceof NullPointerException)
				Toast.makeText(context, "无SIM卡,请插入SIM卡", Toast.LENGTH_SHORT)
						.show();
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi") 
	private void copyLink() {
		VGOApplication.showToast(context, R.string.stid_share_video_by_copy_url);
		try {
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies shareUrl, which stays null until setShareContent has run.
			cm.setText(shareUrl);
			Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "复制失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Public and not called within this class; each call queues one request reporting a single
	 * share of videoId.
	 */
	public void sendShareCount() {
		ShareOut shareOut = new ShareOut(prefs.getString(
				"accessToken", ""));
		shareOut.setVideoId(videoId);
		shareOut.setCount(1);
		// The ShareOut is passed to the request as its toString result, together with this popup.
		ShareRequest request = new ShareRequest(this, shareOut.toString(), true);
		VolleyFactory.getRequestQueue(context).add(request);
	}

	/**
	 * The shareUrl set here is where the shared content links to.
	 */
	private void shareToQZone() {
		VGOApplication.showToast(context, R.string.stid_share_video_by_QQzone);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.a(shareTitle);
		qzone.a(shareImage);// 设置分享图片
		qzone.d(shareText);
		qzone.b(shareUrl);// 设置分享内容跳转URL
		socialService.a(qzone);
		socialService.a(context, SHARE_MEDIA.QZONE, postListener);
	}

	private void shareToQq () {
		VGOApplication.showToast(context, R.string.stid_share_video_by_qq);
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.a(shareTitle);
		qqShareContent.a(shareImage);
		qqShareContent.d(shareText);
		socialService.a(qqShareContent); 
		qqShareContent.b(this.shareUrl); 
		socialService.a(context, SHARE_MEDIA.QQ, postListener);
	}

	private void shareToWeixin () {
		VGOApplication.showToast(context, R.string.stid_share_video_by_weixin);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.a(shareTitle);
		weixinContent.a(shareImage);
		weixinContent.d(shareText);
		weixinContent.b(shareUrl);
		socialService.a(weixinContent);
		socialService.a(context, SHARE_MEDIA.WEIXIN, postListener); 
	}

	private void shareToWeixinCircle () {
		VGOApplication.showToast(context, R.string.stid_share_video_by_weixin_circle);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.a(shareTitle);
		circleMedia.a(shareImage);
		circleMedia.d(shareText);
		circleMedia.b(shareUrl);
		socialService.a(circleMedia);
		socialService.a(context, SHARE_MEDIA.WEIXIN_CIRCLE, postListener); 
	}
}
