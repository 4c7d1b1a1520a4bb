/*
 * Binds each QuestionModel into the given layout, putting the question's content in the title
 * field and its reply in the content field. Nothing else is set, and taps are left to the
 * library's item listeners.
 */
package com.gartatec.hngh.adapter.flwq;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.QuestionModel;

import java.util.List;

public class ZxzxQuestionAdapter extends BaseQuickAdapter<QuestionModel, BaseViewHolder> {

    private String TAG = "XlzxAdapter";

    public ZxzxQuestionAdapter(int layoutResId, List<QuestionModel> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionModel item) {
        helper.setText(R.id.title_tv, item.getContent());
        helper.setText(R.id.content_tv, item.getReplyContent());
    }

}
