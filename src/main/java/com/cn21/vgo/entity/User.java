/*
 * Wraps a single UserInfoTable.UserInfoData, null until set, next to BaseResult's fields. toString
 * appends the superclass text, and the nested data prints in Object's default form.
 */
package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

public class User extends BaseResult {

    private UserInfoTable.UserInfoData userInfo = null;


    public UserInfoTable.UserInfoData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoTable.UserInfoData userInfo) {
        this.userInfo = userInfo;
    }

	@Override
	public String toString() {
		return "User [userInfo=" + userInfo + ", toString()=" + super.toString()
				+ "]";
	}

}
