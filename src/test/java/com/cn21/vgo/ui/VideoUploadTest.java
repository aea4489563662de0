/*
 * Robolectric tests of publishing a recorded clip from VideoUploadActivity to the test backend and
 * the cloud drive client. They cover choosing a tag in LabelActivity, pricing on the coin wheel,
 * uploading, and keeping a draft in TableVideoDraft when publishing fails. The @Before hook signs
 * in a seeded account and writes a random 40000-byte clip and a PNG cover into the app's files
 * directory; open passes both paths to the activity. The @After hook empties the draft table and
 * signs out. Results are checked on the server with Backend.videos and file downloads, and on the
 * device by querying drafts by user id.
 */
package com.cn21.vgo.ui;

import static com.cn21.vgo.Backend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.edrive.sdk.EdriveException;
import com.cn21.edrive.sdk.EdriveOpen;
import com.cn21.edrive.sdk.entity.AppVerifyBO;
import com.cn21.edrive.sdk.entity.UploadFile;
import com.cn21.util.MetaDataUtil;
import com.cn21.vgo.AppDriver;
import com.cn21.vgo.Backend;
import cn.com.chinatelecom.account.lib.ct.DownloadApkActivity;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.db.table.TableVideoDraft;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.ui.user.DraftBoxActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(VgoTestRunner.class)
public class VideoUploadTest {

    /**
     * Paths handed to the activity as videoPath and imgPath, written again before each test.
     */
    private File video;
    private File cover;

    /** A signed-in user with a clip and its cover, as the camcorder's export leaves them. */
    @Before
    public void signInWithAClip() throws Exception {
        AppDriver.signIn("18900000004:123456");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        byte[] clip = new byte[40000];
        // Random bytes make the clip unique to each run, so a byte-for-byte match with the
        // download proves that this upload reached the drive.
        new Random().nextBytes(clip);
        video = new File(dir, "clip.mp4");
        Files.write(video.toPath(), clip);
        cover = new File(dir, "clip.png");
        // A 64 by 48 image filled with one colour is enough for a valid PNG cover.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Preferences and the database helper are static and outlive a test: leave them empty. */
    @After
    public void signOut() {
        // Called with null selection and arguments to clear the draft rows the tests wrote,
        // including those of other users.
        new TableVideoDraft().delete3(null, null);
        Backend.signOut();
    }

    private ActivityController<VideoUploadActivity> open() {
        return Robolectric.buildActivity(VideoUploadActivity.class,
                new Intent().putExtra("videoPath", video.getPath()).putExtra("imgPath", cover.getPath())).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the price wheel, drags it up (to the dearest price) or down (to the largest gift) and closes it with OK. */
    private static void choosePrice(VideoUploadActivity up, boolean dearer) throws Exception {
        up.findViewById(R.id.btn_upload_payment).performClick();
        View wheel = up.coinWheel;
        await(() -> wheel.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // Each move shifts by a tenth of the wheel's height, upward from 90% of the height when
        // dearer and downward from 10% otherwise. The eight moves cover 80% of the height; on a
        // 400 px wheel, for example, y goes from 360 to 40.
        float step = wheel.getHeight() * (dearer ? -0.1f : 0.1f);
        float x = wheel.getWidth() / 2f;
        float y = dearer ? wheel.getHeight() * 0.9f : wheel.getHeight() * 0.1f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Event times step by 20 ms, so the drag lasts 160 ms and the up event follows at 200
            // ms.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y += step, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        // Waits for the wheel to settle so that OK reads the final price.
        await(() -> !up.scrolling);
        up.popupWindow.getContentView().findViewById(R.id.btn_upload_ok).performClick();
    }

    private static Video.VideoData myVideo(String name) throws Exception {
        for (Video.VideoData v : Backend.videos(AppPrefs.getPrefs().getString("accessToken", ""),
                "type=1&userId=" + AppPrefs.getPrefs().getString("userId", ""))) {
            // Matches on name, which the tests make unique with System.nanoTime, so the first
            // match is the wanted video. Returns null when the video is absent.
            if (name.equals(v.getName())) {
                return v;
            }
        }
        return null;
    }

    private static byte[] download(String url) throws Exception {
        // Fetches the stored file from its url so its bytes can be compared with the local file.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static List<TableVideoDraft.VideoDraft> drafts(String uid) {
        // Newest first by descending _id. The tests treat a null result as meaning the uid has no
        // drafts.
        return new TableVideoDraft().query(null, "uid = ?", new String[] { uid }, null, null, "_id desc", null);
    }

    @Test
    public void aClipGoesToTheDriveAndShowsAmongTheUsersVideosWithItsTagAndPrice() throws Exception {
        ActivityController<VideoUploadActivity> c = open();
        VideoUploadActivity up = c.get();
        // nanoTime makes the name unique, so myVideo finds this upload and not one from an earlier
        // run.
        String name = "海边的日落 " + System.nanoTime();
        ((EditText) up.findViewById(R.id.et_video_editor_description)).setText(name);

        up.findViewById(R.id.btn_upload_add_label).performClick();
        // The uploader is paused while the label screen is in front, and resumed after it
        // finishes, so the chosen tag is applied on resume.
        c.pause();
        LabelActivity label = Robolectric.buildActivity(LabelActivity.class, shadowOf(up).getNextStartedActivity())
                .setup().get();
        GridView tags = (GridView) label.findViewById(R.id.grv_label);
        await(() -> tags.getCount() > 0);
        // The tag name at position 7 is read before the click so it can be compared with the
        // button text afterwards.
        String tag = label.tagNames.get(7);
        // A null view is enough for the grid's item click, which receives position 7 and id 7.
        tags.performItemClick(null, 7, 7);
        assertTrue(label.isFinishing());
        c.resume();
        assertEquals(tag, text(up, R.id.btn_upload_add_label));

        choosePrice(up, true);
        assertEquals("支付5牛", text(up, R.id.btn_upload_payment));
        up.findViewById(R.id.btn_video_editor_determine).performClick();
        // The upload runs in the background; the activity finishing marks the point where
        // publishing is done.
        await(up::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Video.VideoData v = myVideo(name);
        assertEquals(tag, v.getTags());
        assertEquals(5, v.getFeePrice());
        // A paid price is stored with the flow fee mode.
        assertEquals(Video.VideoData.FEE_MODE_FLOW, v.getFeeMode());
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(v.getUrl360p()));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), download(v.getThumbPicUrl()));
        // A successful publish leaves no draft behind.
        assertNull(drafts(AppPrefs.getPrefs().getString("userId", "")));
    }

    @Test
    public void thePriceWheelChargesTheViewerOrGivesHimCoinsFromTheUsersBalance() throws Exception {
        // Seeds a balance of 100 coins for the gift panel to show.
        AppPrefs.getPrefs().edit().putInt(AppPrefs.KEY_COIN_COUNT, 100).commit();
        VideoUploadActivity up = open().get();
        assertEquals("免费", text(up, R.id.btn_upload_payment));
        assertEquals(View.GONE, up.findViewById(R.id.ll_upload_coin).getVisibility());

        // Dragging down picks a gift, which reveals the user's balance.
        choosePrice(up, false);
        assertEquals("赠送5牛", text(up, R.id.btn_upload_payment));
        assertEquals(View.VISIBLE, up.findViewById(R.id.ll_upload_coin).getVisibility());
        assertEquals("100牛", text(up, R.id.tv_upload_coin));

        choosePrice(up, true);
        assertEquals("支付5牛", text(up, R.id.btn_upload_payment));
        assertEquals(View.GONE, up.findViewById(R.id.ll_upload_coin).getVisibility());
        // Pressing OK also dismissed the popup.
        assertFalse(up.popupWindow.isShowing());
    }

    @Test
    public void aPublishThatFailsKeepsTheClipAsTheUsersDraft() throws Exception {
        // The session values are saved so they can be restored between the failure cases.
        String uid = AppPrefs.getPrefs().getString("userId", "");
        String token = AppPrefs.getPrefs().getString("accessToken", "");
        String account = AppPrefs.getPrefs().getString("userName", "");
        VideoUploadActivity up = open().get();
        String name = "没发出去的 " + System.nanoTime();
        ((EditText) up.findViewById(R.id.et_video_editor_description)).setText(name);

        // signed out: publishing opens the sign-in first
        AppPrefs.getPrefs().edit().remove("accessToken").commit();
        up.findViewById(R.id.btn_video_editor_determine).performClick();
        assertEquals(DownloadApkActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
        // The token is restored so the next case fails for a different reason.
        AppPrefs.getPrefs().edit().putString("accessToken", token).commit();

        // the cloud drive knows no such account: nothing reaches the server
        AppPrefs.getPrefs().edit().putString("userName", "nobody").commit();
        up.findViewById(R.id.btn_video_editor_determine).performClick();
        await(() -> "发布失败，已保存到草稿箱".equals(ShadowToast.getTextOfLatestToast()));
        List<TableVideoDraft.VideoDraft> drafts = drafts(uid);
        // Exactly one draft, holding the description and both file paths unchanged.
        assertEquals(1, drafts.size());
        assertEquals(name, drafts.get(0).getDescription());
        assertEquals(video.getPath(), drafts.get(0).getVideoName());
        assertEquals(cover.getPath(), drafts.get(0).getPicName());

        // the files are on the drive but the session has run out: the server's answer is shown
        AppPrefs.getPrefs().edit().putString("userName", account).putString("accessToken", "stale").commit();
        up.findViewById(R.id.btn_video_editor_determine).performClick();
        // The server's own error message is shown, followed by the notice that a draft was saved.
        await(() -> "accessToken无效或已过期，已保存到草稿箱".equals(ShadowToast.getTextOfLatestToast()));
        // The page stays open after a failed publish.
        assertFalse(up.isFinishing());
        // Failing a second time did not add a second draft for the same clip.
        assertEquals(1, drafts(uid).size());
        AppPrefs.getPrefs().edit().putString("accessToken", token).commit();
        // With the real token back, the server has no video with that name.
        assertNull(myVideo(name));

        // the upload path commits what it sent; the drive refuses a commit short of the announced size
        EdriveOpen drive = new EdriveOpen("release");
        // The drive client is set up from the api key and secret read from the manifest meta-data.
        AppVerifyBO verify = new AppVerifyBO(MetaDataUtil.getMetaString(up, "21cn_apikey"),
                MetaDataUtil.getMetaString(up, "21cn_secretkey"));
        drive.setAppVerify(verify);
        // Exchanges the account for a drive access token.
        verify.setAccessToken(new JSONObject(drive.getAccessTokenByAccount(account)).getString("accessToken"));
        UploadFile file = new UploadFile();
        file.setFileName(video.getName());
        file.setLocalPath(video.getPath());
        // The announced size is one byte more than the file holds, so the content sent is one byte
        // short.
        file.setSize(video.length() + 1);
        file.setUploadFileId(new JSONObject(drive.createUploadFile(file)).getLong("uploadFileId"));
        drive.uploadFileContent(file, "PUT");
        try {
            drive.commitUploadFile(file.getUploadFileId());
            // Reached only if the short upload was committed without an exception.
            fail("an incomplete upload was committed");
        } catch (EdriveException e) {
            // The drive's refusal names the incomplete upload.
            assertTrue(e.getMessage().contains("UploadFileNotComplete"));
        }
    }

    @Test
    public void theDraftBoxListsOnlyTheUsersDraftsReopensOneAndDeletesIt() throws Exception {
        String uid = AppPrefs.getPrefs().getString("userId", "");
        ContentValues other = new ContentValues();
        // A draft owned by user 999 must stay out of this user's box and survive the deletion
        // below.
        other.put(TableVideoDraft.COLUMN_UID, 999);
        other.put(TableVideoDraft.COLUMN_PIC_NAME, cover.getPath());
        other.put(TableVideoDraft.COLUMN_VIDEO_NAME, video.getPath());
        other.put(TableVideoDraft.COLUMN_DESCRIPTION, "别人的草稿");
        new TableVideoDraft().insert3(other);

        VideoUploadActivity up = open().get();
        ((EditText) up.findViewById(R.id.et_video_editor_description)).setText("山里的晨雾");
        // The tag is set through the static field instead of going through LabelActivity.
        VideoUploadActivity.selectedTag = "风景";
        // the picked frame is kept next to the clip; a frame the picker could not save changes nothing
        up.findViewById(R.id.iv_upload_cover).performClick();
        Intent pick = shadowOf(up).getNextStartedActivity();
        // The picker's result names a frame file placed next to the clip.
        File frame = new File(video.getParent(), "vid_img.jpg");
        Files.copy(cover.toPath(), frame.toPath());
        // The first result, with the frame present, is kept as the clip's path followed by
        // .cover.jpg.
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", frame.getPath()));
        frame.delete();
        // The second result points at the deleted file, and the draft below still holds the copied
        // cover.
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", frame.getPath()));
        choosePrice(up, true);
        // Back with the edits unsaved raises the action dialog and writes the draft instead of
        // leaving at once.
        up.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(up.actionDialog.isShowing());
        assertEquals(video.getPath() + ".cover.jpg", drafts(uid).get(0).getPicName());
        // The dialog's view with id 0 is the choice that closes the page.
        up.actionDialog.getContentView().findViewById(0).performClick();
        assertTrue(up.isFinishing());

        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        ListView list = (ListView) box.findViewById(R.id.plv_flow);
        // Only data rows are counted, showing that the other user's draft is not listed.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The position just past the headers is the first draft. The reopened uploader must
        // restore the description, the tag and the price.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent again = shadowOf(box).getNextStartedActivity();
        VideoUploadActivity reopened = Robolectric.buildActivity(VideoUploadActivity.class, again).setup().get();
        assertEquals("山里的晨雾", text(reopened, R.id.et_video_editor_description));
        assertEquals("风景", text(reopened, R.id.btn_upload_add_label));
        assertEquals("支付5牛", text(reopened, R.id.btn_upload_payment));

        // The first press of the title button enters edit mode, where each row shows its checkbox.
        box.findViewById(R.id.btn_public_title_right).performClick();
        // A row is inflated from the adapter so that its checkbox can be ticked.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.cb_itme_draft_box_edit).performClick();
        // The second press asks to delete the ticked drafts, and the dialog's yes button confirms.
        box.findViewById(R.id.btn_public_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_draft_boc_yes).performClick();
        // No drafts are left for this user, and the empty-box view is shown.
        assertNull(drafts(uid));
        assertEquals(View.VISIBLE, box.findViewById(R.id.ll_draft_box_null).getVisibility());
        assertEquals("别人的草稿", drafts("999").get(0).getDescription());
    }
}
