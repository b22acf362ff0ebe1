/*
 * Lists CollectionFoodVo entries by inflating item_mycircle rows and caching their nine widgets in
 * a ViewHolder kept as the view's tag. getView only inflates or reuses a row and writes no list
 * data into the widgets, so each row shows the layout's own content. The row count follows the
 * list size.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.CollectionFoodVo;
import com.zero.hcd.ui.R;

import java.util.List;

public class CircleShareContentAdapter extends BaseAdapter{

	private  List<CollectionFoodVo> list;
	private LayoutInflater  mInflater;
	private Context context;
	
	public CircleShareContentAdapter(Context context ,List<CollectionFoodVo> list){
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The item returned is the position index itself, not the CollectionFoodVo at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a row is first inflated; a recycled row gets its holder
		// back from the tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_mycircle,null);
			TextView tvShareTime = (TextView)convertView.findViewById(R.id.tvShareTime);
			TextView tvLine1 = (TextView)convertView.findViewById(R.id.tvLine1);
			ImageView ivSharePicture = (ImageView)convertView.findViewById(R.id.ivSharePicture);
			TextView tvShareName = (TextView)convertView.findViewById(R.id.tvShareName);
			TextView tvComment = (TextView)convertView.findViewById(R.id.tvComment);
			TextView tvNice = (TextView)convertView.findViewById(R.id.tvNice);
			ImageView ivComment = (ImageView)convertView.findViewById(R.id.ivComment);
			ImageView ivNice = (ImageView)convertView.findViewById(R.id.ivNice);
			TextView tvShareContent = (TextView)convertView.findViewById(R.id.tvShareContent);
			viewHolder = new ViewHolder(tvShareTime, tvLine1, ivSharePicture, tvShareName, tvComment, tvNice, ivComment, ivNice, tvShareContent);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Holds the widget references of one item_mycircle row, set once through the constructor.
	 */
	private class ViewHolder{
		private TextView tvShareTime;
		private TextView tvLine1;
		private ImageView ivSharePicture;
		private TextView tvShareName;
		private TextView tvComment;
		private TextView tvNice;
		private ImageView ivComment;
		private ImageView ivNice;
		private TextView tvShareContent;
		
		public ViewHolder(TextView tvShareTime, TextView tvLine1,
				ImageView ivSharePicture, TextView tvShareName,
				TextView tvComment, TextView tvNice, ImageView ivComment,
				ImageView ivNice, TextView tvShareContent) {
			super();
			this.tvShareTime = tvShareTime;
			this.tvLine1 = tvLine1;
			this.ivSharePicture = ivSharePicture;
			this.tvShareName = tvShareName;
			this.tvComment = tvComment;
			this.tvNice = tvNice;
			this.ivComment = ivComment;
			this.ivNice = ivNice;
			this.tvShareContent = tvShareContent;
		}
	}
}
