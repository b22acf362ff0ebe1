/* Stand-in for the StickyListHeaders library (com.emilsjolander.components.stickylistheaders): the adapter of a list with section headers. */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	/** Rows next to each other with the same id share one header. */
	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
