/*
 * Concrete slide factory for the flyco BaseBanner: the base class holds the data list (mDatas) and
 * context, and this class only turns the BannerItem at a position into an ImageView.
 */
package com.rentabex.hezhou.banner.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.rentabex.hezhou.banner.entity.BannerItem;

import org.xutils.x;

/**
 * Image banner of a home-page floor (activity_main_f_item): one slide per BannerItem, the
 * image at BannerItem.imgUrl loaded with xUtils and scaled to fill the banner.
 */
public class SimpleImageBanner extends BaseBanner<BannerItem, SimpleImageBanner> {

	public SimpleImageBanner(Context context) {
		super(context);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View onCreateItemView(int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		BannerItem item = mDatas.get(position);
		if (item != null && !TextUtils.isEmpty(item.imgUrl)) {
			x.image().bind(iv, item.imgUrl);
		}
		return iv;
	}
}
