/*
 * Binds reply rows for a preview list: rows up to position 3 show the author name in blue followed
 * by the reply text, and when the given total exceeds three, position 3 becomes a right-aligned
 * prompt quoting that total.
 */
package com.gartatec.hngh.adapter.news;

import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommentModel;

import java.util.List;

public class ReplyAdapter extends BaseQuickAdapter<CommentModel, BaseViewHolder> {

    private int count = 0;
    private int defaultGravity = -1;

    public ReplyAdapter(int layoutResId, int replyCount, List<CommentModel> data) {
        super(layoutResId, data);
        count = replyCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentModel item) {
        TextView replyTv = helper.getView(R.id.reply_tv);
        // The first bound view's gravity is saved once and restored on every bind, so a recycled
        // view left right-aligned by the prompt row shows replies with its layout gravity again.
        if (defaultGravity == -1) {
            defaultGravity = replyTv.getGravity();
        }
        replyTv.setGravity(defaultGravity);
        if (helper.getAdapterPosition() <= 3) {

            replyTv.setText(Html.fromHtml("<font color=\"#1cb6f6\">" + item.getPlName() + ": " + "</font>" + item.getPlContent()));
        }

        if (count > 3) {
            if (helper.getAdapterPosition() == 3) {
                replyTv.setGravity(Gravity.RIGHT);
                replyTv.setText(Html.fromHtml("<font color=\"#1cb6f6\">" + "点击查看全部" + count + "条回复" + "</font>"));
            }
        }
    }
}
