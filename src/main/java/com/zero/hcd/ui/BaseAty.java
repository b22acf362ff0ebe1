package com.zero.hcd.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.milatec.frame.ui.BaseActivity;

/**
 * Base of the customer program's screens: the framework activity plus the window's action bar
 * (title set by each screen, back arrow that closes the screen) and empty click handlers that
 * screens override when they bind @OnClick / @OnItemClick to them.
 */
public abstract class BaseAty extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
