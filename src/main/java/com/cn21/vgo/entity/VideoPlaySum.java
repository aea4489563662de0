/*
 * Holds one video's statistics for each day, week and month and in total, plus report count,
 * traffic and last update time, and flattens them into an Android Parcel and back. The getters and
 * setters store values as given and parse nothing, including the figures kept as Strings. The
 * Parcel constructor reads the seventeen fields in exactly the order and types that writeToParcel
 * writes them, so the two methods must change together.
 */
package com.cn21.vgo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlaySum implements Parcelable {
    /**
     * Variants of the same measure do not share a type: playTimeMonthly is an int while
     * playTimeDaily and playTimeWeekly are Strings, and vvDaily and vvWeekly are ints while
     * vvMonthly and vvTotal are Strings, so callers must use the type each getter returns.
     */
    private int uvDaily;        //每日UV
    private int playTimeTotal;  //所有播放时长，单位：秒  
    private int vvDaily;        //每日播放量  
    private String reportedTimes;   //被举报次数
    private int uvWeekly;       //每周UV
    private int playTimeMonthly;    //月播放时长，单位：秒 
    private String netFlowTotal;    //网络流量
    private String vvTotal;     //总播放量
    private String vvMonthly;   //月播放量
    private String playTimeDaily;   //日播放时长，单位：秒
    private String flowCoinTotal;   //总流量币
    private String videoId; //视频ID
    private String uvMonthly;   //月UV
    private String uvTotal; //总UV
    private String playTimeWeekly;  //周播放时长，单位：秒
    private String modifyTime;  //最近更新时间
    private int vvWeekly;   //周播放量

    public int getUvDaily() {
        return uvDaily;
    }

    public void setUvDaily(int uvDaily) {
        this.uvDaily = uvDaily;
    }

    public int getPlayTimeTotal() {
        return playTimeTotal;
    }

    public void setPlayTimeTotal(int playTimeTotal) {
        this.playTimeTotal = playTimeTotal;
    }

    public int getVvDaily() {
        return vvDaily;
    }

    public void setVvDaily(int vvDaily) {
        this.vvDaily = vvDaily;
    }

    public String getReportedTimes() {
        return reportedTimes;
    }

    public void setReportedTimes(String reportedTimes) {
        this.reportedTimes = reportedTimes;
    }

    public int getUvWeekly() {
        return uvWeekly;
    }

    public void setUvWeekly(int uvWeekly) {
        this.uvWeekly = uvWeekly;
    }

    public int getPlayTimeMonthly() {
        return playTimeMonthly;
    }

    public void setPlayTimeMonthly(int playTimeMonthly) {
        this.playTimeMonthly = playTimeMonthly;
    }

    public String getNetFlowTotal() {
        return netFlowTotal;
    }

    public void setNetFlowTotal(String netFlowTotal) {
        this.netFlowTotal = netFlowTotal;
    }

    public String getVvTotal() {
        return vvTotal;
    }

    public void setVvTotal(String vvTotal) {
        this.vvTotal = vvTotal;
    }

    public String getVvMonthly() {
        return vvMonthly;
    }

    public void setVvMonthly(String vvMonthly) {
        this.vvMonthly = vvMonthly;
    }

    public String getPlayTimeDaily() {
        return playTimeDaily;
    }

    public void setPlayTimeDaily(String playTimeDaily) {
        this.playTimeDaily = playTimeDaily;
    }

    public String getFlowCoinTotal() {
        return flowCoinTotal;
    }

    public void setFlowCoinTotal(String flowCoinTotal) {
        this.flowCoinTotal = flowCoinTotal;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUvMonthly() {
        return uvMonthly;
    }

    public void setUvMonthly(String uvMonthly) {
        this.uvMonthly = uvMonthly;
    }

    public String getUvTotal() {
        return uvTotal;
    }

    public void setUvTotal(String uvTotal) {
        this.uvTotal = uvTotal;
    }

    public String getPlayTimeWeekly() {
        return playTimeWeekly;
    }

    public void setPlayTimeWeekly(String playTimeWeekly) {
        this.playTimeWeekly = playTimeWeekly;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getVvWeekly() {
        return vvWeekly;
    }

    public void setVvWeekly(int vvWeekly) {
        this.vvWeekly = vvWeekly;
    }

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * String slots are interleaved with int slots, so reading any slot with the wrong call, or in
     * a different position, misreads that field and every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uvDaily);
        dest.writeInt(this.playTimeTotal);
        dest.writeInt(this.vvDaily);
        dest.writeString(this.reportedTimes);
        dest.writeInt(this.uvWeekly);
        dest.writeInt(this.playTimeMonthly);
        dest.writeString(this.netFlowTotal);
        dest.writeString(this.vvTotal);
        dest.writeString(this.vvMonthly);
        dest.writeString(this.playTimeDaily);
        dest.writeString(this.flowCoinTotal);
        dest.writeString(this.videoId);
        dest.writeString(this.uvMonthly);
        dest.writeString(this.uvTotal);
        dest.writeString(this.playTimeWeekly);
        dest.writeString(this.modifyTime);
        dest.writeInt(this.vvWeekly);
    }

    /**
     * The Parcel framework looks up this static CREATOR to rebuild instances; createFromParcel
     * defers to the Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<VideoPlaySum> CREATOR = new Parcelable.Creator<VideoPlaySum>() {

        @Override
        public VideoPlaySum createFromParcel(Parcel source) {

            return new VideoPlaySum(source);
        }

        @Override
        public VideoPlaySum[] newArray(int size) {

            return new VideoPlaySum[size];
        }
    };

    /**
     * Leaves every int at 0 and every String at null.
     */
    public VideoPlaySum() {
    }

    /**
     * Mirrors writeToParcel one slot at a time; for example the fourth value is read with
     * readString as reportedTimes because the fourth value written is the String reportedTimes.
     */
    protected VideoPlaySum(Parcel in) {
        this.uvDaily = in.readInt();
        this.playTimeTotal = in.readInt();
        this.vvDaily = in.readInt();
        this.reportedTimes = in.readString();
        this.uvWeekly = in.readInt();
        this.playTimeMonthly = in.readInt();
        this.netFlowTotal = in.readString();
        this.vvTotal = in.readString();
        this.vvMonthly = in.readString();
        this.playTimeDaily = in.readString();
        this.flowCoinTotal = in.readString();
        this.videoId = in.readString();
        this.uvMonthly = in.readString();
        this.uvTotal = in.readString();
        this.playTimeWeekly = in.readString();
        this.modifyTime = in.readString();
        this.vvWeekly = in.readInt();
    }
}
