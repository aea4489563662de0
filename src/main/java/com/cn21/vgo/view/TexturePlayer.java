/*
 * Plays one video on a TextureView from a locally cached file, downloading it first when no cached
 * copy exists. play looks up the cache: on a hit it resumes or builds a new MediaPlayer; on a miss
 * it queues a download. Progress arrives through EventBus in onEventMainThread, which starts
 * playback at 100. Playback begins only once the player is prepared and the surface is available,
 * whichever happens last: PreparedListener covers the surface-first case and
 * onSurfaceTextureAvailable the prepared-first case. The package-private flags are shared with
 * PreparedListener, and the first start sends one play report.
 */
package com.cn21.vgo.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import de.greenrobot.event.EventBus;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.cn21.vgo.bean.req.ReportReq;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.util.DownloadManager;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.request.ReportPlayRequest;
import com.cn21.vgo.widget.CircleProgressBar;

public class TexturePlayer implements TextureView.SurfaceTextureListener {

    public interface DownloadListener {
        void onComplete();
    }

	private Context context;

	TextureView textureView;

	/**
	 * Set by the texture callbacks and read by PreparedListener to decide whether it can start
	 * playback.
	 */
	boolean surfaceAvailable;

	private String url;

	private CircleProgressBar progressBar;

	final String logTag = getClass().getSimpleName();

	boolean playing = false;

	boolean looping = false;

	/**
	 * Loop flag from the play call that queued a download, applied when that download completes.
	 */
	private boolean loopAfterDownload = true;

	private boolean paused = false;

	/**
	 * Path that startPlayer passes to setDataSource, set from the cache lookup or from the
	 * finished download event.
	 */
	private String localPath;

	private DownloadManager downloader;

	private String videoId;

	private MediaPlayer player;

	boolean prepared = false;

	/**
	 * Never reset, so each TexturePlayer sends at most one play report, even across stop and
	 * replay.
	 */
	private boolean reported = false;

	private MediaPlayer.OnCompletionListener completionListener;

    private DownloadListener downloadListener;

	public TexturePlayer(TextureView textureView, CircleProgressBar progressBar) {
		this.context = textureView.getContext();
		this.textureView = textureView;
		this.textureView.setSurfaceTextureListener(this);
		this.progressBar = progressBar;
	}

	/**
	 * Creates the DownloadManager lazily; releaseDownloader sets it back to null, so a later call
	 * creates a new one.
	 */
	private void ensureDownloader() {
		if (downloader == null) {
			downloader = new DownloadManager(context);
		}
	}

	/**
	 * Must be called before play or hasCachedFile, since both look up the cache by url.
	 */
	public void setup(String url, String videoId) {
		this.url = url;
		this.videoId = videoId;
        Logger.debug(logTag, "setup url-->"+url+", id-->"+videoId);
	}

	public boolean hasCachedFile() {
		ensureDownloader();
		return !TextUtils.isEmpty(downloader.getLocalPath(url));
	}

	private void requestDownload() {
		ensureDownloader();
		downloader.enqueueDownload(TexturePlayer.class.getName(), url);

	}

	public void releaseDownloader() {
		if (downloader != null) {
			downloader.stop();
			downloader = null;
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
	}

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

	/**
	 * Needed for onEventMainThread to receive download events; unregisterEventBus also stops the
	 * downloader.
	 */
	public void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
		releaseDownloader();
	}

	public void onEventMainThread(DownloadManager.DownloadEvent event) {

		if (event.tag.equals(TexturePlayer.class.getName())) {
            Logger.debug(logTag, "download progress-->"+event.progress);
			// Progress 100 means the file is complete, -1 means the download failed, and any other
			// value is drawn on the progress bar.
			if (event.progress == 100) {
				ViewUtils.setViewVisibility(progressBar, View.GONE);
                localPath = event.filePath;
                // The listener is notified before playback starts. A freshly downloaded video
                // plays with the loop setting play() was given.
                if(downloadListener!= null){
                    downloadListener.onComplete();
                }
                startPlayer(loopAfterDownload);
			}else if (event.progress == -1) {
				Toast.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
				ViewUtils.setViewVisibility(progressBar, View.GONE);
			} else {
				ViewUtils.setViewVisibility(progressBar, View.VISIBLE);
				progressBar.setProgress(event.progress);
			}
		}
	}


	/**
	 * Returns true only when a cached file exists and a player object exists afterwards; it does
	 * not mean sound or video has begun, because preparing is asynchronous. A paused player is
	 * resumed and loop is ignored. On a cache miss it returns false and playback starts later from
	 * the download event.
	 */
	public boolean play(boolean loop) {
		ensureDownloader();
		String path = downloader.getLocalPath(url);

		if (!TextUtils.isEmpty(path)) {
			localPath = path;
			if (isPaused()) {
				resume();
			} else {
				startPlayer(loop);
			}

			return player != null;
		} else {
			loopAfterDownload = loop;
			requestDownload();
			return false;
		}

	}

	/**
	 * Tears down any previous player first. If setDataSource or the setup calls throw, the
	 * half-built player is released and the state cleared, so player is null afterwards.
	 */
	private void startPlayer(boolean loop) {
		stop();
		try {

			player = new MediaPlayer();

			player.setDataSource(localPath);
			player.setLooping(loop);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(completionListener);

			player.setOnPreparedListener(new PreparedListener(this, loop));

			// 播放器异步准备
			player.prepareAsync();

			Logger.debug(logTag, "star player");

		} catch (Exception e) {
			Log.w("pv", "", e);
			if (player != null) {
				player.reset();
				player.release();
				player = null;
			}
			resetState();
			textureView.setKeepScreenOn(false);
		}
	}

	/**
	 * Acts only once playback has started; a player that is still preparing is not paused.
	 */
	public void pause() {

		Logger.debug(logTag, "pause player! playing? " + playing);
		if (player != null && playing) {
			player.pause();

			paused = true;
		}
	}

	public void resume() {
		Logger.debug(logTag, "pause player! playing? " + playing + ", pausing?" + paused);
		// Needs both playing and paused, so it does nothing after stop, which clears both.
		if (player != null && playing && paused) {
			player.start();
			paused = false;
		}
	}

	public void stop() {

		Logger.debug(logTag, "stop player");

		resetState();

		textureView.setKeepScreenOn(false);

		if (player != null) {
			try {
				// MediaPlayer's isPlaying and stop can throw IllegalStateException in some states;
				// the catch keeps reset and release running.
				if (player.isPlaying()) {
					player.stop();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			player.reset();
			player.release();
			player = null;
		}
	}

	private void resetState() {
		prepared = false;
		playing = false;
		looping = false;
		paused = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isLooping() {
		return looping;
	}

	public boolean isPaused() {
		return paused;
	}

	public void release() {
		Logger.debug(logTag, "release details helper");
		stop();
		releaseDownloader();
	}

	final void reportPlay() {

		// Only the first start sends a report. The request goes on the Volley queue, and the
		// access token falls back to an empty string when none is saved.
		if (!reported) {
			reported = true;

			ReportReq parm = new ReportReq();
			parm.setV(videoId);
			parm.setS(2);
			parm.setC(1);
			parm.setD(8);
			parm.setP(3);
			parm.setU(AppPrefs.getPrefs().getString("accessToken", ""));
			parm.setUt(2);
			ReportPlayRequest req = new ReportPlayRequest(this, parm.toString());
			req.setReceiverName("videolist_upt");
			req.setVideoId(this.videoId);

			VolleyFactory.getRequestQueue(this.context).add(req);

		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {

		Logger.debug(logTag, "on surface available! width-->" + width + ", height-->" + height);
		surfaceAvailable = true;
		Logger.debug(logTag, "on surface available! player prepared? " + prepared);

		// Prepared-first case: the player became ready before the surface, so it is attached and
		// started here.
		if (prepared) {
			Surface playSurface = new Surface(surface);
			player.setSurface(playSurface);
			playSurface.release();
			player.start();
			textureView.setKeepScreenOn(true);
			reportPlay();

			playing = true;
			// Read back from the player, which startPlayer configured with the loop flag.
			looping = player.isLooping();
		}

	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Playback cannot outlive the surface, so the player is stopped and released; returning
		// true lets the TextureView release the SurfaceTexture itself.
		surfaceAvailable = false;
		stop();
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}
}
