/*
 * An Android screen for choosing a segment of one video clip and exporting it as a square crop. A
 * thumbnail strip, two draggable cursors and a play marker drive startTime and the selected length
 * through pixel-to-millisecond conversions over a track of at most ten seconds. A MediaPlayer
 * shows the preview on a TextureView; it is built only once the texture's surface exists and is
 * torn down on every pause. ExportTask trims the clip with the watermark engine off the UI thread,
 * hands the file to FileUtils.compressImageFile for a public path, then opens FastPreviewActivity
 * with the crop offsets and finishes. onDestroy asks a background service to delete the project
 * folder.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.horizontal.listview.widget.HListView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.adapter.ThumbnailAdapter;
import com.cn21.vgo.camcorder.service.BgWorkerService;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.camcorder.utils.VideoCropUtils;
import com.cn21.vgo.camcorder.utils.VideoMetadataUtils;
import com.cn21.vgo.camcorder.utils.VideoRect;
import com.cn21.vgo.camcorder.utils.WatermarkEngine;
import com.cn21.vgo.camcorder.videoeditor.ClipItem;
import com.cn21.vgo.camcorder.widget.DraggableImageView;
import com.cn21.vgo.camcorder.widget.ExportProgressDialog;
import com.cn21.vgo.camcorder.widget.TitleBarHelper;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;
import com.lannovia.WSEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Listens for player preparation and texture surface events, because the player needs a live
 * surface before it can be built and seeked.
 */
public class VideoEditorAcitivty extends VEBaseActivity implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {

    /**
     * Extra set to true on the intent that opens the fast preview after a successful export.
     */
    public static final String BY_EX_VIDEO_KEY = "byExVideo";

    private TitleBarHelper titleBar;
    TextureView previewTexture;
    HListView hListView;
    DraggableImageView leftCursor;
    DraggableImageView rightCursor;
    DraggableImageView playImage;
    TextView startTimeView;
    TextView endTimeView;
    TextView currentDurationView;

    ThumbnailAdapter thumbnailAdapter;
    private MediaPlayer mediaPlayer;
    private TimeFormatter timeFormatter;
    private ExportProgressDialog progressDialog5;


    /**
     * Screen width in pixels, also used as the height of the square preview area and the cursors'
     * parent width.
     */
    int screenWidth;
    private int thumbnailSize;
    /**
     * Current texture size from the surface callbacks; export divides by surfaceWidth, so it must
     * be nonzero by then.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Selection start in milliseconds within the clip, moved by notifyProgressChange and
     * seekToTime and read by export.
     */
    long startTime;
    long endTime;
    /**
     * Length shown on the cursor track: the clip length capped at 10000 ms.
     */
    private long previewDuration;

    /**
     * Each listener receives the formatted text for one display: start time, end time, or the
     * selected/total duration.
     */
    private TimeFormatter.TimeTextListener startTimeCallback = new HeaderTextSetter(this);
    private TimeFormatter.TimeTextListener endTimeCallback = new VideoTitleSetter(this);
    private TimeFormatter.TimeTextListener durationCallback = new VideoSubtitleSetter(this);

    // ===== cursor ===== //
    int cursorStartPx;
    /**
     * Pixel width that maps onto clipDuration; every cursor-to-time conversion divides by it, so
     * it must be nonzero first.
     */
    int cursorTrackWidth;
    /**
     * Milliseconds spanned by the cursor track; set from previewDuration in onEditorReady.
     */
    long clipDuration;
    long lastSeekTime;
    int listScrollOffset;
    HashMap<Integer, String> indexToPath = new HashMap<Integer, String>();
    boolean seekPending = false;
    /**
     * Set once prepareAsync has been issued; together with isPrepared it gates every seek.
     */
    private boolean playerInitialized = false;
    private boolean isPrepared = false;
    /**
     * Remembers whether the texture surface exists, so onResume can rebuild a player released in
     * onPause.
     */
    private boolean surfaceAvailable = false;
    /**
     * Wraps the texture's SurfaceTexture for the player; released together with the player.
     */
    private Surface previewSurface;
    // ===== cursor ===== //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_editor);

        // State comes first because initViews and initCursors read screenWidth.
        initState();
        initViews();
    }


    private void initState() {
        this.timeFormatter = new TimeFormatter();
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Thumbnail width used for the list-width and scroll-offset arithmetic.
        this.thumbnailSize = getResources().getDimensionPixelSize(R.dimen.preivew_thumnbails_item_size);
    }

    private void initViews() {
        initTitleBar();


        previewTexture = (TextureView) findViewById(R.id.preview_surface_view);
        previewTexture.setSurfaceTextureListener(this);

        // list + thumbnails
        hListView = (HListView) findViewById(R.id.horizontal_listview);

        //可过滚动的距离
        hListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        thumbnailAdapter = new ThumbnailAdapter(this);

        // play image
        playImage = (DraggableImageView) findViewById(R.id.preview_play_img);
        playImage.setMoveDirection(1);

        // cursor
        initCursors();

        this.startTimeView = (TextView) findViewById(R.id.preview_start_time);
        this.endTimeView = (TextView) findViewById(R.id.preview_end_time);
        this.currentDurationView = (TextView) findViewById(R.id.preview_current_duration);


        // The preview parent is forced square at screenWidth by screenWidth; the texture inside it
        // is later sized larger on one side, so the parent clips it and the visible part becomes
        // the crop.
        RelativeLayout previewParent = (RelativeLayout) findViewById(R.id.surface_parent);
        ViewGroup.LayoutParams surfaceParentLayoutParams = previewParent.getLayoutParams();
        surfaceParentLayoutParams.width = screenWidth;
        surfaceParentLayoutParams.height = screenWidth;
        previewParent.setLayoutParams(surfaceParentLayoutParams);

        //监听屏幕宽高全部布局完成
        previewParent.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this, previewParent));

        // The list takes no direct touches; its position is set in code.
        hListView.setEnableUserTouch(false);

        // set listeners
        playImage.setOnMoveListener(new DraggableImageListener(this));

        hListView.setOnScrollListener(new HListScrollListener(this));

        // Cursors and play marker start disabled; the conversions they drive divide by
        // cursorTrackWidth and use clipDuration, which are only meaningful after the editor is
        // ready and laid out.
        leftCursor.setEnabled(false);
        rightCursor.setEnabled(false);
        playImage.setEnabled(false);
    }


    /**
     * The thumbnail list stopped at progressMs: the selection start moves there and the preview
     * player follows. Returns false for a time outside the clip.
     */
    final boolean notifyProgressChange(long progressMs) {
        // Bounds are inclusive: with a 30000 ms clip, 30000 is accepted and 30001 rejected; with
        // no project the total is 0, so only 0 passes.
        if (progressMs < 0 || progressMs > getTotalDuration()) {
            return false;
        }
        startTime = progressMs;
        showStartTime(startTime);
        // Cast to int for MediaPlayer.seekTo.
        seekPlayer((int) progressMs);
        return true;
    }

    private void seekPlayer(int milliSeconds) {
        // Seeks before preparation are dropped; onPrepared then seeks to startTime, so the latest
        // start is still applied.
        if (mediaPlayer == null || !playerInitialized || !isPrepared) {
            return;
        }
        this.mediaPlayer.seekTo(milliSeconds);
    }

    private void initTitleBar() {
        this.titleBar = new TitleBarHelper(findViewById(R.id.top_title));
        // Exit and next buttons start hidden; their listeners are attached anyway.
        this.titleBar.setExitVisible(false);
        this.titleBar.setNextVisible(false);
        this.titleBar.setExitListener(new BackClickListener(this));
        this.titleBar.setNextListener(new ConfirmClickListener2(this));
        this.titleBar.setTitle(getString(R.string.video_editor));
    }

    private void initCursors() {
        leftCursor = (DraggableImageView) findViewById(R.id.left_cursor);
        leftCursor.setMoveDirection(1);
        leftCursor.setParentWidthHeight(screenWidth, 0);
        leftCursor.setOnMoveListener(new CursorDragListener(this));

        rightCursor = (DraggableImageView) findViewById(R.id.right_cursor);
        rightCursor.setMoveDirection(1);
        rightCursor.setParentWidthHeight(screenWidth, 0);
        rightCursor.setOnMoveListener(new RightCursorDragListener(this));

        leftCursor.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }

    final void startExport() {
        // Without a loaded project there is nothing to export, so the call does nothing.
        if (project != null)
            new ExportTask().execute();
    }

    private void showProgressDialog() {
        // The dialog is created once and reused; dismiss before show resets it if it is already
        // visible.
        if (progressDialog5 == null) {
            progressDialog5 = new ExportProgressDialog(this);
        }
        progressDialog5.setCancelable(false);
        progressDialog5.dismiss();
        progressDialog5.show();
        // set location
        int top = (screenWidth - progressDialog5.getDialogHeight()) / 2 + titleBar.getViewHeight();
        progressDialog5.setWindowY(top);

        progressDialog5.setProgress(0);
    }

    private void dismissProgressDialog2() {
        if (progressDialog5 != null)
            progressDialog5.dismiss();
    }

    /**
     * Export in three steps: onPreExecute reads the crop on the UI thread, exportClip trims and
     * copies in the background, and onExportFinished launches the preview or shows an error.
     */
    private class ExportTask extends AsyncTask<String, Integer, Integer> {

        private String outputPath;
        private String publicPath;

        /**
         * Stays 0 unless the source's metadata reports a positive rotation.
         */
        private int videoRotation = 0;
        private Rect cropRect = new Rect();

        @Override
        protected Integer doInBackground(String... params) {
            return exportClip(params);
        }

        @Override
        protected void onPostExecute(final Integer result) {
            onExportFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // get crop rect
            previewTexture.getLocalVisibleRect(cropRect);
            Logger.warn("VideoEditor", cropRect.toString());

            showProgressDialog();
        }

        /**
         * Runs on the UI thread via onProgressUpdate; progress is ignored once the dialog is gone.
         */
        protected void updateProgress(final Integer... values) {
            super.onProgressUpdate(values);
            if (progressDialog5 != null && progressDialog5.isShowing()) {
                progressDialog5.setProgress(values[0]);
            }
        }

        protected void onExportFinished(Integer result) {
            super.onPostExecute(result);
            dismissProgressDialog2();

            // 0 is the engine's success code; exportClip returns -1 for a bad range or any
            // exception.
            if (result == 0) {
                ArrayList<String> list = new ArrayList<String>();
                // Order matters to the receiver: public path first, then the private output path.
                list.add(publicPath);
                list.add(outputPath);

                Intent intent = new Intent(VideoEditorAcitivty.this, FastPreviewActivity.class);
                String jusge = getIntent().getStringExtra("JUSGE");
                Logger.debug("xxx", "local picture --> fast preview -- jusge?" + (jusge != null));
                intent.putExtra("JUSGE", jusge);
                intent.putExtra(BY_EX_VIDEO_KEY, true);

                VideoRect rect = new VideoRect();
                // Only the first clip is exported, so its size describes the output.
                ClipItem item = project.getClips().get(0);

                // get item
                intent.putExtra("w", item.getWidth());
                intent.putExtra("h", item.getHeight());

                // get crop rect
                rect.topLeft = new Point(cropRect.left, cropRect.top);
                rect.topRight = new Point(cropRect.right, cropRect.top);
                rect.bottomLeft = new Point(cropRect.left, cropRect.bottom);
                rect.bottomRight = new Point(cropRect.right, cropRect.bottom);
                rect.height = previewTexture.getLayoutParams().height;
                rect.width = previewTexture.getLayoutParams().width;
                // compute actual rect
                int offsets[] = VideoCropUtils.computeCropOffsets(this.videoRotation, rect);
                // The offsets are in preview pixels, the crop in the video's: the short sides match.
                int videoSide = Math.min(item.getWidth(), item.getHeight());
                // Scales preview-pixel offsets to video pixels by the ratio of short sides: a
                // 1280x720 video on a 1080 screen is laid out 1920x1080, so a 420 px offset
                // becomes 420 * 720 / 1080 = 280. Integer division truncates.
                intent.putExtra("left", offsets[0] * videoSide / Math.min(rect.width, rect.height));
                intent.putExtra("top", offsets[1] * videoSide / Math.min(rect.width, rect.height));
                // The crop is square with the video's shorter side.
                intent.putExtra("corp_wh", item.getWidth() > item.getHeight() ? item.getHeight() : item.getWidth());

                intent.putStringArrayListExtra("video_info", list);
                intent.putExtra("video_degrees", this.videoRotation);
                startActivity(intent);
                // Finishing here triggers onDestroy, which schedules deletion of the project
                // folder.
                finish();

            } else {
                Toast.makeText(VideoEditorAcitivty.this, R.string.editor_export_error, Toast.LENGTH_SHORT).show();
            }
        }

        protected Integer exportClip(String... params) {
            // Starts as failure so any early return or exception reports -1.
            int result = -1;
            try {

                // Progress moves in fixed steps with short sleeps; it does not follow the engine's
                // real progress.
                publishProgress(3);
                // ==== do some work ==== //
                this.sleepQuietly(100);

                ClipItem clipItem = project.getClips().get(0);
                int startMs = (int) startTime;
                // The end comes from the cursor selection, not from endTime; both are cast to int
                // milliseconds.
                int endMs = (int) (startTime + getSelectedDuration());
                Logger.warn("VideoEditor", "now video start :" + startMs + ", end: " + endMs);

                publishProgress(11);
                sleepQuietly(200);

                String inputPath = clipItem.getPath();
                Logger.warn("VideoEditor", "do in bg, get path:" + inputPath);
                Context context = getApplicationContext();
                int[] metaData = new int[]{clipItem.getWidth(), clipItem.getHeight()};
                // A negative range fills the bar to 100 and fails the export.
                if (endMs - startMs < 0 || metaData == null) {
                    publishProgress(100);
                    return -1;
                }

                publishProgress(16);
                // Fixed file name in the app's external files directory, so each export overwrites
                // the last.
                String privateFilePath = FileUtils.getExternalFilesDir(context) + File.separator + "clip_video.mp4";
                int w = cropRect.width();
                // compute output actual video width
                int actualWidth = metaData[0] * w / surfaceWidth;
                Logger.warn("VideoEditor", String.format(Locale.getDefault(), "video size %d x %d", actualWidth, actualWidth));

                long start = System.currentTimeMillis();

                WSEngine wsEngine = WatermarkEngine.getInstance().getEngine();
                // The engine takes seconds as floats: 2500 ms becomes 2.5.
                wsEngine.setShearParams((float)startMs/1000,(float)endMs/1000);

                // The trimmed clip is written to the private path; 0 means success.
                result = wsEngine.mergerFiles(inputPath, privateFilePath);

                Logger.warn("VideoEditor", "engine cost Time : "+(System.currentTimeMillis()-start));
                // ==== do some work ==== //
                if (result == 0) {
                    publishProgress(57);
                    sleepQuietly(300);

                    // Rotation is read from the source file, not the output, and only a positive
                    // value is kept.
                    int rotation = VideoMetadataUtils.getRotationDegrees(inputPath);
                    // set rotation degrees
                    if (rotation > 0) {
                        this.videoRotation = rotation;
                        Logger.debug("VideoEditor", "get video rotation-->" + rotation);
                    }
                    // output path
                    this.outputPath = privateFilePath;

                    // convert path
                    String publicFilePath = PathUtils.toPublicPath(getApplicationContext(), privateFilePath);

                    // The private file and its public counterpart path are handed to
                    // FileUtils.compressImageFile; publicPath is recorded only after this returns.
                    FileUtils.compressImageFile(privateFilePath, publicFilePath);
                    // update progress
                    publishProgress(80);
                    sleepQuietly(300);
                    this.publicPath = publicFilePath;
                }

                // Reached on both engine success and engine failure, so the bar always ends at
                // 100.
                publishProgress(100);
            } catch (Exception e) {
                Log.e("VideoEditor", "final editor exception", e);
                result = -1;
                publishProgress(100);
            }
            return result;
        }

        /**
         * Interruption is swallowed; the sleep only paces the progress steps.
         */
        private void sleepQuietly(long timeInMs) {
            try {
                Thread.sleep(timeInMs);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Under 10000 ms the whole clip fits the cursor track, so the list cannot scroll; otherwise
     * the limit is the content width beyond the view, e.g. 2038 - 1080 = 958.
     */
    final int getMaxScrollOffset() {
        int ret = 0;
        long total = getTotalDuration();
        if (10000L > total) {
            Logger.warn("VideoEditor", "can not scroll anymore");
        } else {
            int w = getListTotalWidth();
            int hListViewWidth = hListView.getWidth();
            Logger.warn("VideoEditor", String.format("get hlist total width:%d, hlist view width:%d", w, hListViewWidth));
            if (w > hListViewWidth) {
                ret = w - hListViewWidth;
            }
        }
        return ret;
    }

    /**
     * Thumbnails plus one divider between each pair: 20 items of 100 px with 2 px dividers give
     * 2000 + 38 = 2038.
     */
    final int getListTotalWidth() {
        int count = thumbnailAdapter.getCount();
        if (count == 0) {
            return 0;
        }
        int widthWithoutMargin = thumbnailSize * count;
        return widthWithoutMargin + hListView.getDividerWidth() * (count - 1);
    }

    /**
     * get relative distance between current pos and first view in scroll list
     *
     * @return relative distance
     */
    final int getListScrollX() {
        // Scroll position is rebuilt from the first child: index from T() times item size plus
        // dividers, plus how far that child is past the left edge. Index 3, size 100, divider 2,
        // left -40 gives 300 + 40 + 6 = 346.
        View child = hListView.getChildAt(0);
        if (child != null) {
            int index = hListView.T();
            int left = -child.getLeft();
            int px = index * thumbnailSize + left;
            return px + index * hListView.getDividerWidth();
        }
        return 0;
    }

    /**
     * Length of the first clip only; 0 when there is no project or no clips.
     */
    public long getTotalDuration() {
        if (project == null || project.getClips() == null || project.getClips().size() == 0) {
            return 0;
        } else {
            ClipItem clip = project.getClips().get(0);
            return clip.getDuration();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the surface is gone, onSurfaceTextureAvailable builds the player instead when it
        // returns.
        if (surfaceAvailable && !playerInitialized) {
            Logger.debug("VideoEditor", "on resume and surface is available, media player is not init, now init it.");
            this.initMediaPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause and rebuilt on resume or when the surface comes
        // back.
        this.releaseMediaPlayer();
    }

    final boolean seekToTime(long time) {
        long total = getTotalDuration();
        if (time < 0 || time > total) {
            // error
            return false;
        }

        // ==== update new selected ==== //
        long selected = getSelectedDuration();
        // Clamps the start so the selection fits: total 30000, selected 10000 and time 25000 give
        // start 20000.
        if (time + selected > getTotalDuration()) {
            startTime = getTotalDuration() - selected;
        } else {
            startTime = time;
        }

        // update new selected
        showStartTime(startTime);

        // The end uses the requested time and is capped at the total: 25000 + 10000 is capped to
        // 30000.
        long endTime = time + selected;
        if (endTime > getTotalDuration()) {
            endTime = getTotalDuration();
        }
        showEndTime(endTime);
        // ==== update new selected ==== //

        // update project
        project.seekTo(time);

        return true;
    }

    /**
     * This method need all cursor must be init in advance and children must have already measured
     *
     * @return selected duration in ms
     */
    final long getSelectedDuration() {
        // Both cursor times share the same track mapping, so their difference is the selected
        // length.
        long time = getRightCursorTime() - getLeftCursorTime();
        Logger.warn("VideoEditor", "get current selected duration: " + time);
        return time;
    }

    final long getLeftCursorTime() {
        int x = leftCursor.getLeft();
        // Left edge mapped to time with long arithmetic: clipDuration 10000, track 900 px, left
        // 450 px gives 5000 ms. A zero track width throws.
        long startMs = clipDuration * x / cursorTrackWidth;
        Logger.warn("VideoEditor", String.format("ori selected duraion:%d, left cursor left edge:%d, distance:%d, start time:%d", clipDuration, leftCursor.getLeft(), cursorTrackWidth, startMs));
        return startMs;
    }

    final long getRightCursorTime() {
        // Subtracting the left cursor's width makes the right cursor's left edge measure on the
        // same track: right left 960 with a 60 px left cursor gives 900 px, i.e. 10000 ms.
        int x = rightCursor.getLeft() - leftCursor.getWidth();
        long endMs = clipDuration * x / cursorTrackWidth;
        Logger.warn("VideoEditor", String.format("ori selected duraion:%d, right - left's width = %d, distance:%d, end time:%d", clipDuration, rightCursor.getLeft() - leftCursor.getWidth(), cursorTrackWidth, endMs));
        return endMs;
    }

    final long getTimeOffset(int px) {
        // The same mapping for a distance: 90 px on a 900 px track over 10000 ms is 1000 ms.
        long time = clipDuration * px / cursorTrackWidth;
        Logger.warn("VideoEditor", String.format("get offset duration by x=%d, time offset=%d", px, time));
        return time;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.warn("VideoEditor", "on papared");
        this.isPrepared = true;
        // Applies any start chosen while preparation was pending.
        mediaPlayer.seekTo((int) startTime);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The size is stored before building the player so export can scale the crop; the player
        // is built once per surface.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.surfaceAvailable = true;

        if (!playerInitialized) {
            Logger.debug("VideoEditor", "on surface available, init media player");
            initMediaPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.surfaceHeight = height;
        this.surfaceWidth = width;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.warn("VideoEditor", "surface destroyed...");
        // Returning true lets the TextureView release the SurfaceTexture itself.
        this.surfaceAvailable = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    final void showStartTime(long millis) {
        timeFormatter.formatTime(millis, this.startTimeCallback);
    }

    private void showEndTime(long millis) {
        timeFormatter.formatTime(millis, this.endTimeCallback);
    }

    final void showDuration(long duration, long total) {
        timeFormatter.formatTimeRange(duration, total, this.durationCallback);
    }

    final void setPreviewMargin(int leftMargin) {
        // Ignored with no clip, or when the marker would start off-screen or run past the right
        // edge.
        if (getTotalDuration() == 0 || leftMargin + playImage.getWidth() > screenWidth || leftMargin < 0) {
            return;
        }
        Logger.warn("VideoEditor", "current left margin in px: " + leftMargin);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playImage.getLayoutParams();
        params.leftMargin = leftMargin;
        playImage.setLayoutParams(params);
    }

    private void initMediaPlayer() {
        // Flags are cleared first so a failed build leaves seeks disabled.
        playerInitialized = false;
        isPrepared = false;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(sourcePath);
            previewSurface = new Surface(previewTexture.getSurfaceTexture());
            mediaPlayer.setSurface(previewSurface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
            // Set only once prepareAsync has been called without throwing; isPrepared waits for
            // onPrepared.
            playerInitialized = true;
        } catch (Exception e) {
            // On any setup failure both player and surface are released, leaving nothing
            // half-built.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (previewSurface != null) {
                previewSurface.release();
                previewSurface = null;
            }
            Logger.verboseException("VideoEditor", "init media player error", e);
        }
    }

    private void releaseMediaPlayer() {
        Logger.warn("VideoEditor", "release mp...");
        playerInitialized = false;
        isPrepared = false;
        if (mediaPlayer != null) {
            // Reset before release to stop playback first.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
    }

    @Override
    protected boolean onThumbnailReady(Bitmap bitmap, int position, int count) {
        String dirPath = this.projectPath;
        // Without a project directory there is nowhere to save thumbnails.
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }

        Bitmap target = null;
        // ==== copy bitma ==== //
        if (bitmap != null) {
            // The region drops the last column and row; a bitmap 1 px wide or high gives a zero
            // size, which createBitmap rejects.
            target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        }
        // ==== copy bitma ==== //
        AuthConfig.TASK_EXECUTOR.execute(new BitmapSaveRunnable(this, target, position, dirPath));
        // Returns false in every case.
        return false;
    }

    protected void refreshUi() {
        // Posted to the UI thread because thumbnail callbacks may arrive from a worker.
        runOnUiThread(new ThumbnailsRefreshRunnable(this));
    }

    @Override
    public void onDestroy() {
        // Deletion is scheduled before the base class tears down.
        deleteProject();
        super.onDestroy();
    }

    private void deleteProject() {
        Logger.warn("VideoEditor", "delete project");
        Intent intent = new Intent(VGOApplication.getInstance(), BgWorkerService.class);
        intent.setAction("adf");
        // The service gets the project directory to act on in the "file" extra.
        intent.putExtra("file", projectPath);
        startService(intent);
    }

    @Override
    protected void onEditorReady() {
        if (project == null)
            return;
        long total = getTotalDuration();
        // start edit
        if (project.getDuration() > total) {
            // show init
            this.showStartTime(0);
        } else {
            // update texts
            this.showDuration(total < 10000L ? total : 10000L, total);

            int initMargin = 0;
            setPreviewMargin(initMargin);
            this.previewDuration = total < 10000L ? total : 10000L;

            // The end time is shown here only for clips under ten seconds, where the end is the
            // clip's end.
            if (this.previewDuration < 10000L)
                showEndTime(total);

            // adjust surface view size
            int layoutWidth;
            int layoutHeight;
            int videoW = project.getClips().get(0).getWidth();
            int videoH = project.getClips().get(0).getHeight();
            Logger.warn("VideoEditor", "video w : " + videoW + ", h:" + videoH);
            // Scales so the shorter side equals screenWidth: 1280x720 on a 1080 screen gives
            // 1920x1080. A zero dimension divides by zero.
            if (videoW > videoH) {
                layoutHeight = screenWidth;
                layoutWidth = videoW * screenWidth / videoH;
            } else {
                layoutWidth = screenWidth;
                layoutHeight = videoH * screenWidth / videoW;
            }
            Logger.warn("VideoEditor", "layout w : " + layoutWidth + ", h:" + layoutHeight);
            ViewGroup.LayoutParams params = previewTexture.getLayoutParams();
            params.width = layoutWidth;
            params.height = layoutHeight;
            previewTexture.setLayoutParams(params);


            // Set before posting the layout runnable so the cursor conversions see the track
            // duration.
            clipDuration = this.previewDuration;
            handler.post(new LayoutReadyRunnable(this));
        }

    }

    /**
     * A simple formatter which can convert time in ms to 00:00.0
     */
    static class TimeFormatter {

        private TimeFormatter() {
        }

        public void formatTime(long time, TimeTextListener l) {
            if (l != null) {
                // Minutes, seconds and tenths: 75350 ms gives 1, 15 and 3, shown as "01:15.3".
                long s = (time / 1000) % 60;
                long min = time / 60000;
                long ms = (long) (time / 100.0f % 10);
                String text = String.format(Locale.getDefault(), "%02d:%02d.%d", min, s, ms);
                l.onTextFormatted(text);
            }
        }

        public void formatTimeRange(long left, long right, TimeTextListener l) {
            String sLeft;
            String sRight;

            if (l != null) {
                // The left value shows seconds modulo 60 with no minutes: 10000 gives "10.0s", but
                // 70000 gives "10.0s" too.
                long secondsL = (left / 1000) % 60;
                long msL = (long) (left / 100.0f % 10);
                sLeft = String.format(Locale.getDefault(), "%d.%ds", secondsL, msL);


                long seconds = (right / 1000) % 60;
                long min = right / 60000;
                long ms = (long) (right / 100.0f % 10);
                // The right value carries minutes and a trailing "s": 25000 gives "00:25.0s".
                sRight = String.format(Locale.getDefault(), "%02d:%02d.%ds", min, seconds, ms);
                String text = sLeft + "/" + sRight;
                l.onTextFormatted(text);
            }
        }

        public interface TimeTextListener {
            void onTextFormatted(String text);
        }
    }
}
