/*
 * Builds the signed query for the ad list and hands the resulting page address to an
 * EventWebFragment. It runs from EventWebFragment.loadPage only when the fragment has no URL yet.
 * It reads the access token from the fragment's preferences, along with network and device
 * details, and joins them into one query string. UrlSigner.sign transforms that string, and the
 * result is appended after the endpoint's "?" and stored in owner.url. Message 3 then tells
 * WebMessageHandler to show the WebView and load the stored URL. Any exception instead posts -1
 * with a failure text, which hides the progress bar and shows a toast.
 */
package com.cn21.vgo.ui.fragment;

import android.os.Build;

import com.cn21.vgo.util.DeviceInfo;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.UrlSigner;
import com.cn21.vgoshixin.R;

class AdUrlLoader implements Runnable {

    final EventWebFragment owner;

    AdUrlLoader(EventWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Each parameter is appended as "&name=value" except the first, so the string takes
            // the form "spaceId=1&userToken=...&app=a_vgo". Values are appended exactly as they
            // are returned.
            StringBuilder sb = new StringBuilder(256);
            sb.append("spaceId"); // 广告场景id
            sb.append("=").append("1");
            sb.append("&userToken"); // 用户的accessToken
            sb.append("=").append(owner.prefs.getString("accessToken", ""));
            sb.append("&clientIp"); // 用户终端IP
            sb.append("=").append(NetworkUtils.getLocalIpAddress());
            sb.append("&nettype"); // 用户使用网络
            sb.append("=").append(NetworkUtils.getNetworkType2(owner.getActivity()));
            sb.append("&dvid"); // 用户设备id
            sb.append("=").append(DeviceInfo.getDeviceId(owner.getActivity()));
            sb.append("&device"); // 用户设备品牌型号
            sb.append("=").append(Build.MODEL);
            sb.append("&version"); // OS版本
            sb.append("=").append(Build.VERSION.RELEASE);
            sb.append("&userTokenType"); // accessToken取法类型
            sb.append("=").append("2");
            sb.append("&format"); // 格式
            sb.append("=").append("1");
            sb.append("&pageSize"); // 广告数量
            sb.append("=").append("20");
            sb.append("&pageNo"); // 页码
            sb.append("=").append("1");
            sb.append("&app"); // App渠道
            sb.append("=").append("a_vgo");

            // The signer works on the complete query string, so every parameter must be appended
            // before this call.
            String egot = UrlSigner.sign(sb.toString());
            // The URL is stored before the message is posted, because the handler reads owner.url
            // when it handles message 3. Later loadPage calls find it set and skip this loader.
            owner.url = "http://video.example/api/v1/ad/getAdList.do?" + egot;
            owner.messageHandler.obtainMessage(3).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            // The failure text travels in msg.obj, so the -1 case of WebMessageHandler shows it as
            // a toast while hiding the progress bar.
            owner.messageHandler.obtainMessage(-1, owner.getString(R.string.load_data_failed)).sendToTarget();
        }
    }
}
