/*
 * Click handler for the home adapter's popup buttons; a click on a view whose id is 0 closes the
 * loading popup and rewards the video tagged on that view.
 */
package com.cn21.vgo.adapter;

import android.view.View;

import com.cn21.vgo.entity.Video.VideoData;

class PopupItemClickListener implements View.OnClickListener {

        final HomeVideoAdapter host;

        PopupItemClickListener(HomeVideoAdapter host) {
            this.host = host;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 0:
                    host.loadingView.dismiss();
                    host.rewardVideo((VideoData) v.getTag());
                    break;
                // Views with any other id do nothing.
                default:
                    break;
            }

        }

    }
