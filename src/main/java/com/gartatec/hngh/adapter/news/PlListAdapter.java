/*
 * Binds comment rows: content, name, time, one nested reply, like count and an avatar loaded from
 * a parsed URI. When isMoreComment is set, each string in the item's getImgs list is inflated as
 * an extra reply line under the comment, rendered as HTML. Reply and like clicks go to listeners
 * shared by all rows, which find the comment through the item stored as the view tag. The like
 * icon follows the item's liked state.
 */
package com.gartatec.hngh.adapter.news;

import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseQuickAdapter;
import com.gartatec.hngh.base.BaseViewHolder;
import com.gartatec.hngh.model.CommentModel;
import com.gartatec.hngh.utils.CommonUtils;

import java.util.List;

/**
 * Describe:评论列表
 */
public class PlListAdapter extends BaseQuickAdapter<CommentModel, BaseViewHolder> {
    /**
     * Shared by every row. A null listener means the matching view gets no listener from this
     * adapter.
     */
    private  View.OnClickListener replyOnClickListener,zanOnClickListener;
    /**
     * When true, convert also rebuilds the nested reply list on each bind.
     */
    private boolean isMoreComment=false;
    public PlListAdapter(int layoutResId, List<CommentModel> data) {
        super(layoutResId, data);
    }
    public PlListAdapter(int layoutResId, List<CommentModel> data,View.OnClickListener replyOnClickListener) {
        super(layoutResId, data);
        this.replyOnClickListener=replyOnClickListener;
    }

    public PlListAdapter(int layoutResId, List<CommentModel> data,View.OnClickListener replyOnClickListener,View.OnClickListener zanOnClickListener) {
        super(layoutResId, data);
        this.replyOnClickListener=replyOnClickListener;
        this.zanOnClickListener=zanOnClickListener;
    }

    /**
     * Full constructor. The shorter ones leave the missing listeners null and isMoreComment false.
     */
    public PlListAdapter(int layoutResId, List<CommentModel> data,View.OnClickListener replyOnClickListener,View.OnClickListener zanOnClickListener,boolean isMoreComment) {
        super(layoutResId, data);
        this.replyOnClickListener=replyOnClickListener;
        this.zanOnClickListener=zanOnClickListener;
        this.isMoreComment=isMoreComment;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentModel item) {
        helper.setText(R.id.pl_content,item.getPlContent());
        helper.setText(R.id.pl_name,item.getPlName());
        helper.setText(R.id.pl_time,item.getPlTime());
        helper.setText(R.id.two_pl_content,item.getTwoPlContent());
        helper.setText(R.id.two_pl_name,item.getTwoPlName());
        helper.setText(R.id.zan_count,item.getDzCount());

        SimpleDraweeView img= (SimpleDraweeView) helper.getView(R.id.head_img);
        // The head image string must be non-null, because Uri.parse throws on null.
        Uri uri = Uri.parse(item.getPlHeadImg());

        img.setImageURI(uri);

        if(isMoreComment){//把更多评论添加进view中
            final LinearLayout moreCommentLayout= (LinearLayout) helper.getView(R.id.more_pl_ll);
            List<String> imgs=item.getImgs();
            // Cleared before refilling, so a recycled row never piles up old replies. For example,
            // a row first bound with three lines and then rebound with two shows exactly two.
            moreCommentLayout.removeAllViews();
            // getImgs must be non-null. Each string is rendered as HTML content in its own
            // inflated line.
            if(imgs.size()>0){
                for(String str:imgs){

                    // Inflating with a null parent means the root layout params of item_pl are not
                    // applied.
                    View view=LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.item_pl,null);
                    TextView name = view.findViewById(R.id.two_pl_name);
                    TextView content = view.findViewById(R.id.two_pl_content);
                    name.setTextColor(Color.parseColor("#333333"));
                    // The name is blanked, so each extra line shows only its content.
                    name.setText("");
                    content.setText(Html.fromHtml(str));
                    moreCommentLayout.addView(view);
                }
            }
        }

        if(replyOnClickListener!=null){
            // The comment is stored as the tag, so the shared listener can tell which comment was
            // tapped.
            helper.getView(R.id.pl_reply_img).setTag(item);
            helper.getView(R.id.pl_reply_img).setOnClickListener(replyOnClickListener);
        }

        if(zanOnClickListener!=null){
            helper.getView(R.id.zan_count).setTag(item);
            helper.getView(R.id.zan_count).setOnClickListener(zanOnClickListener);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so the drawable from
        // getResDrawable must already have bounds set.
        if(item.getIsZan()){//是否点赞

            ((TextView) helper.getView(R.id.zan_count)).setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_liked), null, null, null);

        }else{
            ((TextView) helper.getView(R.id.zan_count)).setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_unlike), null, null, null);
        }
    }

}
