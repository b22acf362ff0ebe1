/* Stand-in for the multi-image picker library (MultiImageSelectorActivity, in the package SelectPicManager uses): lists the pictures of one folder, returns the chosen paths as "select_result". */
package com.hr.ufood.widget.selectpic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extras in: "show_camera" (boolean, a first "拍照" row), "max_select_count" (int), "select_count_mode"
 * (0 single: a tap returns that picture; 1 multiple: rows are ticked, "完成" returns them),
 * "default_list" (ArrayList&lt;String&gt;, ticked at start). Result: RESULT_OK with
 * "select_result" (ArrayList&lt;String&gt; of absolute paths); back gives RESULT_CANCELED.
 * The folder is the system property "selectpic.dir", else the device's public Pictures folder,
 * newest picture first. The camera row hands over to the device's camera (ACTION_IMAGE_CAPTURE
 * into a new file of that folder) and returns that file once the camera answers RESULT_OK.
 */
public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private static final int REQUEST_CAMERA = 100;
	private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	private boolean showCamera;
	private int maxCount;
	private int mode;
	private final List<File> images = new ArrayList<File>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private ListView listView;
	private Button btnDone;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (mode == MODE_MULTI && defaults != null) {
			selected.addAll(defaults);
		}
		loadImages();
		setContentView(buildView());
		updateDone();
	}

	public static File getPictureDir() {
		String dir = System.getProperty("selectpic.dir");
		if (dir != null && dir.length() > 0) {
			return new File(dir);
		}
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	private void loadImages() {
		images.clear();
		File[] files = getPictureDir().listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile() && isImage(f.getName())) {
				images.add(f);
			}
		}
		// Newest first by file modification time, with ties broken by name, whereas the picker
		// library orders the device's pictures by the media store's date added.
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int byTime = Long.compare(b.lastModified(), a.lastModified());
				return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
			}
		});
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase();
		for (String ext : IMAGE_EXTENSIONS) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	private int offset() {
		return showCamera ? 1 : 0;
	}

	private View buildView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF333333);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(17);
		title.setPadding(24, 24, 24, 24);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		btnDone = new Button(this);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected);
			}
		});
		btnDone.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
		bar.addView(btnDone);
		root.addView(bar);

		List<String> rows = new ArrayList<String>();
		if (showCamera) {
			rows.add("拍照");
		}
		// The rows show only file names in a plain list, where the picker library shows a grid of
		// thumbnails.
		for (File f : images) {
			rows.add(f.getName());
		}
		if (images.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有图片：" + getPictureDir().getAbsolutePath());
			empty.setPadding(24, 24, 24, 24);
			root.addView(empty);
		}

		listView = new ListView(this);
		if (mode == MODE_MULTI) {
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			for (int i = 0; i < images.size(); i++) {
				if (selected.contains(images.get(i).getAbsolutePath())) {
					listView.setItemChecked(i + offset(), true);
				}
			}
		} else {
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showCamera && position == 0) {
					if (mode == MODE_MULTI) {
						listView.setItemChecked(0, false);
					}
					openCamera();
					return;
				}
				String path = images.get(position - offset()).getAbsolutePath();
				if (mode == MODE_SINGLE) {
					finishWith(new ArrayList<String>(Arrays.asList(path)));
					return;
				}
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxCount) {
					listView.setItemChecked(position, false);
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				updateDone();
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private void updateDone() {
		btnDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
		btnDone.setEnabled(!selected.isEmpty());
	}

	private void openCamera() {
		if (mode == MODE_MULTI && selected.size() >= maxCount) {
			Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = getPictureDir();
		dir.mkdirs();
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || cameraFile == null) {
			return;
		}
		if (resultCode == RESULT_OK && cameraFile.exists()) {
			ArrayList<String> result = mode == MODE_MULTI ? new ArrayList<String>(selected) : new ArrayList<String>();
			result.add(cameraFile.getAbsolutePath());
			finishWith(result);
		} else {
			cameraFile.delete();
			cameraFile = null;
		}
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}
}
