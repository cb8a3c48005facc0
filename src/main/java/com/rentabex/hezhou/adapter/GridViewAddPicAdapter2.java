/*
 * Drives a grid of pictures that can optionally end with an add tile, capped at
 * FlowConsts.DIARY_IMGS_MAX cells. getCount works out the cell count and stores it in
 * mMaxPosition, along with the picture count in dataSize. getView reads both to decide whether a
 * cell is the add tile, so it relies on getCount having run for the current list, as the grid does
 * before laying out cells. Each cell's ViewHodler, filled by xUtils, handles its delete button: it
 * reports the picture to the listener when needed, removes it from the shared list and refreshes
 * the grid.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.bean.PicPojo;
import com.rentabex.hezhou.framework.photochose.DiaryAndTrackCallback;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.FlowConsts;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GridViewAddPicAdapter2 extends BaseAdapter {
    LayoutInflater layoutInflater;
    List<PicPojo> mData;
    int maxImgs = FlowConsts.DIARY_IMGS_MAX;
    boolean isShowCamr = false;

    ImageOptions imageOptions = null;
    int dataSize = 0;
    int mMaxPosition;

    Context context;

    DiaryAndTrackCallback.OnPicItemDeleteListener onPicItemDeleteListener;

    public GridViewAddPicAdapter2(Context context, List<PicPojo> list, boolean isShowCamr) {
        this.context = context;
        this.mData = list;
        layoutInflater = LayoutInflater.from(context);
        this.isShowCamr = isShowCamr;
        // Pictures are decoded as square 400 by 400 bitmaps in RGB_565, which takes two bytes per
        // pixel instead of the four of ARGB_8888.
        imageOptions = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565).
                setSize(400, 400).setSquare(true).build();

    }


    /**
     * Starts with an empty list of its own, which setmData can replace.
     */
    public GridViewAddPicAdapter2(Context context, boolean isShowCamr) {
        this.context = context;
        this.mData = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
        this.isShowCamr = isShowCamr;
        imageOptions = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565).
                setSize(400, 400).setSquare(true).build();
    }

    public void setmData(List<PicPojo> mData) {
        this.mData = mData;
    }

    public int getMaxPosition() {
        return mMaxPosition;
    }

    /**
     * With the add tile enabled, one extra cell is added until the limit is reached. If the limit
     * were 3, two pictures would give a count of 3 with the add tile last, and three pictures
     * would also give 3 but with no add tile. Without the add tile, the count is the picture count
     * capped at the limit.
     */
    @Override
    public int getCount() {
        dataSize = mData.size();
        if (isShowCamr) {
            mMaxPosition = mData.size() < maxImgs ? mData.size() + 1 : maxImgs; //如果显示+图片   未满3张时多显示一个+图片
            return mMaxPosition;//如果显示+图片   超过3张不显示+图片
        }
        mMaxPosition = mData.size() < maxImgs ? mData.size() : maxImgs; //如果不显示+图片     超过3张不显示
        return mMaxPosition;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (converView == null) {
            converView = layoutInflater.inflate(
                    R.layout.item_diarywrite_addpic, null);
            viewHodler = new ViewHodler(converView);
            x.view().inject(viewHodler, converView);
            converView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) converView.getTag();
        }
        // The loading placeholder is set first, so a reused cell never shows its old picture while
        // the new one loads.
        viewHodler.getImageView().setImageResource(R.mipmap.photo_ic_photo_loading); //默认加载图
        // A cell is the add tile only when the tile is enabled, the grid is not full (dataSize
        // below mMaxPosition) and this is the last position. Every other position maps directly to
        // an index in mData.
        if (isShowCamr && dataSize<mMaxPosition&& position == mMaxPosition - 1) {    //判断添加+图片及最后一张位置判定
            viewHodler.getDeleteImgView().setVisibility(View.GONE);  //隐藏删除按钮
            viewHodler.getImageView().setVisibility(View.VISIBLE);
            viewHodler.getImageView().setImageResource(R.mipmap.ic_photo_add);
        } else {
            PicPojo picPojo = mData.get(position);
            // The holder keeps this picture so its delete click knows which entry to remove.
            viewHodler.setPicPojo(picPojo);
            String imgUrl = "";
            // For NEW_IMG_ID (a picture just picked on the phone), getSmallUrl() is used as it
            // stands. For every other id it is appended to FlowConsts.IMG_PATH.
            if (picPojo.getId() == FlowConsts.NEW_IMG_ID) {
                imgUrl = picPojo.getSmallUrl();
            } else {
                imgUrl = FlowConsts.IMG_PATH + picPojo.getSmallUrl();
            }
            MXUtils.loadImage(viewHodler.getImageView(), imgUrl, imageOptions);
            // Delete buttons appear only when the add tile is enabled, that is, when the grid is
            // editable.
            if (isShowCamr) {
                viewHodler.getDeleteImgView().setVisibility(View.VISIBLE);
            } else {
                viewHodler.getDeleteImgView().setVisibility(View.GONE);
            }


        }
        return converView;
    }


    public class ViewHodler {
        @ViewInject(R.id.imageView1)
        ImageView imageView;
        @ViewInject(R.id.imageView_delete)
        ImageView deleteImgView;
        private PicPojo picPojo;

        public PicPojo getPicPojo() {
            return picPojo;
        }

        public void setPicPojo(PicPojo picPojo) {
            this.picPojo = picPojo;
        }

        /**
         * xUtils wires this method as the click handler of imageView_delete during inject. Only a
         * picture whose id is not NEW_IMG_ID is passed to the listener. Every clicked picture is
         * then removed from the shared list, and the grid is redrawn, which runs getCount again
         * and can bring the add tile back.
         */
        @Event(R.id.imageView_delete)
        private void onEvenOnclick(View view) {
            if (picPojo.getId() != FlowConsts.NEW_IMG_ID) {
                if (onPicItemDeleteListener != null) {
                    onPicItemDeleteListener.onPicItemDelete(picPojo);
                }
            }
            mData.remove(picPojo);
            GridViewAddPicAdapter2.this.notifyDataSetChanged();
        }


        public ViewHodler(View view) {

        }


        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public ImageView getDeleteImgView() {
            return deleteImgView;
        }

        public void setDeleteImgView(ImageView deleteImgView) {
            this.deleteImgView = deleteImgView;
        }
    }

    /**
     * Setting the listener is optional. When it is unset, deletions still update the list, but no
     * one is told.
     */
    public void setOnPicItemDeleteListener(DiaryAndTrackCallback.OnPicItemDeleteListener onPicItemDeleteListener) {
        this.onPicItemDeleteListener = onPicItemDeleteListener;
    }


}
