/*
 * Java side of a native engine. The class loads two shared libraries, and initialize reads the
 * app's display label and passes it, with the input and output paths, to the native initEngine.
 * Every other operation is a native method that takes paths and numeric settings and returns an
 * int. The constants at the end name result codes and states, but the shown Java never compares a
 * value against them.
 */
package com.lannovia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WSEngine {

    static {
        // Runs once, when the class is first initialized, so both libraries are present before any
        // native method can be called; wsengine is loaded ahead of wsengine-jni.
        System.loadLibrary("wsengine");
        System.loadLibrary("wsengine-jni");
    }

    public int initialize(Context context, String inPath, String outPath) {
        // Stays empty if the package lookup fails, so the engine is still initialized, just with
        // an empty application name.
        String application_name = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            application_name = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only printed, and initialize goes on to call the engine.
            e.printStackTrace();
        }
        // The native return value is passed back unchanged.
        int result = initEngine(inPath, outPath, application_name);
        return result;
    }

    public static native void enableReport(int enable);
    private native int initEngine(String inPath, String outPath, String applicationName);
    public native int uninitEngine();
    public native int getProcessReport();
    public native int setEncodeParams(int outVideoWidth, int outVideoHeight, int videoBitRate, int frameRate, int iFrameInterval, int minQ);
    public native int createPublishFile(String inPath, String outBackFilePath);
    public native int createPublishFileWithPics(String intputPicName, int picCount, String outputPath);
    public native int addDrawtext(int x, int y, int fontSize, String text, String fonts);
    public native int setFilter(int cmdtype);
    public native int setCropParams(int dsttype, int left, int top);
    public native int setRotateParams(int degree);
    public native int setShearParams(float hAngle, float vAngle);
    public native int addGrayVideoWatermark(String InVideoPath, String OutVideoPath, int left, int top);
    public native int addPicWatermark(String videoPath, String picPath, String outVideoPath, int videoBitRate, String left, String top);
    public native int setBackgroundMusic(String audioPath, int audioPlayStartTimeInMS);
    public native int setQcifSnapshotParams(int snapshotTimeInMS, double ratio, String snapshotSavePath);
    public native int mergerFiles(String pathArray, String outputPath);
    public native int addPngWatermark(String videoPath, String pngPath, int left, int top);
    public native int addComplexVideoWatermark(String videoPath, String sourcePicPath, String parametersFilePath, int videoBitRate, int outBitRate);
    public native int setPngsEndLogo(String intputPicName, int loopTimes, int fps, int left, int top);

    /**
     * Statuses are non-negative, and errors use the negative range from -1001 to -1004.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_BUSY = 1;
    public static final int RESULT_DONE = 2;
    public static final int ERROR_INIT_FAILED = -1001;
    public static final int ERROR_INVALID_ARGUMENT = -1002;
    public static final int ERROR_FILE_NOT_FOUND = -1003;
    public static final int ERROR_UNSUPPORTED = -1004;

    public static final int STATE_PREPARING = 101;
    public static final int STATE_RUNNING = 102;
    public static final int STATE_FINISHED = 103;
}
