/*
 * Keeps one MediaPlayer for the whole process and plays a given path onto a Surface. play()
 * releases any previous player first, then prepares asynchronously, and onPrepared starts
 * playback. Changes are announced on the default EventBus: a VideoView.UrlHolder when a path
 * starts, and a VideoView.PathHolder when a path is stopped or fails to start. videoPath and
 * mediaPlayer together describe the one current playback.
 */
package com.cn21.vgo.util;

import android.media.MediaPlayer;
import android.util.Log;
import de.greenrobot.event.EventBus;
import android.view.Surface;

import com.cn21.vgo.widget.VideoView;

public class VideoPlayerManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    private static VideoPlayerManager instance = null;

    private String videoPath;
    private MediaPlayer mediaPlayer;

    private VideoPlayerManager() {

    }

    /**
     * Lazily creates the one shared manager; the second null check inside the lock stops two
     * racing first calls from each building one.
     */
    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    public void play(Surface surface, String path, boolean looping) {
        // Releasing first keeps a single player and posts a PathHolder for whatever path was
        // loaded before the new one starts.
        release();
        try {
            videoPath = path;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Setup failed: the half-built player is torn down and a PathHolder for the failed
            // path is posted, the same event release() posts on stop.
            Log.w("pv", "", e);
            if (mediaPlayer != null) {
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            EventBus.getDefault().post(new VideoView.PathHolder(videoPath));
            videoPath = null;
      }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            // Posted only when a player existed; calling release() with nothing loaded does
            // nothing and posts no event.
            EventBus.getDefault().post(new VideoView.PathHolder(videoPath));
            videoPath = null;
        }
    }

    public void stopIfSource(String path) {
        // Stops only when the given path is the one currently loaded; a null path, or no current
        // video, never matches.
        if (videoPath != null && videoPath.equals(path)) {
            release();
        }
    }

    private String describeCodes(int what, int extra) {
        // Unmatched codes add nothing. For example, what=100 with extra=702 gives "what:
        // MEDIA_ERROR_SERVER_DIED, extra: MEDIA_INFO_BUFFERING_END", what=-1004 with extra=0 gives
        // just "what: MEDIA_ERROR_IO", and two unmatched codes give an empty string.
        String str = "";
        switch (what) {
            case -1010:
                str += "what: MEDIA_ERROR_UNSUPPORTED";
                break;
            case -1007:
                str += "what: MEDIA_ERROR_MALFORMED";
                break;
            case -1004:
                str += "what: MEDIA_ERROR_IO";
                break;
            case -110:
                str += "what: MEDIA_ERROR_TIMED_OUT";
                break;
            case 1:
                str += "what: MEDIA_ERROR_UNKNOWN";
                break;
            case 100:
                str += "what: MEDIA_ERROR_SERVER_DIED";
                break;
            case 200:
                str += "what: MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
        }

        switch (extra) {
            case 1:
                str += ", extra: MEDIA_INFO_UNKNOWN";
                break;
            case 3:
                str += ", extra: MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case 700:
                str += ", extra: MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
            case 702:
                str += ", extra: MEDIA_INFO_BUFFERING_END";
                break;
            case 800:
                str += ", extra: MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case 801:
                str += ", extra: MEDIA_INFO_NOT_SEEKABLE";
                break;
            case 802:
                str += ", extra: MEDIA_INFO_METADATA_UPDATE";
                break;
        }

        return str;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            // Starts as soon as preparation finishes and posts a UrlHolder with the path now
            // playing.
            mp.start();
            EventBus.getDefault().post(new VideoView.UrlHolder(videoPath));
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.w("pv", describeCodes(what, extra));
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only logs; returning false marks the error unhandled, and the player is not released
        // here, so it stays until release() or the next play().
        Log.e("pv", describeCodes(what, extra));
        return false;
    }

}
