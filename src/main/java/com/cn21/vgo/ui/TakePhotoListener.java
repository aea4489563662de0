/*
 * Starts the camera for the avatar. It closes the choose-icon popup, points the capture at
 * temp.jpg in external storage, and waits for the photo under request code 10.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.cn21.vgo.widget.ChooseIconPopupWindow.ChooseIconListener;

import java.io.File;

/**
 * 打开摄像头拍照
 *
 */
class TakePhotoListener implements ChooseIconListener {
    final CompleteUserDataActivity activity;

    TakePhotoListener(CompleteUserDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect() {
        activity.dismissPopupWindow();
        try {
            // cropUri is kept on the activity because the camera writes the photo to this file,
            // given as EXTRA_OUTPUT, rather than returning it.
            activity.cropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cropUri);
            activity.startActivityForResult(intent, 10);
        } catch (Exception e) {
            Log.e(activity.TAG, "take photo by camera...", e);
            Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }
}
