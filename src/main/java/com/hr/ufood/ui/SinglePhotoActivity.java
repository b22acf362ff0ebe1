/*
 * Shows one photo full screen by reading the "data" string extra, passing it to a MyPhotoViewItem
 * and using that view as the whole content.
 */
package com.hr.ufood.ui;

import android.app.Activity;
import android.os.Bundle;

import com.hr.ufood.application.MyApplication;
import com.hr.ufood.widget.MyPhotoViewItem;

public class SinglePhotoActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String url="";
		try
		{
			url=this.getIntent().getStringExtra("data");
		} catch (Exception e)
		{
		}
		MyApplication.getInstance().setTmpActivity(this);
		MyPhotoViewItem photoView=new MyPhotoViewItem(this);
		photoView.setData(url);
		setContentView(photoView);
	}
}
