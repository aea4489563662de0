/*
 * Plays a media file through a native ffplay-style engine that draws into an SDL surface, shared
 * as one reference-counted instance. Filter calls (crop, movies, overlays, rotation, scale,
 * presets) edit the Filter object under this object's lock, and each edit rebuilds one filtergraph
 * string and pushes it to native. playFile queues stop, loop reset and restart on a task thread;
 * the restart runs startPlayback on a second thread, which waits for a native surface and then
 * launches the command line. SurfaceHolder callbacks give the surface to SDLView, and native
 * messages come back as Event values for listeners.
 */
package com.renravia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.libsdl.SDLView;

public class VideoPlayer implements SurfaceHolder.Callback, SDLView.OnMessageHandler
{
    public static final String SDK_VERSION = "1.8.5";
    public static final int VERSION_CODE = 23;

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    /**
     * Values are the indexes accepted by setFilterPreset: index n from 1 to 6 selects
     * presetFilters[n - 1], so these numbers and the array order must stay aligned.
     */
    public static class FilterType {
        public static final int NONE = 0;
        public static final int CROP = 1;
        public static final int FADE = 2;
        public static final int FRAMESTEP = 3;
        public static final int HQDN3D = 4;
        public static final int LUTYUV = 5;
        public static final int PAD = 6;
    }

    public enum Rotation {
        R_0,
        R_90,
        R_180,
        R_270
    }

    /**
     * Constant names must match the native message strings exactly, because onMessage converts
     * them with Event.valueOf, which throws IllegalArgumentException for any other string.
     */
    public enum Event {
        play,
        stop,
        pause,
        resume
    }

    public interface EventListener {
        void onEvent(Event e);
    }

    static {
        // Loaded once during class initialization, so the libraries are in place before any
        // native_ method below is called.
        System.loadLibrary("SDL2");
        System.loadLibrary("wsengine");
        System.loadLibrary("application");
    }

    /**
     * Guards instance and refCount so getInstance and release see a consistent count across
     * threads.
     */
    static Object LOCK = new Object();
    static VideoPlayer instance = null;
    static int refCount = 0;
    /**
     * Zero silences log(); setLogLevel also forwards this value to the native side and to SDLView.
     */
    private static int logLevel = 1;
    static String licenseId = "";
    static String licenseKey = "";
    static String appLabel = "";
    static Thread waitThread = null;

    SurfaceHolder surfaceHolder = null;
    /**
     * Last size reported by surfaceChanged, reused when scaling is switched back on; stays 0x0
     * until the first surfaceChanged.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private boolean scaleEnabled = true;
    /**
     * Guarded by synchronizing on the list itself rather than on the player.
     */
    List<EventListener> listeners = new ArrayList<EventListener>();

    /**
     * Shared filter state; every method that edits it is synchronized on this player, and
     * startPlayback reads it under the same lock.
     */
    Filter filter = new Filter();
    String presetFilters[] = {
        "crop=2/3*in_w:2/3*in_h",
        "fade=in:0:30",
        "framestep=8",
        "hqdn3d=20",
        "lutyuv='u=128:v=128'",
        "pad='3/2*iw:3/2*ih:(ow-iw)/2:(oh-ih)/2'"
    };

    /**
     * Both threads are created lazily by playFile and quit by the last release; taskThread runs
     * stop and restart in order, playThread runs the blocking startPlayback.
     */
    HandlerThread taskThread = null;
    Handler taskHandler = null;
    HandlerThread playThread = null;
    Handler playHandler = null;
    Runnable playTask = new Runnable() {
        @Override
        public void run() {
            startPlayback();
        }
    };
    /**
     * Drops any playback start still queued before posting a new one, so rapid playFile calls
     * leave at most one pending start.
     */
    Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            playHandler.removeCallbacks(playTask);
            playHandler.post(playTask);
        }
    };
    Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    PlayConfig config = new PlayConfig();

    /**
     * SDL is set up before native_init, and this instance is registered as the receiver of native
     * messages.
     */
    private VideoPlayer(){
        SDLView.init();
        SDLView.mute(false);

        native_init();
        SDLView.setOnMessageHandler(this);
    }

    /**
     * Each call adds one reference: the first creates the player and leaves refCount at 1, the
     * second returns the same object with refCount 2.
     */
    public static VideoPlayer getInstance(){
        synchronized (LOCK) {
            if(instance == null){
                instance = new VideoPlayer();
                refCount = 0;
            }
            refCount ++;
        }

        return instance;
    }

    /**
     * Each getInstance needs one matching release; only the call that brings the count to zero
     * sets stopRequested (ending startPlayback's surface wait), quits both threads, stops playback
     * and shuts down the native side.
     */
    public void release () {
        synchronized(LOCK){
            refCount --;
            if(refCount == 0){
                instance = null;
                config.stopRequested = true;
                if(taskThread != null){
                    taskThread.quit();
                }
                if(playThread != null){
                    playThread.quit();
                }
                stop();
                native_uninit();
            }
        }
    }

    /**
     * When logLevel is VERBOSE every message is raised to ERROR; other nonzero levels do not
     * filter, so with logLevel 3 a DEBUG message still goes to Log.d, and unknown levels also use
     * Log.d.
     */
    static void log(int level, String msg){
        // level 0 disables logging
        if(logLevel == 0){
            return;
        }

        if(logLevel == android.util.Log.VERBOSE){
            level = android.util.Log.ERROR;
        }

        switch(level){
            case android.util.Log.ERROR : {
                android.util.Log.e("VideoPlayer", msg);
            } break;

            case android.util.Log.WARN : {
                android.util.Log.w("VideoPlayer", msg);
            } break;

            case android.util.Log.INFO : {
                android.util.Log.i("VideoPlayer", msg);
            } break;

            case android.util.Log.DEBUG : {
                android.util.Log.d("VideoPlayer", msg);
            } break;

            case android.util.Log.VERBOSE : {
                android.util.Log.v("VideoPlayer", msg);
            } break;

            case android.util.Log.ASSERT : {
                android.util.Log.wtf("VideoPlayer", msg);
            } break;

            default: {
                android.util.Log.d("VideoPlayer", msg);
            }
        }
    }

    /**
     * Rotation is stored under the single key "rotate", so a later call replaces the earlier one;
     * R_180 is expressed as two 90-degree transposes, R_0 removes the entry, and the graph is
     * rebuilt in every case.
     */
    public synchronized void setRotation(Rotation degree){
        if(degree == Rotation.R_0){
            filter.overlays.remove("rotate");
        }else{
            switch(degree){
                case R_90: {
                    filter.overlays.put("rotate", "[in]transpose=1");
                } break;

                case R_180: {
                    filter.overlays.put("rotate", "[in]transpose=1,transpose=1");
                } break;

                case R_270: {
                    filter.overlays.put("rotate", "[in]transpose=2");
                } break;

                default: {
                }
            }
        }

        filter.build();
    }

    /**
     * Only stores the overlay and does not rebuild; callers decide when build runs. For 1280x720
     * it stores a scale that fits the video inside that box while keeping its aspect ratio.
     */
    synchronized void applyScale(int width, int height){
        filter.overlays.put("scale", "[in]scale=w=" + width + ":h=" + height + ":force_original_aspect_ratio=decrease");
    }

    /**
     * Rebuilds only when the setting actually changes; switching back on uses the last surface
     * size recorded by surfaceChanged.
     */
    public synchronized void setScaleEnabled(boolean enabled){
        if(enabled != scaleEnabled){
            if(enabled == false){
                //disable scale
                filter.overlays.remove("scale");
            }else{
                applyScale(surfaceWidth, surfaceHeight);
            }

            filter.build();
        }

        scaleEnabled = enabled;
    }

    /**
     * Pushes the same level to the native report switch and to SDLView so all three layers agree.
     */
    public static void setLogLevel(int level){
        logLevel = level;
        native_enableReport(logLevel);

        SDLView.enableLog(logLevel);
        switch(level){
            case android.util.Log.VERBOSE: {
            } break;
        }
    }

    public void mute(){
        SDLView.mute(true);
    }

    public void unmute(){
        SDLView.mute(false);
    }

    /**
     * Re-registering the callback moves surface events to the new holder. If the new surface is
     * already valid, SDLView is taken through destroy, change, resize and resume so rendering
     * moves to it without waiting for surfaceCreated.
     */
    public void setSurfaceHolder(SurfaceHolder holder){
        if(surfaceHolder != holder){
            if(surfaceHolder != null){
                surfaceHolder.removeCallback(this);
            }

            surfaceHolder = holder;
            holder.addCallback(this);
            holder.setFormat(4);

            Surface newSurface = holder.getSurface();
            if(newSurface != null && newSurface.isValid()){
                SDLView.theSurface = null;
                SDLView.nativePause();
                SDLView.onNativeSurfaceDestroyed();

                SDLView.theSurface = newSurface;
                SDLView.onNativeSurfaceChanged();

                Rect rect = holder.getSurfaceFrame();
                SDLView.onNativeResize(rect.width(), rect.height(), 353701890);

                SDLView.onNativeSurfaceChanged();
                SDLView.nativeResume();
            }
        }
    }

    /**
     * The application label is read from the package manager; if the package lookup fails,
     * appLabel keeps its previous value, which starts as an empty string. The native result is
     * returned unchanged.
     */
    public static int setLicense(Context context, String id, String key){
        licenseId = id;
        licenseKey = key;

        try {
            appLabel = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return native_setLicenseInfo(id, key, appLabel);
    }

    /**
     * Every non-null listener is called on the thread that delivers the message, while the list
     * lock is held.
     */
    @Override
    public void onMessage(String message) {
        log(android.util.Log.DEBUG, "onNativeMessage:" + message);
        switch(Event.valueOf(message)) {
            default: {
                synchronized (listeners) {
                    for(EventListener l : listeners){
                        if(l != null){
                            l.onEvent(Event.valueOf(message));
                        }
                    }
                }
            }
            break;
        }
    }

    public void addEventListener(EventListener listener){
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(EventListener listener){
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Resets crop, preset, input movies and the cached graph, but keeps the overlays map, so
     * rotation and scale survive.
     */
    public synchronized void clearFilters(){
        filter.cropFilter = null;
        filter.outputFilter = null;
        filter.graph = null;
        filter.inputMovies.clear();
        filter.build();
    }

    /**
     * Crops a square of side size: size 300, x 10, y 20 gives a 300x300 crop at offset (10,20). As
     * cropFilter it always becomes the first stage of the built graph.
     */
    public synchronized int setCrop(int size, int x, int y){
        String crop = String.format("[in]crop=w=%d:h=%d:x=%d:y=%d:auto_modify=1",   size, size, x, y);

        filter.cropFilter = crop;
        filter.build();

        return 0;
    }

    /**
     * Chains a movie source through optional scale, crop and rotate, then overlays it on [in] at
     * position or 0:0. Angle 90 adds a rotate whose output side is hypot(iw,ih), so the turned
     * frame is not clipped. Entries are keyed by File.getPath, so adding the same file again
     * replaces it.
     */
    public synchronized int addMovie(String fileName, String scale, String crop, int angle, String position, String enable){
        File file = new File(fileName);
        String graph = "";
        String movie = "movie=" + fileName;

        graph += movie;
        if(scale != null) {
            graph += ",scale=" + scale;
        }
        if(crop != null) {
            graph += ",crop=" + crop;
        }
        if(angle != 0) {
            graph += ",rotate='PI*" + angle + "/180':ow='hypot(iw,ih)':oh=ow";
        }

        graph += ",[in]overlay=";
        if(position != null){
            graph += position;
        }else{
            graph += "0:0";
        }

        if(enable != null) {
            graph += ":enable=" + enable;
        }

        filter.inputMovies.put(file.getPath(), graph);
        filter.build();

        return 0;
    }

    /**
     * Returns 0 after removing and rebuilding, or 1 when no entry exists for that path; the key is
     * normalized with File.getPath, as in the add methods.
     */
    public synchronized int removeMovie(String fileName){
        File file = new File(fileName);

        String key = file.getPath();

        if(filter.inputMovies.containsKey(key)){
            filter.inputMovies.remove(key);
            filter.build();

            return 0;
        }
        return 1;
    }

    /**
     * Negative positions are clamped to 0. The {i} placeholders are replaced by build with the
     * stage index, so two such entries get distinct movie labels; the entry is keyed by the base
     * file's path.
     */
    public synchronized int addOverlayMovie(String overlayFileName, String baseFileName, String enable, int posx, int posy){
        File file = new File(baseFileName);

        if(posx < 0){
            posx = 0;
        }

        if(posy < 0){
            posy = 0;
        }

        String enableString = enable != null ? ":enable=" + enable : "";
        String overlayDesc = "movie=%s[movie_0_{i}];movie=%s[movie_1_{i}];[in][movie_0_{i}][movie_1_{i}]overlay=%d:%d:maskpad=2%s";
        String graph = String.format(overlayDesc, baseFileName, overlayFileName, posx, posy, enableString);

        filter.inputMovies.put(file.getPath(), graph);
        filter.build();

        return 0;
    }

    /**
     * Same clamping and {i}-free single-movie chain as addMovie, keyed by the overlay file's path,
     * so it replaces any movie added under that path.
     */
    public synchronized int  addOverlay(String overlayName, String enable, int posx, int posy){
        if(posx < 0){
            posx = 0;
        }

        if(posy < 0){
            posy = 0;
        }

        String enableString = enable != null ? ":enable=" + enable : "";
        String overlayDesc = "movie=%s,[in]overlay=%d:%d:maskpad=1%s";
        String graph = String.format(overlayDesc, overlayName, posx, posy, enableString);

        filter.inputMovies.put(new File(overlayName).getPath(), graph);
        filter.build();


        return 0;
    }

    /**
     * Indexes outside 0..6 return 1 and change nothing; 0 removes the preset, and any other index
     * selects its string from presetFilters.
     */
    public synchronized int  setFilterPreset(int filter_idx){
        if(filter_idx < 0 || filter_idx > 6){
            return 1;
        }

        if(filter_idx == FilterType.NONE){
            filter.outputFilter = null;
        }else{
            filter.outputFilter = presetFilters[filter_idx - 1];
        }

        filter.build();

        return 0;
    }

    /**
     * Does nothing until a file has been played; the replay never loops.
     */
    public void replay(){
        if(config.fileName != null && config.fileName.length() > 0){
            playFile(config.fileName, false);
        }
    }

    public void play(String fileName){
        playFile(fileName, false);
    }

    /**
     * Records the request, starts the worker threads on first use, then queues stop, loop reset
     * and restart on taskThread; removeCallbacks collapses duplicate pending stop or restart
     * tasks.
     */
    public synchronized void playFile(String fileName, final boolean loop){
        config.loop = loop ? 1 : 0;
        config.fileName = fileName;

        if(taskThread == null){
            taskThread = new HandlerThread("taskThread");
            taskThread.start();
            taskHandler = new Handler(taskThread.getLooper());
        }

        if(playThread == null){
            playThread = new HandlerThread("playThread");
            playThread.start();
            playHandler = new Handler(playThread.getLooper());
        }

        //Async task;
        taskHandler.removeCallbacks(stopTask);
        taskHandler.post(stopTask);

        // stop() forces config.loop to 0, so the requested loop flag has to be set again after the
        // queued stop runs and before the restart reads it.
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                config.loop = loop ? 1 : 0;
            }
        });

        taskHandler.removeCallbacks(restartTask);
        taskHandler.post(restartTask);
    }

    /**
     * Blocks the caller: loop is cleared so playback does not start again, then native_stop is
     * sent again every 50 ms until isPlaying reports false.
     */
    public void stop () {
        config.loop = 0;

        log(android.util.Log.DEBUG, "nativePlayerStop()");
        native_stop();

        while(isPlaying()) {
            log(android.util.Log.DEBUG, "wait for stop!!!");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            native_stop();
            config.loop = 0;
        }

        log(android.util.Log.DEBUG, "wait for stop!!! end");
    }

    public void pause () {
        native_pause();
    }

    public void resume() {
        native_play();
    }

    /**
     * The fraction is scaled by 10000 and truncated, so 0.25 is sent as 2500.
     */
    public void seek(float position) {
        log(android.util.Log.INFO, "Seek :" + position);
        native_seek((int) (10000 * position));
    }

    public double getTotalDuration(){
        return native_getTotalDuration();
    }

    public double getDuration() {
        return native_getDuration();
    }

    public boolean isPlaying () {
        return native_isPlaying() != 0;
    }

    public boolean isPaused() {
        return native_isPaused() != 0;
    }

    /**
     * Builds the ffplay command line and starts native playback.
     **/
    protected boolean startPlayback() {
        // Returns false only when stopRequested ends the surface wait; otherwise true, whatever
        // native_start returned.
        int res;
        String param;

        log(android.util.Log.INFO, "Player Filename:" + config.fileName);
        log(android.util.Log.DEBUG, "nativePlayerMain(NewPlayer.fileName:"
                + config.fileName + ", loopselected:" + config.loop
                + ", audioFileType: " + config.AUDIO_NONE + ");");

        String filters;
        // Built under the player lock so filter edits from other threads cannot interleave with
        // this read.
        synchronized (this) {
            filters = filter.build();
        }
        String vf = "";

        if(filters != null){
            vf = "-vf " + filters + " ";
        }

        // Polls every 50 ms until SDLView has a surface, because starting without one has nowhere
        // to render; release breaks the wait through stopRequested.
        while(config.stopRequested == false) {
            if(SDLView.getNativeSurface() != null) {
                break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(config.stopRequested){
            return false;
        }

        // With loop on, filter X[out] and file /a.mp4 this yields: ffplay -autoexit  -fast -loop
        // -vf X[out] "/a.mp4".
        param = "ffplay -autoexit  -fast " + ((config.loop != 0) ? "-loop " : "") + vf + "\"" + config.fileName + "\"";
        res = native_start(param);
        if(res == -1){
            log(android.util.Log.DEBUG, "VideoPlayer Stop: 授权失败");
        }
        log(android.util.Log.DEBUG, "VideoPlayer Stop:"+Integer.toString(res));
        return true;
    }

    /**
     * Maps the Android pixel format to an SDL format; A_8, LA_88, L_8 and unknown formats keep the
     * RGB565 default. A new size updates the scale overlay without rebuilding, so it takes effect
     * at the next build (a filter change or startPlayback).
     */
    @Override
    public void surfaceChanged(SurfaceHolder sh, int format, final int width,
                               final int height) {
        log(android.util.Log.DEBUG, "surfaceChanged()");

        int sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565 by default
        switch (format) {
            case PixelFormat.A_8:
                log(android.util.Log.DEBUG, "pixel format A_8");
                break;
            case PixelFormat.LA_88:
                log(android.util.Log.DEBUG, "pixel format LA_88");
                break;
            case PixelFormat.L_8:
                log(android.util.Log.DEBUG, "pixel format L_8");
                break;
            case PixelFormat.RGBA_4444:
                log(android.util.Log.DEBUG, "pixel format RGBA_4444");
                sdlFormat = 0x15421002; // SDL_PIXELFORMAT_RGBA4444
                break;
            case PixelFormat.RGBA_5551:
                log(android.util.Log.DEBUG, "pixel format RGBA_5551");
                sdlFormat = 0x15441002; // SDL_PIXELFORMAT_RGBA5551
                break;
            case PixelFormat.RGBA_8888:
                log(android.util.Log.DEBUG, "pixel format RGBA_8888");
                sdlFormat = 0x16462004; // SDL_PIXELFORMAT_RGBA8888
                break;
            case PixelFormat.RGBX_8888:
                log(android.util.Log.DEBUG, "pixel format RGBX_8888");
                sdlFormat = 0x16261804; // SDL_PIXELFORMAT_RGBX8888
                break;
            case PixelFormat.RGB_332:
                log(android.util.Log.DEBUG, "pixel format RGB_332");
                sdlFormat = 0x14110801; // SDL_PIXELFORMAT_RGB332
                break;
            case PixelFormat.RGB_565:
                log(android.util.Log.DEBUG, "pixel format RGB_565");
                sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565
                break;
            case PixelFormat.RGB_888:
                log(android.util.Log.DEBUG, "pixel format RGB_888");
                sdlFormat = 0x16161804; // SDL_PIXELFORMAT_RGB888
                break;
            default:
                log(android.util.Log.DEBUG, "pixel format unknown " + format);
                break;
        }
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        if(scaleEnabled){
            applyScale(surfaceWidth, surfaceHeight);
        }

        SDLView.onNativeResize(width, height, sdlFormat);

        log(android.util.Log.DEBUG, "Window size:" + width + "x" + height);

        SDLView.onNativeSurfaceChanged();
        SDLView.nativeResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log(android.util.Log.DEBUG, "surfaceCreated()");
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        SDLView.theSurface = holder.getSurface();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface reference is cleared before pausing so SDLView stops using it. Playback is
        // stopped here only after the last release has set stopRequested.
        SDLView.theSurface = null;
        SDLView.nativePause();

        log(android.util.Log.DEBUG, "surfaceDestroyed()");
        SDLView.onNativeSurfaceDestroyed();

        if(config.stopRequested){
            native_stop();
        }
    }

    //NDK Method
    private native int native_init();
    private native int native_uninit();

    private static native int native_setLicenseInfo(String licenseId, String licenseKey, String appLabel);
    private static native int native_enableReport(int level);

    private native int native_setFilter(String filter);
    private native int native_start(String param);
    private native int native_play();
    private native int native_pause();
    private native int native_stop();

    private native int native_seek(int position);

    private native double native_getTotalDuration();
    private native double native_getDuration();

    private native int native_isPlaying();
    private native int native_isPaused();

    class PlayConfig {
        private final int TYPE_NONE = 0;
        private final int TYPE_FILE = 1;
        private final int TYPE_STREAM = 2;
        private final int AUDIO_NONE = 0;
        private final int AUDIO_FILE = 1;
        private final int AUDIO_STREAM = 2;

        private int readMode = 0;
        private int seekMode = 0;
        private int threadCount = 1;
        private int frameDrop = 1;
        private int videoCacheMin = 1024 * 50;
        private int videoCacheMid = 1024 * 3000;
        private int videoCacheMax = 1024 * 25000;
        private int videoCacheStep = 1024 * 512;
        private int audioCacheMin = 1024 * 50;
        private int audioCacheMid = 1024 * 3000;
        private int audioCacheMax = 1024 * 25000;
        private int audioCacheStep = 1024 * 512;
        public int audioEnabled = 1;
        public int subtitleMode;
        public int loopCount;
        public int bufferMode = 2;
        public int seekFlag;
        public int clockMode = 2;
        /**
         * Set only by the last release; read by startPlayback and surfaceDestroyed to abandon
         * work.
         */
        protected Boolean stopRequested = false;
        String fileName = "";
        /**
         * 1 for loop playback and 0 otherwise; read by startPlayback to add -loop.
         */
        protected int loop = 0;

    }

    /**
     * Holds the filter pieces; inputMovies and overlays are keyed maps so re-adding a key replaces
     * its stage, and build joins all stages into one graph.
     */
    class Filter {
        String graph = null;
        Map<String, String> inputMovies = new HashMap<String, String>();
        Map<String, String> overlays = new HashMap<String, String>();
        String cropFilter = null;
        String outputFilter = null;

        /**
         * Each stage's input label is [in] for stage 0 and [inN] after that, and the previous text
         * ends with that label so stages chain. Example: crop plus one movie gives
         * "[in]crop=...[in1];movie=a.png,[in1]overlay=0:0[out]". Stages within one map follow
         * HashMap order, which is unspecified.
         */
        public String build(){
            int count = 0; // [in] [in1] [in2]....
            graph = "";

            if(cropFilter != null){
                graph = cropFilter;
                count = 1;
            }

            for(String key : inputMovies.keySet()){
                String label = count == 0 ? "[in]" : "[in" + count + "]";

                if(graph.length() > 0){
                    graph += label + ";";
                }

                graph += inputMovies.get(key).replace("[in]", label).replace("{i}", count + "");
                count ++;
            }

            for(String key : overlays.keySet()){
                String label = count == 0 ? "[in]" : "[in" + count + "]";

                if(graph.length() > 0){
                    graph += label + ";";
                }

                graph += overlays.get(key).replace("[in]", label).replace("{i}", count + "");
                count ++;
            }

            if(outputFilter != null){
                String label = count == 0 ? "[in]" : "[in" + count + "]";

                if(graph.length() > 0){
                    graph += label + ";";
                }

                graph += label + outputFilter + "[out]";
            }else if(graph.length() != 0){
                graph += "[out]";
            }

            // An empty graph becomes null so startPlayback omits -vf entirely.
            if(graph.length() == 0){
                graph = null;
            }

            log(android.util.Log.DEBUG, "SET FILTER:" + graph);
            // Called on every build, including with null, so clearing all stages also clears the
            // native filter.
            native_setFilter(graph);

            return graph;
        }
    }
}
