/*
 * Lists fans under sticky letter headers and supports a side index that jumps by letter. Each
 * header letter comes from PinyinUtils.getAlpha on the user name. restore splits the list into
 * runs of equal letters, storing the start position of each run in sectionIndices and a letter for
 * each run in sectionsLetters, then redraws. The section-lookup methods read these arrays, so
 * restore or clear has to run before the list view asks for sections. Rows show only the user
 * name.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zero.android.common.view.RoundedImageView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.hr.ufood.discovery.bean.FansListBean;
import com.hr.ufood.utils.PinyinUtils;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FansAdpater extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	private List<FansListBean> lists;
	private LayoutInflater inflater;
	private int[] sectionIndices;
	private Character[] sectionsLetters;

	public FansAdpater(Context mContext, List<FansListBean> lists) {
		this.lists = lists;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null list is ignored. An empty list only triggers a redraw and leaves the section arrays
	 * as they were, because getSectionIndices reads the first item and needs at least one element.
	 */
	public void addList(List<FansListBean> lists) {
		if (null != lists) {
			this.lists = lists;
			if (lists.size() > 0) {
				restore();
			} else {
				notifyDataSetChanged();
			}
		}

	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public FansListBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_privatemessage_fanslist, null);
			viewHolder = ViewHolder.getInstance(convertView);
			convertView.setTag(viewHolder);
		}

		// Only the user name is bound; the head image view found in the holder is left unchanged.
		bindView(viewHolder, position);
		return convertView;
	}

	private void bindView(ViewHolder viewHolder, int position) {
		FansListBean bean = getItem(position);
		viewHolder.tvUserName.setText(bean.getUserName());
	}

	private static class ViewHolder {
		private RoundedImageView ivUserHead;
		private TextView tvUserName;

		public static ViewHolder getInstance(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ivUserHead = (RoundedImageView) convertView.findViewById(R.id.ivUserHead);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			return viewHolder;
		}
	}

	/**
	 * 获取各分组的首字母，用户名为空时为 "#"
	 */
	private Character[] getStartingLetters() {
		// Each section's letter is the raw first character of the name at that section's start
		// position, or "#" when the name is empty. These letters can differ from the pinyin
		// letters used for the headers.
		Character[] letters = new Character[sectionIndices.length];
		if (sectionIndices.length > 0) {
			for (int i = 0; i < sectionIndices.length; i++) {
				String nameString = getItem(sectionIndices[i]).getUserName();
				if (TextUtils.isEmpty(nameString)) {
					String str = "#";
					letters[i] = str.toCharArray()[0];
				} else {
					letters[i] = nameString.charAt(0);
				}
			}
			return letters;
		} else {
			return letters;
		}
	}

	@Override
	public Object[] getSections() {
		return sectionsLetters;
	}

	/**
	 * Example: with section starts {0,3,7}, item 5 falls in section 1, which begins at position 3.
	 */
	public int getSectionStart(int itemPosition) {

		return getPositionForSection(getSectionForPosition(itemPosition));
	}

	@Override
	public long getHeaderId(int position) {
		// The pinyin initial char is widened to a long, so every item with the same initial shares
		// one sticky header.
		return PinyinUtils.getInstance().getAlpha(getItem(position).getUserName());
	}

	@Override
	public int getSectionForPosition(int position) {
		// The method finds the first section start beyond the position and returns the section
		// before it. With starts {0,3,7}, position 5 stops at 7 and gives 1, position 0 stops at 3
		// and gives 0, and position 8 passes every start and gives the last section, 2.
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i]) {
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

	/**
	 * 返回对应分组的起始位置
	 */
	public int getPositionForSection(int section) {
		// Out-of-range section numbers are clamped: with three sections, 5 becomes 2 and -1
		// becomes 0.
		if (section >= sectionIndices.length) {
			section = sectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionIndices[section];
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView != null) {
			holder = (HeaderViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.indexer_header, parent, false);
			holder = HeaderViewHolder.getInstance(convertView);
			convertView.setTag(holder);
		}
		// The header text is the same pinyin initial that getHeaderId uses, so each header label
		// matches its grouping.
		char headerChar = PinyinUtils.getInstance().getAlpha(getItem(position).getUserName());
		holder.txtNum.setText(String.valueOf(headerChar));
		return convertView;
	}

	/**
	 * Reset the indexer
	 */
	public void clear() {
		// The indexer is emptied without calling notifyDataSetChanged.
		sectionIndices = new int[0];
		sectionsLetters = new Character[0];
	}

	/**
	 * Indices must be built before letters, because getStartingLetters sizes and fills its array
	 * from sectionIndices.
	 */
	public void restore() {
		sectionIndices = getSectionIndices();
		sectionsLetters = getStartingLetters();
		notifyDataSetChanged();
	}

	/**
	 * 根据拼音首字母检索
	 */
	public int alphaIndexer(char s) {
		// The result is one more than the index of the first item whose non-empty trimmed name has
		// initial s, and 0 when nothing matches. For example, a match at index 4 returns 5.
		int position = 0;
		if (null != this.lists) {
			for (int i = 0; i < this.lists.size(); i++) {
				String st = this.lists.get(i).getUserName().toString().trim();
				if (!TextUtils.isEmpty(st)) {
					char firstChar = PinyinUtils.getInstance().getAlpha(st);
					if (firstChar == s) {
						position = i + 1;
						break;
					}
				}
			}
		}
		return position;
	}

	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		// Item 0 always opens the first section, and each later item whose initial differs from
		// the one before starts a new section. Equal initials form one section only when they sit
		// next to each other. For example, initials A,A,B,A give starts {0,2,3}.
		char lastName = PinyinUtils.getInstance().getAlpha(getItem(0).getUserName());
		sectionIndices.add(0);
		for (int i = 1; i < getCount(); i++) {
			char Name = PinyinUtils.getInstance().getAlpha(getItem(i).getUserName());
			if (Name != lastName) {
				lastName = Name;
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	private static class HeaderViewHolder {
		TextView txtNum;

		private static HeaderViewHolder getInstance(View view) {
			HeaderViewHolder headerviewHolder = new HeaderViewHolder();
			headerviewHolder.txtNum = (TextView) view.findViewById(R.id.text1);
			return headerviewHolder;
		}
	}
}
