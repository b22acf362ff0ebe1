/*
 * Lists nutrient rows for display only. Each row shows the nutrient name followed by its unit in
 * parentheses, with the value beside it. No method here changes the list or the two public
 * selection sets.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.NutrientInfoVo;
import com.zero.hcd.ui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NutriendInfoAdapter extends BaseAdapter {

	private Context context;
	private List<NutrientInfoVo> list;
	public Set<Integer> _select = new HashSet<Integer>();
	public Set<String> _select_str = new HashSet<String>();
	private LayoutInflater mInflater;

	public NutriendInfoAdapter(Context context, List<NutrientInfoVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NutrientInfoVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The row is inflated once and its two text views are cached in the holder tag; recycled
		// rows reuse them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.nutriendinfo_item, null);
			viewHolder = new ViewHolder(
					(TextView) convertView.findViewById(R.id._text),
					(TextView) convertView.findViewById(R.id._value));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NutrientInfoVo nutriendInfoVo = list.get(position);
		// For name "Protein" and unit "g" the label reads "Protein(g)". String concatenation turns
		// a null unit into the text "null" inside the parentheses.
		viewHolder.tvText.setText(nutriendInfoVo.getNutrient_name()+"("+nutriendInfoVo.getNutrient_unit_name()+")");
		viewHolder.tvValue.setText(nutriendInfoVo.getNutrient_value());

		return convertView;
	}

	private class ViewHolder {

		private TextView tvText;

		private TextView tvValue;

		public ViewHolder(TextView tvText, TextView tvValue) {
			this.tvText = tvText;
			this.tvValue = tvValue;
		}
	}
}
