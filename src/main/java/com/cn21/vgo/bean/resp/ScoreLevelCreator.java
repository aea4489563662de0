/*
 * Rebuilds GetUserScoreResp.ScoreLevel from a Parcel by calling its Parcel constructor, and makes
 * typed ScoreLevel arrays of a given size for ScoreLevel.CREATOR.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

final class ScoreLevelCreator implements Parcelable.Creator<GetUserScoreResp.ScoreLevel> {
    @Override
    public GetUserScoreResp.ScoreLevel createFromParcel(Parcel source) {
        return new GetUserScoreResp.ScoreLevel(source);
    }

    @Override
    public GetUserScoreResp.ScoreLevel[] newArray(int size) {
        return new GetUserScoreResp.ScoreLevel[size];
    }
}
