/*
 * A form for posting a comment and star rating on the order whose order_id is passed in the
 * intent. Each of the four preset phrase views copies its text into the edit box when clicked,
 * replacing what was typed. The submit button sends the member id, the text, order_id and the
 * rating to addComment. When the response arrives, its message is shown, the broadcast
 * "com.zero.hcd.action.comment" is sent and the screen closes.
 */
package com.zero.hcd.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Commonly;
import com.zero.hcd.http.Comment;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

/**
 * 功能：发表评论
 */
public class PushCommentAty extends BaseAty {
	private Comment comment;
	private String order_id;

	@ViewInject(R.id.aty_push_comment_edAddComment)
	private EditText edAddComment;
	@ViewInject(R.id.add_comment_rb_star)
	private RatingBar mRatingBar;

	@ViewInject(R.id.aty_push_comment_tvOne)
	private TextView tvOne;
	@ViewInject(R.id.aty_push_comment_tvTwo)
	private TextView tvTwo;
	@ViewInject(R.id.aty_push_comment_tvThree)
	private TextView tvThree;
	@ViewInject(R.id.aty_push_comment_tvFour)
	private TextView tvFour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("发表评论");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_push_comment;
	}

	@Override
	protected void initialized() {
		comment = new Comment();
		order_id = getIntent().getExtras().getString("order_id");
	}

	@Override
	protected void requestData() {
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
		// Sent for any response, so that screens listening for this action can refresh their
		// comments.
		Intent intent = new Intent("com.zero.hcd.action.comment");
		sendBroadcast(intent);

		finish();
		super.onComplete(requestUrl, jsonStr);
	}

	@OnClick({ R.id.aty_push_comment_tvOne, R.id.aty_push_comment_tvTwo,
			R.id.aty_push_comment_tvThree, R.id.aty_push_comment_tvFour,
			R.id.push_comment_fbtn_sure })
	public void onclick(View view) {
		// prefix is empty, so a preset phrase replaces the whole text rather than being added to
		// it.
		String prefix = "";
		switch (view.getId()) {

		case R.id.push_comment_fbtn_sure:// 评论
			showProgressDialog();
			// The rating is cut to a whole number, so 3.5 stars are sent as "3".
			comment.addComment(
					(String) application.getUserInfo().get("m_id"),
					Commonly.getViewText(edAddComment), order_id, String
							.valueOf((int) mRatingBar.getRating()), this);
			break;
		case R.id.aty_push_comment_tvOne:
			edAddComment.setText(prefix + tvOne.getText());
			break;
		case R.id.aty_push_comment_tvTwo:
			edAddComment.setText(prefix + tvTwo.getText());
			break;
		case R.id.aty_push_comment_tvThree:
			edAddComment.setText(prefix + tvThree.getText());
			break;
		case R.id.aty_push_comment_tvFour:
			edAddComment.setText(prefix + tvFour.getText());
			break;
		default:
			break;
		}
	}

}
