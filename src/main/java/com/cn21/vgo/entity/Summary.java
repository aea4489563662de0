/*
 * Wraps one thumbnail URL string with a getter, a setter and a toString that prints it in
 * brackets.
 */
package com.cn21.vgo.entity;

public class Summary {

    private String thumbPicUrl;


    public String getThumbPicUrl() {
        return thumbPicUrl;
    }

    public void setThumbPicUrl(String thumbPicUrl) {
        this.thumbPicUrl = thumbPicUrl;
    }

	@Override
	public String toString() {
		return "Summary [thumbPicUrl=" + thumbPicUrl + "]";
	}
    
    
}
