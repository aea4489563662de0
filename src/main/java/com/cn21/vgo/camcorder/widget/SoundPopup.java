/*
 * A bottom popup with a sound checkbox and a complete button. Pressing the button dismisses the
 * window and then reports whether the box is checked. The report goes to a callback passed to the
 * constructor and held weakly, so nothing is sent once that callback has been collected.
 */
package com.cn21.vgo.camcorder.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.cn21.vgoshixin.R;

import java.lang.ref.WeakReference;

public class SoundPopup extends PopupWindow implements View.OnClickListener {
    private WeakReference<SoundSelectListener> callbackRef;
    private CheckBox soundCheckBox;
    private View contentView;

    public SoundPopup(Activity activity, SoundSelectListener callback) {
        contentView = View.inflate(activity, R.layout.layout_bottom_sound, null);
        setContentView(contentView);
        View completeBtn = contentView.findViewById(R.id.preview_bottom_complete_btn);
        completeBtn.setOnClickListener(this);
        soundCheckBox = (CheckBox) contentView.findViewById(R.id.preview_open_sound_btn);
        callbackRef = new WeakReference<SoundSelectListener>(callback);
        // Focusable lets the window receive touches and key events, and with clipping disabled it
        // may extend past the screen edges.
        setFocusable(true);
        setClippingEnabled(false);
        // must set a not null background then outside clickable can take effect.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        setAnimationStyle(R.style.priview_dialog_animation);
    }

    /**
     * Both values go straight to PopupWindow, so they take pixel sizes or its MATCH_PARENT and
     * WRAP_CONTENT constants.
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the callback runs with the popup already closed, and only the
        // complete button is wired to this handler.
        dismiss();
        if (callbackRef != null) {
            SoundSelectListener callback = callbackRef.get();
            if (callback != null) {
                callback.onSoundSelected(soundCheckBox.isChecked());
            }
        }
    }

    public interface SoundSelectListener {
        /**
         * 是否开启原音
         *
         * @param open
         */
        public void onSoundSelected(boolean open);
    }
}
