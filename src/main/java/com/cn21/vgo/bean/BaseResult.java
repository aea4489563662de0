package com.cn21.vgo.bean;

/**
 * Gson base of every server reply: result 0 means success, msg carries the server's text.
 */
public class BaseResult {

	public int result;

	public String msg;

	public BaseResult() {
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "BaseResult [result=" + result + ", msg=" + msg + "]";
	}
}
