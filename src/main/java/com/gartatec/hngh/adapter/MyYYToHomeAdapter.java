/*
 * Lists ServiceHallDto entries, each as an icon and a name, in a multi-type quick adapter that
 * registers a single view type.
 */
package com.gartatec.hngh.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.bean.ServiceHallDto;
import com.gartatec.hngh.utils.AppViewUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.view.ImageViewUtils;

import java.util.List;

/**
 * 支持多种布局添加
 */
public class MyYYToHomeAdapter extends BaseMultiItemQuickAdapter<ServiceHallDto, BaseViewHolder> {

    /**
     * Icon size in pixels, computed lazily; 0 means it has not been worked out yet.
     */
    int width = 0;

    public MyYYToHomeAdapter(List<ServiceHallDto> data) {
        super(data);
        // Only item type 0 is mapped to a layout, so each entry must report type 0.
        addItemType(0, R.layout.item_category_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceHallDto item) {

        ImageView img = helper.getView(R.id.sort_img_iv);
        // The dp-to-pixel conversion runs on the first bind only, and every later row reuses the
        // cached 28 dp value.
        if (width == 0) {
            width = AppViewUtils.dp2Px(mContext, 28);
            MyLog.showLog("MyYYToHomeAdapter", "width:" + width);
        }
        AppViewUtils.initViewSize(img, width, width);

        // Entries not marked as local load their logo from its path; local entries show the fixed
        // add icon.
        if (!item.getLocalRes()) {
            ImageViewUtils.getInstance().showUrlImg(mContext, item.getLogoPath(), img);
        } else {
            img.setImageResource(R.mipmap.icon_add);
        }

        helper.setText(R.id.sort_name_tv, item.getName());
    }
}
