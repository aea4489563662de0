/*
 * Handles the share result for the details screen. Code 200 closes the share popup, reports the
 * share, posts the incremented share number in the background and, for another user's video, sends
 * a score request; 40000 shows a cancel toast, other codes are only logged.
 */
package com.cn21.vgo.ui.home;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.request.OperateScoreRequest;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
	final DetailsActivity activity;
	ShareResultListener(DetailsActivity a) {
		activity = a;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(SHARE_MEDIA status, int eCode,
			SocializeEntity socializeEntity) {
		Logger.warn(activity.className, "share to " + status + ", return " + eCode);
		if (eCode == 200) {
			activity.sharePopup.dismiss();
			activity.sharePopup.sendShareCount();
			// 更新数据
			int newShareCount = activity.video.getShareNum() + 1;
			// The count is read once here, e.g. 4 gives 5; this listener does not change the video
			// object itself.
			VGOApplication.runInBackground(new ShareNumUpdateTask(this, newShareCount));
			// The score request is sent only for another user's video.
			if (!activity.isSelfVideo) {
				OperateScoreRequest.sendOperateScore(activity, 10, activity.video.getId());
			}
		} else if (eCode == 40000) {
			activity.showToast(R.string.cancel_share);
		}
	}
}
