/*
 * Reacts to the end of a share of one video. On code 200 it raises the local share count,
 * refreshes the list, closes the share dialog and reports the share. On 40000 it shows the
 * cancel-share toast, and other codes do nothing.
 */
package com.cn21.vgo.adapter;

import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.request.OperateScoreRequest;
import com.cn21.vgoshixin.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class VideoShareListener implements SocializeListeners.SnsPostListener {
    final VideoListAdapter outer;
    final Video.VideoData data;

    VideoShareListener(VideoListAdapter outer, Video.VideoData data) {
        this.outer = outer;
        this.data = data;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        if (eCode == 200) {
            data.setShareNum(data.getShareNum() + 1);
            this.outer.notifyDataSetChanged();
            this.outer.shareDialog.dismiss();
            this.outer.shareDialog.sendShareCount();
            //给原创作者加积分
            UserInfoTable.UserInfoData createUser = Video.getVideoSourceUserInfo(data);
            // Score goes to the video's original creator only when one is found and is not the
            // user whose id is stored in prefs, so sharing one's own video earns nothing.
            if (createUser != null
                    && !AppPrefs.getPrefs().getString("userId", "").equals(
                    createUser.getId())) {
                OperateScoreRequest.sendOperateScore(this.outer, 10,
                    data.getId());
            }
        } else if (eCode == 40000) {
            this.outer.showToast(this.outer.context,
                    this.outer.getStringRes(this.outer.context, R.string.cancel_share));
        }
    }
}
