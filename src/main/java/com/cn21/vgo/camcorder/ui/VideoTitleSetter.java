/*
 * Receives formatted time text as a listener and shows it in the editor's end time view.
 */
package com.cn21.vgo.camcorder.ui;

class VideoTitleSetter implements VideoEditorAcitivty.TimeFormatter.TimeTextListener {
    final VideoEditorAcitivty activity;

    VideoTitleSetter(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onTextFormatted(String text) {
        activity.endTimeView.setText(text);
    }
}
