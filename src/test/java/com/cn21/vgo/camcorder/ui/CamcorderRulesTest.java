/*
 * Pins down the rules under the camcorder jobs with small direct checks. importCheck gives
 * VideoEditorAcitivty a path whose MIME type and duration are faked through
 * ShadowMediaMetadataRetriever. It returns the latest toast if the editor finishes itself, or null
 * if the editor stays open. The crop test builds axis-aligned VideoRects and compares the offsets
 * VideoCropUtils.computeCropOffsets returns for each rotation. The last test checks that
 * initialising WatermarkEngine leaves no file at its cert path.
 */
package com.cn21.vgo.camcorder.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.camcorder.utils.VideoCropUtils;
import com.cn21.vgo.camcorder.utils.VideoRect;
import com.cn21.vgo.camcorder.utils.WatermarkEngine;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the camcorder's jobs rest on: the import checks, the crop mapping and the engines'
 * licence.
 */
@RunWith(VgoTestRunner.class)
public class CamcorderRulesTest {

    /**
     * A null mime registers no metadata; the empty-selection case relies on this by passing a null
     * path.
     */
    private static String importCheck(String path, String mime, long durationMs) throws Exception {
        if (mime != null) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(durationMs));
        }
        Intent intent = new Intent(Intent.ACTION_INSERT).putExtra("path", path).putExtra("project_path",
                FileUtils.createProjectDir(RuntimeEnvironment.getApplication()));
        VideoEditorAcitivty editor = Robolectric.buildActivity(VideoEditorAcitivty.class, intent).setup().get();
        // At most 100 rounds of 50 ms looper time and 20 ms real sleep, about 5 s of looper time;
        // the real sleep gives work on other threads a chance to post back before the next round.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // A null result means the editor accepted the file and stayed open.
        return editor.isFinishing() ? ShadowToast.getTextOfLatestToast() : null;
    }

    @Test
    public void importAcceptsMp4From3SecondsTo30Minutes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A 3gp file is refused whatever its length, 2999 ms is one below the 3000 ms minimum, and
        // 1800001 ms is one above 30 minutes; a null path gets the nothing-selected text.
        assertEquals(app.getString(R.string.not_import_mp4_file), importCheck("/sdcard/a.3gp", "video/3gpp", 60000));
        assertEquals(app.getString(R.string.import_video_duration_too_short), importCheck("/sdcard/b.mp4", "video/mp4", 2999));
        assertEquals(app.getString(R.string.import_video_duration_overflow),
                importCheck("/sdcard/c.mp4", "video/mp4", 30 * 60 * 1000 + 1));
        assertEquals(app.getString(R.string.selected_none_video), importCheck(null, null, 1));
    }

    /**
     * Builds a rectangle from its four corners plus the display's full width and height.
     */
    private static VideoRect visible(int left, int top, int right, int bottom, int width, int height) {
        VideoRect rect = new VideoRect();
        rect.topLeft = new Point(left, top);
        rect.topRight = new Point(right, top);
        rect.bottomLeft = new Point(left, bottom);
        rect.bottomRight = new Point(right, bottom);
        rect.width = width;
        rect.height = height;
        return rect;
    }

    @Test
    public void cropOffsetsTurnTheVisibleSquareBackOntoTheStoredFrame() {
        // the middle square of a 1920 x 1080 display
        VideoRect rect = visible(420, 0, 1500, 1080, 1920, 1080);
        assertArrayEquals(new int[] {420, 0}, VideoCropUtils.computeCropOffsets(0, rect));
        assertArrayEquals(new int[] {0, 420}, VideoCropUtils.computeCropOffsets(90, rect));
        assertArrayEquals(new int[] {420, 0}, VideoCropUtils.computeCropOffsets(180, rect));
        assertArrayEquals(new int[] {0, 420}, VideoCropUtils.computeCropOffsets(270, rect));
        // the square at the display's left edge
        VideoRect left = visible(0, 0, 1080, 1080, 1920, 1080);
        assertArrayEquals(new int[] {0, 840}, VideoCropUtils.computeCropOffsets(90, left));
        assertArrayEquals(new int[] {840, 0}, VideoCropUtils.computeCropOffsets(180, left));
        assertArrayEquals(new int[] {0, 0}, VideoCropUtils.computeCropOffsets(270, left));
        assertArrayEquals(new int[] {0, 0}, VideoCropUtils.computeCropOffsets(45, left));
    }

    @Test
    public void noLicenceFileIsMade() {
        // Initialising the engine must leave no file at the path it reports for its certificate.
        WatermarkEngine.getInstance().initEngine(RuntimeEnvironment.getApplication());
        assertFalse(new File(WatermarkEngine.getInstance().getCertPath()).exists());
    }
}
