/*
 * Runs background jobs one intent at a time on the IntentService worker thread, chosen by the
 * intent's action: deleting a file or directory, fetching the splash ad and caching its image, or
 * sending user settings to the server. The splash job keeps the image path, a tag and the expiry
 * time in SplashAdPrefs. For a non-null request, the settings job reports its outcome as a toast
 * posted to the main thread and, on success, copies the push switches into AppPreferences.
 */
package com.cn21.vgo.camcorder.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.GetAppointAdListReq;
import com.cn21.vgo.bean.req.UserEditReq;
import com.cn21.vgo.bean.resp.GetAppointAdListResp;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.SplashAdPrefs;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * 后台任务处理服务
 * 
 */
public class BgWorkerService extends IntentService {
    /**
     * onHandleIntent compares actions with equals, so senders must use these constants; any other
     * action is ignored.
     */
    public static final String ACTION_DELETE_FILE = "adf";
    public static final String ACTION_REQUEST_SPLASH_AD ="adas";
    public static final String ACTION_UPDATE_USER="aus";
    private final String TAG = getClass().getSimpleName();

    public BgWorkerService() {
        super("bg_worker");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.warn(TAG, TAG + " create...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.warn(TAG, TAG + " destroy...");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_DELETE_FILE.equals(intent.getAction())) {
            String path = intent.getStringExtra("file");
            if (path != null) {
                Logger.warn(TAG, "delete: " + path);
                FileUtils.deleteRecursively(new File(path));
            }
        } else if (ACTION_REQUEST_SPLASH_AD.equals(intent.getAction())) {
            // Read as an int with default 0 and widened to long, so a missing extra asks for space
            // 0.
            long spaceId = intent.getIntExtra("spaceId", 0);
            requestSplashAd(spaceId);
        }else if(ACTION_UPDATE_USER.equals(intent.getAction())){
            // May be null when the extra is absent; updateUser then does nothing and shows no
            // toast.
            UserEditReq req=intent.getParcelableExtra("userSettings");
            updateUser(req);
        }
    }

    /**
     * Requests one ad (page 1, size 1) for the space and caches its picture at
     * <cacheDir>/ads/splash. The image is downloaded again only when the file is missing or the
     * tag check fails, and the stored tag is the URL's hashCode.
     */
    private void requestSplashAd(long spaceId) {
        File cacheDir = new File(getApplicationContext().getCacheDir(), "ads");
        cacheDir.mkdirs();
        // 广告图片保存的完整路径
        String adFile = cacheDir.getAbsolutePath() + File.separator + "splash";

        GetAppointAdListReq req = new GetAppointAdListReq();
        req.type = 0;
        req.spaceId = spaceId;
        req.setPageNo(1);
        req.setPageSize(1);
        try {
            // Every occurrence of the text "null" is removed from the request string before it is
            // signed and sent as a UTF-8 body.
            HttpPost httpPost = HttpExecutor.createPost("http://api.example/api/v1/ad/getAppointAdList.do?", new StringEntity(UrlSigner.sign(req.toString().replace("null", "")),
                    "UTF-8"));
            HttpResponse response = HttpExecutor.getInstance().execute(httpPost);
            if (response != null) {
                StatusLine statusLine = response.getStatusLine();
                // Any status other than 200 leaves the cached image and all splash prefs
                // unchanged.
                if (statusLine != null && HttpStatus.SC_OK == statusLine.getStatusCode()) {
                    // 请求成功
                    String json = EntityUtils.toString(response.getEntity(), "UTF-8");
                    // 使用gson解析json
                    GetAppointAdListResp data = new Gson().fromJson(json, GetAppointAdListResp.class);
                    
                    // Only the first ad is used; an empty list or a missing field throws here and
                    // falls into the catch below.
                    String downloadUrl=data.pageList.adList[0].shortcutPicUrl;
                    long expireTime = DateUtils
                            .parseTime("yyyy-MM-dd HH:mm:ss", data.pageList.adList[0].expireTime);

                    // 如果没有已下载的图片或其tag不匹配，则更新启动广告相关信息
                    if (!(new File(adFile)).exists() || !SplashAdPrefs.matchesSplashTag(downloadUrl)) {
                        // 下载并保存广告图片
                        FileUtils.downloadFile(downloadUrl, adFile);
                        // 保存信息并更新
                        SplashAdPrefs.getPrefs().edit().putString("splash_ad_path", adFile)
                                .putInt("splash_ad_tag", downloadUrl.hashCode()).commit();
                    }

                    // 不论tag是否需要更新，都更新一下有效期
                    SplashAdPrefs.getPrefs().edit().putLong("splash_ad_expire_time", expireTime).commit();
                }
            }
        } catch (Exception e) {
            // When the failure comes before the expiry write, the stored expiry keeps its old
            // value even though the image file is removed.
            e.printStackTrace();
            // 发生了异常，删除广告图片，以便下次重新请求
            FileUtils.deleteRecursively(new File(adFile));
        }
    }
    /**
     * Shows "修改成功" when the reply's result is 0, the server's msg for any other result, and "修改失败"
     * when the reply is empty, unparsable or the request throws. Push switches are applied locally
     * only on success.
     */
    private void updateUser(UserEditReq req) {
        String errorMsg = "修改失败";
        boolean success = false;
        if (req != null) {
            // 默认失败的msg都是使用"修改失败"
            try {
                // The same "null" stripping as the splash request is applied; the unsigned body is
                // logged at debug level.
                String body = req.toString().replace("null", "");
                Logger.debug(TAG, body);
                HttpPost httpPost = HttpExecutor.createPost("http://api.example/api/v1/user/update.do?", new StringEntity(UrlSigner.sign(body), "UTF-8"));
                String json = HttpExecutor.getInstance().executeForString(httpPost);
                if (!TextUtils.isEmpty(json)) {
                    BaseResult result = new Gson().fromJson(json, BaseResult.class);
                    // A null or empty msg from the server is passed on as errorMsg, and
                    // ToastRunnable then shows nothing.
                    if (result != null && 0 == result.result) {
                        success = true;
                        // 成功的msg统一用"修改成功"
                    } else if (result != null && 0 != result.result) {
                        // 服务器报告问题原因
                        errorMsg = result.msg;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (success) {
                showToast("修改成功");
                applyPushSettings(req);
            } else {
                showToast(errorMsg);
            }
        }

    }
    /**
     * For example, transmitPush 1 and awardPush 0 call setForward(true) and setRewards(false),
     * while a reviewPush of 2 skips setReview and keeps its stored value.
     */
    private void applyPushSettings(UserEditReq req) {
        // 只有取值为0或1时才更新对应的推送开关，1表示开启
        int transmitPush = req.getTransmitPush();
        int awardPush = req.getAwardPush();
        int reviewPush = req.getReviewPush();
        int recommendPush = req.getRecommendPush();
        
        if (transmitPush == 0 || transmitPush == 1) {
            AppPreferences.setForward(transmitPush == 1 ? true : false);
        }
        if (awardPush == 0 || awardPush == 1) {
            AppPreferences.setRewards(awardPush == 1 ? true : false);
        }
        if (reviewPush == 0 || reviewPush == 1) {
            AppPreferences.setReview(reviewPush == 1 ? true : false);
        }
        if (recommendPush == 0 || recommendPush == 1) {
            AppPreferences.setSelected(recommendPush == 1 ? true : false);
        }

    }
    /**
     * Toast needs a thread with a Looper, so the message is posted to the main thread's Handler
     * rather than shown on this worker thread.
     */
    private void showToast(String msg) {
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, msg));
    }
}
