/*
 * Binds message-category rows: icon, name, latest description, date and an unread badge. An empty
 * description is replaced by a "no new messages" placeholder. The badge is hidden at zero and
 * capped at "9+".
 */
package com.gartatec.hngh.adapter.message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;

import java.util.List;

/**
 * Describe:消息列表
 */
public class MsgGourpAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {
    public MsgGourpAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {

        FrescoUtil.getInstance().loadNetImage((SimpleDraweeView) helper.getView(R.id.msg_type_iv),item.getImgUrl());
        helper.setText(R.id.msg_type_name_tv,item.getText());
        // The description must be non-null, because equals is called on it. An empty string shows
        // the placeholder text instead.
        if(item.getDesc().equals("")){
            helper.setText(R.id.msg_des_tv,"暂无新消息");
        }else{
            helper.setText(R.id.msg_des_tv,item.getDesc());
        }

        MyLog.i(TAG," 消息描述"+item.getDesc());
        helper.setText(R.id.new_msg_date_tv,item.getDate());
        //未读数为0时不显示
        if(item.getCount()==0){
            helper.setVisible(R.id.new_msg_count_tv,false);
        }else{
            helper.setVisible(R.id.new_msg_count_tv,true);
            // Counts above nine are shown as "9+". For example, 12 gives "9+" and 7 gives "7".
            if(item.getCount()>9){
                helper.setText(R.id.new_msg_count_tv,"9+");
            }else{
            helper.setText(R.id.new_msg_count_tv,item.getCount()+"");
            }
        }
    }

}
