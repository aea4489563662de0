/*
 * A horizontal title bar that inflates its own layout and holds four controls: exit, next, a flash
 * toggle, and a camera switch. Each control gets a listener setter and an enable setter. All three
 * constructors call initViews, so the buttons are looked up before any setter can run. The layout
 * must contain the four IDs, because a missing view leaves a null field and the matching setter
 * would then throw.
 */
package com.cn21.vgo.camcorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.cn21.vgoshixin.R;

public class RecorderTitlebar extends LinearLayout {

    private ImageButton exitButton;
    private ImageButton nextButton;
    private ToggleButton flashButton;
    private ImageButton changeCameraButton;

    public RecorderTitlebar(Context context) {
        super(context);
        initViews();
    }

    public RecorderTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecorderTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setExitListener(OnClickListener listener) {
        exitButton.setOnClickListener(listener);
    }

    public void setExitEnabled(boolean enabled) {
        exitButton.setEnabled(enabled);
    }

    public void setNextListener(OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * The flash control is a ToggleButton, so it reports checked-state changes instead of plain
     * clicks.
     */
    public void setFlashListener(CompoundButton.OnCheckedChangeListener listener) {
        flashButton.setOnCheckedChangeListener(listener);
    }

    public void setFlashEnabled(boolean enabled) {
        flashButton.setEnabled(enabled);
    }

    public void setChangeCameraListener(OnClickListener listener) {
        changeCameraButton.setOnClickListener(listener);
    }

    public void setChangeCameraEnabled(boolean enabled) {
        changeCameraButton.setEnabled(enabled);
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to the bar.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_recorder_title, this);
        exitButton = (ImageButton) findViewById(R.id.ibtn_recorder_title_exit);
        nextButton = (ImageButton) findViewById(R.id.ibtn_recorder_title_next);
        flashButton = (ToggleButton) findViewById(R.id.tbtn_recorder_title_flash);
        changeCameraButton = (ImageButton) findViewById(R.id.ibtn_recorder_title_change_camera);
    }

}
