/*
 * Receives formatted time text as a listener and shows it in the editor's start time view.
 */
package com.cn21.vgo.camcorder.ui;

class HeaderTextSetter implements VideoEditorAcitivty.TimeFormatter.TimeTextListener {
    final VideoEditorAcitivty activity;

    HeaderTextSetter(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onTextFormatted(String text) {
        activity.startTimeView.setText(text);
    }
}
