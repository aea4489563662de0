/*
 * A progress dialog for transcoding that shows a circular bar, a percentage label and an
 * adjustable top offset. Its views are looked up in onCreate, which Dialog runs when it is first
 * created or shown. setProgress, setMax and setTopMargin may therefore be called only after that,
 * or the fields are still null.
 */
package com.cn21.vgo.camcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cn21.vgo.widget.CircleProgressBar;

import com.cn21.vgoshixin.R;

/**
 * 转码对话框
 */
public class TranscodeDialog extends Dialog {
    private TextView progressText;
    private CircleProgressBar progressBar;
    private FrameLayout progressFrame;

    public TranscodeDialog(Context context) {
        super(context, R.style.video_progress_dialog);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transcoding);
        progressText = (TextView) findViewById(R.id.transcode_txt);
        progressBar = (CircleProgressBar) findViewById(R.id.transcode_progress);

        progressFrame = (FrameLayout) findViewById(R.id.trancode_progress_frame);
    }
    
    public void setProgress(int progress) {
        // The label shows the raw value followed by a percent sign, so 42 gives "正在转码 42%".
        progressBar.setProgress(progress);
        progressText.setText("正在转码 " + progress + "%");
    }

    public void setMax(int maxProgress) {
        progressBar.setMax(maxProgress);
    }

    public void setTopMargin(int topMargin) {
        // The frame must sit in a RelativeLayout, or this cast fails.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressFrame.getLayoutParams();
        params.topMargin = topMargin;
        progressFrame.setLayoutParams(params);
    }
}
