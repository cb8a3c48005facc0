/*
 * Lets the user pick local images from a grid, or take a new one with the camera, and returns the
 * chosen paths in the string list extra picker_result. Intent extras set whether a camera tile
 * leads the grid, single or multiple selection, and the selection cap. Photos come from the
 * PhotoUtils folder keyed 所有图片, in reversed order. Taps toggle paths in selected; the commit
 * button, a single-mode tap or a successful camera shot each end in returnResult.
 */
package com.rentabex.hezhou.framework.photoselect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.framework.xutils.MXUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图片选择
 */
public class PhotoPickerActivity extends ActivityBase {
	private static final int REQUEST_CAMERA = 1;

	@ViewInject(R.id.photo_grid)
	private GridView photo_grid;
	@ViewInject(R.id.photo_commit)
	private TextView photo_commit;

	/**
	 * When true, grid position 0 is the camera tile, so each photo sits one position after its
	 * index in photos.
	 */
	private boolean isShowCamera;
	/**
	 * 0 means single pick, where a tap returns at once; any other value toggles paths up to
	 * maxNum.
	 */
	private int selectMode;
	private int maxNum;
	private List<Photo> photos = new ArrayList<Photo>();
	/**
	 * Absolute paths of the chosen images in tap order; this list itself is sent back in the
	 * result.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private PhotoAdapter adapter;
	private ImageOptions imageOptions;
	/**
	 * Target file of the pending camera capture, checked again when the result arrives.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(this, R.layout.activity_photo_picker);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("选择图片");
		setTopLeftListener(this);
		isShowCamera = getIntent().getBooleanExtra("is_show_camera", false);
		selectMode = getIntent().getIntExtra("select_mode", 1);
		maxNum = getIntent().getIntExtra("max_num", 1);
		imageOptions = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565)
				.setSize(300, 300).setSquare(true).build();
		initView();
		initData();
	}

	private void initView() {
		adapter = new PhotoAdapter();
		photo_grid.setAdapter(adapter);
		photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isShowCamera) {
					if (position == 0) {
						openCamera();
						return;
					}
					// Maps grid position to list index, e.g. grid position 3 becomes photos index
					// 2.
					position = position - 1;
				}
				String path = photos.get(position).getPath();
				if (selectMode == 0) {
					selected.clear();
					selected.add(path);
					returnResult();
					return;
				}
				if (selected.contains(path)) {
					selected.remove(path);
				} else {
					// Only additions are capped; removing a path always goes through.
					if (selected.size() >= maxNum) {
						showMsg("最多只能选择" + maxNum + "张图片");
						return;
					}
					selected.add(path);
				}
				updateCommit();
				adapter.notifyDataSetChanged();
			}
		});
		updateCommit();
	}

	private void initData() {
		try {
			Map<String, PhotoFloder> floders = PhotoUtils.getPhotos(this);
			// Copies the folder's list in reverse, e.g. [a, b, c] becomes [c, b, a]; any
			// exception, such as the folder key being absent, leaves photos empty.
			List<Photo> all = floders.get("所有图片").getPhotoList();
			for (int i = all.size() - 1; i >= 0; i--) {
				photos.add(all.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With the camera tile shown the grid is never empty, so no message is needed.
		if (photos.size() == 0 && !isShowCamera) {
			showMsg("没有找到图片");
		}
		adapter.notifyDataSetChanged();
	}

	private void updateCommit() {
		photo_commit.setText("完成(" + selected.size() + "/" + maxNum + ")");
	}

	private void openCamera() {
		// A capture adds one path, so a full selection blocks the camera too.
		if (selected.size() >= maxNum) {
			showMsg("最多只能选择" + maxNum + "张图片");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Skips launching when no app handles image capture, since starting an unresolved intent
		// throws.
		if (intent.resolveActivity(getPackageManager()) == null) {
			showMsg("没有可用的相机");
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp gives each capture its own name.
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
			// Asks the media scanner to index the new file so other gallery readers see it.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
			// A camera shot returns at once, with the earlier selection plus the new path.
			selected.add(cameraFile.getAbsolutePath());
			returnResult();
		}
	}

	@Event(value = R.id.photo_commit, type = View.OnClickListener.class)
	private void onCommit(View v) {
		if (selected.size() == 0) {
			showMsg("请选择图片");
			return;
		}
		returnResult();
	}

	private void returnResult() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("picker_result", selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the camera tile.
			return isShowCamera ? photos.size() + 1 : photos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.item_photo_picker, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.photo_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.photo_check);
			TextView camera = (TextView) convertView.findViewById(R.id.photo_camera);
			if (isShowCamera && position == 0) {
				// INVISIBLE rather than GONE keeps the image's layout space in the camera tile.
				image.setVisibility(View.INVISIBLE);
				check.setVisibility(View.GONE);
				camera.setVisibility(View.VISIBLE);
				return convertView;
			}
			camera.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			Photo photo = photos.get(isShowCamera ? position - 1 : position);
			// Placeholder first, since a recycled cell may still show an earlier photo until
			// loading ends.
			image.setImageResource(R.mipmap.photo_ic_photo_loading);
			MXUtils.loadImage(image, photo.getPath(), imageOptions);
			if (selectMode == 0) {
				check.setVisibility(View.GONE);
			} else {
				check.setVisibility(View.VISIBLE);
				check.setImageResource(selected.contains(photo.getPath()) ? R.mipmap.icon_chosed : R.mipmap.icon_not_chosed);
			}
			return convertView;
		}
	}
}
