/* Stand-in for the cn.zero.android.common wheel view: WheelViewAdapter (supplies the rows of a WheelView). */
package cn.zero.android.common.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	/** A row for the blank slots before the first and after the last item; may return null. */
	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
