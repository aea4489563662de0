/*
 * Share-result callback for one video in the home list. After a successful share it raises the
 * video's share count, redraws the list, closes the share popup and reports the share. When the
 * video's source user is someone other than the stored user, it also sends a score request for the
 * video.
 */
package com.cn21.vgo.adapter;

import com.cn21.vgo.entity.UserInfoTable.UserInfoData;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.entity.Video.VideoData;
import com.cn21.vgo.request.OperateScoreRequest;
import com.cn21.vgo.util.AppPrefs;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostListener implements SocializeListeners.SnsPostListener {

        final HomeVideoAdapter host;
        final VideoData video;

        SharePostListener(HomeVideoAdapter host, VideoData video) {
            this.host = host;
            this.video = video;
        }

        /**
         * The no-argument callback does nothing.
         */
        @Override
        public void a() {
        }

        @Override
        public void a(SHARE_MEDIA platform, int eCode, com.umeng.socialize.bean.h entity) {
            // Only code 200 counts. The share count rises locally and on the server, and the list redraws.
            if (eCode == 200) {
                video.setShareNum(video.getShareNum() + 1);
                host.notifyDataSetChanged();
                host.sharePopup.dismiss();
                host.sharePopup.sendShareCount();
                // No score request is sent when the source user is missing or their id equals the
                // stored "userId". Example: sharing your own video changes only the share count.
                UserInfoData userInfo = Video.getVideoSourceUserInfo(video);
                if (userInfo != null && !AppPrefs.getPrefs()
                                   .getString("userId", "")
                                   .equals(userInfo.getId())) {
                    OperateScoreRequest.sendOperateScore(host, 10, video.getId());
                }
            }
        }
    }
