/*
 * Binds coupon rows showing shop, coupon name, date, amount and days left, then restyles each row
 * by the list type given at construction.
 */
package com.gartatec.hngh.adapter.merchant;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.TicketModel;

import java.util.List;

/**
 * 优惠券
 */
public class TicketAdapter extends BaseQuickAdapter<TicketModel, BaseViewHolder> {
    /**
     * Type 2 keeps the layout's colours, 1 marks coupons as used and 3 as expired. Any other value
     * grays the text but still shows the days left.
     */
    private int type = 0;

    public TicketAdapter(int layoutResId, List<TicketModel> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, TicketModel item) {
        helper.setText(R.id.shop_name_tv, item.getShop_name());

        helper.setText(R.id.ticket_name_tv, item.getTicket_name());
        helper.setText(R.id.ticket_date_tv, item.getTicket_date());
        helper.setText(R.id.ticket_money_tv, item.getMoney() + "");
        // This text is set before the type check so types 1 and 3 can overwrite it. For example,
        // type 3 with 5 days first shows 剩余5天, then 已过期.
        helper.setText(R.id.remain_days_tv, "剩余" + item.getReamin_day() + "天");

        if (type != 2) {
            helper.setTextColor(R.id.shop_name_tv, helper.itemView.getContext().getResources().getColor(R.color.text_light_gray));
            helper.setTextColor(R.id.ticket_name_tv, helper.itemView.getContext().getResources().getColor(R.color.text_light_gray));
            helper.setTextColor(R.id.ticket_date_tv, helper.itemView.getContext().getResources().getColor(R.color.hint_gray));
            if (type == 1) {
                helper.setText(R.id.remain_days_tv, "已使用");
                // Used and expired rows share the same used-ticket background.
                helper.setBackgroundRes(R.id.bg_stat_rl, R.mipmap.bg_ticket_used);
            } else if (type == 3) {
                helper.setText(R.id.remain_days_tv, "已过期");
                helper.setBackgroundRes(R.id.bg_stat_rl, R.mipmap.bg_ticket_used);
            }
        }
    }
}
