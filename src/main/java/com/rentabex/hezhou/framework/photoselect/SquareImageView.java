/*
 * Image view that always measures as a square whose side is the screen width minus 4dp, divided by
 * three.
 */
package com.rentabex.hezhou.framework.photoselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.xutils.common.util.DensityUtil;

/**
 * 设置成宽高一致
 */
public class SquareImageView extends ImageView {

    Context mContext;

    int mWidth;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px screen at density 3 this gives (1080 - 12) / 3 = 356 px.
        mWidth = (screenWidth - DensityUtil.dip2px(4)) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both measure specs are ignored, so every instance takes this fixed size whatever its
        // parent allows.
        setMeasuredDimension(mWidth, mWidth);
    }
}
