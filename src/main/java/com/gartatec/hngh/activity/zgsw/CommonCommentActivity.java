/*
 * Shows a paged list of comments for one target and lets the user post comments, replies and
 * likes. The launching intent supplies the target id, type, request URL and title. init builds the
 * list and asks the inherited queryCommentList for the first page. resolveCommentListData then
 * merges each response into allDataList according to the inherited page counter. The replyId field
 * is shared state: reply and like clicks set it, the top comment button clears it, and postComment
 * sends it and then clears it.
 */
package com.gartatec.hngh.activity.zgsw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.news.PlListAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.model.CommentModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论详情列表
 */
@ContentView(R.layout.activity_common_comment)
public class CommonCommentActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @ViewInject(R.id._iv_back)
    private ImageView _iv_back;
    @ViewInject(R.id._tv_title)
    private TextView _tv_title;
    @ViewInject(R.id.tv_pl_rl)
    private TextView tv_pl_rl;

    /**
     * Target id read from the intent; it is sent with every list query and every posted comment.
     */
    String id = "";
    String targetType = "";
    /**
     * Id of the comment being replied to; empty means a top-level comment.
     */
    String replyId = "";
    @ViewInject(R.id.common_comment_container)
    LinearLayout containerView;

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // getStringExtra returns null for keys the intent lacks, so when launched through
        // startNewsCommentList, targetType and requestUrl end up null here.
        id = intent.getStringExtra("id");
        targetType = intent.getStringExtra("type");
        requestUrl = intent.getStringExtra("request_url");
        setTitle("评论详情");
        comment_list_title_tv.setText(intent.getStringExtra("title"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        allDataList = new ArrayList<>();
        // The adapter is built over allDataList itself, so later clear and addAll calls on that
        // list change what the adapter shows.
        listAdapter = new PlListAdapter(R.layout.common_pl_layout, allDataList, new ReplyOnClickListener(), new ZanOnClickListener());
        xRecyclerView.setAdapter(listAdapter);
        getBookCommentList();
    }

    @ViewInject(R.id.comment_list_title_tv)
    private TextView comment_list_title_tv;
    PlListAdapter listAdapter;
    List<CommentModel> allDataList;
    @ViewInject(R.id.recycler_list)
    RecyclerView xRecyclerView;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    /**
     * Overwritten in init with the intent's request_url extra.
     */
    String requestUrl = "";

    public static void startBookCommentList(Context context, String obj_id, String type, String requestUrl, String title) {
        Intent intent = new Intent(context, CommonCommentActivity.class);
        intent.putExtra("id", obj_id);
        intent.putExtra("type", type);
        intent.putExtra("request_url", requestUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Puts only id and title, so the type and request URL that init reads are absent.
     */
    public static void startNewsCommentList(Context context, String obj_id, String title) {
        Intent intent = new Intent(context, CommonCommentActivity.class);
        intent.putExtra("id", obj_id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /*
   评论列表，上拉加载更多
    */
    private void getBookCommentList() {
        queryCommentList(id, targetType, requestUrl);
    }

    /**
     * Called when a request completes; it stops both the refresh and the load-more indicators
     * because either gesture may have started the request.
     */
    @Override
    protected void refreshSuccess() {
        super.refreshSuccess();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void resolveCommentListData(JSONObject jsonObject) {
        super.resolveCommentListData(jsonObject);
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // Only a null result counts as a failed load; an empty list goes down the normal path.
        List<CommentModel> dataList = CommentModel.getCommentListAsJson(jsonArray);
        if (dataList != null) {
            // Page 1 means a first load or a pull-to-refresh, so old items are dropped; later
            // pages are appended.
            if (1 == page) {
                allDataList.clear();
                allDataList.addAll(dataList);
                listAdapter.setNewData(allDataList);
            } else {
                allDataList.addAll(dataList);
                listAdapter.setNewData(allDataList);
            }
            // A short page marks the end. If PAGE_SIZE were 10, a full page of 10 would advance
            // page from 1 to 2 for the next load-more, while 7 items would switch further loading
            // off.
            if (PAGE_SIZE != dataList.size()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                page++;
                refreshLayout.finishLoadMore(true);
                refreshLayout.setNoMoreData(false);
            }

        } else {
            refreshLayout.finishLoadMore(false);//传入false表示加载失败

        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getBookCommentList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Rewinding to 1 makes resolveCommentListData replace the list instead of appending to it.
        page = 1;
        getBookCommentList();
        // Re-enables load-more in case an earlier short page had switched it off.
        refreshlayout.setNoMoreData(false);
    }

    /*
        发布回复和评论
         */
    @Override
    protected void postComment(String targetId, String content) {
        super.postComment(targetId, content);
        // The endpoint is fixed here rather than taken from requestUrl; replyId, when set, marks
        // which comment is being answered.
        doPostComment("api/comment/save", id, targetType, content, replyId);
        // Cleared so the next post is top-level unless a reply click sets it again.
        replyId = "";
    }

    @Event({R.id._iv_back, R.id.tv_pl_rl})
    private void click(View v) {
        switch (v.getId()) {
            case R.id._iv_back:
                finish();
                break;
            case R.id.tv_pl_rl://评论点击
                // Clears any id left by an earlier reply or like, so this post is a new top-level
                // comment.
                replyId = "";
                showCommentView("", containerView);
                break;
        }
    }


    /**
     * 评论点赞
     */
    private class ZanOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                // Also overwrites replyId. The view is cast to TextView, so this listener only
                // works on TextViews whose tag is a CommentModel.
                replyId = ((CommentModel) v.getTag()).getId();
                mCommonUtils.commonClickZanOrLike(replyId, "0201", (TextView) v);
            }
        }
    }

    /**
     * 评论回复
     */
    private class ReplyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                // Remembers which comment is being answered; postComment sends it as the reply id.
                replyId = ((CommentModel) v.getTag()).getId();
                showCommentView("", containerView);
            }
        }
    }

}
