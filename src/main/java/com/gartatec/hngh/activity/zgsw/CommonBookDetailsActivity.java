/*
 * Shows one book's details, passed in as a serialized BookInfo, together with its comment list and
 * like/collect controls. init fills the text views from bookInfo, then initData sets up the
 * comment RecyclerView and pull-to-refresh and fires the comment query and the like/collect status
 * request. A background thread fetches the cover bitmap and hands it, through message 0, to
 * mHandleMessage, which tints the header with the cover's dominant color. The download button
 * either opens the file already saved at the path BookInfo gives or downloads it there through
 * xUtils. The like and collect buttons post a toggle and update icons from the return code, and
 * replyId decides whether a posted comment is a reply or a top-level comment.
 */
package com.gartatec.hngh.activity.zgsw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.news.PlListAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.BookInfo;
import com.gartatec.hngh.model.CommentModel;
import com.gartatec.hngh.model.CommonZanCollectModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.good.GoodView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 公共书籍详情
 */
@ContentView(R.layout.activity_common_book_details)
public class CommonBookDetailsActivity extends BaseActivity {

    /**
     * 书籍对象
     */
    BookInfo bookInfo;

    /**
     * 书籍文件
     */
    File bookFile;

    /**
     * 书名
     */
    @ViewInject(R.id.book_detail_name)
    TextView bookDetailName;

    /**
     * 书籍作者
     */
    @ViewInject(R.id.book_detail_author)
    TextView bookDetailAuthor;

    /**
     * 书籍出版社
     */
    @ViewInject(R.id.book_detail_publisher)
    TextView bookDetailPublisher;

    /**
     * 出版时间
     */
    @ViewInject(R.id.book_detail_publish_date)
    TextView bookDetailDate;

    /**
     * 书籍简介
     */
    @ViewInject(R.id.book_detail_synopsis)
    TextView bookDetailSynopsis;

    /**
     * 在线阅读
     */
    @ViewInject(R.id.book_detail_reader)
    TextView bookReader;

    /**
     * 下载
     */
    @ViewInject(R.id.book_detail_download)
    TextView bookDownload;

    /**
     * 书籍封面
     */
    @ViewInject(R.id.book_detail_img)
    SimpleDraweeView bookImg;

    /**
     * Together with title_ll and common_book_detail_rl, gets its background set to the cover's
     * dominant color in mHandleMessage.
     */
    @ViewInject(R.id.iv_zoom)
    RelativeLayout iv_zoom;
    /**
     * Binds the same view id as refreshLayout below, so both fields point at one
     * SmartRefreshLayout; the listener and finish calls use this name, the no-more-data calls use
     * the other.
     */
    @ViewInject(R.id.refresh)
    SmartRefreshLayout bookDetailPtrLayout;
    @ViewInject(R.id.title_ll)
    LinearLayout title_ll;
    @ViewInject(R.id.common_book_detail_rl)
    RelativeLayout common_book_detail_rl;
    /**
     * Every comment loaded so far; it is the same list object handed to PlListAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    List<CommentModel> commentModelAllList;

    @ViewInject(R.id.comment_zan)
    ImageView tvZan;
    @ViewInject(R.id.comment_collect)
    ImageView tvCollect;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.recycler_list)
    RecyclerView xRecyclerView;
    /**
     * Holds only the most recent page parsed by resolveCommentListData.
     */
    List<CommentModel> list;
    PlListAdapter listAdapter;

    @ViewInject(R.id.comment_comment_tv)
    ImageView tvComment;

    /**
     * Shows the floating text over the like or collect icon after a toggle succeeds.
     */
    GoodView mGoodView;

    @ViewInject(R.id.comment_comment)
    RelativeLayout commentLayout;

    @ViewInject(R.id.book_detail_container_view)
    LinearLayout containerView;

    /**
     * Like/collect state from the last response with return code 200; stays null until then, which
     * doBookZanCollect checks before changing counts.
     */
    CommonZanCollectModel zcModel;

    /**
     * Id of the comment being replied to, or "" for a top-level comment; postComment passes it on
     * to doPostComment.
     */
    String replyId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageView(this, null);

        // initData and the refresh listener read bookInfo without a null check, so this relies on
        // the "book" extra being present, as start() supplies it.
        bookInfo = (BookInfo) getIntent().getSerializableExtra("book");
        // Runs before initData so bookFile and the text fields are set before any request returns.
        initBookInfo();
        initData();
    }


    public void initData() {
        commentModelAllList = new ArrayList<>();
        mGoodView = new GoodView(mContext);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setNestedScrollingEnabled(false);
        // Pull-up paging is switched off here, so only pull-to-refresh drives the listener below.
        refreshLayout.setEnableLoadMore(false);
        // The adapter gets the same list object that resolveCommentListData fills, plus listeners
        // for the reply and like buttons on each row.
        listAdapter = new PlListAdapter(R.layout.common_pl_layout, commentModelAllList,
                new ReplyOnClickListener(), new ZanOnClickListener());
        xRecyclerView.setAdapter(listAdapter);


        bookDetailPtrLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 1 makes the next comment response replace the list instead of
                // being appended to it.
                page = 1;
                queryCommentList("" + bookInfo.getBookId(), "10", "api/comment/querylist");
                // A refresh also reloads the like/collect state, so the icons follow the server
                // after a pull.
                getBookZanCollectData();
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                queryCommentList("" + bookInfo.getBookId(), "10", "api/comment/querylist");
            }
        });

        // The cover fetch runs on its own thread and does not wait for the comment or status
        // requests.
        initBgColor();
        queryCommentList("" + bookInfo.getBookId(), "10", "api/comment/querylist");
        getBookZanCollectData();
    }

    private void initBgColor() {
        // No cover URL means no bitmap and no tint, so no thread is started and the default
        // backgrounds stay.
        if (TextUtils.isEmpty(bookInfo.getBookCover())) {
            return;
        }
        new Thread(getBitmapAble).start();
    }

    /**
     * Written by the download thread and read on the main thread after message 0 arrives; stays
     * null if the download or decode fails.
     */
    Bitmap bm;
    /**
     * 下载封面图片，完成后通知主线程取色
     */
    Runnable getBitmapAble = new Runnable() {
        @Override
        public void run() {
            URLConnection conn = null;
            InputStream is = null;
            try {
                URL url = new URL(bookInfo.getBookCover());
                conn = url.openConnection();
                // getContentLength returns -1 when the server sends no length, so the buffer below
                // falls back to the default size; otherwise it is sized to hold the whole image.
                int length = ((HttpURLConnection) conn).getContentLength();
                conn.connect();
                is = conn.getInputStream();
                BufferedInputStream bs = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                Bitmap bitmap = BitmapFactory.decodeStream(bs);
                bm = bitmap;
                bs.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                if (conn != null) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
            // Message 0 is sent whether or not the fetch worked; the handler checks bm for null
            // before using it.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        }
    };
    @Override
    protected void mHandleMessage(Message msg) {
        super.mHandleMessage(msg);
        switch (msg.what) {
            case 0:
                if (bm != null) {
                    // Palette scans the bitmap synchronously on the main thread; a cover with no
                    // dominant swatch leaves all three backgrounds unchanged.
                    Palette palette = Palette.from(bm).generate();
                    Palette.Swatch swatch = palette.getDominantSwatch();
                    if (swatch != null) {
                        title_ll.setBackgroundColor(swatch.getRgb());
                        common_book_detail_rl.setBackgroundColor(swatch.getRgb());
                        iv_zoom.setBackgroundColor(swatch.getRgb());
                    }
                }
                break;
            default:
                break;
        }
    }


    private void initBookInfo() {
        if (bookInfo == null)
            return;
        // bookFile is the local save path for this book; its existence decides both the button
        // label here and the open-or-download branch in downloadBook.
        bookFile = bookInfo.getBookPath(mContext);
        bookDetailName.setText(bookInfo.getBookName());
        bookDetailAuthor.setText("作者:" + bookInfo.getBookAuthor());
        bookDetailPublisher.setText("出版社:" + bookInfo.getBookPublisher());
        bookDetailDate.setText("出版日期:" + bookInfo.getBookPublicationDate());
        bookDetailSynopsis.setText(bookInfo.getBookSynopsis());
        FrescoUtil.getInstance().loadNetImage(bookImg, bookInfo.getBookCover());

        // onSuccess in downloadBook calls this method again, which is how the label switches once
        // a download has been kept.
        if (bookFile.exists()) {
            bookDownload.setText("打开");
        } else {
            bookDownload.setText("下载");
        }
    }

    @Event({R.id._iv_back, R.id.book_detail_reader, R.id.book_detail_download,
            R.id.comment_comment, R.id.comment_zan, R.id.comment_write, R.id.comment_collect})
    private void click(View view) {
        switch (view.getId()) {
            case R.id._iv_back:
                finish();
                break;
            case R.id.book_detail_reader:
                // Online reading opens the book's online URL in the news detail screen, titled
                // with the book name.
                NewsDetailActivity.jumpNews(mContext, "", bookInfo.getBookName(), bookInfo.getBookOnlineUrl(), "", "");
                break;
            case R.id.book_detail_download:
                // Downloading or opening needs a logged-in user; when checkLogin returns false
                // nothing further happens here.
                if (checkLogin())
                    downloadBook();
                break;
            case R.id.comment_comment: //更多评论

                Intent intent = new Intent(mContext, CommonCommentActivity.class);
                intent.putExtra("id", "" + bookInfo.getBookId());
                intent.putExtra("title", "" + bookInfo.getBookName());
                // Type "10" and this query path match those this screen uses in queryCommentList,
                // so the full list shows comments for the same book.
                intent.putExtra("type", "10");
                intent.putExtra("request_url", "api/comment/querylist");
                startActivity(intent);
                break;
            case R.id.comment_write:
                // Clearing replyId makes the comment written from this button a top-level comment,
                // even after an earlier reply.
                replyId = "";
                showCommentView("", containerView);
                break;
            case R.id.comment_zan:
                // 0301 toggles the like and 0302 the collection; the server reply picks the
                // direction.
                doBookZanCollect("0301");
                break;
            case R.id.comment_collect:
                doBookZanCollect("0302");
                break;
        }
    }

    @Override
    protected void postComment(String contentId, String comment) {
        super.postComment(contentId, comment);
        // An empty comment is rejected with a toast. replyId is "" for a top-level comment, and
        // holds a comment's id after that comment's reply button is tapped.
        if (TextUtils.isEmpty(comment)) {
            showShortToast("评论为空");
        } else {
            doPostComment("api/comment/save", bookInfo.getBookId() + "", "10", comment, replyId);
        }
    }


    private void downloadBook() {
        final RequestParams params = new RequestParams(bookInfo.getBookDownLoadUrl());
        // A book without a download URL does nothing, not even the loading dialog.
        if (TextUtils.isEmpty(params.getUri()))
            return;
        showLoading("正在下载");
        if (bookFile.exists()) { //如果本地文件存在，直接打开
            bookInfo.openBook(mContext);
            dismissLoading();
        } else {
            // The file is saved straight to bookFile's path, so a later call finds it and opens it
            // instead of downloading again.
            params.setSaveFilePath(bookFile.getAbsolutePath());
            x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {
                    showLoading();
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }

                @Override
                public void onSuccess(File result) {
                    dismissLoading();

                    File resultFile = bookInfo.getBookPath(mContext);

                    // A body under 1024 bytes is taken as a failed download, e.g. a 300-byte file
                    // is deleted and the label stays "下载"; anything larger is kept and the label
                    // becomes "打开".
                    if (resultFile.exists() && resultFile.length() < 1024) { //小于1kb
                        resultFile.delete();
                        showShortToast("下载失败");
                    } else {
                        initBookInfo();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoading();
                    showShortToast("请求出错，请稍后重试");
                    // Logs the request URI with the error so the failing download address can be
                    // seen.
                    MyLog.i("BOOK", "下载书籍出错： " + ex.getMessage() + "  --  " + params.getUri());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    dismissLoading();
                }

                @Override
                public void onFinished() {
                    dismissLoading();
                }
            });
        }
    }

    @Override
    protected void resolveCommentListData(JSONObject obj) {
        super.resolveCommentListData(obj);
        // A null response leaves the current list and paging state as they are.
        if (obj == null) {
            return;
        }
        list = CommentModel.getCommentListAsJson(obj.optJSONArray("list"));
        if (list != null) {
            // When page is above 1 the new page is appended to the existing comments; otherwise
            // the whole list is replaced by this page.
            if (page > 1) {
                commentModelAllList.addAll(list);
                listAdapter.setNewData(commentModelAllList);
            } else {
                commentModelAllList.clear();
                commentModelAllList.addAll(list);
                listAdapter.setNewData(list);
            }
            // Only a page of exactly PAGE_SIZE entries advances page, e.g. a full first page moves
            // page to 2 so the next response is appended; a shorter page, or a null list, leaves
            // page unchanged.
            if (list.size() != PAGE_SIZE) {
                refreshLayout.setNoMoreData(false);
            } else {
                page++;
                refreshLayout.setNoMoreData(true);
            }
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void getBookZanCollectData() {
        // target_type "03" with the book id asks for this book's like and collect status.
        RequestParams params = new RequestParams(Urls.getBookRequestUrl("api2/ConsultingInfoApi/GetInteractiveInfo"));
        params.addBodyParameter("code", "" + bookInfo.getBookId());
        params.addBodyParameter("target_type", "03");

        HttpUtils.getCacheData(params, new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Cached and network data go through the same parse, and only a return_code of
                    // 200 changes the icons; parse errors and request failures leave them as they
                    // are.
                    if (200 == obj.optInt("return_code")) {
                        resoleZanCollectData(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetWorkData(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (200 == obj.optInt("return_code")) {
                        resoleZanCollectData(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }
        });
    }

    private void resoleZanCollectData(JSONObject obj) {
        // A null model leaves zcModel null, and the icons keep whatever state they had.
        zcModel = CommonZanCollectModel.getZCModel(obj);
        if (zcModel == null) {
            return;
        }
        // Any value other than "0", null included, shows the active icon; drawables 0/1 are the
        // like states and 3/4 the collect states, the same indices doBookZanCollect uses.
        if ("0".equals(zcModel.getIsLike())) {
            tvZan.setImageDrawable(mCommonUtils.getZanOrCollectDrawable(0));
        } else {
            tvZan.setImageDrawable(mCommonUtils.getZanOrCollectDrawable(1));
        }

        if ("0".equals(zcModel.getIsCollection())) {
            tvCollect.setImageDrawable(mCommonUtils.getZanOrCollectDrawable(3));
        } else {
            tvCollect.setImageDrawable(mCommonUtils.getZanOrCollectDrawable(4));
        }

        refreshZanCollectCount();
    }

    private void refreshZanCollectCount() {
    }

    private void doBookZanCollect(String type) {
        showLoading();
        // The loading dialog shown here is dismissed in every callback below, so each outcome
        // closes it.
        RequestParams params = new RequestParams(Urls.getBookRequestUrl("api2/ConsultingInfoApi/PostInteractiveInfo"));
        params.addBodyParameter("code", "" + bookInfo.getBookId());
        params.addBodyParameter("target_type", type); //0301 赞  0302 收藏
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onFailBack(JSONObject obj) {
                dismissLoading();
                showShortToast("请求出错，请稍后重试");
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showShortToast("请求出错，请稍后重试");
            }

            @Override
            public void onSuccessBack(JSONObject obj) {
                dismissLoading();
                // Codes 2009 to 2012 stand for like, unlike, collect and uncollect; any other code
                // shows the server's return_msg.
                if (2009 == obj.optInt("return_code")) { //赞
                    mGoodView.setTextInfo(CommonUtils.getStringResource(R.string.zan_jia), Color.RED, 20);
                    mGoodView.show(tvZan);

                    // Counts move only when zcModel has been set by resoleZanCollectData, and rely
                    // on its counts being numeric strings. Each code moves one count by one, e.g.
                    // praises "7" becomes "8" on 2009 and "6" on 2010.
                    if (zcModel != null)
                        zcModel.setPraises(Integer.parseInt(zcModel.getPraises()) + 1 + "");
                    tvZan.setImageDrawable(mCommonUtils.getZanOrCollectDrawable(1));
                    refreshZanCollectCount();
                } else if (2010 == obj.optInt("return_code")) {  //取消赞
                    mGoodView.setTextInfo(CommonUtils.getStringResource(R.string.zan_jian), Color.parseColor("#999999"), 20);
                    mGoodView.show(tvZan);

                    if (zcModel != null)
                        zcModel.setPraises(Integer.parseInt(zcModel.getPraises()) - 1 + "");
                    tvZan.setImageDrawable(mCommonUtils.getZanOrCollectDrawable(0));
                    refreshZanCollectCount();
                } else if (2011 == obj.optInt("return_code")) { //收藏
                    mGoodView.setTextInfo(CommonUtils.getStringResource(R.string.zan_jia), Color.RED, 20);
                    mGoodView.show(tvCollect);

                    if (zcModel != null)
                        zcModel.setCollections(Integer.parseInt(zcModel.getCollections()) + 1 + "");
                    tvCollect.setImageDrawable(mCommonUtils.getZanOrCollectDrawable(4));
                    refreshZanCollectCount();
                } else if (2012 == obj.optInt("return_code")) { //取消收藏
                    mGoodView.setTextInfo(CommonUtils.getStringResource(R.string.zan_jian), Color.parseColor("#999999"), 20);
                    mGoodView.show(tvCollect);

                    if (zcModel != null)
                        zcModel.setCollections(Integer.parseInt(zcModel.getCollections()) - 1 + "");
                    tvCollect.setImageDrawable(mCommonUtils.getZanOrCollectDrawable(3));
                    refreshZanCollectCount();
                } else {
                    showShortToast(obj.optString("return_msg"));
                }
            }
        });
    }

    @Override
    protected void refreshSuccess() {
        super.refreshSuccess();

        // On page 1 the refresh animation is finished only if a pull is in progress, since the
        // first load runs without one; other pages finish a load-more.
        if (page == 1) {
            if (bookDetailPtrLayout.isRefreshing()) {
                bookDetailPtrLayout.finishRefresh(true);
            }
        } else {
            bookDetailPtrLayout.finishLoadMore(true);
        }
    }

    private class ZanOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The row's CommentModel is carried as the view tag; a view without a tag is ignored.
            CommentModel item = (CommentModel) v.getTag();
            if (item != null) {
                // "0201" is the target type for liking a comment; the view is cast to TextView, so
                // this listener must be attached to one.
                mCommonUtils.commonClickZanOrLike(item.getId(), "0201", (TextView) v);
            }
        }
    }

    private class ReplyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CommentModel item = (CommentModel) v.getTag();
            if (item != null) {
                // The reply target's id is kept in replyId until the write button clears it or
                // another reply replaces it.
                replyId = item.getId();
                showCommentView("", containerView);
            }
        }
    }

    /**
     * Puts the book under the "book" key, which init reads back with getSerializableExtra.
     */
    public static void start(Context context, BookInfo bookInfo) {
        Intent intent = new Intent(context, CommonBookDetailsActivity.class);
        intent.putExtra("book", bookInfo);
        context.startActivity(intent);
    }
}
