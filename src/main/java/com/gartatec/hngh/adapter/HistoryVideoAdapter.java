/*
 * Shows HistoryVideoInfo entries of item type 1 with item_history_video_view: a cover image, the
 * title, a formatted play count, the creation date and a playing marker. The row whose
 * getIsPlaying is true shows its status label and a red-outlined background, and the other rows
 * get the normal click background.
 */
package com.gartatec.hngh.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.bean.HistoryVideoInfo;
import com.gartatec.hngh.utils.StringUtils;
import com.gartatec.hngh.view.ImageViewUtils;

import java.util.List;

public class HistoryVideoAdapter extends BaseMultiItemQuickAdapter<HistoryVideoInfo, BaseViewHolder> {

    public HistoryVideoAdapter(List<HistoryVideoInfo> data) {
        super(data);
        // Only type 1 is registered, so convert fills rows for items reporting type 1 and does
        // nothing for any other type.
        addItemType(1, R.layout.item_history_video_view);
    }

    @Override
    protected void convert(BaseViewHolder holder, HistoryVideoInfo item) {
        switch (holder.getItemViewType()) {
            case 1:
                ImageView cover_iv = holder.getView(R.id.item_cover_iv);
                ImageViewUtils.getInstance().showUrlImg(mContext, item.getCover(), cover_iv);
                holder.setText(R.id.item_title_tv, item.getTitle());
                // getReadNum must not be null, because intValue is called on it before
                // StringUtils.backNumString formats the count.
                holder.setText(R.id.play_num_tv, StringUtils.backNumString(item.getReadNum().intValue()));
                holder.setText(R.id.created_time_tv, item.getCreateDate());
                holder.setVisible(R.id.play_status_tv, item.getIsPlaying());
                // Both the status label and this background are set on every bind, so a recycled
                // row never keeps the playing look of an earlier item.
                holder.setBackgroundRes(R.id.video_play_item_view, item.getIsPlaying() ? R.drawable.btn_stroke_conners_red : R.drawable.all_item_click_bg);
                break;
        }
    }
}
