/*
 * A list row for one review. All three constructors inflate the same layout and cache its child
 * views, and setData fills them from a review record. The header line is built as a spannable
 * "user tag target" string, with one text appearance for the two names and another for the action
 * tag. The date is reformatted, and the avatar is loaded through a network image view. The delete
 * listener is rebound on every call, even when the record is null.
 */
package com.cn21.vgo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

/**
 * 个人页面--评论子项
 * 
 */
public class PersonalReviewItemView extends LinearLayout {
	private TextView fromToView;
	private TextView contentView;
	private TextView dateView;
	private ImageButton deleteButton;
	private NetworkImageView avatarView;
	/**
	 * Kept from initViews so setData can build TextAppearanceSpans with it.
	 */
	private Context context;

	public PersonalReviewItemView(Context context) {
		super(context);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public PersonalReviewItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public PersonalReviewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setData(ReviewListResp.ReviewData data, OnClickListener deleteListener) {
		// Set before the null check, so a null record still rebinds the delete listener while the
		// old texts stay on screen.
		deleteButton.setOnClickListener(deleteListener);
		if (data == null)
			return;

		SpannableStringBuilder span = new SpannableStringBuilder();
		String username = data.getUserNickName();
		String to = data.getVideoUserNickName();
		String tag = null;
		// Maps the review source code to an action word: 3 and 6 have their own strings, and 0 or
		// any other value falls back to the plain review string.
		switch (data.getReviewFrom()) {
		case 0:
			tag = getResources().getString(R.string.review);
			break;
		case 3:
			tag = getResources().getString(R.string.share_and_review);
			break;
		case 6:
			tag = getResources().getString(R.string.relay_and_review);
			break;
		default:
			tag = getResources().getString(R.string.review);
			break;
		}

		// Null or empty names become empty strings, so the fixed single-space separators keep the
		// offsets below in step with the text.
		span.append(StringUtils.isEmpty(username) ? "" : username);
		span.append(" ");
		span.append(tag);
		span.append(" ");
		span.append(StringUtils.isEmpty(to) ? "" : to);

		int usernameLen = StringUtils.isEmpty(username) ? 0
				: username.length();
		int tagLen = tag.length();
		int toLen = StringUtils.isEmpty(to) ? 0 : to.length();

		// Offsets follow the appended text. With username "Amy" (3 chars), a 2-char tag and target
		// "Bo" (2 chars), the ranges are [0,3), [4,6) and [7,9), skipping the two spaces.
		int start1 = 0;
		int end1 = usernameLen;
		int start2 = usernameLen + 1;
		int end2 = start2 + tagLen;
		int start3 = end2 + 1;
		int end3 = start3 + toLen;

		// When a name is empty, its range has start equal to end.
		span.setSpan(
				new TextAppearanceSpan(context,
						R.style.PersonalReviewItemUserName), start1, end1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		span.setSpan(new TextAppearanceSpan(context,
				R.style.PersonalReviewStyle), start2, end2,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		span.setSpan(
				new TextAppearanceSpan(context,
						R.style.PersonalReviewItemUserName), start3, end3,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		fromToView.setText(span);
		contentView.setText(data.getReviewContent());
		// The creation time is parsed with "yyyy-MM-dd HH:mm:ss" and shown as "yy-MM-dd HH:mm",
		// which gives a two-digit year and no seconds.
		dateView.setText(DateUtils.convertDateFormat(data.getCreateTime(),
				"yyyy-MM-dd HH:mm:ss", "yy-MM-dd HH:mm"));
		String url = data.getThumbPicUrl();
		// The default image is shown while the thumbnail URL loads.
		avatarView.setDefaultImageResId(R.drawable.ic_default);
		avatarView.setImageUrl(url, VolleyFactory.createVolleyImageLoader(context));
	}

	private void initViews(Context context) {
		this.context = context;

		View.inflate(context, R.layout.item_personal_review, this);

		fromToView = (TextView) findViewById(R.id.tv_personal_item_review_from_to);
		contentView = (TextView) findViewById(R.id.tv_personal_item_review_content);
		dateView = (TextView) findViewById(R.id.tv_personal_item_review_date);
		deleteButton = (ImageButton) findViewById(R.id.ibtn_personal_item_review_delete);
		avatarView = (NetworkImageView) findViewById(R.id.iv_personal_item_review_icon);
	}
}
