/*
 * Shows one category of the user's messages as a paged, pull-to-refresh list, and lets the user
 * open, mark as read, delete or rate each item. init picks an item layout from the categoryId
 * extra and wires the refresh and adapter listeners; onResume calls autoRefresh, which resets page
 * to 1 and calls getData. getData fetches one page, analyzeData closes the refresh or load-more
 * indicator and passes the parsed list to refreshAdapter, which replaces or extends msgList and
 * advances page. msgList is the one list shared by the adapter and every click handler, so adapter
 * positions index straight into it.
 */
package com.gartatec.hngh.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.my.FeedbackActivity;
import com.gartatec.hngh.activity.news.MoreCommentActivity;
import com.gartatec.hngh.adapter.message.MessageAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommentModel;
import com.gartatec.hngh.model.MessageModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * function:消息列表
 */
@ContentView(R.layout.activity_refresh_recyclerview_layout)
public class MsgSecondListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    @ViewInject(R.id.recyclerView)
    RecyclerView recycler;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    /**
     * Backing list handed to the adapter; click, long-click and child-click handlers read and edit
     * items by adapter position, so its order must match the rows on screen.
     */
    private ArrayList<MessageModel> msgList;
    /**
     * Filled from the "categoryId" extra; it selects the item layout in init, the request filter
     * in getData and the navigation target in onItemClick.
     */
    private long categoryId = 0;//消息分类id
    private MessageAdapter messageAdapter;

    String title = "";

    @Override
    protected void init(Bundle savedInstanceState) {

        // An empty title extra falls back to "消息"; any other value is shown as given.
        title = getIntent().getStringExtra("title").equals("") ? "消息" : getIntent().getStringExtra("title");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);//修改状态栏颜色
        setTitle(title);
        this.categoryId = getIntent().getLongExtra("categoryId", 0);
        msgList = new ArrayList<>();
        // Categories 2 and 8 get their own item layouts plus an adapter mode (2 or 3); every other
        // category uses the plain message layout through the two-argument constructor.
        if (categoryId == 2) {//二次评论
            messageAdapter = new MessageAdapter(R.layout.item_message_news_reply_layout, msgList, 2);
        } else if (categoryId == 8) {//意见反馈
            messageAdapter = new MessageAdapter(R.layout.item_message_news_suggestions_layout, msgList, 3);
        } else {
            messageAdapter = new MessageAdapter(R.layout.item_message_layout, msgList);
        }
        refresh.setBackgroundColor(getResources().getColor(R.color.line_gray_light));
        recycler.setBackgroundColor(getResources().getColor(R.color.line_gray_light));
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(messageAdapter);
        // Shown whenever the adapter holds no items, for example after a NO_DATA response clears
        // msgList.
        messageAdapter.setEmptyView(CommonUtils.getEmptyView(this));
        refresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests the current page, which refreshAdapter has already advanced past the
                // last full page it received.
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes refreshAdapter replace the list instead of appending; clearing the
                // no-more-data flag re-enables load-more after an earlier short page ended it.
                page = 1;
                getData();
                refreshlayout.setNoMoreData(false);
            }
        });

        messageAdapter.setOnItemClickListener(this);
        messageAdapter.setOnItemLongClickListener(this);
        // Child clicks come from the rating views in the item layout, each mapped to a
        // replyEvaluation code: dissatisfied 2, generally 1, satisfied 0.
        messageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e(TAG, "onItemChildClick: " + position);
                switch (view.getId()) {
                    case R.id.ll_dissatisfied:
                        writeEvaluation(position, 2);
                        break;
                    case R.id.ll_generally:
                        writeEvaluation(position, 1);
                        break;
                    case R.id.ll_satisfied:
                        writeEvaluation(position, 0);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including the first start after init, so the list
        // is always reloaded from page 1.
        refresh.autoRefresh();
    }

    /**
     * Asks for page number page with PAGE_SIZE items for this category; page itself is changed
     * only by the refresh listener and refreshAdapter. A success response goes to analyzeData; a
     * failure response shows the server message and closes whichever indicator is open.
     */
    public void getData() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/messages"));
        params.addParameter("categoryId", categoryId);
        params.addParameter("pageIndex", page + "");
        params.addParameter("pageSize", PAGE_SIZE);
        HttpUtils.get(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "消息列表 - categoryID：" + categoryId + "  --  onNetWorkData:" + result);
                analyzeData(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "消息列表 - categoryID：" + categoryId + "  --  onError:" + result.toString());
                showShortToast(result.optString("message"));
                // Page 1 means a pull-to-refresh is running; any later page means a load-more is
                // running.
                if (1 == page)
                    refresh.finishRefresh(0, false);
                else
                    refresh.finishLoadmore(false);

            }

            @Override
            public void onRequestError(Throwable e) {
                showShortToast("注册失败，请稍后重试");
                MyLog.i(TAG, "消息列表 - categoryID：" + categoryId + "  --  onError:" + e.getMessage());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (1 == page)
                    refresh.finishRefresh(0, false);
                else
                    refresh.finishLoadmore(false);
            }
        });
    }

    /**
     * The indicator is closed first so it stops whatever code comes back. STATUS_SUCCESS parses
     * the "data" array into the list, NO_DATA empties the list so the empty view shows, and any
     * other code is only logged while the current rows stay.
     */
    private void analyzeData(JSONObject result) {
        //隐藏刷新
        if (1 == page) {
            refresh.finishRefresh(0, true);
        } else {
            refresh.finishLoadMore(true);
        }

        if (STATUS_SUCCESS == result.optInt("code")) {
            List<MessageModel> list = MessageModel.getMessageList(result.optJSONArray("data"));
            refreshAdapter(list);
        } else if (NO_DATA == result.optInt("code")) {
            msgList.clear();
            messageAdapter.setNewData(msgList);
        } else {
            LogUtil.e(result.optString("message"));
        }
    }

    /**
     * Page 1 replaces the rows and later pages append. If PAGE_SIZE were 10, a page of 10 items
     * moves page from 1 to 2 and keeps load-more on, while a page of 4 marks the end and leaves
     * page unchanged. A null list turns load-more off without touching the rows.
     */
    private void refreshAdapter(List<MessageModel> list) {
        if (list != null) {
            if (page == 1) {
                msgList.clear();
                msgList.addAll(list);
                messageAdapter.setNewData(msgList);
            } else {
                msgList.addAll(list);
                messageAdapter.setNewData(msgList);
            }
            // Any page shorter than PAGE_SIZE, an empty one included, is treated as the last.
            if (PAGE_SIZE != list.size()) {
                refresh.finishLoadMoreWithNoMoreData();
            } else {
                page++;
                refresh.setEnableLoadMore(true);
            }
        } else {
            refresh.setEnableLoadMore(false);
        }
    }

    @Event(R.id.back_iv)
    private void click(View view) {
        if (view.getId() == R.id.back_iv) {
            finish();
        }
    }

    /**
     * Navigation depends on the category: 1 opens the notice detail with the item as the "model"
     * extra; 2 builds a CommentModel for MoreCommentActivity; 4 and 5 open FeedbackActivity, 4
     * with isFeedBack set to true; any other category opens nothing. Every case then marks the
     * item read.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyLog.i(TAG, "categoryId:" + categoryId + "---position---" + position);
        switch ((int) categoryId) {
            case 1:
                mIntent = new Intent(mContext, SystemMessageDetailActivity.class);
                mIntent.putExtra("model", msgList.get(position));
                startActivity(mIntent);
                break;
            case 2:
                MessageModel model = msgList.get(position);
                // Describes the user's own comment: id, time, content, like count and like state
                // come from the message's operation, while avatar and nickname come from the
                // logged-in user.
                CommentModel commentModel = new CommentModel();
                commentModel.setId(model.getOperation().getId());
                commentModel.setPlHeadImg(App.getInstance().getUserInfo().getAvatar());
                commentModel.setPlName(App.getInstance().getNickName());
                commentModel.setPlTime(model.getOperation().getCommentTime());
                commentModel.setPlContent(model.getOperation().getMyContent());
                commentModel.setDzCount(model.getOperation().getThumbUp() + "");
                commentModel.setIsZan(model.getOperation().isLike());

                mIntent = new Intent(mContext, MoreCommentActivity.class);
                mIntent.putExtra("commentModel", commentModel);
                startActivity(mIntent);
                break;
            case 4:
                mIntent = new Intent(mContext, FeedbackActivity.class);
                mIntent.putExtra("isFeedBack", true);
                startActivity(mIntent);
                break;
            case 5:
                mIntent = new Intent(mContext, FeedbackActivity.class);
                startActivity(mIntent);
                break;
        }
        // Runs after startActivity, so the read request is sent while the next screen is opening.
        setMsgIsReadStatus(position);
    }

    /**
     * Sends nothing when is_open is already 1. On success the item is flagged open and only that
     * row is redrawn through setData; failures are ignored, so the item stays unread and the
     * request is repeated on the next click.
     */
    private void setMsgIsReadStatus(int position) {
        if (msgList.get(position).getIs_open() == 1) {
            return;
        }
        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/readMessage"));
        params.addBodyParameter("messageId", msgList.get(position).getId() + "");
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                MessageModel model = msgList.get(position);
                model.setIs_open(1);
                msgList.set(position, model);
                messageAdapter.setData(position, model);
            }

            @Override
            public void onFailBack(JSONObject object) {

            }

            @Override
            public void onRequestError(Throwable e) {

            }
        });
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        new TipsDialog(mContext).setTitle("温馨提示")
                .setOkText("删除").hideCloseImageView()
                .setContentText("确认删除此条消息？")
                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog dialog) {
                        dialog.dismiss();
                        // Uses the position captured when the dialog was opened.
                        deleteMessage(position);
                    }

                    @Override
                    public void onCancelClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
        return true;
    }

    /**
     * Removes the item locally only after the server confirms; a failure response shows the server
     * message and leaves msgList unchanged.
     */
    private void deleteMessage(int position) {
        showLoading("正在删除...");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/delMessage"));
        params.addParameter("messageId", msgList.get(position).getId());
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                MyLog.i(TAG, "删除消息  onSuccessBack: " + object.toString());
                dismissLoading("删除成功");
                msgList.remove(position);
                // Resetting the same list redraws every row, so the rows after the removed one
                // move up one position.
                messageAdapter.setNewData(msgList);
            }

            @Override
            public void onFailBack(JSONObject object) {
                MyLog.i(TAG, "删除消息  onFailBack: " + object.toString());
                dismissLoading(object.optString("message"));
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                MyLog.i(TAG, "删除消息出错: " + e.getMessage());
            }
        });
    }

    /**
     * Posts the operation id with the rating code (0 satisfied, 1 generally, 2 dissatisfied, as
     * mapped by the child-click listener). On success the code is stored as a string on the item's
     * operation and that row is redrawn to show the rating.
     */
    private void writeEvaluation(int position, int replyEvaluation) {
        showLoading("正在评价...");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/information/writeEvaluation"));
        params.addBodyParameter("id", msgList.get(position).getOperation().getId());
        params.addBodyParameter("replyEvaluation", String.valueOf(replyEvaluation));

        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                MyLog.i(TAG, "评价消息  onSuccessBack: " + object.toString());
                dismissLoading("评价成功");
                MessageModel model = msgList.get(position);
                model.getOperation().setReply_evaluation(String.valueOf(replyEvaluation));
                messageAdapter.setData(position, model);
            }

            @Override
            public void onFailBack(JSONObject object) {
                MyLog.i(TAG, "评价消息  onFailBack: " + object.toString());
                dismissLoading(object.optString("message"));
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                MyLog.i(TAG, "评价消息出错: " + e.getMessage());
            }
        });
    }
}
