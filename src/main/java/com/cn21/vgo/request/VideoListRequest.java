/*
 * Loads a list of videos described by a VideoListReq. When an appointed-ad request has been set,
 * it also fetches that ad list during the same parse step and attaches it to the parsed Video. The
 * body is rebuilt from the request object on each buildBody call, and the result or error is
 * posted as a VideoListEvent.
 */
package com.cn21.vgo.request;

import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.req.GetAppointAdListReq;
import com.cn21.vgo.bean.req.VideoListReq;
import com.cn21.vgo.bean.resp.GetAppointAdListResp;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class VideoListRequest extends BaseRequest<Video> {
	/**
	 * Volatile because the caller writes it before queuing and parseVideo reads it on the thread
	 * Volley parses on.
	 */
	private volatile boolean withAppointAds = false;
	
	private VideoListReq videoListRequest;
	private GetAppointAdListReq appointAdRequest;
	
	public static final String VIDEO_LIST_URL = "http://video.example/api/v1/video/getVideoList.do?";
	public VideoListRequest(Object receiver,VideoListReq req){
		super(receiver,VIDEO_LIST_URL,null);
		videoListRequest = req;
	}
	
	@Override
	protected String buildBody() {
		try {
			String params = videoListRequest.toString().replace("null", "");
			// An empty parameter string leaves the request without a body.
			if(TextUtils.isEmpty(params)) {
				return null;
			}
			setRequestBody(params);
			Logger.warn("rp",params);
			return UrlSigner.sign(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void setAppointAdRequest(GetAppointAdListReq appointAdReq) {
		// Passing null turns the extra ad fetch off.
		withAppointAds = appointAdReq != null;
		appointAdRequest = appointAdReq;
	}
	
	@Override
	protected Video parseBody(String body) {
		return parseVideo(body);
	}

	@Override
	protected void onResult(Video result) {
		postResult(result);
	}

	@Override
	protected void onError(VolleyError error) {
		VideoListEvent event = new VideoListEvent(getReceiverName());
		event.error = error;
		EventBus.getDefault().post(event);
	}
	
	protected void postResult(Video video) {
		VideoListEvent event = new VideoListEvent(getReceiverName());
		event.video = video;
		EventBus.getDefault().post(event);
	}
	
	protected Video parseVideo(String body) {
		Gson gson = new Gson();
		Video video = gson.fromJson(body, Video.class);
		if(withAppointAds) {
			try {
				// The ad list is fetched with its own signed POST while the video response is
				// being parsed, so the ads are attached before the event is posted.
				final String adEntityStr = UrlSigner.sign(appointAdRequest.toString());
				HttpPost adReq = HttpExecutor.createPost("http://video.example/api/v1/ad/getAppointAdList.do?",
						new StringEntity(adEntityStr,"UTF-8"));
				String resultJson = HttpExecutor.getInstance().executeForString(adReq);
				video.mExtraAdPics = gson.fromJson(resultJson,GetAppointAdListResp.class).pageList.adSchedule;
			} catch(Exception e) {
				// Any failure in the ad fetch or its parsing is printed, and the video is still
				// returned without extra ad pictures.
				e.printStackTrace();
			}
		}
		return video;
	}
	
	public static class VideoListEvent extends RequestEvent {
		public Video video;
		public VideoListEvent(String tag) {
			super(tag);
		}
	}
}
