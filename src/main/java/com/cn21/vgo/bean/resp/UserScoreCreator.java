/*
 * Rebuilds GetUserScoreResp.UserScore from a Parcel by calling its Parcel constructor, and makes
 * typed UserScore arrays of a given size for UserScore.CREATOR.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

final class UserScoreCreator implements Parcelable.Creator<GetUserScoreResp.UserScore> {
    @Override
    public GetUserScoreResp.UserScore createFromParcel(Parcel source) {
        return new GetUserScoreResp.UserScore(source);
    }

    @Override
    public GetUserScoreResp.UserScore[] newArray(int size) {
        return new GetUserScoreResp.UserScore[size];
    }
}
