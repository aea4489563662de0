/*
 * Finds and holds the views of one search-result header and fills its related-users, related-tags
 * and related-videos sections from result lists. Each bind method shows its section when its list
 * has items and hides it with GONE when the list is null or empty. It uses a single-item layout
 * for exactly one item and a multi-item layout otherwise. Every user and tag view that is bound
 * gets the caller's listener and stores its data object as the view tag, so the listener can tell
 * which item was clicked. All visibility changes go through setViewVisibility.
 */
package com.cn21.vgo.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.entity.SearchResultForAll;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgoshixin.R;

import java.util.List;

public class SearchResultViews {
	private View rootView;

	/**
	 * These two are always shown and hidden as a pair, as the outer frame of the related-users
	 * section.
	 */
	private View relativeUsersLayout;
	private View userContainer;

	/**
	 * Grid of up to four user cells, used for two or more users; the layout, name and icon fields
	 * ending in One to Four match list indexes 0 to 3.
	 */
	private View relativeUserMultiLayout;
	private View userLayoutOne;
	private View userLayoutTwo;
	private View userLayoutThree;
	private View userLayoutFour;

	private TextView userNameOne;
	private TextView userNameTwo;
	private TextView userNameThree;
	private TextView userNameFour;

	private NetworkImageView userIconOne;
	private NetworkImageView userIconTwo;
	private NetworkImageView userIconThree;
	private NetworkImageView userIconFour;

	/**
	 * In the multi-user case this button gets the listener but no tag.
	 */
	private ImageButton goRelativeUserButton;

	/**
	 * Detailed card shown instead of the grid when exactly one user matches.
	 */
	private View relativeUserSingleLayout;
	private NetworkImageView relativeUserIcon;
	private TextView relativeUserName;
	private TextView relativeUserDescrip;
	private TextView relativeUserFans;
	private TextView relativeUserShixin;

	/**
	 * Tag section: relativeTab1 alone for one tag, or both tabs with their dividers and the go
	 * button for two or more.
	 */
	private View relativeTagsLayout;
	private View searchTabContainer;
	private TextView relativeTab1;
	private TextView relativeTab2;
	private View relativeTabDivider;
	private View relativeTabBtnDivider;
	private ImageButton goRelativeTabButton;

	/**
	 * This class only toggles its visibility, from setVideoVisibility and setSectionVisibility.
	 */
	private View relativeVideoLayout;

	/**
	 * Looks up every child view once from root, so the bind methods never search the tree again.
	 * The casts require each id to name a widget of the cast type, and each id must exist under
	 * root, because setViewVisibility calls getVisibility on the result without a null check.
	 */
	public SearchResultViews(Context context, View root) {
		rootView = root;

		relativeUsersLayout = root.findViewById(R.id.search_relative_users);
		userContainer = root.findViewById(R.id.search_user_container);
		relativeUserMultiLayout = root
				.findViewById(R.id.search_relative_user_multi);
		userLayoutOne = root.findViewById(R.id.user_layout_one);
		userLayoutTwo = root.findViewById(R.id.user_layout_two);
		userLayoutThree = root.findViewById(R.id.user_layout_three);
		userLayoutFour = root.findViewById(R.id.user_layout_four);

		userNameOne = (TextView) root.findViewById(R.id.user_one);
		userNameTwo = (TextView) root.findViewById(R.id.user_two);
		userNameThree = (TextView) root.findViewById(R.id.user_three);
		userNameFour = (TextView) root.findViewById(R.id.user_four);

		userIconOne = (NetworkImageView) root.findViewById(R.id.user_icon_one);
		userIconTwo = (NetworkImageView) root.findViewById(R.id.user_icon_two);
		userIconThree = (NetworkImageView) root
				.findViewById(R.id.user_icon_three);
		userIconFour = (NetworkImageView) root.findViewById(R.id.user_icon_four);

		goRelativeUserButton = (ImageButton) root
				.findViewById(R.id.search_go_relative_user);

		relativeUserSingleLayout = root
				.findViewById(R.id.search_relative_user_single);

		relativeUserIcon = (NetworkImageView) root
				.findViewById(R.id.search_relative_user_icon);

		relativeUserName = (TextView) root
				.findViewById(R.id.search_relative_user_name);
		relativeUserDescrip = (TextView) root
				.findViewById(R.id.search_relative_user_descrip);

		relativeUserFans = (TextView) root
				.findViewById(R.id.search_relative_user_fans);
		relativeUserShixin = (TextView) root
				.findViewById(R.id.search_relative_user_shixin);

		relativeTagsLayout = root.findViewById(R.id.search_relative_tags);
		searchTabContainer = root.findViewById(R.id.search_tab_container);
		relativeTab1 = (TextView) root.findViewById(R.id.search_relative_tab1);
		relativeTab2 = (TextView) root.findViewById(R.id.search_relative_tab2);
		relativeTabDivider = root.findViewById(R.id.search_relative_tab_divider);
		relativeTabBtnDivider = root
				.findViewById(R.id.search_relative_tab_btn_divider);
		goRelativeTabButton = (ImageButton) root
				.findViewById(R.id.search_go_relative_tab);

		relativeVideoLayout = root.findViewById(R.id.search_relative_video);
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Applies one visibility to the five outer containers of all three sections; the inner single
	 * and multi layouts, cells and tabs keep whatever state the last bind gave them.
	 */
	public void setSectionVisibility(int visibility) {

		setViewVisibility(userContainer, visibility);
		setViewVisibility(relativeUsersLayout, visibility);
		setViewVisibility(searchTabContainer, visibility);
		setViewVisibility(relativeTagsLayout, visibility);
		setViewVisibility(relativeVideoLayout, visibility);

	}

	/**
	 * A list of one uses the card, two or more use the grid. Example: 6 users show the grid with
	 * the first four.
	 */
	public void bindUsers(List<UserInfoTable.UserInfoData> users, View.OnClickListener listener) {
		if (users != null && users.size() != 0) {
			setViewVisibility(userContainer, View.VISIBLE);
			setViewVisibility(relativeUsersLayout, View.VISIBLE);

			if (users.size() == 1) {
				bindSingleUser(users, listener);
			} else {
				bindMultiUsers(users, listener);
			}

		} else {
			setViewVisibility(userContainer, View.GONE);
			setViewVisibility(relativeUsersLayout, View.GONE);
		}
	}

	/**
	 * Only users.get(0) is read. The whole card is the click target, with the user data as its
	 * tag.
	 */
	private void bindSingleUser(List<UserInfoTable.UserInfoData> users, View.OnClickListener listener) {
		UserInfoTable.UserInfoData userData = users.get(0);
		relativeUserSingleLayout.setVisibility(View.VISIBLE);
		relativeUserMultiLayout.setVisibility(View.GONE);
		relativeUserSingleLayout.setOnClickListener(listener);
		relativeUserSingleLayout.setTag(userData);
		relativeUserName.setText(userData.getUserNickName());
		relativeUserDescrip.setText(userData.getIntro());
		relativeUserFans.setText("粉丝："+"0");
		relativeUserShixin.setText(" 视信：" + userData.getVideoNum());
		// The fallback image is set before the URL, so it is shown while the icon loads or when
		// the URL is empty.
		relativeUserIcon.setDefaultImageResId(R.drawable.default_fail_img);
		relativeUserIcon.setImageUrl(userData.getUserIcon(), VolleyFactory.createVolleyImageLoader(relativeUserIcon.getContext()));
	}

	private void bindMultiUsers(List<UserInfoTable.UserInfoData> users, View.OnClickListener listener) {
		relativeUserSingleLayout.setVisibility(View.GONE);
		relativeUserMultiLayout.setVisibility(View.VISIBLE);
		goRelativeUserButton.setOnClickListener(listener);

		// Caps the cell count at four: 7 users give count 4, 3 users give 3.
		int count = users.size() >= 4 ? 4 : users.size();

		// Unused trailing cells are made INVISIBLE rather than GONE, so they still take up their
		// space in the layout. With count 4 nothing is hidden here, and the loop below makes every
		// used cell VISIBLE again in case an earlier bind hid it.
		if (count == 2) {
			setViewVisibility(userLayoutThree, View.INVISIBLE);
			setViewVisibility(userLayoutFour, View.INVISIBLE);
		} else if (count == 3) {
			setViewVisibility(userLayoutFour, View.INVISIBLE);
		}

		// Index i picks the cell, 0 for One through 3 for Four; each cell gets the listener, the
		// data as its tag, the name and the icon.
		for (int i = 0; i < count; i++) {
			UserInfoTable.UserInfoData data = users.get(i);
			String name = data.getUserNickName();
			// A null or empty nickname both end up as an empty string before setText.
			if (TextUtils.isEmpty(name)) {
				name = "";
			}
			switch (i) {
			case 0:
				setViewVisibility(userLayoutOne, View.VISIBLE);
				userLayoutOne.setOnClickListener(listener);
				userLayoutOne.setTag(data);
				userNameOne.setText(name);
				userIconOne.setDefaultImageResId(R.drawable.default_fail_img);
				userIconOne.setImageUrl(data.getUserIcon(), VolleyFactory.createVolleyImageLoader(userIconOne.getContext()));
				break;
			case 1:
				setViewVisibility(userLayoutTwo, View.VISIBLE);
				userLayoutTwo.setOnClickListener(listener);
				userLayoutTwo.setTag(data);
				userNameTwo.setText(name);
				userIconTwo.setDefaultImageResId(R.drawable.default_fail_img);
				userIconTwo.setImageUrl(data.getUserIcon(), VolleyFactory.createVolleyImageLoader(userIconTwo.getContext()));
				break;
			case 2:
				setViewVisibility(userLayoutThree, View.VISIBLE);
				userLayoutThree.setOnClickListener(listener);
				userLayoutThree.setTag(data);
				userNameThree.setText(name);
				userIconThree.setDefaultImageResId(R.drawable.default_fail_img);
				userIconThree.setImageUrl(data.getUserIcon(),
						VolleyFactory.createVolleyImageLoader(userIconThree.getContext()));
				break;
			case 3:
				setViewVisibility(userLayoutFour, View.VISIBLE);
				userLayoutFour.setOnClickListener(listener);
				userLayoutFour.setTag(data);
				userNameFour.setText(name);
				userIconFour.setDefaultImageResId(R.drawable.default_fail_img);
				userIconFour.setImageUrl(data.getUserIcon(),
						VolleyFactory.createVolleyImageLoader(userIconFour.getContext()));
				break;
			}
		}
	}

	/**
	 * Compares before setting, so views already at the wanted value are left alone; view must not
	 * be null, since getVisibility is called on it.
	 */
	private void setViewVisibility(View view, int visibility) {
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}

	}

	/**
	 * Same shape as bindUsers: one tag shows only the first tab, two or more show two tabs and the
	 * go button.
	 */
	public void bindTags(List<SearchResultForAll.Tag> tags, View.OnClickListener listener) {
		if (tags != null && tags.size() != 0) {
			setViewVisibility(searchTabContainer, View.VISIBLE);
			setViewVisibility(relativeTagsLayout, View.VISIBLE);
			if (tags.size() == 1) {
				bindSingleTag(tags, listener);
			} else {
				bindMultiTags(tags, listener);
			}

		} else {
			setViewVisibility(searchTabContainer, View.GONE);
			setViewVisibility(relativeTagsLayout, View.GONE);
		}
	}

	/**
	 * Hides the second tab, both dividers and the go button, which may still be visible from an
	 * earlier multi-tag bind.
	 */
	private void bindSingleTag(List<SearchResultForAll.Tag> tags, View.OnClickListener listener) {
		SearchResultForAll.Tag tag = tags.get(0);

		setViewVisibility(relativeTab1, View.VISIBLE);
		setViewVisibility(relativeTab2, View.GONE);
		setViewVisibility(relativeTabDivider, View.GONE);
		setViewVisibility(relativeTabBtnDivider, View.GONE);
		setViewVisibility(goRelativeTabButton, View.GONE);
		relativeTab1.setText(tag.name);
		relativeTab1.setOnClickListener(listener);
		relativeTab1.setTag(tag);
	}

	/**
	 * Only the first two tags are shown: 5 tags still display just tags 0 and 1. The go button
	 * gets the listener but no tag.
	 */
	private void bindMultiTags(List<SearchResultForAll.Tag> tags, View.OnClickListener listener) {
		SearchResultForAll.Tag tag1 = tags.get(0);
		setViewVisibility(relativeTab1, View.VISIBLE);
		setViewVisibility(relativeTab2, View.VISIBLE);
		setViewVisibility(relativeTabDivider, View.VISIBLE);
		setViewVisibility(relativeTabBtnDivider, View.VISIBLE);
		setViewVisibility(goRelativeTabButton, View.VISIBLE);
		relativeTab1.setText(tag1.name);
		relativeTab1.setOnClickListener(listener);
		relativeTab1.setTag(tag1);

		SearchResultForAll.Tag tag2 = tags.get(1);

		relativeTab2.setText(tag2.name);
		relativeTab2.setOnClickListener(listener);
		relativeTab2.setTag(tag2);

		goRelativeTabButton.setOnClickListener(listener);
	}

	/**
	 * Only null or size 0 is checked; nothing else is read from the list, and only the outer video
	 * container changes.
	 */
	public void setVideoVisibility(List<Video.VideoData> videos) {

		boolean isEmpty = false;
		if (videos == null || videos.size() == 0) {
			isEmpty = true;
		}

		int visibility = isEmpty ? View.GONE : View.VISIBLE;

		setViewVisibility(relativeVideoLayout, visibility);

	}
}
