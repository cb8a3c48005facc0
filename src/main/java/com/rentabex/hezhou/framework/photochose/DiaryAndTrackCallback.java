/*
 * Holds the listener type that is told which selected picture, given as a PicPojo, was deleted.
 */
package com.rentabex.hezhou.framework.photochose;

import com.rentabex.hezhou.bean.PicPojo;

/**
 * 图片选择相关回调
 */
public class DiaryAndTrackCallback {

	/**
	 * 删除已选图片
	 */
	public interface OnPicItemDeleteListener {
		void onPicItemDelete(PicPojo pojo);
	}
}
