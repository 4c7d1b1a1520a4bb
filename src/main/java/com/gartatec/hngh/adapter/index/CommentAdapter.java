/*
 * Binds comment rows, each showing the author's avatar, name, time, text and like count, plus a
 * nested list of replies. The like view carries the row's CommentModel as its tag and is
 * registered as a child click target, so a child-click listener on this adapter can tell which
 * comment was liked. Tapping any reply row opens MoreCommentActivity with the parent comment.
 */
package com.gartatec.hngh.adapter.index;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.MoreCommentActivity;
import com.gartatec.hngh.adapter.news.ReplyAdapter;
import com.gartatec.hngh.model.CommentModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentModel, BaseViewHolder> {

    /**
     * Any non-zero value gives the content area a light blue background; zero keeps the layout's
     * own.
     */
    private int type = 0;
    public CommentAdapter(int layoutResId, List<CommentModel> data,int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentModel item) {
        if(type!=0){
            helper.getView(R.id.comment_content_ll).setBackgroundColor(Color.parseColor("#f6f9ff"));
        }

        FrescoUtil.getInstance().loadNetImage((SimpleDraweeView) helper.getView(R.id.comment_head_iv),item.getPlHeadImg());

        TextView zan = helper.getView(R.id.comment_zan_tv);
        // Appending an empty string turns the numeric count into text, because TextView.setText
        // with a bare int would treat it as a string resource id.
        zan.setText(item.getDzCount()+"");
        if(item.getIsZan()){
            zan.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_liked),null,null,null);
        }else{
            zan.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_unlike),null,null,null);
        }
        helper.setText(R.id.comment_time_tv,item.getPlTime());
        helper.setText(R.id.comment_content_tv,item.getPlContent());
        helper.setText(R.id.comment_title_tv,item.getPlName());

        // The comment is tagged on the like view so a child-click handler can read it from the
        // clicked view.
        helper.setTag(R.id.comment_zan_tv,item);

        RecyclerView commentRecyclerView = helper.itemView.findViewById(R.id.comment_reply_rv);
        // A new layout manager is set on every bind, because the nested list is rebuilt for each
        // comment shown.
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(helper.getConvertView().getContext()));

        if(item.getCommentModelArrayList()!=null&&item.getCommentModelArrayList().size()>0){
            commentRecyclerView.setVisibility(View.VISIBLE);

            // With more than three replies, an empty CommentModel is added as an extra row to a
            // copy of the reply list. ReplyAdapter also receives the total.
            ArrayList<CommentModel> replies = new ArrayList<>(item.getCommentModelArrayList());
            // For example, a reply_total of 5 with three replies loaded gives ReplyAdapter four
            // rows.
            if(item.getReply_total()>3){
                replies.add(new CommentModel());
            }

            ReplyAdapter commentAdapter = new ReplyAdapter(R.layout.project_detail_item,item.getReply_total(), replies);
            commentRecyclerView.setAdapter(commentAdapter);
            commentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(helper.getConvertView().getContext(),MoreCommentActivity.class);
                    // The parent comment is passed, not the tapped reply, so the position is not
                    // used.
                    intent.putExtra("commentModel",item);
                    helper.getConvertView().getContext().startActivity(intent);
                }
            });

        }else{
            // Passing false to setGone hides the reply list, so comments without replies take no
            // space.
            helper.setGone(R.id.comment_reply_rv, false);
        }

        helper.addOnClickListener(R.id.comment_zan_tv);
    }

}
