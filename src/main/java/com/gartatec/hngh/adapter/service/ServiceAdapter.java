/*
 * Binds each service group to a row holding its title and a MyGridView of its child services. Each
 * grid gets a new ServiceItemAdapter that shares the history listener passed in here. The header
 * strip and divider lines change by row position, and the last row stretches to the parent's
 * height and shows a spacer.
 */
package com.gartatec.hngh.adapter.service;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.model.ServiceItemParentModel;
import com.gartatec.hngh.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务适配器
 */
public class ServiceAdapter extends BaseQuickAdapter<ServiceItemParentModel, BaseViewHolder> {
    private String TAG = "MineAdapter";
    private Context mContext;

    /**
     * Handed unchanged to every child grid adapter, so a tap on any service in any group reaches
     * this one listener.
     */
    ServiceItemAdapter.OnShowHistoryListener listner;

    public ServiceAdapter(Context mContext, int layoutResId, List<ServiceItemParentModel> data, ServiceItemAdapter.OnShowHistoryListener listner) {
        super(layoutResId, data);
        this.mContext = mContext;
        this.listner = listner;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ServiceItemParentModel item) {
        helper.setText(R.id.service_parent_title_tv, item.getName());
        MyGridView gr = helper.getView(R.id.service_gv);
        final ArrayList<ServiceItemModel> list = item.getChildList();
        gr.setAdapter(new ServiceItemAdapter(mContext, list, R.layout.item_category_layout, listner));

        // setGone with false sets GONE, and these views are reset on every bind so a recycled row
        // keeps no earlier state.
        helper.setGone(R.id.setvice_bottom_line_view,false);
        helper.setGone(R.id.service_left_iv,false);
        helper.setGone(R.id.setvice_middle_line_view,false);

        // Only the first row drops its group header and shows the middle line; other rows show the
        // header and keep the middle line INVISIBLE, still taking space.
        if(helper.getAdapterPosition()==0){
            helper.setGone(R.id.service_parent_ll,false);
            helper.setGone(R.id.setvice_middle_line_view,true);
        }else{
            helper.setVisible(R.id.service_parent_ll,true);
            helper.setVisible(R.id.setvice_middle_line_view,false);
        }

        int position = helper.getAdapterPosition();
        // With three groups, position 2 gets MATCH_PARENT and the spacer; both branches set the
        // height so a recycled row loses the stretched size.
        if (position == mData.size() - 1) {
            helper.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            helper.setVisible(R.id.null_view, true);
        } else {
            helper.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            helper.setVisible(R.id.null_view, false);
        }
    }


}
