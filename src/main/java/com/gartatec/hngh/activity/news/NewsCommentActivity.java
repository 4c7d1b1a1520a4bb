/*
 * Lists the comments on one article, identified by the "id" intent extra, under a header showing
 * the article title and time; start builds that intent. Each onResume triggers a refresh, which
 * resets page to 1 and fetches "/information/comment"; analyzeData parses the reply and
 * refreshAdapter replaces or appends rows and advances page after a full page. The isGolable flag,
 * set by whichever control opened the input, decides whether postComment writes a comment on the
 * article or a reply to a tapped comment. Likes on rows come back through zanSuccess, and a posted
 * comment reloads from page 1.
 */
package com.gartatec.hngh.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.index.CommentAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommentModel;
import com.gartatec.hngh.utils.MobleInfo;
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
import org.xutils.x;

/**
 * 功能：评论页
 */

@ContentView(R.layout.activity_news_comment)
public class NewsCommentActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    CommentAdapter adapter;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * allData backs the adapter and is changed in place; cacheData keeps the last list parsed with
     * fromCache true so a later network page can remove those rows.
     */
    List<CommentModel> allData, cacheData;
    private Intent intent;
    @ViewInject(R.id.comment_list_rl)
    RelativeLayout comment_list_rl;
    private Bundle bd;
    @ViewInject(R.id.comment_news_title)
    TextView tvTitle;
    @ViewInject(R.id.comment_news_time)
    TextView tvTime;
    @ViewInject(R.id.comment_news_source)
    TextView tvSource;

    /**
     * Only id, title and time among these extras are read by this screen.
     */
    public static void start(Context c, String id, String title, String time, String source) {
        Intent i = new Intent(c, NewsCommentActivity.class);
        i.putExtra("id", id);
        i.putExtra("title", title);
        i.putExtra("time", time);
        i.putExtra("source", source);
        c.startActivity(i);
    }

    /**
     * True when the input targets the article through the bottom edit box, false when it targets a
     * tapped comment; postComment maps this to write type 0 or 1.
     */
    private boolean isGolable = true;
    private int currentPosition = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // init starts no load, so this refresh on every resume is what fills the list, including
        // the first time.
        refresh.autoRefresh();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        intent = getIntent();
        setTitle("评论");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));

        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        adapter = new CommentAdapter(R.layout.comment_list_item, allData, 0);
        adapter.addHeaderView(getHeaderView());
        getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadmoreListener(this);
        // Load more stays off until refreshAdapter gets a full page.
        refresh.setEnableLoadMore(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only views tagged with a CommentModel trigger a like, sent with like type 1 and
                // the row position for zanSuccess.
                CommentModel model = (CommentModel) view.getTag();
                if (model != null) {
                    //点赞
                    informationLike(1, model.getId(), position);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row switches the input to reply mode aimed at that comment's id.
                isGolable = false;
                currentPosition = position;
                showCommentView(allData.get(position).getId(), comment_list_rl);
            }
        });
    }

    @Override
    protected void zanSuccess(int ret, int position) {
        super.zanSuccess(ret, position);
        // The like flag flips whatever ret is; 200 adds one to the count and 201 subtracts one
        // without going below zero, so "0" stays "0".
        CommentModel temp = allData.get(position);
        temp.setIsZan(!temp.getIsZan());
        allData.set(position, temp);
        if (200 == ret) {
            temp.setDzCount("" + (Integer.parseInt(temp.getDzCount()) + 1));
        } else if (201 == ret) {
            if (Integer.parseInt(temp.getDzCount()) > 0)
                temp.setDzCount("" + (Integer.parseInt(temp.getDzCount()) - 1));
        }
        adapter.setNewData(allData);
    }


    private View getHeaderView() {
        // The header layout holds the title and time views, filled from the intent extras.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.news_comment_header_layout, null);
        x.view().inject(this, headView);
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvTime.setText(getIntent().getStringExtra("time"));
        return headView;
    }

    /**
     * 功能：获取新闻评论列表
     */
    private void getCommentData() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/information/comment"));
        // The article id from the intent is the query key; page and size come from the inherited
        // paging state.
        params.addQueryStringParameter("articleId", getIntent().getStringExtra("id"));
        params.addQueryStringParameter("pageIndex", "" + page);
        params.addQueryStringParameter("pageSize", PAGE_SIZE + "");
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject json) {
                analyzeData(json.toString(), false);
                MyLog.i("NewsDetailActivity", "资讯评论列表 - onSuccessBack: " + json.toString());
            }

            @Override
            public void onFailBack(JSONObject json) {
                // Failure closes the refresh indicator after 500 ms on page 1, or the load-more
                // footer otherwise, as unsuccessful.
                if (1 == page) refresh.finishRefresh(500, false);
                else refresh.finishLoadmore(false);
                showShortToast(json.optString("message"));
                MyLog.i("NewsDetailActivity", "资讯评论列表- onFailBack: " + json.toString());
            }

            @Override
            public void onRequestError(Throwable throwable) {
                if (1 == page) refresh.finishRefresh(500, false);
                else refresh.finishLoadmore(false);
                MyLog.i("NewsDetailActivity", "资讯评论列表onRequestError " + throwable.getMessage());
            }
        });
    }

    //解析评论列表
    private void analyzeData(String response, boolean fromCache) {
        // Indicators close for network responses only, before parsing, so they stop even when the
        // code is unexpected.
        if (!fromCache) {
            if (1 == page) refresh.finishRefresh(500, true);
            else refresh.finishLoadmore(true);
        }
        // An empty response keeps the current rows; if the cache held a full page, page is
        // advanced and the cache cleared so load more asks for the following page.
        if (TextUtils.isEmpty(response)) {
            //没有最新的数据
            if (cacheData.size() > 0) {
                if (PAGE_SIZE == cacheData.size()) {
                    page++;
                    cacheData.clear();
                }
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (STATUS_SUCCESS == json.optInt("code")) {
                //刷新适配器
                List<CommentModel> list = CommentModel.getCommentListAsJson(json.optJSONArray("data"));
                refreshAdapter(list, fromCache);
                // Cached results are remembered so the network copy of that page can replace them
                // instead of duplicating them.
                if (fromCache) {
                    //来自缓存
                    cacheData.clear();
                    if (list != null)
                        cacheData.addAll(list);
                }
            } else if (NO_DATA == json.optInt("code")) {
                //没有更多数据
                if (!fromCache) {
                    // Code 306 on page 1 empties the list for a network response; on a later page
                    // it ends paging. A cached 306 leaves the list as it is.
                    if (1 == page) {
                        allData.clear();
                        adapter.setNewData(allData);
                    } else refresh.finishLoadmoreWithNoMoreData();
                }
            } else LogUtil.e(json.optString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter(List<CommentModel> list, boolean fromCache) {
        if (list != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                // Later network pages first drop rows equal to the cached ones, so a page first
                // shown from cache is not listed twice.
                if (!fromCache)
                    allData.removeAll(cacheData);
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            //判断是否还有下一页
            if (PAGE_SIZE != list.size()) {
                // A short page ends paging, for example 7 comments when the page size is 10.
                refresh.finishLoadmoreWithNoMoreData();
            } else {
                // Only a full network page moves page forward, for example from 1 to 2; a full
                // cached page leaves it unchanged.
                if (!fromCache) page++;
                refresh.setEnableLoadMore(true);
            }
        } else refresh.setEnableLoadMore(false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Uses the page already advanced by refreshAdapter.
        getCommentData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getCommentData();
        // Clears an earlier no-more-data state so paging resumes after the reload.
        refreshLayout.setNoMoreData(false);
    }

    @Event({R.id.news_bottom_et, R.id.back_iv})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.news_bottom_et:
                // The bottom edit box targets the article itself, so the comment is later written
                // with type 0.
                isGolable = true;
                showCommentView(getIntent().getStringExtra("id"), comment_list_rl);
                MobleInfo.onEventObject(mContext, "event_news_comment", MobleInfo.getInstallMap(mContext));
                break;
        }
    }

    /**
     * 功能：点击评论编辑框弹出底部弹出；输入完成回调
     */
    @Override
    protected void postComment(String id, String content) {
        super.postComment(id, content);
        // Empty input only shows a toast; otherwise type 0 writes on the article and type 1
        // replies to the tapped comment, with the id given by the showCommentView call that opened
        // the input.
        if (TextUtils.isEmpty(content))
            showShortToast("评论为空");
        else writeComment(isGolable ? 0 : 1, id, content);
    }

    @Override
    protected void commentSuccess(int ret) {
        super.commentSuccess(ret);
        // This refetches from page 1 to pick up the new comment.
        page = 1;
        getCommentData();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
