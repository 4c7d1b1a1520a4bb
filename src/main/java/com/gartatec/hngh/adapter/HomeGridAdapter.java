/*
 * A RecyclerView adapter for ServiceItemModel items of type 0, built on item_category_layout. Each
 * row shows a local resource, a placeholder or a URL image, the item's name, and an edit badge
 * whose look depends on the editType given at construction. The one-argument constructor leaves
 * editType at -1, which hides the badge, while 0 and 1 select two different badge icons.
 */
package com.gartatec.hngh.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.utils.StringUtils;
import com.gartatec.hngh.view.ImageViewUtils;

import java.util.List;

public class HomeGridAdapter extends BaseMultiItemQuickAdapter<ServiceItemModel, BaseViewHolder> {


    public HomeGridAdapter(List<ServiceItemModel> data) {
        super(data);
        // Only type 0 is registered, so convert fills rows for items reporting type 0 and does
        // nothing for any other type.
        addItemType(0, R.layout.item_category_layout);
    }

    /**
     * The initializer runs before the second constructor's body, so that constructor's assignment
     * replaces the -1 default.
     */
    private int editType = -1;

    public HomeGridAdapter(List<ServiceItemModel> data, int editType) {
        super(data);
        this.editType = editType;
        addItemType(0, R.layout.item_category_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemModel item) {
        switch (helper.getItemViewType()) {
            case 0:
                ImageView sort_img_iv = helper.getView(R.id.sort_img_iv);
                if (item.getIsShowLocal()) {
                    sort_img_iv.setImageResource(item.getLocalRes());
                } else {
                    // Paths that StringUtils.isStringToNUll flags get the bundled loading image
                    // instead of a URL load.
                    if (StringUtils.isStringToNUll(item.getLogoPath())) {
                        sort_img_iv.setImageResource(R.mipmap.loading);
                    } else {
                        ImageViewUtils.getInstance().showUrlImg(mContext, item.getLogoPath(), sort_img_iv);
                    }
                }
                // Any editType other than -1 shows the badge; a value other than 0 or 1 shows it
                // without setting an icon here.
                helper.setVisible(R.id.sort_edit_iv, editType == -1 ? false : true);
                if (editType == 0) {
                    helper.setImageResource(R.id.sort_edit_iv, R.mipmap.service_jj);
                } else if (1 == editType) {
                    helper.setImageResource(R.id.sort_edit_iv, R.mipmap.service_add);
                }
                helper.setText(R.id.sort_name_tv, item.getName());
                break;
        }
    }
}
