/*
 * Banner image loader that hands each slide to Glide with one shared placeholder and error image.
 * Every image is center-cropped, and when round is set its corners are also clipped to 8 dp.
 */
package com.gartatec.hngh.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gartatec.hngh.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图片加载（Glide），round 为 true 时图片带圆角
 */
public class BannerImageLoader extends ImageLoader {

    private static final int ROUND_RADIUS_DP = 8;
    private final boolean round;

    public BannerImageLoader(boolean round) {
        this.round = round;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.loading_banner).error(R.mipmap.loading_banner);
        if (round) {
            // CenterCrop comes before RoundedCorners so the corners are cut on the cropped image
            // that fills the view; 8 dp is 24 px at density 3.
            options = options.transforms(new CenterCrop(), new RoundedCorners(AppViewUtils.dp2Px(context, ROUND_RADIUS_DP)));
        } else {
            options = options.centerCrop();
        }
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
