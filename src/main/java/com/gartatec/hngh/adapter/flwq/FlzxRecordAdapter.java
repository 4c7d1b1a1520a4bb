/*
 * Shows a user's legal-aid records in one layout, and the type passed to the constructor fixes how
 * each row is bound. Type 0 treats items as FlyzZxsqModel applications and sets their status panel
 * from the stat code: 1 is under review, 2 is passed, and 3 or 4 is refused. Types 1 and 2 treat
 * items as QuestionModel entries and show their category, time and content with a type-specific
 * icon. In the passed and refused states, the audit comment is clipped to two lines, and an arrow
 * expands or collapses it.
 */
package com.gartatec.hngh.adapter.flwq;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.FlyzZxsqModel;
import com.gartatec.hngh.model.QuestionModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;

import java.util.List;

/**
 * 法律援助记录
 */
public class FlzxRecordAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private String TAG = "FlzxRecordAdapter";
    /**
     * Selects the binding branch: 0 for applications, 1 or 2 for questions. With any other value,
     * convert binds nothing.
     */
    private int TYPE = 0;

    public FlzxRecordAdapter(int layoutResId, List<MultiItemEntity> list, int type) {
        super(layoutResId, list);
        this.TYPE = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        if (TYPE == 0) {
            FlyzZxsqModel flyzZxsqModel = new FlyzZxsqModel();
            // An item that is not a FlyzZxsqModel falls back to an empty model, so its fields bind
            // with the model's defaults instead of failing a cast.
            if (item instanceof FlyzZxsqModel) {
                flyzZxsqModel = (FlyzZxsqModel) item;
            }
            SimpleDraweeView imgIv = helper.getView(R.id.flyz_img_iv);
            FrescoUtil.getInstance().loadNetImage(imgIv, flyzZxsqModel.getImgThum());
            helper.setText(R.id.flyz_title_tv, flyzZxsqModel.getShape());
            helper.setText(R.id.flzx_date_tv, flyzZxsqModel.getDate());
            helper.setText(R.id.flzx_content_tv, flyzZxsqModel.getCurrentStatus());
            // Under review: hides the comment panel and shows the pending icon. The comment and
            // resubmit controls are not touched in this state.
            if (flyzZxsqModel.getStat() == 1) {
                helper.setGone(R.id.refused_content_ll, false);
                helper.setImageResource(R.id.flyz_status_iv, R.mipmap.ic_under_review);
            }
            // Refused: code 4 never offers resubmission, while code 3 offers it depending on
            // isCommitFlg().
            if (flyzZxsqModel.getStat() == 3 || flyzZxsqModel.getStat() == 4) {
                helper.setVisible(R.id.refused_content_ll, true);
                helper.setText(R.id.refused_content_tv, flyzZxsqModel.getAudit_comment());
                final TextView refused_tv = helper.getView(R.id.refused_content_tv);
                // setLines(2) also sets maxLines to 2, which is the value the expand toggle reads
                // as collapsed.
                refused_tv.setLines(2);
                refused_tv.setEllipsize(TextUtils.TruncateAt.END);
                helper.setImageResource(R.id.flyz_status_iv, R.mipmap.ic_refused);
                helper.setTextColor(R.id.result_title_tv, mContext.getResources().getColor(R.color.text_red));
                helper.setTextColor(R.id.refused_content_tv, mContext.getResources().getColor(R.color.text_red));

                MyLog.i(TAG, "回车符号数量：" + CommonUtils.pattern(flyzZxsqModel.getAudit_comment()));
                final ImageView show_more_iv = helper.getView(R.id.flyz_show_more_info_iv);
                // The arrow's rotation is reset on each bind, because a recycled view may still be
                // flipped from another row.
                show_more_iv.setRotationX(0);
                show_more_iv.setRotationY(0);
                // The arrow shows only when the comment will probably exceed two lines:
                // CommonUtils.pattern returns more than 2 (the log above labels this a line-break
                // count), or the comment is longer than 35 characters. For example, a 40-character
                // comment shows the arrow, but a 20-character comment with a pattern result of 1
                // does not.
                if (CommonUtils.pattern(flyzZxsqModel.getAudit_comment()) > 2 || flyzZxsqModel.getAudit_comment().length() > 35) {
                    show_more_iv.setVisibility(View.VISIBLE);
                } else {
                    show_more_iv.setVisibility(View.GONE);
                }
                show_more_iv.setTag(helper.getAdapterPosition());
                show_more_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current maxLines holds the toggle state. At 2 (collapsed), a tap
                        // raises it to 100 and flips the arrow by rotating it 180 degrees on both
                        // axes. At any other value, a tap returns it to 2 and resets the rotation.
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

                final TextView call_12351_tv = helper.getView(R.id.flyz_zxzx_tv);
                final TextView resubmit_tv = helper.getView(R.id.flyz_resubmit_tv);
                // Code 4 hides the resubmit link; code 3 shows it only when isCommitFlg() is true.
                if (flyzZxsqModel.getStat() == 4) {
                    helper.setGone(R.id.flyz_resubmit_tv, false);
                } else {
                    helper.setVisible(R.id.flyz_resubmit_tv, flyzZxsqModel.isCommitFlg());
                }
                // setFlags replaces the paint's whole flag set with just the underline bit rather
                // than adding to it.
                call_12351_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                resubmit_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                call_12351_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.call12351();
                    }
                });
                // Registers the resubmit link as a child view, so its taps arrive through the
                // adapter's item-child click listener that the owning screen sets.
                helper.addOnClickListener(R.id.flyz_resubmit_tv);
                helper.setVisible(R.id.flyz_resubmit_ll, true);
            }
            // Passed: the comment gets the same two-line clip and expand arrow as a refused one,
            // but it is shown in dark gray under an "audit opinion" title, and the resubmit row is
            // hidden.
            if (flyzZxsqModel.getStat() == 2) {
                helper.setVisible(R.id.refused_content_ll, true);
                helper.setImageResource(R.id.flyz_status_iv, R.mipmap.ic_passed);
                helper.setText(R.id.result_title_tv, "审核意见：");
                helper.setText(R.id.refused_content_tv, flyzZxsqModel.getAudit_comment());
                helper.setTextColor(R.id.result_title_tv, mContext.getResources().getColor(R.color.text_dark_gray));
                helper.setTextColor(R.id.refused_content_tv, mContext.getResources().getColor(R.color.text_dark_gray));
                final TextView refused_tv = helper.getView(R.id.refused_content_tv);
                refused_tv.setLines(2);
                refused_tv.setEllipsize(TextUtils.TruncateAt.END);
                helper.setImageResource(R.id.flyz_status_iv, R.mipmap.ic_passed);
                MyLog.i(TAG, "回车符号数量：" + CommonUtils.pattern(flyzZxsqModel.getAudit_comment()));
                final ImageView show_more_iv = helper.getView(R.id.flyz_show_more_info_iv);
                show_more_iv.setRotationX(0);
                show_more_iv.setRotationY(0);
                if (CommonUtils.pattern(flyzZxsqModel.getAudit_comment()) > 2 || flyzZxsqModel.getAudit_comment().length() > 35) {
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
                helper.setGone(R.id.flyz_resubmit_ll, false);
            }
        } else if (TYPE == 1 || TYPE == 2) {
            // This is an unchecked cast, so for types 1 and 2 every item must be a QuestionModel
            // or a ClassCastException is thrown.
            QuestionModel flzxModel = (QuestionModel) item;
            SimpleDraweeView imgIv = helper.getView(R.id.flzx_img_iv);
            // Type 1 and type 2 each get their own bundled icon, loaded from resources rather than
            // from a URL.
            FrescoUtil.getInstance().loadResourceImage(imgIv, TYPE == 1 ? R.mipmap.ic_item_flyz_flzx : R.mipmap.ic_item_flyz_fywt);
            helper.setText(R.id.flzx_title_tv, flzxModel.getCategory());
            helper.setText(R.id.flzx_date_tv, flzxModel.getCreateTime());
            helper.setText(R.id.flzx_content_tv, flzxModel.getContent());
        }
    }
}
