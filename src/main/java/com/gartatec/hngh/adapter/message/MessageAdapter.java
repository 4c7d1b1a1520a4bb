/*
 * Binds MessageModel items into list rows in one of three forms, chosen by the type given at
 * construction. Type 2 fills a reply row with avatar, commenter, time, the user's content and the
 * received content. Type 3 fills the same fields with an indent trick, collapses long received
 * content behind a "more" control, and shows either the evaluation buttons or the chosen
 * evaluation. The three evaluation buttons are reported as child clicks to whoever listens on the
 * adapter. Any other type fills a plain row with time, title and description. Expanded state lives
 * on the item's operation, so it survives view recycling.
 */
package com.gartatec.hngh.adapter.message;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.MessageModel;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

/**
 * Describe: 我的消息、系统消息
 */
public class MessageAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {
    /**
     * Defaults to 0, so the two-argument constructor gives the plain row. Only 2 and 3 pick other
     * branches. The value never changes after construction, so the layout id passed in must
     * contain the views its branch looks up.
     */
    private int TYPE=0;//我的消息类型

    public MessageAdapter(int layoutResId, List<MessageModel> data) {
        super(layoutResId, data);
    }
    public MessageAdapter(int layoutResId, List<MessageModel> data,int type) {
        super(layoutResId, data);
        this.TYPE=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageModel item) {
        if(TYPE==2){//回复回复
            final MessageModel.Operation operation =item.getOperation();
            SimpleDraweeView headImg= (SimpleDraweeView) helper.getView(R.id.reply_head_iv);
            // An empty avatar string falls back to the bundled default head image. The avatar must
            // be non-null, because equals is called on it.
            if(operation.getAvatar().equals("")){
                FrescoUtil.getInstance().loadResourceImage(headImg,R.mipmap.ic_default_head_img);
            }else {
            FrescoUtil.getInstance().loadNetImage(headImg, operation.getAvatar());//评论人头像
            }
            helper.setText(R.id.name_tv,operation.getComment_user());//评论人
            helper.setText(R.id.time_tv,item.getCreate_time());//评论时间
            helper.setText(R.id.news_content_tv,operation.getMyContent());//评论咨询标题
            helper.setText(R.id.news_reply_content_tv,operation.getGotContent());//评论回复内容
        }else if(TYPE==3){//评论
            final MessageModel.Operation operation =item.getOperation();
            SimpleDraweeView headImg= (SimpleDraweeView) helper.getView(R.id.reply_head_iv);
            if(operation.getAvatar().equals("")){
                FrescoUtil.getInstance().loadResourceImage(headImg,R.mipmap.ic_default_head_img);
            }else {
                FrescoUtil.getInstance().loadNetImage(headImg, operation.getAvatar());//评论人头像
            }
            helper.setText(R.id.name_tv,operation.getComment_user());//评论人
            helper.setText(R.id.time_tv,item.getCreate_time());//评论时间
            // 前两个字透明，作为首行缩进
            SpannableStringBuilder builder = new SpannableStringBuilder("缩进"+operation.getMyContent());
            // The span covers indices 0 to 2, exactly the two placeholder characters, and paints
            // them transparent. They still take up width, so "缩进Hello" shows as two blank
            // character widths followed by Hello, which acts as a first-line indent.
            ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
            builder.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.news_content_tv,builder);//评论内容
            // The same transparent two-character indent is applied to the received content.
            SpannableStringBuilder builder2 = new SpannableStringBuilder("缩进"+operation.getGotContent());
            ForegroundColorSpan span2 = new ForegroundColorSpan(Color.TRANSPARENT);
            builder2.setSpan(span2, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.news_reply_content_tv,builder2);//被评论内容
            final LinearLayout ll_more= (LinearLayout) helper.getView(R.id.ll_more);//更多
            final TextView news_reply_content_tv= (TextView) helper.getView(R.id.news_reply_content_tv);//被评论内容

            //内容大于12行时折叠
            news_reply_content_tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself before doing anything else, so it runs
                            // once per bind instead of on every later redraw of the row.
                            news_reply_content_tv.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Line count is only known after layout, which is why it is read in a
                            // pre-draw callback and not directly in convert.
                            int nl=news_reply_content_tv.getLineCount();
                            // Content is clamped only while the item is not expanded and has more
                            // than 12 lines. For example, 15 lines with show false caps the view
                            // at 12 and shows "more". The same 15 lines with show true, or 8 lines
                            // either way, are left uncapped.
                            if(!operation.isShow()&&(nl>12)){
                                news_reply_content_tv.setMaxLines(12);

                                ll_more.setVisibility(View.VISIBLE);
                            }else{
                                // The cap is reset explicitly because a recycled holder may still
                                // carry a 12-line limit from an earlier item.
                                news_reply_content_tv.setMaxLines(Integer.MAX_VALUE);
                                ll_more.setVisibility(View.GONE);
                            }
                            // Returning true lets the current frame draw with the new line limit.
                            return true;
                        }
                    });
                    // The two containers get opposite flags from the same emptiness test, so one
                    // of them is visible depending on whether an evaluation string exists.
                    helper.setGone(R.id.ll_assess, TextUtils.isEmpty(operation.getReply_evaluation()));
                    helper.setGone(R.id.ll_assessed,!TextUtils.isEmpty(operation.getReply_evaluation()));

                    if(!TextUtils.isEmpty(operation.getReply_evaluation())){
                        // Defaults are the satisfied image and colour. Code "0" only sets the
                        // text, while "1" and "2" override all three values. Any other non-empty
                        // code keeps the satisfied image and colour with empty text.
                        String evaluationStr="";
                        int  evaluationImg=R.mipmap.satisfied;
                        int  evaluationTxtColor=R.color.satisfied_color;
                        switch (operation.getReply_evaluation()){
                            case "0":{
                                evaluationStr="满意";
                            }break;
                            case "1":{
                                evaluationStr="一般";
                                evaluationTxtColor=R.color.generally_color;
                                evaluationImg=R.mipmap.generally;
                            }break;
                            case "2":{
                                evaluationStr="不满意";
                                evaluationTxtColor=R.color.dissatisfied_color;
                                evaluationImg=R.mipmap.dissatisfied;
                            }break;
                        }
                        helper.setText(R.id.tv_evaluation,evaluationStr);
                        // getColor turns the colour resource id into an ARGB value before it is
                        // applied.
                        helper.setTextColor(R.id.tv_evaluation,mContext.getResources().getColor(evaluationTxtColor));
                        helper.setImageResource(R.id.iv_evaluation,evaluationImg);
                    }
                    // By the time of a click, the pre-draw listener has already removed itself. So
                    // the click lifts the cap directly, and also sets show so a later rebind of
                    // this item stays expanded.
                    helper.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operation.setShow(true);
                            news_reply_content_tv.setMaxLines(Integer.MAX_VALUE);
                            ll_more.setVisibility(View.GONE);
                        }
                    });

            // These ids are delivered with the row position to the adapter's item-child click
            // listener. Nothing in this class handles them.
            helper.addOnClickListener(R.id.ll_satisfied);
            helper.addOnClickListener(R.id.ll_generally);
            helper.addOnClickListener(R.id.ll_dissatisfied);

        }else{
            // Plain message row, used for any type other than 2 or 3.
            helper.setText(R.id.message_item_time,item.getCreate_time());
            helper.setText(R.id.message_item_title,item.getTitle());
            helper.setText(R.id.message_item_content,item.getDescription());
        }
    }

}
