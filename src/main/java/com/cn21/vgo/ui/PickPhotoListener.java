/*
 * Runs when the user picks the gallery option of the icon popup on the profile-completion screen.
 * It closes that popup first and then opens the system picker for images in external storage, all
 * on the activity it was given.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.cn21.vgo.widget.ChooseIconPopupWindow.ChooseIconListener;

/**
 * 从相册选择图片
 *
 */
class PickPhotoListener implements ChooseIconListener {
    final CompleteUserDataActivity activity;

    PickPhotoListener(CompleteUserDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect() {
        activity.dismissPopupWindow();
        try {
            // The picked image comes back under request code 11, which handleImageResult reads.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, 11);
        } catch (Exception e) {
            // If starting the picker throws, the error is only logged under the activity's tag and
            // the screen stays as it was.
            Log.e(activity.TAG, "pick photo from gallery...", e);
        }
    }
}
