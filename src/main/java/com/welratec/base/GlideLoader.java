/*
 * Adapts the image picker's loader interface to Glide, so the picker's thumbnails use the app's
 * placeholder and error images and are center-cropped to fill each view.
 */
package com.welratec.base;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welratec.R;
import com.yancy.imageselector.ImageLoader;

/**
 * 图片选择器的图片加载(Glide)
 */
public class GlideLoader implements ImageLoader {

	@Override
	public void displayImage(Context context, String path, ImageView imageView) {
		Glide.with(context).load(path).placeholder(R.drawable.square_default_loadding_image)
				.error(R.drawable.square_default_loaderror_image).centerCrop().into(imageView);
	}
}
