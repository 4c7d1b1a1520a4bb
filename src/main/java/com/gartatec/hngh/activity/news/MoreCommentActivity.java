/*
 * Shows one comment together with its paged replies: the comment passed in the "commentModel"
 * intent extra is drawn in a header view, and replies from "/information/commentReply" fill the
 * list below it. The automatic refresh at startup or a pull-down resets page to 1 and calls
 * getCommentData, whose callback feeds analyzeData. analyzeData rewrites the header from the
 * response and hands the reply list to refreshAdapter, which advances page after each full page so
 * onLoadmore fetches the next one. Likes go through informationLike and come back in zanSuccess,
 * where position -1 means the header and any other value indexes allData.
 */
package com.gartatec.hngh.activity.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.index.CommentAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommentModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：查看全部回复
 */

@ContentView(R.layout.activity_more_comment)
public class MoreCommentActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    CommentAdapter adapter;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * The one list instance given to the adapter; it is changed in place and then passed back
     * through setNewData.
     */
    List<CommentModel> allData;
    @ViewInject(R.id.comment_list_rl)
    RelativeLayout comment_list_rl;
    /**
     * Parent comment from the intent; the header, the reply request, the bottom edit box and the
     * header like all read its id.
     */
    CommentModel model;
    @ViewInject(R.id.comment_news_title)
    TextView tvTitle;
    @ViewInject(R.id.comment_news_time)
    TextView tvTime;
    @ViewInject(R.id.comment_news_source)
    TextView tvSource;

    private Bundle bd;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("全部回复");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // Must run before getHeaderView below, which dereferences model.
        model = (CommentModel) getIntent().getSerializableExtra("commentModel");
        recycler.setLayoutManager(new LinearLayoutManager(mContext));

        allData = new ArrayList<>();
        adapter = new CommentAdapter(R.layout.comment_list_item, allData, 1);
        adapter.addHeaderView(getHeaderView());
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadmoreListener(this);
        // Load more stays off until refreshAdapter receives a full page.
        refresh.setEnableLoadMore(false);
        // Starts the refresh animation and fires onRefresh, which performs the first load.
        refresh.autoRefresh();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only views whose tag holds a CommentModel trigger a like; like type 2 marks a
                // reply, and the position lets zanSuccess update that row.
                CommentModel model = (CommentModel) view.getTag();
                if (model != null) {
                    //点赞
                    informationLike(2, allData.get(position).getId(), position);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * 功能：点击评论编辑框弹出底部弹出；输入完成回调
     */
    @Override
    protected void postComment(String id, String content) {
        super.postComment(id, content);
        // Empty input only shows a toast; otherwise the reply is sent with type 1 against the id
        // given to showCommentView, which is the parent comment's id.
        if (TextUtils.isEmpty(content))
            showShortToast("评论为空");
        else writeComment(1, id, content);
    }


    /**
     * Header widgets are kept as fields so analyzeData can overwrite them and zanSuccess can read
     * back the displayed like count.
     */
    View view;
    SimpleDraweeView simpleDraweeView;
    TextView comment_title_tv;
    TextView comment_content_tv;
    TextView comment_time_tv;
    TextView comment_zan_tv;

    private View getHeaderView() {
        // Uses the same row layout as the replies, so the parent comment looks like a list item.
        view = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, null);
        simpleDraweeView = view.findViewById(R.id.comment_head_iv);
        comment_title_tv = view.findViewById(R.id.comment_title_tv);
        comment_content_tv = view.findViewById(R.id.comment_content_tv);
        comment_time_tv = view.findViewById(R.id.comment_time_tv);
        comment_zan_tv = view.findViewById(R.id.comment_zan_tv);

        // These first values come from the intent model and are replaced once the server's comment
        // object arrives.
        FrescoUtil.getInstance().loadNetImage(simpleDraweeView, model.getPlHeadImg());
        comment_title_tv.setText(model.getPlName());
        comment_content_tv.setText(model.getPlContent());
        comment_time_tv.setText(model.getPlTime());
        comment_zan_tv.setText(model.getDzCount());
        if (model.getIsZan())
            comment_zan_tv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_liked), null, null, null);
        else comment_zan_tv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_unlike), null, null, null);
        comment_zan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position -1 tells zanSuccess the header was liked rather than a row.
                informationLike(1, model.getId(), -1);
            }
        });
        return view;
    }

    /**
     * 功能：获取所有回复
     */
    private void getCommentData() {
        // Page index and size come from the inherited paging state; a success always reaches
        // analyzeData with fromCache false.
        RequestParams params = new RequestParams(Urls.getRequestUrl("/information/commentReply"));
        params.addQueryStringParameter("commentId", model.getId());
        params.addQueryStringParameter("pageIndex", "" + page);
        params.addQueryStringParameter("pageSize", PAGE_SIZE + "");
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject json) {
                MyLog.i("MoreCommentActivity", "资讯评论列表 - onSuccessBack: " + json.toString());
                analyzeData(json.toString(), false);
            }

            @Override
            public void onFailBack(JSONObject json) {
                // The indicator for the current operation is closed as failed: page 1 means a
                // refresh, closed after 500 ms, and any other page a load more.
                if (1 == page) refresh.finishRefresh(500, false);
                else refresh.finishLoadmore(false);
                showShortToast(json.optString("message"));
                MyLog.i("MoreCommentActivity", "资讯评论列表- onFailBack: " + json.toString());
            }

            @Override
            public void onRequestError(Throwable throwable) {
                if (1 == page) refresh.finishRefresh(500, false);
                else refresh.finishLoadmore(false);
                MyLog.i("MoreCommentActivity", "资讯评论列表onRequestError " + throwable.getMessage());
            }
        });
    }

    /**
     * xUtils binds this method to clicks on the back icon and the bottom edit box.
     */
    @Event({R.id.news_bottom_et, R.id.back_iv})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.news_bottom_et:
                // Opens the input aimed at the parent comment, so postComment later receives its
                // id.
                showCommentView(model.getId(), comment_list_rl);
                break;
        }
    }

    private void analyzeData(String response, boolean fromCache) {
        // The indicator is closed as successful before parsing, so it stops even when the code is
        // unexpected or the JSON fails to parse.
        if (!fromCache) {
            if (1 == page) refresh.finishRefresh(500, true);
            else refresh.finishLoadmore(true);
        }
        try {
            JSONObject json = new JSONObject(response);
            if (STATUS_SUCCESS == json.optInt("code")) {
                //刷新适配器
                List<CommentModel> list = CommentModel.getCommentReply(json.optJSONObject("data").optJSONArray("all"));
                // This local model shadows the field, so the CommentModel from the intent keeps
                // its original like state.
                JSONObject model = json.optJSONObject("data").optJSONObject("comment");

                FrescoUtil.getInstance().loadNetImage(simpleDraweeView, model.optString("avatar"));
                comment_title_tv.setText(model.optString("nickname"));
                // The count is written as plain integer text, which zanSuccess later parses to add
                // or subtract one.
                comment_zan_tv.setText("" + model.optInt("thumbs_up_total"));
                comment_content_tv.setText(model.optString("content"));
                comment_time_tv.setText(model.optString("create_time"));
                refreshAdapter(list, fromCache);
            } else if (NO_DATA == json.optInt("code")) {
                if (!fromCache) {
                    // Code 306 on the first page empties the list; on a later page it ends paging.
                    if (1 == page) {
                        allData.clear();
                        adapter.setNewData(allData);
                    } else refresh.finishLoadmoreWithNoMoreData();
                }
            } else LogUtil.e(json.optString("message"));
        } catch (JSONException e) {
            // A parse error leaves the list and header as they were.
            e.printStackTrace();
        }
    }

    private void refreshAdapter(List<CommentModel> list, boolean fromCache) {
        // A null list disables load more and leaves existing rows in place.
        if (list != null) {
            // Page 1 replaces the rows; later pages append to them.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            //判断是否还有下一页
            if (PAGE_SIZE != list.size()) {
                // A short page ends paging, for example 7 replies when the page size is 10.
                refresh.finishLoadmoreWithNoMoreData();
            } else {
                // A full page advances page, for example from 1 to 2, so the next onLoadmore
                // requests the following page.
                if (!fromCache) page++;
                refresh.setEnableLoadMore(true);
            }
        } else refresh.setEnableLoadMore(false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // page was already advanced by refreshAdapter, so it is used unchanged here.
        getCommentData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getCommentData();
        // Clears an earlier no-more-data state so paging can resume after the reload.
        refreshLayout.setNoMoreData(false);
    }

    /**
     * 功能：点赞或取消点赞成功；
     */
    @Override
    protected void zanSuccess(int ret, int position) {
        super.zanSuccess(ret, position);
        // Position -1 is the header; any other value indexes allData.
        if (position != -1) {
            CommentModel temp = allData.get(position);
            // The like flag flips whatever ret is; only 200 and 201 change the count.
            temp.setIsZan(!temp.getIsZan());
            allData.set(position, temp);
            if (200 == ret) {
                // 200 adds one, so "4" becomes "5"; 201 subtracts one but never below zero, and
                // the count string must parse as an integer.
                temp.setDzCount("" + (Integer.parseInt(temp.getDzCount()) + 1));
            } else if (201 == ret) {
                if (Integer.parseInt(temp.getDzCount()) > 0)
                    temp.setDzCount("" + (Integer.parseInt(temp.getDzCount()) - 1));
            }
            // Redraws the list after the in-place change.
            adapter.setNewData(allData);
        } else {
            //点击的是父评论
            model.setIsZan(!model.getIsZan());
            // The header count is adjusted from its displayed text by the new like state rather
            // than by ret: liking at 5 shows 6, unliking at 6 shows 5.
            if (model.getIsZan()) {
                comment_zan_tv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_liked), null, null, null);
                comment_zan_tv.setText((Integer.parseInt(comment_zan_tv.getText().toString().trim()) + 1) + "");
            } else {
                comment_zan_tv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_unlike), null, null, null);
                comment_zan_tv.setText((Integer.parseInt(comment_zan_tv.getText().toString().trim()) - 1) + "");
            }
        }
    }

    @Override
    protected void commentSuccess(int ret) {
        super.commentSuccess(ret);
        // This reloads replies from the first page so the new reply can appear.
        page = 1;
        getCommentData();
    }
}
