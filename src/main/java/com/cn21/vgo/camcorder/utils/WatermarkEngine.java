/*
 * Lazily created holder for one WSEngine, used to queue PNG and text overlays on a video.
 * initEngine must run before the watermark methods, because getEngine() returns null until then.
 * On first run, initEngine copies an authorization asset to cert.cfg in the app files directory.
 * Each overlay is enabled from a time expression "gte(t,N)", meaning from second N onward.
 */
package com.cn21.vgo.camcorder.utils;

import android.content.Context;

import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;
import com.lannovia.WSEngine;

import java.io.File;
import java.util.Locale;

public class WatermarkEngine {
    private static WatermarkEngine instance = null;
    private WSEngine engine = null;
    private String certPath;
    private WatermarkEngine(){}

    /**
     * Created at most once under the class lock; once set, later calls skip the lock.
     */
    public static WatermarkEngine getInstance(){
        if(instance == null){
            synchronized (WatermarkEngine.class){
                if(instance == null) {
                    instance = new WatermarkEngine();
                }
            }
        }
        return instance;
    }

    public int initEngine(Context context){
        engine = new WSEngine();
        // An existing cert.cfg is kept, so the asset is copied only when the file is missing.
        String certPath = context.getFilesDir().getAbsolutePath() + File.separator + "cert.cfg";
        File certFile = new File(certPath);
        if (!certFile.exists()) {
            FileUtils.copyAsset(context, "authorization_21cn.cfg", new File(certPath));
        }
        this.certPath = certPath;

        // The engine's result code is returned unchanged to the caller.
        int result = engine.initialize(context, certPath, "21cn");
        WSEngine.enableReport(0);
        Logger.debug("myLog", "cert path : " + certPath);
        Logger.debug("myLog", "init wsengine result : " + result);
        return result;
    }



    public WSEngine getEngine(){
        return engine;
    }

    public String getCertPath() {
        return certPath;
    }

    /**
     * Does nothing when pngSize is null; pngSize holds {width, height}. The PNG is centred in a
     * videoWidth square and raised 13 px to leave room for text. Example: videoWidth 720 with a
     * 400×300 PNG gives ox 160 and oy 197. With seconds 10 the overlays start at "gte(t,9)".
     */
    public static void addWatermark(Context context, int videoWidth, int seconds, String path, int[] pngSize, String username){
        if(pngSize != null) {
			Logger.warn("myLog", pngSize[0] + " x " + pngSize[1]);
			int ox = (videoWidth - pngSize[0]) / 2;
			int oy = (videoWidth - pngSize[1] - 26) / 2;
            String text2 = DateUtils.formatNow("yyyy-MM-dd");
            Logger.warn("myLog", "end_191.png exits ? " + new File(path).exists());
            long display_time = seconds - 1;

            int start_time = seconds -1;
			String time_interval = String.format(Locale.getDefault(), "gte(t,%d)", start_time);
			getInstance().getEngine().addPngWatermark(path, time_interval, ox, oy);
			Logger.warn("myLog", "png logo start time : " + display_time);

            // Width estimate: 26 px per wide character and 13 for others, so "ab中" is 2×13 + 26 =
            // 52. Over the PNG width, the width is clamped and the last three characters become
            // "...".
            int index1 = StringUtils.countWideChars(username);
    		int width1 = (username.length() - index1) * 26 / 2 + index1 * 26;
    		if(width1 > pngSize[0]) {
    			width1 = pngSize[0];
    			username = username.substring(0, username.length() - 3) + "...";
    		}

            // The username sits 65 px below the PNG top and the date sits at its bottom edge, each
            // centred using its estimated width.
            getInstance().getEngine().addDrawtext(26, ox + (pngSize[0] - width1) / 2, oy + 65, time_interval, username);
            getInstance().getEngine().addDrawtext(26, ox + (pngSize[0] - text2.length() * 26 / 2) / 2, oy + pngSize[1],
                    time_interval, text2);
        }
    }

    /**
     * Unlike addWatermark, this applies no 26 px offset and adds no text, so the PNG is centred
     * exactly.
     */
    public static void addPngWatermark2(int videoWidth, int duration, String path, int[] pngSize){
            int ox = (videoWidth - pngSize[0]) / 2;
            int oy = (videoWidth - pngSize[1]) / 2;
            getInstance().getEngine().addPngWatermark(path,
                    String.format(Locale.getDefault(), "gte(t,%d)", duration - 1), ox, oy);
    }
}
