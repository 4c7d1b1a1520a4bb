/*
 * Lists search results by union name, storing each result's dept id as a tag on the same text view
 * so click handling can read the id back from the view.
 */
package com.gartatec.hngh.adapter.rhzh;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.RhModel;

import java.util.List;

public class RhSearchResultAdapter extends BaseQuickAdapter<RhModel, BaseViewHolder> {
    public RhSearchResultAdapter(int layoutResId, List<RhModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RhModel item) {
        helper.setText(R.id.rh_search_result_tv, item.getUnionName());
        helper.setTag(R.id.rh_search_result_tv, item.getDeptId());
    }
}
