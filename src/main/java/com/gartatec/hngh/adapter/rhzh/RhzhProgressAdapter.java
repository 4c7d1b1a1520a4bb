/*
 * Draws a vertical progress timeline where the row at position 0 is colored by its stat (30 blue,
 * 10 green, 20 red) and every later row is gray. Each item's type picks the body: 1 plain content,
 * 2 an invitation progress bar with counts, 3 content plus edit and invite buttons. Button taps
 * are forwarded to a JumpToNewActivity listener registered through setOnJumpToNewActivityListener.
 * The FROM value given to the constructor decides whether the resubmit button appears on a green
 * step, its label, and which callback it fires.
 */
package com.gartatec.hngh.adapter.rhzh;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;

import java.util.List;

public class RhzhProgressAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {


    /**
     * Only 1 and "anything else" are told apart: FROM 1 hides the resubmit button on a green step
     * and sends red-step taps to jumpToRhverify; any other value shows it on both and goes to
     * jumpToZh.
     */
    private int FROM = 1;

    public RhzhProgressAdapter(int layoutResId, List<CommonModel> data, int FROM) {
        super(layoutResId, data);
        this.FROM = FROM;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        // The last row hides its connector block, so the timeline stops at the final step; other
        // rows set it visible again because holders are reused.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            helper.setVisible(R.id.other_line_ll, false);
        } else {
            helper.setVisible(R.id.other_line_ll, true);
        }

        // An empty date removes the date view from layout rather than leaving blank space.
        if (item.getDate().equals("")) {
            helper.setGone(R.id.progress_date_tv, false);
        } else {
            helper.setVisible(R.id.progress_date_tv, true);
            helper.setText(R.id.progress_date_tv, item.getDate());
        }
        helper.setText(R.id.progress_status_name_tv, item.getText());

        // Each type branch sets the visibility of the content text, the invite block and the
        // invite buttons, because a reused holder may still show another type's views.
        if (item.getType() == 1) {
            helper.setVisible(R.id.progress_content_tv, true);
            helper.setGone(R.id.invite_progress_content_ll, false);
            helper.setGone(R.id.invite_btn_rl, false);
            helper.setText(R.id.progress_content_tv, item.getContent());
        } else if (item.getType() == 2) {
            helper.setGone(R.id.progress_content_tv, false);
            helper.setVisible(R.id.invite_progress_content_ll, true);
            // Max is set before progress because a progress bar clamps progress to its current
            // max, so a reused bar with a smaller old max would cut the new value.
            helper.setMax(R.id.invite_progress_bar, item.getCount());
            helper.setProgress(R.id.invite_progress_bar, item.getCurrent());
            // Shows the smallest whole count above half the total: count 7 gives 7/2+1 = 4, count
            // 10 gives 6.
            helper.setText(R.id.ivite_half_count_tv, item.getCount() / 2 + 1 + "");
            helper.setText(R.id.ivite_count_tv, item.getCount() + "人");
            helper.setText(R.id.invite_result_tv, item.getCurrent() + "");
            helper.setGone(R.id.invite_btn_rl, false);
        } else if (item.getType() == 3) {
            helper.setVisible(R.id.invite_btn_rl, true);
            helper.setGone(R.id.invite_progress_content_ll, false);
            helper.setVisible(R.id.progress_content_tv, true);
            helper.setText(R.id.progress_content_tv, item.getContent());
            // Listeners are attached on each bind and check for null, since the host may not have
            // registered a listener when the row is tapped.
            helper.setOnClickListener(R.id.invite_edit_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jumpToNewActivity != null) {
                        jumpToNewActivity.jumpToRhverify();
                    }
                }
            });
            helper.setOnClickListener(R.id.invite_others_peopel_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jumpToNewActivity != null) {
                        jumpToNewActivity.jumpToInvite();
                    }
                }
            });
        }

        if (helper.getAdapterPosition() == 0) {

            // Stat 30 hides the resubmit button; the content text is red for type 3 rows, which
            // carry the invite buttons, and gray otherwise.
            if (item.getStat() == 30) {
                helper.setImageResource(R.id.progress_status_iv, R.mipmap.ic_schedule_blue);
                helper.setBackgroundColor(R.id.progress_bottom_line_tv, helper.itemView.getContext().getResources().getColor(R.color.text_blue_color));
                helper.setBackgroundColor(R.id.other_line_tv, helper.itemView.getContext().getResources().getColor(R.color.text_blue_color));
                helper.setTextColor(R.id.progress_status_name_tv, helper.itemView.getContext().getResources().getColor(R.color.text_blue_color));
                helper.setGone(R.id.resubmit_btn_rl, false);
                if (item.getType() == 3) {
                    helper.setTextColor(R.id.progress_content_tv, helper.itemView.getContext().getResources().getColor(R.color.text_red));
                } else {
                    helper.setTextColor(R.id.progress_content_tv, helper.itemView.getContext().getResources().getColor(R.color.text_gray));
                }
            } else if (item.getStat() == 10) {
                helper.setImageResource(R.id.progress_status_iv, R.mipmap.ic_schedule_green);
                helper.setBackgroundColor(R.id.progress_bottom_line_tv, helper.itemView.getContext().getResources().getColor(R.color.green_progress));
                helper.setBackgroundColor(R.id.other_line_tv, helper.itemView.getContext().getResources().getColor(R.color.green_progress));
                helper.setTextColor(R.id.progress_status_name_tv, helper.itemView.getContext().getResources().getColor(R.color.green_progress));

                // With FROM 1 a green step offers no follow-up; any other FROM shows the button
                // with a fixed label that opens jumpToZh.
                if (FROM == 1) {
                    helper.setGone(R.id.resubmit_btn_rl, false);
                } else {
                    helper.setVisible(R.id.resubmit_btn_rl, true);
                    helper.setText(R.id.resubmit_edit_tv, "申请转会");
                    helper.setOnClickListener(R.id.resubmit_edit_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (jumpToNewActivity != null) {
                                jumpToNewActivity.jumpToZh();
                            }
                        }
                    });
                }

                helper.setTextColor(R.id.progress_content_tv, helper.itemView.getContext().getResources().getColor(R.color.green_progress));
            } else if (item.getStat() == 20) {
                helper.setImageResource(R.id.progress_status_iv, R.mipmap.ic_schedule_red);
                helper.setBackgroundColor(R.id.progress_bottom_line_tv, helper.itemView.getContext().getResources().getColor(R.color.text_red));
                helper.setBackgroundColor(R.id.other_line_tv, helper.itemView.getContext().getResources().getColor(R.color.text_red));
                helper.setTextColor(R.id.progress_status_name_tv, helper.itemView.getContext().getResources().getColor(R.color.text_red));
                helper.setTextColor(R.id.progress_content_tv, helper.itemView.getContext().getResources().getColor(R.color.text_red));
                helper.setVisible(R.id.resubmit_btn_rl, true);
                if (FROM == 1) {
                    helper.setText(R.id.resubmit_edit_tv, "重新编辑");
                } else {
                    helper.setText(R.id.resubmit_edit_tv, "申请转会");
                }
                helper.setOnClickListener(R.id.resubmit_edit_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FROM is read at tap time, but it is only assigned in the constructor, so
                        // the label set above and the target chosen here stay in step.
                        if (FROM == 1) {
                            if (jumpToNewActivity != null) {
                                jumpToNewActivity.jumpToRhverify();
                            }
                        } else {
                            if (jumpToNewActivity != null) {
                                jumpToNewActivity.jumpToZh();
                            }
                        }
                    }
                });
            }
        } else {
            // Rows after the first get a gray icon and lines with dark gray titles; content text
            // stays red for type 3 rows and gray otherwise, as on a stat 30 first row.
            helper.setImageResource(R.id.progress_status_iv, R.mipmap.ic_schedule_gray);
            helper.setBackgroundColor(R.id.progress_bottom_line_tv, helper.itemView.getContext().getResources().getColor(R.color.hint_gray));
            helper.setBackgroundColor(R.id.other_line_tv, helper.itemView.getContext().getResources().getColor(R.color.hint_gray));
            helper.setTextColor(R.id.progress_status_name_tv, helper.itemView.getContext().getResources().getColor(R.color.text_dark_gray));

            if (item.getType() == 3) {
                helper.setTextColor(R.id.progress_content_tv, helper.itemView.getContext().getResources().getColor(R.color.text_red));
            } else {
                helper.setTextColor(R.id.progress_content_tv, helper.itemView.getContext().getResources().getColor(R.color.text_gray));
            }


        }
    }

    /**
     * Receives the button callbacks; it is null until setOnJumpToNewActivityListener is called,
     * and every click handler checks for that.
     */
    JumpToNewActivity jumpToNewActivity;

    public void setOnJumpToNewActivityListener(JumpToNewActivity jumpToNewActivity) {
        this.jumpToNewActivity = jumpToNewActivity;

    }

    /**
     * Callbacks a host implements to open follow-up screens: jumpToRhverify from the invite edit
     * button and FROM 1 resubmits, jumpToInvite from the invite-others button, and jumpToZh from
     * the other resubmit paths.
     */
    public interface JumpToNewActivity {
        void jumpToRhverify();

        void jumpToInvite();

        void jumpToZh();
    }
}
