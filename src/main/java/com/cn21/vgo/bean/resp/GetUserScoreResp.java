/*
 * Holds a user's score response: status and userId, plus a UserScore with the current level, the
 * current score and a nested ScoreLevel for that level. UserScore and ScoreLevel can be written to
 * a Parcel and rebuilt from one. Each writeToParcel matches its Parcel constructor field for
 * field, and separate Creator classes call those constructors.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.vgo.bean.BaseResult;

public class GetUserScoreResp extends BaseResult {

    public int status;

    public long userId;
    public UserScore userScore;

    /**
     * 用户积分记录详细信息，主要包括当前的等级和积分
     */
    public static class UserScore implements Parcelable {

        /**
         * 当前等级
         */
        public int currentLevel;
        /**
         * 当前积分数
         */
        public int currentScores;
        /**
         * 包含了当前积分所在的积分等级的信息
         */
        public ScoreLevel scoreLevel;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.currentLevel);
            dest.writeInt(this.currentScores);
            // Passes the caller's flags through to the nested ScoreLevel. UserScore(Parcel) reads
            // currentLevel, then currentScores, then scoreLevel, so this order must not change.
            dest.writeParcelable(this.scoreLevel, flags);
        }

        public UserScore() {
        }

        protected UserScore(Parcel in) {
            this.currentLevel = in.readInt();
            this.currentScores = in.readInt();
            // A null scoreLevel written above is read back as null.
            this.scoreLevel = in.readParcelable(ScoreLevel.class.getClassLoader());
        }

        public static final Creator<UserScore> CREATOR = new UserScoreCreator();
    }

    /**
     * 包含了积分等级的信息
     */
    public static class ScoreLevel implements Parcelable {

        /**
         * 积分等级ID
         */
        public int id;

        /**
         * 积分等级最大分数值
         */
        public int maxnum;

        /**
         * 积分等级描述
         */
        public String memo;

        /**
         * 积分等级名称
         */
        public String name;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, maxnum, memo, name must match ScoreLevel(Parcel) exactly.
            dest.writeInt(this.id);
            dest.writeInt(this.maxnum);
            dest.writeString(this.memo);
            dest.writeString(this.name);
        }

        public ScoreLevel() {
        }

        protected ScoreLevel(Parcel in) {
            this.id = in.readInt();
            this.maxnum = in.readInt();
            this.memo = in.readString();
            this.name = in.readString();
        }

        public static final Creator<ScoreLevel> CREATOR = new ScoreLevelCreator();
    }
}
