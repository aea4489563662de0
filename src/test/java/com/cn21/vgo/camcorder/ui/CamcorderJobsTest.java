/*
 * Walks the camcorder screens the way a user runs them, building one Robolectric activity at a
 * time and handing the intent each screen starts to the next screen built. The helpers synthesize
 * touches, read the next started activity and wait for a toast, all by polling through
 * Backend.await. DeviceMedia places the videos and images that the folder, list and picture
 * screens find. WatermarkEngine is initialised before the engine steps, and the export, effect and
 * picture-to-video steps are expected to end in a failure toast with no activity started. The
 * time-zone test sets the JVM default zone and restores it in a finally block.
 */
package com.cn21.vgo.camcorder.ui;

import static com.cn21.vgo.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.vgo.DeviceMedia;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.utils.VideoMetadataUtils;
import com.cn21.vgo.camcorder.utils.WatermarkEngine;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camcorder's jobs as a user runs them: record, import and trim a video, pictures to video,
 * preview and export. The engine gets no licence, so every engine step ends in the app's own
 * licence-failure path.
 */
@RunWith(VgoTestRunner.class)
public class CamcorderJobsTest {

    /**
     * Matches the latest toast's text exactly; an earlier toast with the same text also satisfies
     * the wait.
     */
    private static void waitForToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds a single-pointer MotionEvent at x and at half the view's height, with down time and
     * event time both now and meta state 0; dispatchTouchEvent receives it in the view's own
     * coordinates.
     */
    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
    }

    /**
     * getNextStartedActivity hands each started intent out once, so each call waits for the next
     * intent not yet read.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recordingTwoSegmentsOpensThePreviewWithTheJoinedVideo() throws Exception {
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        View record = recorder.findViewById(R.id.ibtn_recorder_record);
        View next = recorder.findViewById(R.id.ibtn_recorder_title_next);
        // the bottom row on the 320dp screen: each button whole, left of the next
        int[] row = { R.id.ibtn_recorder_delete, R.id.ibtn_recorder_record, R.id.btn_camcorder_image, R.id.ibtn_recorder_import_video };
        // Each button must be wide enough for its text plus its total padding, so the text is not
        // cut, and each button's right edge must lie at or left of the next button's left edge, so
        // no two overlap.
        for (int i = 0; i < row.length; i++) {
            TextView b = (TextView) recorder.findViewById(row[i]);
            assertTrue(b.getWidth() >= b.getTotalPaddingLeft() + b.getPaint().measureText(b.getText().toString()) + b.getTotalPaddingRight());
            assertTrue(i == 0 || recorder.findViewById(row[i - 1]).getRight() <= b.getLeft());
        }
        // The first hold lasts 2000 ms; the second adds 1500 ms, so together they reach 3500 ms,
        // past the minimum, as two recorded segments.
        touch(record, MotionEvent.ACTION_DOWN, 1);
        // idleFor advances the main looper clock by 2000 ms and runs the recorder's timed tasks
        // that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        touch(record, MotionEvent.ACTION_UP, 1);
        // below the 3 s minimum the next step stays off
        assertTrue(!next.isEnabled());
        touch(record, MotionEvent.ACTION_DOWN, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(record, MotionEvent.ACTION_UP, 1);
        assertTrue(next.isEnabled());
        assertEquals(2, recorder.recordedPaths.size());

        // Next joins the segments: index 0 of the info list must name an existing file, and index
        // 1 the joined video, whose length must lie within 300 ms of 3500, i.e. from 3200 to 3800
        // ms.
        next.performClick();
        Intent preview = nextStarted(recorder);
        assertEquals(FastPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> info = preview.getStringArrayListExtra(FastPreviewActivity.VIDEO_INFO_KEY);
        assertTrue(new File(info.get(0)).exists());
        long duration = VideoMetadataUtils.getVideoDuration(info.get(1));
        assertTrue("joined " + duration, Math.abs(duration - 3500) <= 300);
        // The default of 0 makes a missing degrees extra fail the check for 90.
        assertEquals(90, preview.getIntExtra(FastPreviewActivity.VIDEO_DEGREES_KEY, 0));
    }

    @Test
    public void importedVideoIsTrimmedAndItsExportIsRefusedWithoutLicence() throws Exception {
        // A 12000 ms clip in DCIM/Camera and a 2000 ms clip in Download give two folders, and
        // Camera must be listed first.
        DeviceMedia.addVideo(RuntimeEnvironment.getApplication(), "DCIM/Camera", "trip.mp4", 320, 240, 12000, 0,
                System.currentTimeMillis());
        File shortClip = DeviceMedia.addVideo(RuntimeEnvironment.getApplication(), "Download", "short.mp4", 320, 240,
                2000, 0, System.currentTimeMillis());
        WatermarkEngine.getInstance().initEngine(RuntimeEnvironment.getApplication());
        LocalVideoFolderActivity folders = Robolectric.buildActivity(LocalVideoFolderActivity.class).setup().get();
        ListView folderList = (ListView) folders.findViewById(R.id.folder_list);
        await(() -> folderList.getChildCount() == 2);
        assertEquals("Camera", ((TextView) folderList.getChildAt(0).findViewById(R.id.bucket_name)).getText());
        // Clicking folder position 0 starts the video list for that folder.
        folderList.performItemClick(folderList.getChildAt(0), 0, 0);
        Intent listIntent = nextStarted(folders);

        LocalVideoListActivity videos = Robolectric.buildActivity(LocalVideoListActivity.class, listIntent).setup().get();
        ((View) videos.findViewById(R.id.video_thumnbail).getParent()).performClick();
        Intent editorIntent = nextStarted(videos);
        assertTrue(editorIntent.getStringExtra("path").endsWith("trip.mp4"));

        VideoEditorAcitivty editor = Robolectric.buildActivity(VideoEditorAcitivty.class, editorIntent).setup().get();
        // The drag is only tried once the right cursor is enabled and every frame thumbnail is
        // loaded, that is, once indexToPath holds frameCount entries.
        await(() -> editor.rightCursor.isEnabled() && editor.indexToPath.size() == editor.frameCount);
        // the right cursor, laid out from the right edge, follows a drag to the left
        TextView duration = (TextView) editor.findViewById(R.id.preview_current_duration);
        CharSequence before = duration.getText();
        int left = editor.rightCursor.getLeft();
        // Down at x 5 and a move to -35 make a 40 px drag to the left, so the cursor's left edge
        // must move by exactly 40 and the shown duration must change.
        touch(editor.rightCursor, MotionEvent.ACTION_DOWN, 5);
        touch(editor.rightCursor, MotionEvent.ACTION_MOVE, -35);
        touch(editor.rightCursor, MotionEvent.ACTION_UP, -35);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(left - 40, editor.rightCursor.getLeft());
        assertNotEquals(before.toString(), duration.getText().toString());

        // Export goes through the unlicensed engine, so only the export-error toast appears and
        // nothing is started.
        editor.findViewById(R.id.go_next_text_btn).performClick();
        waitForToast(editor.getString(R.string.editor_export_error));
        assertTrue(shadowOf(editor).getNextStartedActivity() == null);

        // a clip under 3 s is turned away before the editor opens
        Intent shortIntent = new Intent(editorIntent).putExtra("path", shortClip.getPath());
        VideoEditorAcitivty refused = Robolectric.buildActivity(VideoEditorAcitivty.class, shortIntent).setup().get();
        waitForToast(refused.getString(R.string.import_video_duration_too_short));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void theVideoListShowsAClipsLengthInAHalfHourTimeZone() throws Exception {
        // Asia/Kolkata is UTC+5:30, so the 6000 ms clip reads 00:06 only if its length is
        // formatted without the default zone's offset.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            DeviceMedia.addVideo(RuntimeEnvironment.getApplication(), "DCIM/Camera", "walk.mp4", 320, 240, 6000, 0,
                    System.currentTimeMillis());
            LocalVideoFolderActivity folders = Robolectric.buildActivity(LocalVideoFolderActivity.class).setup().get();
            ListView folderList = (ListView) folders.findViewById(R.id.folder_list);
            await(() -> folderList.getChildCount() == 1);
            folderList.performItemClick(folderList.getChildAt(0), 0, 0);
            LocalVideoListActivity videos = Robolectric.buildActivity(LocalVideoListActivity.class, nextStarted(folders))
                    .setup().get();
            assertEquals("00:06", ((TextView) videos.findViewById(R.id.video_duration)).getText().toString());
        } finally {
            // Restores the saved zone so later tests in the same JVM run under the original
            // default.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void picturesNeedThreeToTenAndTheVideoIsRefusedWithoutLicence() throws Exception {
        // Eleven images with times one second apart, one more than the picker allows.
        for (int i = 0; i < 11; i++) {
            DeviceMedia.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera", "IMG_" + i + ".jpg", 120, 90,
                    System.currentTimeMillis() - i * 1000L);
        }
        WatermarkEngine.getInstance().initEngine(RuntimeEnvironment.getApplication());
        LocalPictureActivity pictures = Robolectric.buildActivity(LocalPictureActivity.class).setup().get();
        await(() -> pictures.gridView.getAdapter() != null && pictures.gridView.getChildCount() > 0);
        AdapterView<?> grid = pictures.gridView;
        TextView count = (TextView) pictures.findViewById(R.id.img_count);
        // Picks grid positions 0 and 1 with a null view; the count label must then read 2.
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, i, i);
        }
        await(() -> "2".contentEquals(count.getText()));
        // With two pictures selected, the conversion must be refused at once with a toast.
        pictures.convertImg2Video(null);
        assertEquals("选择的图片不能少于3张", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 2, 2);
        await(() -> "3".contentEquals(count.getText()));
        // With three pictures selected, the job reaches the engine and ends in its failure toast,
        // with no activity started.
        pictures.convertImg2Video(null);
        waitForToast("合成视频失败");
        assertTrue(shadowOf(pictures).getNextStartedActivity() == null);

        // Picks positions 3 to 9, bringing the selection to ten; selected copies i + 1 into a
        // local the lambda can capture.
        for (int i = 3; i < 10; i++) {
            grid.performItemClick(null, i, i);
            int selected = i + 1;
            await(() -> String.valueOf(selected).contentEquals(count.getText()));
        }
        // The eleventh pick must be refused with a toast.
        grid.performItemClick(null, 10, 10);
        assertEquals("最多只能选择10张图片", ShadowToast.getTextOfLatestToast());
    }

    /** The preview of a 4 s recording, as the recorder opens it. */
    private static FastPreviewActivity preview() throws Exception {
        // Writes a 4000 ms video, and the same 90 is passed under VIDEO_DEGREES_KEY.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4");
        DeviceMedia.writeVideo(video, 320, 240, 4000, 90, 100);
        ArrayList<String> info = new ArrayList<String>();
        // The info list mirrors the recorder's: an empty first entry and the video path at index
        // 1.
        info.add("");
        info.add(video.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastPreviewActivity.class)
                .putStringArrayListExtra(FastPreviewActivity.VIDEO_INFO_KEY, info)
                .putExtra(FastPreviewActivity.VIDEO_DEGREES_KEY, 90).putExtra("corp_wh", 240);
        return Robolectric.buildActivity(FastPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewWithAnEffectExportsIntoTheLicenceRefusal() throws Exception {
        WatermarkEngine.getInstance().initEngine(RuntimeEnvironment.getApplication());
        FastPreviewActivity preview = preview();
        ViewGroup effects = (ViewGroup) preview.findViewById(R.id.preview_horizontal_listview);
        // The effects row is the library's horizontal list, so the click goes through that
        // AdapterView's performItemClick, not android.widget.AdapterView's.
        await(() -> effects.getChildCount() > 1);
        assertEquals("黑白", ((TextView) effects.getChildAt(1).findViewById(R.id.preview_item_name)).getText());
        ((android.widget.horizontal.listview.widget.AdapterView<?>) effects).performItemClick(effects.getChildAt(1), 1, 1);
        // Choosing the second effect must set specialEffectsArgs and effectsSelected, mark the
        // item's blue side as selected and attach a music file that exists on disk.
        await(() -> preview.specialEffectsArgs != null && preview.effectsSelected);
        assertTrue(effects.getChildAt(1).findViewById(R.id.preview_item_blue_side).isSelected());
        assertTrue(new File(preview.specialEffectsArgs.musicArgs.musicPath).isFile());

        // Export runs into the engine's licence failure, shown with its code -1001, and no
        // activity is started.
        preview.findViewById(R.id.go_next_text_btn).performClick();
        waitForToast("处理视频失败 ：-1001");
        assertTrue(shadowOf(preview).getNextStartedActivity() == null);
    }

    @Test
    public void aTrackPickedInTheMusicLibraryPlaysInThePreview() throws Exception {
        WatermarkEngine.getInstance().initEngine(RuntimeEnvironment.getApplication());
        FastPreviewActivity preview = preview();
        // setupMusic starts the music library; the test builds that screen from the started
        // intent, picks position 1 and waits until the adapter's first item is marked downloaded.
        preview.setupMusic(null);
        Intent open = nextStarted(preview);
        MusicListActivity library = Robolectric.buildActivity(MusicListActivity.class, open).setup().get();
        await(() -> library.musicAdapter.getCount() > 0);
        library.onItemClick(null, null, 1, 1);
        await(() -> ((DecorationItem) library.musicAdapter.getItem(0)).mIsDownloaded);
        library.findViewById(R.id.go_next_text_btn).performClick();
        // Delivers the library's result intent to the preview the way the framework would on
        // return.
        shadowOf(preview).receiveResult(open, Activity.RESULT_OK, shadowOf(library).getResultIntent());

        // musicPlayer is read by reflection; it must exist, be playing, and no music-failure toast
        // may have been shown.
        MediaPlayer music = await(() -> ReflectionHelpers.getField(preview, "musicPlayer"));
        assertTrue(music.isPlaying());
        assertFalse(ShadowToast.showedToast("配乐失败"));
    }
}
