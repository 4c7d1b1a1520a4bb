/*
 * Binds each entry to a row with a background image, a label, the count shown both as a number and
 * as a time through CommonUtils.secondsToTime, and a play button with a progress bar. On each bind
 * the model's stat picks the icon and whether the bar shows. A tap reports the row position to
 * OnPlayClickListner and flips that row's own icon and bar at once.
 */
package com.gartatec.hngh.adapter.xlyz;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

/**
 * 心理按摩
 */
public class XlamAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {
    private String TAG = "XlamAdapter";

    public XlamAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CommonModel item) {
        SimpleDraweeView img = helper.getView(R.id.xlam_bg_iv);
        FrescoUtil.getInstance().loadNetImage(img, item.getImgUrl());
        helper.setText(R.id.xlam_type_tv, item.getText());
        helper.setText(R.id.xlam_player_num_tv, item.getCount() + "");
        helper.setText(R.id.xlam_time_tv, CommonUtils.secondsToTime(item.getCount()));
        helper.addOnClickListener(R.id.xlam_play_music_iv);
        // A stat of 0 means the play icon with the bar gone; any other value shows the pause icon
        // and a visible bar.
        if (item.getStat() == 0) {
            helper.setImageResource(R.id.xlam_play_music_iv, R.mipmap.ic_play);
            helper.setGone(R.id.music_progress,false);
        } else {
            helper.setImageResource(R.id.xlam_play_music_iv, R.mipmap.ic_pause);
            helper.setVisible(R.id.music_progress,true);
        }
        // The bar's maximum is the count, so process is read on the same scale.
        helper.setProgress(R.id.music_progress, item.getProcess(), item.getCount());
        helper.setOnClickListener(R.id.xlam_play_music_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    listner.onPlayClick(helper.getAdapterPosition());
                    // The toggle follows the bar's current visibility, not stat, and runs only
                    // when a listener is set.
                    if(helper.getView(R.id.music_progress).getVisibility()==View.VISIBLE){
                        helper.setGone(R.id.music_progress,false);
                        helper.setImageResource(R.id.xlam_play_music_iv, R.mipmap.ic_play);
                    }else{
                        helper.setVisible(R.id.music_progress,true);
                        helper.setImageResource(R.id.xlam_play_music_iv, R.mipmap.ic_pause);
                    }
                }
            }
        });
    }

    OnPlayClickListner listner;

    public void setOnPlayClickListner(OnPlayClickListner listner) {
        this.listner = listner;
    }

    public interface OnPlayClickListner {
        void onPlayClick(int position);
    }
}
