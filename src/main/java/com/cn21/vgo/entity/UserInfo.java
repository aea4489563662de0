/*
 * Holds a user's account, profile, counter and push-setting values as public mutable fields with
 * no accessors, so any code can read or write them directly. Several fields repeat ones in
 * UserInfoTable.UserInfoData but with other types, so copying between the two needs conversion.
 */
package com.cn21.vgo.entity;

/**
 * 用户信息类
 * 
 */
public class UserInfo {
	/** 设备接入令牌 */
	public String accessToken;
	/** 用户账号 */
	public String accountName;
	/** 用户ID */
	public String id;
	/** 用户昵称 */
	public String userNickName;
	/** 用户头像地址 */
	public String userIcon;
	/** 用户性别 */
	public int gender;
	/** 用户最后登录时间 */
	public String lastLoginTime;
	/** 用户信息最后修改时间 */
	public String modifyTime;
	
	/** 评论数 */
	public int reviewNum;
	/** 用户分享数 */
	public int shareNum;
	/** 用户转发数 */
	public int transmitNum;
	/** 用户视频数量 */
	public int videoNum;
	
	public int awardNum;
	public int treadNum ;
	public int digNum ;
	
	public int coin ;
	
	/**
	 * Follow counts are int here but String in UserInfoData.
	 */
	public int followerNum;
	public int followNum; 
	

	public String birthday;
	public String address;
	
	public String emaillist;
	public String aliasname;
	public String mobilename;
	public String name;
	public String intro;
	public String inviteCode ;
	
	public String mobilelist;
	public String emailname;
	public String city;
	public String province;
	/**
	 * This is a Boolean wrapper, so it can be null when unset, unlike the primitive firstLogin,
	 * which defaults to false.
	 */
	public Boolean isNew;
	
	public String mail;
	public String zhusername;
	
	public long atExpiresIn;
	public int status;
	
	public int playNum;
	
	public Boolean usedCode;
	
	public long expiresIn;
	
	public String createTime;
	
	public int videoNotPassNum;
	
	public int userReportedTimes;
	public int videoReportedTimes;
	
	public int awardPush;
	public int reviewPush;
	public int transmitPush;
	public int recommendPush;
	
	/**
	 * This is a String here, while UserInfoData keeps the same name as an int that defaults to -1.
	 */
	public String relationshipFlag;
	
	public int flowCoinCost;
	public int flowCoinEarn;
	
	public boolean firstLogin;

	/**
	 * Prints only the fields up to coin and labels id as userId, so the remaining fields never
	 * appear. The builder starts with room for 256 chars and grows if the text is longer.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		sb.append("userInfo{");
		sb.append("accessToken=").append(accessToken);
		sb.append(", accountName=").append(accountName);
		sb.append(", userId=").append(id);
		sb.append(", userNickName=").append(userNickName);
		sb.append(", userIcon=").append(userIcon);
		sb.append(", gender=").append(gender);
		sb.append(", lastLoginTime=").append(lastLoginTime);
		sb.append(", modifyTime=").append(modifyTime);
		sb.append(", reviewNum=").append(reviewNum);
		sb.append(", shareNum=").append(shareNum);
		sb.append(", transmitNum=").append(transmitNum);
		sb.append(", videoNum=").append(videoNum);
		sb.append(", coin=").append(coin);
		sb.append("}");
		return sb.toString();
	}
	
}
