/*
 * Renders search terms in one of two styles picked once by the TYPE constructor argument: 0 gives
 * history rows with a delete button, and any other value gives numbered hot-search rows.
 */
package com.gartatec.hngh.adapter.news;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CacheInfo;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {

    private String TAG = "SearchAdapter";
    private CacheInfo aCache;

    private int TYPE = 0;

    public SearchAdapter(int layoutResId, List<CommonModel> data, int TYPE) {
        super(layoutResId, data);
        this.TYPE = TYPE;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        aCache = CacheInfo.get(mContext);

        if (TYPE == 0) {
            helper.setText(R.id.search_history_tv, item.getText());
            helper.addOnClickListener(R.id.delete_search_history_iv);
            // Even positions show the right divider and odd ones hide it; both cases are set
            // because holders are reused.
            if (helper.getPosition() % 2 == 0) {
                helper.setVisible(R.id.right_line, true);
            } else {
                helper.setVisible(R.id.right_line, false);
            }
        } else {
            helper.setGone(R.id.item_history_rl, false);
            helper.setVisible(R.id.item_hot_rl, true);
            // Numbering starts at 1, so position 0 reads "1." then a tab and the term.
            helper.setText(R.id.search_hot_tv, (helper.getPosition() + 1) + "." + "\t" + item.getText());
        }
    }
}
