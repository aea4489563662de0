/*
 * Profile-edit request holding identity, display fields and four push-notification switches.
 * Callers set the fields and then send toString as a query string. Switches and gender left at -1
 * are treated as "leave unchanged" and are omitted from the query. The class is also Parcelable,
 * so it can pass between components. Its Parcel constructor and writeToParcel share one fixed
 * field order, and the token stored by the parent class goes last. Any field added later must be
 * placed at the same position in both methods, plus toString if it should be sent.
 */
package com.cn21.vgo.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 编辑用户信息请求
 */
public class UserEditReq extends BaseReq implements Parcelable {
    /**
     * Starts at -1, which is outside the 0–2 range, so toString can tell an unset gender from a
     * chosen one and skip it.
     */
    private int gender = -1;//性别 0-女 1-男 2-未知
    private String iconCloudId;//上传头像返回的 picCloudId
    private String userId;//用户id
    private String nickName;
    private String location;
    private String intro;
    /**
     * All four push switches use the same three states. Only 0 or 1 reach the query. The -1
     * default suppresses the parameter.
     */
    private int reviewPush = -1; // 接收评论推送, -1-不操作, 1-接受, 0-不接受
    private int awardPush = -1; // 接收点赞打赏推送, -1-不操作, 1-接受, 0-不接受
    private int recommendPush = -1; // 接收我的视频被官方推荐时推送, -1-不操作, 1-接受, 0-不接受
    private int transmitPush = -1; // 接收我的视频被转播时推送, -1-不操作, 1-接受, 0-不接受

    public UserEditReq() {
    }

    public UserEditReq(String accessToken) {
        super(accessToken);
    }

    /**
     * Fields are read positionally in the order writeToParcel writes them. userId comes first here
     * even though it is declared after gender. The access token held by BaseReq travels last.
     */
    protected UserEditReq(Parcel in) {
        userId = in.readString();
        gender = in.readInt();
        iconCloudId = in.readString();
        nickName = in.readString();
        location = in.readString();
        intro = in.readString();
        reviewPush = in.readInt();
        awardPush = in.readInt();
        recommendPush = in.readInt();
        transmitPush = in.readInt();
        // The token is the last value written, so it is read last and restored through the parent
        // class's setter.
        setAccessToken(in.readString());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIconCloudId() {
        return iconCloudId;
    }

    public void setIconCloudId(String iconCloudId) {
        this.iconCloudId = iconCloudId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getReviewPush() {
        return reviewPush;
    }

    public void setReviewPush(int reviewPush) {
        this.reviewPush = reviewPush;
    }

    public int getAwardPush() {
        return awardPush;
    }

    public void setAwardPush(int awardPush) {
        this.awardPush = awardPush;
    }

    public int getRecommendPush() {
        return recommendPush;
    }

    public void setRecommendPush(int recommendPush) {
        this.recommendPush = recommendPush;
    }

    public int getTransmitPush() {
        return transmitPush;
    }

    public void setTransmitPush(int transmitPush) {
        this.transmitPush = transmitPush;
    }

    @Override
    public String toString() {
        // Example: with gender 1 and all switches at -1, the output is
        // "accessToken=…&userId=…&gender=1&nickName=…&location=…&intro=…&iconCloudId=…". The four
        // text fields and userId are always appended, and a null becomes the text "null". The
        // switches that are set appear in the order transmit, review, recommend, award.
        StringBuilder strBuilder = new StringBuilder(256);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&userId=").append(userId);
        if (-1 != transmitPush) {
            strBuilder.append("&transmitPush=").append(transmitPush);
        }
        if (-1 != reviewPush) {
            strBuilder.append("&reviewPush=").append(reviewPush);
        }
        if (-1 != recommendPush) {
            strBuilder.append("&recommendPush=").append(recommendPush);
        }
        if (-1 != awardPush) {
            strBuilder.append("&awardPush=").append(awardPush);
        }
        if (-1 != gender) {
            strBuilder.append("&gender=").append(gender);
        }
        strBuilder.append("&nickName=").append(nickName);
        strBuilder.append("&location=").append(location);
        strBuilder.append("&intro=").append(intro);
        strBuilder.append("&iconCloudId=").append(iconCloudId);
        return strBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly: userId, gender, iconCloudId,
        // nickName, location, intro, the four switches, then the access token. Swapping any two
        // would misread every field that follows.
        dest.writeString(userId);
        dest.writeInt(gender);
        dest.writeString(iconCloudId);
        dest.writeString(nickName);
        dest.writeString(location);
        dest.writeString(intro);
        dest.writeInt(reviewPush);
        dest.writeInt(awardPush);
        dest.writeInt(recommendPush);
        dest.writeInt(transmitPush);
        dest.writeString(getAccessToken());
    }

    /**
     * Used by Android to rebuild the request from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<UserEditReq> CREATOR = new Parcelable.Creator<UserEditReq>() {
        @Override
        public UserEditReq createFromParcel(Parcel in) {
            return new UserEditReq(in);
        }

        @Override
        public UserEditReq[] newArray(int size) {
            return new UserEditReq[size];
        }
    };
}
