/*
 * Click handler that confirms the music choice by setting an OK result on the music list activity
 * and then finishing it. The result carries an "mp" extra set to the fixed value "snp" when no
 * music is selected, or the built file path when the adapter reports a selected URL; with neither,
 * it carries no extra.
 */
package com.cn21.vgo.camcorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmMusicClickListener implements View.OnClickListener {
    final MusicListActivity activity;

    ConfirmMusicClickListener(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.noMusicSelected) {
            String key = this.activity.musicAdapter.getSelectedUrl();
            if (key != null) {
                String musicPath = this.activity.buildMusicPath(key);
                Intent data = new Intent().putExtra("mp", musicPath);
                this.activity.setResult(Activity.RESULT_OK, data);
            } else {
                this.activity.setResult(Activity.RESULT_OK, new Intent());
            }
        } else {
            Intent data = new Intent().putExtra("mp", "snp");
            this.activity.setResult(Activity.RESULT_OK, data);
        }
        // Reached on every branch, so the activity always closes once a result has been set.
        this.activity.finish();
    }
}
