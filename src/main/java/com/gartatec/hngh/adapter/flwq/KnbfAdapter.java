/*
 * Binds hardship-aid application rows, each with a network icon, a creation time and a status
 * panel chosen by getStatus(). Status 1 shows an in-progress message that names the first or final
 * review according to getType(). Statuses 3 and 4 show the refusal reason with a call link and an
 * optional resubmit link, and any other status is treated as approved. An approved first-stage
 * application (type 0) also gets a button that opens KnbfFinalCheckActivity to continue to the
 * final review. Refusal and approval reasons share a two-line clip with an arrow that expands it.
 */
package com.gartatec.hngh.adapter.flwq;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.knbf.KnbfFinalCheckActivity;
import com.gartatec.hngh.model.KnbfListModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;

import java.util.List;

/**
 * 困难帮扶 adapter
 */
public class KnbfAdapter extends BaseQuickAdapter<KnbfListModel, BaseViewHolder> {

    public KnbfAdapter(int layoutResId, List<KnbfListModel> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final KnbfListModel item) {
        SimpleDraweeView image = helper.getView(R.id.type_iv);
        FrescoUtil.getInstance().loadNetImage(image, item.getIcon());
        helper.setText(R.id.knbf_time_tv, item.getCreateTime());
        // getType() 0 marks the first-review stage and any other value the final stage. The same
        // test also chooses the message in the approved branch.
        if (item.getStatus() == 1) {  //审核中
            helper.setGone(R.id.knbf_refused_ll, false);
            TextView knbf_result_tv = helper.getView(R.id.knbf_result_tv);
            if (item.getType() == 0) {
                SpannableStringBuilder spanString = new SpannableStringBuilder("您的帮扶申请正在初审，请耐心等待。");
                ForegroundColorSpan span = new ForegroundColorSpan(helper.itemView.getContext().getResources().getColor(R.color.text_blue_color));
                // Indices 8 and 9 (the end index 10 is exclusive) hold the stage name, "初审" here
                // and "终审" below, which is colored blue. If the wording changes, these indices
                // must move with it.
                spanString.setSpan(span, 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                knbf_result_tv.setText(spanString);
            } else {
                SpannableStringBuilder spanString = new SpannableStringBuilder("您的帮扶申请正在终审，请耐心等待。");
                ForegroundColorSpan span = new ForegroundColorSpan(helper.itemView.getContext().getResources().getColor(R.color.text_blue_color));
                spanString.setSpan(span, 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                knbf_result_tv.setText(spanString);
            }
            // Hides the reason, first-pass and resubmit panels, so a view recycled from another
            // state shows none of them.
            helper.setGone(R.id.knbf_refused_ll, false);
            helper.setGone(R.id.knbf_first_check_pass_ll, false);
            helper.setGone(R.id.resubmit_ll, false);
        } else if (item.getStatus() == 3 || item.getStatus() == 4) {  //审核不通过
            helper.setVisible(R.id.knbf_refused_ll, true);
            helper.setGone(R.id.knbf_first_check_pass_ll, false);
            helper.setText(R.id.knbf_result_tv, "您的帮扶申请未通过");
            helper.setText(R.id.result_content_tv, item.getReason());
            helper.setTextColor(R.id.result_title_tv, mContext.getResources().getColor(R.color.text_red));
            helper.setTextColor(R.id.result_content_tv, mContext.getResources().getColor(R.color.text_red));
            final TextView refused_tv = helper.getView(R.id.result_content_tv);
            MyLog.i(TAG, "回车符号数量：" + CommonUtils.pattern(item.getReason()));
            final ImageView show_more_iv = helper.getView(R.id.flyz_show_more_info_iv);
            // Only maxLines is reset to 2 here. That collapses the reason and sets the value the
            // expand toggle reads as collapsed.
            refused_tv.setMaxLines(2);
            show_more_iv.setRotationX(0);
            show_more_iv.setRotationY(0);
            // The arrow shows when CommonUtils.pattern returns more than 2 or the reason is longer
            // than 35 characters. For example, a 36-character reason shows it, while a
            // 30-character reason with a result of 2 does not.
            if (CommonUtils.pattern(item.getReason()) > 2 || item.getReason().length() > 35) {
                show_more_iv.setVisibility(View.VISIBLE);
            } else {
                show_more_iv.setVisibility(View.GONE);
            }
            show_more_iv.setTag(helper.getAdapterPosition());
            show_more_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // maxLines holds the toggle state. At 2, a tap expands the text to 100 lines
                    // and flips the arrow 180 degrees on both axes; at any other value, a tap
                    // collapses it to 2 and resets the arrow.
                    if (refused_tv.getMaxLines() == 2) {
                        show_more_iv.setRotationX(180);
                        show_more_iv.setRotationY(180);
                        refused_tv.setMaxLines(100);
                        refused_tv.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        refused_tv.setMaxLines(2);
                        refused_tv.setEllipsize(TextUtils.TruncateAt.END);
                        show_more_iv.setRotationX(0);
                        show_more_iv.setRotationY(0);
                    }
                }
            });
            helper.setVisible(R.id.resubmit_ll, true);
            final TextView call_12351_tv = helper.getView(R.id.call_12351_tv);
            // Status 4 never offers resubmission; status 3 shows the link only when isCommitFlg()
            // is true.
            if (item.getStatus() == 4) {
                helper.setGone(R.id.knbf_resubmit_tv, false);
            } else {
                helper.setVisible(R.id.knbf_resubmit_tv, item.isCommitFlg());
            }
            final TextView resubmit_tv = helper.getView(R.id.knbf_resubmit_tv);
            // The underline is added to the existing paint flags.
            call_12351_tv.getPaint().setFlags(call_12351_tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
            resubmit_tv.getPaint().setFlags(resubmit_tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
            call_12351_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.call12351();
                }
            });
            // Taps on the resubmit link reach the owning screen through the adapter's item-child
            // click listener.
            helper.addOnClickListener(R.id.knbf_resubmit_tv);
        } else {  //审核通过
            // Any status other than 1, 3 or 4 lands in this branch, unknown codes included.
            helper.setGone(R.id.knbf_refused_ll, false);
            helper.setText(R.id.knbf_result_tv, "您的帮扶申请已通过");
            if (item.getType() == 0) {
                helper.setVisible(R.id.knbf_first_check_pass_ll, true);
                TextView knbf_result_tv = helper.getView(R.id.knbf_result_tv);
                SpannableStringBuilder spanString = new SpannableStringBuilder("您的帮扶申请已通过初审，请继续填写个人信息，并提交终审。");
                ForegroundColorSpan span = new ForegroundColorSpan(helper.itemView.getContext().getResources().getColor(R.color.text_red));
                // Indices 12 through 21 cover the instruction to fill in personal information,
                // including the comma after it, and that part is colored red.
                spanString.setSpan(span, 12, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                knbf_result_tv.setText(spanString);
                helper.setOnClickListener(R.id.fill_info_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the first-stage id and straitenedType, so the final-review screen
                        // knows which application it continues.
                        Intent intent = new Intent(helper.itemView.getContext(), KnbfFinalCheckActivity.class);
                        intent.putExtra("straitenedFirstId",item.getId());
                        intent.putExtra("straitenedType",item.getStraitenedType());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            } else {
                // At the final stage the first-pass panel stays hidden, and the message tells the
                // user to hand in the paper materials.
                helper.setGone(R.id.knbf_first_check_pass_ll, false);
                helper.setText(R.id.knbf_result_tv, "您申请的困难职工救助已经审核通过，请将全部纸质材料提交您所在的单位工会。");
            }
            //审核通过后 不允许重新提交
            helper.setGone(R.id.resubmit_ll, false);
            // The reason panel is shown again and recolored to dark gray with a new title. This
            // matters because a recycled view may still carry the red refusal styling.
            helper.setVisible(R.id.knbf_refused_ll, true);
            helper.setText(R.id.result_title_tv, "审核意见：");
            helper.setText(R.id.result_content_tv, item.getReason());
            final TextView refused_tv = helper.getView(R.id.result_content_tv);
            helper.setTextColor(R.id.result_title_tv, mContext.getResources().getColor(R.color.text_dark_gray));
            helper.setTextColor(R.id.result_content_tv, mContext.getResources().getColor(R.color.text_dark_gray));
            MyLog.i(TAG, "回车符号数量：" + CommonUtils.pattern(item.getReason()));
            final ImageView show_more_iv = helper.getView(R.id.flyz_show_more_info_iv);
            // Resets the clip and arrow on every bind, for the same reason as in the refused
            // branch, so each row starts collapsed.
            refused_tv.setMaxLines(2);
            show_more_iv.setRotationX(0);
            show_more_iv.setRotationY(0);
            if (CommonUtils.pattern(item.getReason()) > 2 || item.getReason().length() > 35) {
                show_more_iv.setVisibility(View.VISIBLE);
            } else {
                show_more_iv.setVisibility(View.GONE);
            }
            show_more_iv.setTag(helper.getAdapterPosition());
            show_more_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refused_tv.getMaxLines() == 2) {
                        show_more_iv.setRotationX(180);
                        show_more_iv.setRotationY(180);
                        refused_tv.setMaxLines(100);
                        refused_tv.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        refused_tv.setMaxLines(2);
                        refused_tv.setEllipsize(TextUtils.TruncateAt.END);
                        show_more_iv.setRotationX(0);
                        show_more_iv.setRotationY(0);
                    }
                }
            });
        }
    }

}
