package com.cn21.vgo.camcorder.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

/**
 * The "no music" header row: selecting it marks it like a selected track and clears the track
 * selection, so confirming returns "snp".
 */
class NoMusicClickListener implements View.OnClickListener {
    final MusicListActivity activity;

    NoMusicClickListener(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noMusicSelected = true;
        TextView musicName = (TextView) v.findViewById(R.id.music_name);
        musicName.setTextColor(activity.getResources().getColor(R.color.blue_text));
        ImageView mark = (ImageView) v.findViewById(R.id.music_mark);
        mark.setImageResource(R.drawable.yes);
        mark.setVisibility(View.VISIBLE);
        activity.selectedPosition = -1;
        activity.musicAdapter.selectPosition(-1, true);
    }
}
