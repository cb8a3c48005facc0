// Stand-in for the image-zoom helper the project shipped with (com.senab.ui.view.imagezoom): a
// click listener that opens the image full screen in a dialog with a pinch-zoomable PhotoView
// (loaded from the url with xUtils, the thumbnail showing meanwhile); a tap closes it.
package com.senab.ui.view.imagezoom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.xutils.x;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewZoomListener implements View.OnClickListener {

	private final Context context;
	private final ImageView imageView;
	private final String url;

	public ImageViewZoomListener(Context context, ImageView imageView, String url) {
		this.context = context;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		PhotoView photoView = new PhotoView(context);
		photoView.setBackgroundColor(Color.BLACK);
		Drawable thumb = imageView == null ? null : imageView.getDrawable();
		if (thumb != null) {
			photoView.setImageDrawable(thumb);
		}
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				dialog.dismiss();
			}
		});
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (!TextUtils.isEmpty(url)) {
			try {
				x.image().bind(photoView, url);
			} catch (RuntimeException e) {
				// xUtils not initialised: the thumbnail stays.
			}
		}
		dialog.show();
	}

	public String getUrl() {
		return url;
	}
}
