/*
 * Receives formatted time text as a listener and shows it in the editor's current duration view.
 */
package com.cn21.vgo.camcorder.ui;

class VideoSubtitleSetter implements VideoEditorAcitivty.TimeFormatter.TimeTextListener {
    final VideoEditorAcitivty activity;

    VideoSubtitleSetter(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onTextFormatted(String text) {
        activity.currentDurationView.setText(text);
    }
}
