/*
 * A TextureView that plays video through the shared VideoPlayerManager once its surface exists.
 * play() records the path and looping flag. If the surface is not ready, it polls every 50 ms
 * through a weak handler until onSurfaceTextureAvailable sets surfaceReady, then starts playback
 * on a new Surface wrapping the texture. Destroying the surface clears the flag and releases the
 * shared player. stop() cancels any pending poll and passes the path to the manager's
 * stopIfSource.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.VideoPlayerManager;

/**
 * 视频播放输出端
 */
public class VideoView extends TextureView implements TextureView.SurfaceTextureListener,
        WeakHandler.MessageListener {

    private static final String TAG = "pv";
    /**
     * The last requested path and looping flag, read again by onMessage when a delayed poll
     * finally finds the surface.
     */
    private String videoUrl;
    private Handler handler = new WeakHandler(this);
    private boolean surfaceReady = false;
    private static final int MSG_WAIT_SURFACE = 10;
    private boolean looping = false;

    public VideoView(Context context) {
        this(context, null, 0);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupListener();
    }

    private void setupListener() {
        setSurfaceTextureListener(this);
    }

    public void play(String path, boolean looping) {
        this.videoUrl = path;
        this.looping = looping;
        if (surfaceReady) {
            Logger.warn(TAG, "start to play : " + videoUrl + ", loop? " + looping);
            VideoPlayerManager.getInstance().play(new Surface(getSurfaceTexture()), path, looping);
        } else {
            Logger.warn(TAG, "not available to play : " + videoUrl + ", loop? " + looping);
            // Each poll re-posts itself until the surface is ready. If play() was called several
            // times, the first poll that finds the surface removes the rest, so only the latest
            // path is played, once.
            handler.sendEmptyMessageDelayed(MSG_WAIT_SURFACE, 50);
        }
    }

    public void stop(String path) {
        // Cancels a pending poll first; otherwise a later poll could still start playback after
        // the stop.
        handler.removeMessages(MSG_WAIT_SURFACE);
        VideoPlayerManager.getInstance().stopIfSource(path);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        Logger.warn(TAG, "surface available...");
        surfaceReady = true;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.warn(TAG, "surface destory...");
        surfaceReady = false;

        VideoPlayerManager.getInstance().release();

        // Returning true lets TextureView release the SurfaceTexture now, which is why the flag is
        // cleared and the player released first.
        return true;
    }

    @Override
    public void onMessage(Message message) {
        if (message.what == MSG_WAIT_SURFACE) {
            if (surfaceReady) {
                Logger.warn(TAG, "now available to play : " + videoUrl + ", loop? " + looping);
                handler.removeMessages(MSG_WAIT_SURFACE);
                VideoPlayerManager.getInstance().play(new Surface(getSurfaceTexture()), videoUrl,
                        looping);
            } else {
                handler.sendEmptyMessageDelayed(MSG_WAIT_SURFACE, 50);
            }
        }
    }

    public static class PathHolder {
        public String path;

        public PathHolder(String path) {
            this.path = path;
        }
    }

    public static class UrlHolder {
        public String url;

        public UrlHolder(String url) {
            this.url = url;
        }
    }
}
