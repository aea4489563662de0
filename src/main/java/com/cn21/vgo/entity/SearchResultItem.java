/*
 * Carries one public title string and has no behaviour.
 */
package com.cn21.vgo.entity;

public class SearchResultItem {
	public String title;
}
