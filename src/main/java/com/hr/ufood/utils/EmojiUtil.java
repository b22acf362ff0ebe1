/*
 * Scans chat text for bracketed names and places an ImageSpan of the matching drawable, sized to a
 * 20dp square, over each match. The underlying characters stay in the text, so copying it gives
 * back the bracket markup.
 */
package com.hr.ufood.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：文字中的 [名称] 换成图片 drawable "emoji_名称"；没有对应图片的保持原文。
 */
public class EmojiUtil {
	/**
	 * Only lowercase letters, digits and underscore may appear inside the brackets: [smile_1]
	 * looks up drawable emoji_smile_1, while [Smile] does not match.
	 */
	private static final Pattern EXPRESSION = Pattern.compile("\\[([a-z0-9_]+)\\]");

	public static CharSequence getExpressionString(Context context, String text) {
		if (text == null)
			return "";
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = EXPRESSION.matcher(text);
		while (matcher.find()) {
			int resId = context.getResources().getIdentifier("emoji_" + matcher.group(1), "drawable",
					context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, so the bracket text stays
			// visible as typed.
			if (resId == 0)
				continue;
			Drawable drawable = context.getResources().getDrawable(resId);
			// 20 density-independent pixels; on a screen with density 3.0 this is 60 px.
			int size = (int) (20 * context.getResources().getDisplayMetrics().density);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
