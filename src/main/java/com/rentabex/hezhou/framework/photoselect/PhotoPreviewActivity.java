/*
 * Shows one image, whose path arrives as the PHOTO_PATH intent extra, in a zoomable PhotoView and
 * closes the screen when the photo is tapped. onCreate attaches the layout, wraps the view in a
 * PhotoViewAttacher, builds the load options and starts the load with a LoadCallback. The callback
 * opens a progress dialog on start and writes the download percentage into the size label. It
 * refreshes the attacher when the drawable arrives and dismisses the dialog when loading ends.
 */
package com.rentabex.hezhou.framework.photoselect;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.framework.xutils.MXUtils;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览
 */
public class PhotoPreviewActivity extends ActivityBase {

    @ViewInject(R.id.photoView)
    PhotoView photoView;
    @ViewInject(R.id.photo_rootview)
    RelativeLayout rootView;
    @ViewInject(R.id.value_size)
    TextView valusSize;

    /**
     * Intent extra key the caller sets to the image path; photoPath is null when the extra is
     * absent.
     */
    public static final String PHOTO_PATH = "PHOTO_PATH";

    ImageOptions imageOptions;
    /**
     * Adds zoom and tap handling to photoView; the tap listener and LoadCallback.onSuccess both
     * use it.
     */
    PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.activity_photo);
        final String photoPath = getIntent().getStringExtra(PHOTO_PATH);

        // Created before the load starts so that onSuccess always has an attacher to update.
        mAttacher = new PhotoViewAttacher(photoView);
        // GIF animation is ignored, and one placeholder serves for both loading and failure;
        // CENTER_INSIDE shrinks the image to fit without cropping.
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(true)
                .setLoadingDrawableId(R.mipmap.photo_ic_photo_loading)
                .setFailureDrawableId(R.mipmap.photo_ic_photo_loading)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).build();

        MXUtils.loadImage(photoView, photoPath, imageOptions, new LoadCallback());

        // A tap anywhere on the photo closes the preview.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                PhotoPreviewActivity.this.finish();
            }
        });
    }

    /**
     * onError, onCancelled and onWaiting do nothing, so a failed load only ends in onFinished's
     * dialog dismissal.
     */
    public class LoadCallback implements Callback.ProgressCallback<Drawable> {
        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onFinished() {
            // Closes the dialog opened in onStarted, whatever the outcome.
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(Drawable result) {
            // Tells the attacher that the drawable changed, so its zoom matrix is recomputed for
            // the new image size.
            mAttacher.update();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // total may be unknown or smaller than 100 bytes
            if (total > 0) {
                // For 512 of 2048 bytes this gives 512*100/2048 = 25%; multiplying before dividing
                // keeps small fractions from truncating to 0.
                valusSize.setText((current * 100 / total) + "%");
            }
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            showProgressDialog();
        }
    }

}
