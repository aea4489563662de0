/*
 * Holds one page of user records as a list of UserInfoData and a PageTurn, next to BaseResult's
 * fields. UserInfoData is the per-user record used by Review, User and the search results, and it
 * implements Parcelable so it can pass through an Android Parcel. Writing and reading are tied by
 * position: writeToParcel emits 35 values in a fixed order, and the Parcel constructor, reached
 * through CREATOR, must read them back in exactly that order and with the same types.
 */
package com.cn21.vgo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.vgo.bean.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class UserInfoTable extends BaseResult{

	/**
	 * Starts empty, so getPageList is non-null until setPageList(null) is called.
	 */
	private List<UserInfoData> pageList = new ArrayList<UserInfoData>();
	private PageTurn pageTurn;

	public List<UserInfoData> getPageList() {
		return pageList;
	}

	public void setPageList(List<UserInfoData> pageList) {
		this.pageList = pageList;
	}

	/**
	 * Each list element prints through Object's default toString, because UserInfoData does not
	 * override it, so the output shows class names and hashes rather than field values.
	 */
	@Override
	public String toString() {
		return "UserInfoTable [pageList=" + pageList + ", pageTurn=" + pageTurn
				+ ", toString()=" + super.toString() + "]";
	}

	public PageTurn getPageTurn() {
		return pageTurn;
	}

	public void setPageTurn(PageTurn pageTurn) {
		this.pageTurn = pageTurn;
	}

	/**
	 * The per-user record. The no-arg constructor serves ordinary creation, and the protected
	 * Parcel constructor serves CREATOR.
	 */
	public static class UserInfoData implements Parcelable{
		
		// 主键
		private String id;
		// 名字：用户名
		private String name;
		// 图片
		private String userIcon;
		// 昵称
		private String userNickName;
		// 手机号
		private String accountName;
		// 关注
		private String followNum;
		// 粉丝数
		private String followerNum;
		
		// 总播放数
		private int playNum;
		// 用户总的视频数量
		private int videoNum;
		// 评论
		private int reviewNum;
		
		// 最后登录时间
		private String lastLoginTime;
		// 修改时间
		private String modifyTime;
		// 添加时间
		private String createTime;
		// 用户状态
		private int status;
		// 消耗流量币
		private int flowCoinCost;
		// 赚取流量币
		private int flowCoinEarn;
		// 邮箱
		private String mail;
		// 流量账号
		private String zhusername;
		// 手机号
		private String mobilename;
		
		// 生日
		private String birthday;
		// 个人简介
		private String intro;
		private String city;
		private String province;
		// 性别
		private int gender;
		
		// 上传未通过的视频数量
		private int videoNotPassNum;
		
		// 奖励数
		private int awardNum;
		// 踩
		private int treadNum;
		// 顶
		private int digNum;
		// 转发数
		private int transmitNum;
		// 分享数
		private int shareNum;
		// 过期时间
		private long expiresIn;
		// 用户邀请码
		private String inviteCode;
		/** 是否使用过邀请码 */
		private Boolean usedCode;
		/** 是否新用户 */
		private Boolean isNew;
		// 请求用户和该数据中的用户的关系
		private int relationshipFlag = -1;
		
		/**
		 * Leaves every field at its Java default except relationshipFlag, whose initializer sets
		 * -1, so a record built here reports -1 until setRelationshipFlag is called.
		 */
		public UserInfoData() {

		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUserIcon() {
			return userIcon;
		}

		public void setUserIcon(String userIcon) {
			this.userIcon = userIcon;
		}

		public String getUserNickName() {
			return userNickName;
		}

		public void setUserNickName(String userNickName) {
			this.userNickName = userNickName;
		}

		public String getAccountName() {
			return accountName;
		}

		public void setAccountName(String accountName) {
			this.accountName = accountName;
		}

		public int getPlayNum() {
			return playNum;
		}

		public void setPlayNum(int playNum) {
			this.playNum = playNum;
		}

		public int getVideoNotPassNum() {
			return videoNotPassNum;
		}

		public void setVideoNotPassNum(int videoNotPassNum) {
			this.videoNotPassNum = videoNotPassNum;
		}

		public int getVideoNum() {
			return videoNum;
		}

		public void setVideoNum(int videoNum) {
			this.videoNum = videoNum;
		}

		public String getLastLoginTime() {
			return lastLoginTime;
		}

		public void setLastLoginTime(String lastLoginTime) {
			this.lastLoginTime = lastLoginTime;
		}

		public String getModifyTime() {
			return modifyTime;
		}

		public void setModifyTime(String modifyTime) {
			this.modifyTime = modifyTime;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getFlowCoinCost() {
			return flowCoinCost;
		}

		public void setFlowCoinCost(int flowCoinCost) {
			this.flowCoinCost = flowCoinCost;
		}

		public int getFlowCoinEarn() {
			return flowCoinEarn;
		}

		public void setFlowCoinEarn(int flowCoinEarn) {
			this.flowCoinEarn = flowCoinEarn;
		}

		public String getMail() {
			return mail;
		}

		public void setMail(String mail) {
			this.mail = mail;
		}

		public String getZhusername() {
			return zhusername;
		}

		public void setZhusername(String zhusername) {
			this.zhusername = zhusername;
		}

		public String getMobilename() {
			return mobilename;
		}

		public void setMobilename(String mobilename) {
			this.mobilename = mobilename;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public int getAwardNum() {
			return awardNum;
		}

		public void setAwardNum(int awardNum) {
			this.awardNum = awardNum;
		}

		public int getTreadNum() {
			return treadNum;
		}

		public void setTreadNum(int treadNum) {
			this.treadNum = treadNum;
		}

		public int getDigNum() {
			return digNum;
		}

		public void setDigNum(int digNum) {
			this.digNum = digNum;
		}

		public int getTransmitNum() {
			return transmitNum;
		}

		public void setTransmitNum(int transmitNum) {
			this.transmitNum = transmitNum;
		}

		public int getReviewNum() {
			return reviewNum;
		}

		public void setReviewNum(int reviewNum) {
			this.reviewNum = reviewNum;
		}

		public int getShareNum() {
			return shareNum;
		}

		public void setShareNum(int shareNum) {
			this.shareNum = shareNum;
		}

		/**
		 * followNum and followerNum are Strings, not ints, and they pass through the parcel with
		 * writeString and readString to match.
		 */
		public String getFollowNum() {
			return followNum;
		}

		public void setFollowNum(String followNum) {
			this.followNum = followNum;
		}

		public String getFollowerNum() {
			return followerNum;
		}

		public void setFollowerNum(String followerNum) {
			this.followerNum = followerNum;
		}

		public long getExpiresIn() {
			return expiresIn;
		}

		public void setExpiresIn(long expiresIn) {
			this.expiresIn = expiresIn;
		}

		public String getInviteCode() {
			return inviteCode;
		}

		public void setInviteCode(String inviteCode) {
			this.inviteCode = inviteCode;
		}

		public Boolean getUsedCode() {
			return usedCode;
		}

		public void setUsedCode(Boolean usedCode) {
			this.usedCode = usedCode;
		}

		public Boolean getIsNew() {
			return isNew;
		}

		public void setIsNew(Boolean isNew) {
			this.isNew = isNew;
		}

		/**
		 * Returns -1 when the value was never set on an object built by the no-arg constructor,
		 * while a parcel round trip keeps whatever value was written.
		 */
		public int getRelationshipFlag() {
			return relationshipFlag;
		}

		public void setRelationshipFlag(int relationshipFlag) {
			this.relationshipFlag = relationshipFlag;
		}

		/**
		 * Returning 0 tells Android that the parcel holds no special objects such as file
		 * descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes 35 values by position only, with no field names, so the order and the write
		 * method of each field must match the reads in the Parcel constructor one for one. For
		 * example, if playNum and videoNum swapped places here only, each would load into the
		 * other's field. If a String and an int swapped, every value after them would be read from
		 * the wrong offset.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flag) {
			// Strings go through writeString, which also accepts null and restores it as null.
			dest.writeString(this.id);
			dest.writeString(this.name);
			dest.writeString(this.userIcon);
			dest.writeString(this.userNickName);
			dest.writeString(this.accountName);
			dest.writeInt(this.playNum);
			dest.writeInt(this.videoNotPassNum);
			dest.writeInt(this.videoNum);
			dest.writeString(this.lastLoginTime);
			dest.writeString(this.modifyTime);
			dest.writeString(this.createTime);
			dest.writeInt(this.status);
			dest.writeInt(this.flowCoinCost);
			dest.writeInt(this.flowCoinEarn);
			dest.writeString(this.mail);
			dest.writeString(this.zhusername);
			dest.writeString(this.mobilename);
			dest.writeString(this.birthday);
			dest.writeString(this.intro);
			dest.writeString(this.city);
			dest.writeString(this.province);
			dest.writeInt(this.gender);
			dest.writeInt(this.awardNum);
			dest.writeInt(this.treadNum);
			dest.writeInt(this.digNum);
			dest.writeInt(this.transmitNum);
			dest.writeInt(this.reviewNum);
			dest.writeInt(this.shareNum);
			dest.writeString(this.followNum);
			dest.writeString(this.followerNum);
			// expiresIn is a long, so it needs writeLong here and readLong on the reading side; an
			// int call would misalign every later value.
			dest.writeLong(this.expiresIn);
			dest.writeString(this.inviteCode);
			// The two Boolean wrappers use writeValue, which writes a type tag before the value
			// and so can carry null. Unboxing a null Boolean to write it as a primitive would
			// throw NullPointerException.
			dest.writeValue(this.usedCode);
			dest.writeValue(this.isNew);
			// New fields go after this write and after the matching read at the end of the
			// constructor, which keeps both sequences aligned.
			dest.writeInt(this.relationshipFlag);
		}
		
		/**
		 * Rebuilds a record from a Parcel filled by writeToParcel, reading in the same order.
		 * Within this class only CREATOR calls it.
		 */
		protected UserInfoData(Parcel in) {
			this.id = in.readString();
			this.name = in.readString();
			this.userIcon = in.readString();
			this.userNickName = in.readString();
			this.accountName = in.readString();
			// Three ints follow the five strings, in the same playNum, videoNotPassNum, videoNum
			// order as the writes, not the order in which the fields are declared.
			this.playNum = in.readInt();
			this.videoNotPassNum = in.readInt();
			this.videoNum = in.readInt();
			this.lastLoginTime = in.readString();
			this.modifyTime = in.readString();
			this.createTime = in.readString();
			this.status = in.readInt();
			this.flowCoinCost = in.readInt();
			this.flowCoinEarn = in.readInt();
			this.mail = in.readString();
			this.zhusername = in.readString();
			this.mobilename = in.readString();
			this.birthday = in.readString();
			this.intro = in.readString();
			this.city = in.readString();
			this.province = in.readString();
			this.gender = in.readInt();
			this.awardNum = in.readInt();
			this.treadNum = in.readInt();
			this.digNum = in.readInt();
			this.transmitNum = in.readInt();
			this.reviewNum = in.readInt();
			this.shareNum = in.readInt();
			this.followNum = in.readString();
			this.followerNum = in.readString();
			this.expiresIn = in.readLong();
			this.inviteCode = in.readString();
			// readValue returns an Object, so the cast restores a Boolean, and a null that was
			// written comes back as null.
			this.usedCode = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.isNew = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.relationshipFlag = in.readInt();
		}

		/**
		 * Android finds this public static final field by the name CREATOR when unparceling, so
		 * renaming it or making it non-static breaks reading UserInfoData from a Parcel.
		 */
		public static final Creator<UserInfoData> CREATOR = new Creator<UserInfoData>() {
			@Override
			public UserInfoData createFromParcel(Parcel source) {
				// Delegates to the Parcel constructor, which consumes exactly the values that one
				// writeToParcel call produced.
				return new UserInfoData(source);
			}

			@Override
			public UserInfoData[] newArray(int size) {
				// Returns an array of the given size filled with nulls, which Android uses when it
				// reads arrays of this type.
				return new UserInfoData[size];
			}
		};
	}
	
}
