/*
 * Grid adapter for cuisine choices on the map search screen; each cell shows a cuisine name. The
 * cell whose cuisine_id equals the stored selection is drawn selected with white text. Selection
 * is by cuisine id, not grid position, and it starts at -1, so nothing is highlighted until
 * setnSelect is called.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsCuisineVo;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 地图页按菜系搜索的格子；cuisine_id 等于 nSelect 的一格高亮。
 */
public class MapSearchGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsCuisineVo> list;
	private LayoutInflater mInflater;
	private int nSelect = -1;

	public MapSearchGridViewAdapter(Context context, List<GoodsCuisineVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Takes a cuisine id, not a position, and redraws at once; an id that matches no item clears
	 * every highlight.
	 */
	public void setnSelect(int cuisine_id) {
		this.nSelect = cuisine_id;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsCuisineVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvText;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mapsearch_grid_item, null);
			tvText = (TextView) convertView.findViewById(R.id.mapsearch_grid_item_text);
			convertView.setTag(tvText);
		} else {
			tvText = (TextView) convertView.getTag();
		}
		GoodsCuisineVo vo = list.get(position);
		tvText.setText(vo.getCuisine_name());
		boolean selected = vo.getCuisine_id() == nSelect;
		// The selected state and the text color are both set on every bind, because a recycled
		// cell could otherwise keep an earlier highlight.
		tvText.setSelected(selected);
		tvText.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.myblack));
		return convertView;
	}
}
