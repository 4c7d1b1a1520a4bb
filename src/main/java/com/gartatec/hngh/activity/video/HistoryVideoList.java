/*
 * Shows a video player with a header of play count, share count and a collapsible description,
 * above a paged list of past videos loaded from the server. The launch intent supplies the first
 * video's path, start time and id, and the id is used to fetch that video's detail, which fills
 * the header and counts one view. Tapping a list row switches the player to that row's file path
 * and counts a view. The path held in lastPlayUrl is the key that marks which rows are playing and
 * which rows receive count updates. Pull-to-refresh resets to page 1, load-more advances the page,
 * and a failed load steps the page back.
 */
package com.gartatec.hngh.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.HistoryVideoAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.bean.HistoryVideoInfo;
import com.gartatec.hngh.callback.DialogCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.callback.VideoModelCalBack;
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.utils.AppJsonUtils;
import com.gartatec.hngh.utils.AppNoDoubleClick;
import com.gartatec.hngh.utils.AppViewUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.StringUtils;
import com.gartatec.hngh.utils.http.HttpParamHelper;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.AppShareDialog;
import com.gartatec.hngh.viewModel.AppVideoViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.video.CustomVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_history_layout)
public class HistoryVideoList extends BaseActivity implements OnRefreshListener {
    HistoryVideoAdapter adapter;
    @ViewInject(R.id.header_video_view)
    CustomVideoPlayer customVideoPlayer;
    @ViewInject(R.id.recyclerView)
    RecyclerView listRyView;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout listRefreshLayout;
    @ViewInject(R.id.refresh_other_content_view)
    LinearLayout topContentView;

    private TextView listHeaderTitleTv, goToMoreListTv, videoPlayNum, videoShareNum, videoDesTv, videoDesToggleTv;
    private View grayView, bottomLineView, videoShareView;
    List<HistoryVideoInfo> infoList;
    AppShareDialog appShareDialog;

    @ViewInject(R.id.fakeStatusBarView)
    View fakeStatusBarView;

    private AppVideoViewModel appVideoViewModel; // 引用 ViewModel 以添加观看次数

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("往期视频");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        initRefreshView();
        initTopAddView();
        initPlayUrlAndTime();
        getListData();
    }

    /**
     * 初始化列表
     */
    private void initRefreshView() {
        infoList = new ArrayList<>();
        listRefreshLayout.setOnRefreshListener(this);
        // The page is advanced before the request; finishListLoading and onRequestError step it
        // back if the load fails, so the same page is retried.
        listRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getListData();
            }
        });
        listRyView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new HistoryVideoAdapter(infoList);
        adapter.setEmptyView(CommonUtils.getLoadingView(this));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row whose path is already loaded returns early, so the video keeps
                // its position and no extra view is counted.
                if (infoList != null) {
                    selectHistoryVideoInfo = infoList.get(position);
                    if (lastPlayUrl.equals(selectHistoryVideoInfo.getFilePath())) {
                        return;
                    }
                    // Rows are matched by file path, not id, so every row sharing the tapped path
                    // is flagged as playing and all others are cleared.
                    for (HistoryVideoInfo info : infoList) {
                        if (info.getFilePath().equals(selectHistoryVideoInfo.getFilePath())) {
                            info.setIsPlaying(true);
                        } else {
                            info.setIsPlaying(false);
                        }
                    }

                    adapter.setNewData(infoList);
                    // Passing true makes initShowVideoInfo start the new path from zero and count
                    // one view.
                    initShowVideoInfo(true);
                }
            }
        });
        listRyView.setAdapter(adapter);
    }

    /**
     * 初始化header
     */
    private void initTopAddView() {
        // Measured while in portrait and reused as the player height in landscape fullscreen,
        // where the portrait width becomes the screen height.
        displayWidth = AppViewUtils.displayWidth(mContext);
        //控件操作 视频简述介绍信息 header
        View videoContentLayout = LayoutInflater.from(mContext).inflate(R.layout.video_list_header_view, null);

        videoPlayNum = videoContentLayout.findViewById(R.id.video_play_num);
        videoShareView = videoContentLayout.findViewById(R.id.video_share_view);
        videoShareNum = videoContentLayout.findViewById(R.id.video_share_num);
        videoDesTv = videoContentLayout.findViewById(R.id.video_des_tv);
        videoDesToggleTv = videoContentLayout.findViewById(R.id.video_des_toggle_tv);


        videoDesToggleTv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                toggleVideoDescription();
            }
        });

        videoShareView.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                toShareVideo();
            }
        });

        topContentView.addView(videoContentLayout);

        //往期回顾的header
        View itemHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_xlyz_header, null);
        grayView = itemHeaderView.findViewById(R.id.gray_view);
        listHeaderTitleTv = itemHeaderView.findViewById(R.id.list_header_title_tv);
        goToMoreListTv = itemHeaderView.findViewById(R.id.go_to_more_list_tv);
        bottomLineView = itemHeaderView.findViewById(R.id.bottom_line_view);
        goToMoreListTv.setVisibility(View.GONE);
        listHeaderTitleTv.setText("往期视频");
        topContentView.addView(itemHeaderView);
        topContentView.setVisibility(View.VISIBLE);

        //固定全屏视频的高度
        customVideoPlayer.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so the width is measured; a 1080 px wide player gets 1080 * 9
                // / 16 = 607 px, with the fraction dropped by integer division.
                int width = customVideoPlayer.getWidth();
                //根据控件的宽度重新设置播放器的高度
                videoHeight = width * 9 / 16;
                AppViewUtils.initHeightPXSize(customVideoPlayer, videoHeight);
            }
        });

        customVideoPlayer.setFullscreenListener(new CustomVideoPlayer.FullscreenListener() {
            @Override
            public void onFullscreenToggle(boolean isFullscreen) {
                // On API 26 exactly, the toggle leaves orientation, title bar and player height
                // unchanged.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

                } else {
                    // Entering fullscreen turns to landscape, hides the title and fake status bar
                    // and sets the player height to displayWidth; leaving restores portrait and
                    // the 16:9 videoHeight.
                    if (isFullscreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        titleLayoutRl.setVisibility(View.GONE);
                        fakeStatusBarView.setVisibility(View.GONE);
                        AppViewUtils.initHeightPXSize(customVideoPlayer, displayWidth);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        titleLayoutRl.setVisibility(View.VISIBLE);
                        fakeStatusBarView.setVisibility(View.VISIBLE);
                        AppViewUtils.initHeightPXSize(customVideoPlayer, videoHeight);
                    }
                }
            }
        });

        // 初始化 ViewModel，添加观看次数成功后会触发 addVideoWatchNum()
        appVideoViewModel = new AppVideoViewModel(new VideoModelCalBack() {
            @Override
            public void OnQuerySuccess() {
                addVideoWatchNum();
            }
        });
    }

    /**
     * 视频列表数据
     */
    private void getListData() {
        // Every page is requested for the same fixed course id, with the current page number and
        // PAGE_SIZE rows per page.
        RequestParams params = new RequestParams(Urls.getRequestUrlV2("gbs/api/api/course/videoPage"));
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", PAGE_SIZE + "");
        params.addBodyParameter("courseId", "2002266723976933378");
        HttpUtils.get(params, requestCallBack);
    }

    //查询一个详情id
    private void queryDetailsId(String id) {
        RequestParams params = new RequestParams(Urls.getRequestUrlV2("gbs/api/api/course/videoDetail"));
        params.addBodyParameter("id", id);
        // Failures and parse errors are ignored, so the header keeps whatever it showed before.
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("data");

                    // Replaces any selection made from the list with this freshly parsed detail
                    // object.
                    selectHistoryVideoInfo = JsonDataToBeanUtils.backHistoryVideoInfo(jsonObject);
                    showVideoReadNumAndShareNum();
                    // counted once the detail is here, so the +1 lands on the count it shows
                    addVideoCount(selectHistoryVideoInfo.getId());

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailBack(JSONObject response) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    /**
     * 解析数据
     */
    private void analyzeData(JSONObject response) {
        try {
            // A missing data object makes the parse throw, at the latest at data.optJSONArray, and
            // the catch turns that into the error view.
            JSONObject data = response.optJSONObject("data");
            int count = AppJsonUtils.getIntValueFromJSONObject(data, "total");

            JSONArray list = data.optJSONArray("list");
            List<HistoryVideoInfo> newInfoList = JsonDataToBeanUtils.backHistoryVideoInfoList(list);
            //请求成功后切换 UI 状态
            if (page == 1) {
                //刷新 清空
                infoList.clear();
            }

            infoList.addAll(newInfoList);

            // After each page every row is re-marked against lastPlayUrl, and
            // selectHistoryVideoInfo is repointed to the list's own object, so later count
            // increments edit that row directly.
            for (HistoryVideoInfo info : infoList) {
                if (info.getFilePath().equals(lastPlayUrl)) {
                    info.setIsPlaying(true);
                    selectHistoryVideoInfo = info;
                } else {
                    info.setIsPlaying(false);
                }
            }

            adapter.setNewData(infoList);
            // With a total of 25, load-more stays enabled after 20 rows are held and turns off
            // once all 25 are held.
            listRefreshLayout.setEnableLoadMore(count > infoList.size());
            // Only the gesture that started this request is finished; the first load in init is
            // neither refreshing nor loading.
            if (listRefreshLayout.isRefreshing()) {
                listRefreshLayout.finishRefresh(true);
            } else if (listRefreshLayout.isLoading()) {
                listRefreshLayout.finishLoadMore(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rolls the page back if this was a load-more, then sets an error view that the
            // adapter shows when it has no rows.
            finishListLoading();
            View errorView = CommonUtils.getServerErrorView(HistoryVideoList.this);
            adapter.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // autoRefresh ends in onRefresh, which reloads from page 1.
                    listRefreshLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Ends the active gesture as failed; on load-more the page is decremented so the next attempt
     * requests the same page again.
     */
    private void finishListLoading() {
        if (listRefreshLayout.isRefreshing()) {
            listRefreshLayout.finishRefresh(false);
        } else if (listRefreshLayout.isLoading()) {
            page--;
            listRefreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Shared by every list page request; onSuccessBack hands the body to analyzeData.
     */
    RequestCallBack requestCallBack = new RequestCallBack() {
        @Override
        public void onSuccessBack(JSONObject response) {
            dismissLoading();
            analyzeData(response);
        }

        @Override
        public void onFailBack(JSONObject response) {
            dismissLoading();
            finishListLoading();
        }

        /**
         * 请求异常后的回调方法
         *
         * @param ex      异常对象
         */
        @Override
        public void onRequestError(Throwable ex) {
            dismissLoading();
            if (listRefreshLayout.isRefreshing()) {
                listRefreshLayout.finishRefresh(false);
            } else if (listRefreshLayout.isLoading()) {
                page--;
                listRefreshLayout.finishLoadMore(false);
            }
            View errorView;
            // HttpException selects the network error view, any other throwable the server error
            // view; both retry through autoRefresh.
            if (ex instanceof HttpException) {
                errorView = CommonUtils.getNetworkErrorView(HistoryVideoList.this);
            } else {
                errorView = CommonUtils.getServerErrorView(HistoryVideoList.this);
            }
            adapter.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listRefreshLayout.autoRefresh();
                }
            });
        }
    };

    @Event(value = {R.id.back_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;

            default:
                break;
        }
    }

    //播放地址
    private String lastPlayUrl = "";

    /**
     * Reset to collapsed whenever showVideoReadNumAndShareNum shows a video.
     */
    private boolean isDesExpanded = false; // 展开状态标志
    /**
     * videoHeight stays 0 until the first layout pass sets it; it is used to restore the player
     * height when leaving fullscreen.
     */
    private int videoHeight = 0, displayWidth = 0;

    //分享视频
    private void toShareVideo() {
        // The dialog is built once and reused; its callback reads selectHistoryVideoInfo at click
        // time, so it shares whichever video is selected then.
        if (appShareDialog == null) {
            appShareDialog = new AppShareDialog(mContext);
            appShareDialog.setDialogCallBack(new DialogCallBack() {
                @Override
                public void onDialogViewClick(int type, final Object data) {
                    // Only share types 1 to 4 act, and nothing is shared before a video is
                    // selected.
                    if ((type == 1 || type == 2 || type == 3 || type == 4) && selectHistoryVideoInfo != null) {
                        UMImage umImage;
                        String Icon = selectHistoryVideoInfo.getCover();
                        // An empty or null cover falls back to the app launcher icon as the share
                        // image.
                        if (TextUtils.isEmpty(Icon)) {
                            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                            umImage = new UMImage(mContext, bmp);
                        } else {
                            umImage = new UMImage(mContext, Icon);
                        }
                        // The loading indicator shown here is closed in onShareCallBack.
                        showLoading();
                        // The share text is the description as displayed in the header, and the
                        // link is the video's file path.
                        toshare(type, 1, selectHistoryVideoInfo.getTitle(),
                                videoDesTv.getText().toString(),
                                selectHistoryVideoInfo.getFilePath(), umImage);
                    }
                }
            });
        }
        appShareDialog.show();
    }

    @Override
    public void onShareCallBack(int success) {
        super.onShareCallBack(success);
        // Closes the loading started in toShareVideo whatever the share result.
        dismissLoading();
        // 分享成功后才添加分享量
        if (success == 1) {
            addShareNum();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 与微博的分享结果经此回到 onShareCallBack
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes analyzeData clear the list before adding the new rows.
        page = 1;
        getListData();
    }

    private HistoryVideoInfo selectHistoryVideoInfo;

    private void initPlayUrlAndTime() {
        // Keys match the extras put by jumpHistoryVideoListActivity; the start time defaults to 0
        // when absent.
        int time = getIntent().getIntExtra("time", 0);
        lastPlayUrl = getIntent().getStringExtra("url");
        customVideoPlayer.setVideoPathWithTime(lastPlayUrl, time);
        String indexId = getIntent().getStringExtra("videoId");
        // The detail arrives asynchronously and fills the header and view count; the list request
        // starts without waiting for it.
        queryDetailsId(indexId);//查询一个默认的详情信息
    }

    private void initShowVideoInfo(boolean isSetPlayUrl) {
        // Does nothing until a detail or list row has set the selection.
        if (selectHistoryVideoInfo != null) {
            lastPlayUrl = selectHistoryVideoInfo.getFilePath();
            customVideoPlayer.setVideoPath(lastPlayUrl);
            // A switched video always starts from the beginning, unlike the launch video, which
            // resumes at the intent's time.
            customVideoPlayer.setPlayTime(0);
            if (isSetPlayUrl) {
                addVideoCount(selectHistoryVideoInfo.getId());
            }
            showVideoReadNumAndShareNum();
        }
    }

    private void showVideoReadNumAndShareNum() {
        // Requires selectHistoryVideoInfo to be set; both counts go through
        // StringUtils.backNumString for display.
        videoPlayNum.setText(StringUtils.backNumString(selectHistoryVideoInfo.getReadNum()));//播放量
        videoShareNum.setText(StringUtils.backNumString(selectHistoryVideoInfo.getShareNum()));//分享量
        //简述
        videoDesTv.setText(Html.fromHtml(selectHistoryVideoInfo.getDescription()));
        // Each newly shown video starts with its description collapsed.
        isDesExpanded = false; // 默认收起
        updateToggleButtonText();
    }

    //切换显示全部文字
    private void toggleVideoDescription() {
        isDesExpanded = !isDesExpanded; // 切换状态
        updateToggleButtonText();
    }

    private void updateToggleButtonText() {
        // Expanded lifts the line limit; collapsed limits the description to three lines and flips
        // the toggle label.
        if (isDesExpanded) {
            videoDesTv.setMaxLines(Integer.MAX_VALUE); // 显示所有行
            videoDesToggleTv.setText("收起");
        } else {
            videoDesTv.setMaxLines(3); // 恢复到默认的最大行数
            videoDesToggleTv.setText("展开");
        }
    }

    /**
     * 添加分享量，提交到服务器成功后更新显示
     */
    private void addShareNum() {
        // The share count changes locally only after the server accepts it; a held count of 41
        // becomes 42 in the header and in every row with the same path.
        HttpUtils.postJsonData(HttpParamHelper.addShareCount(selectHistoryVideoInfo.getId()), new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                int countNum = selectHistoryVideoInfo.getShareNum() + 1;
                selectHistoryVideoInfo.setShareNum(countNum);
                showVideoReadNumAndShareNum();
                if (infoList != null) {
                    for (HistoryVideoInfo info : infoList) {
                        if (info.getFilePath().equals(selectHistoryVideoInfo.getFilePath())) {
                            info.setShareNum(countNum);
                        }
                    }
                }
            }

            @Override
            public void onFailBack(JSONObject response) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    // 添加观看次数
    private void addVideoCount(String videoId) {
        // The view model is created in initTopAddView; on success its callback runs
        // addVideoWatchNum.
        if (appVideoViewModel != null) {
            appVideoViewModel.startAddCount(videoId, "1");
        }
    }

    private void addVideoWatchNum() {
        // Counts from the held value, so 120 becomes 121 in the header and in every row sharing
        // the selected path.
        int countNum = selectHistoryVideoInfo.getReadNum() + 1;
        selectHistoryVideoInfo.setReadNum(countNum);//观看
        showVideoReadNumAndShareNum();
        if (infoList != null) {
            for (HistoryVideoInfo info : infoList) {
                if (info.getFilePath().equals(selectHistoryVideoInfo.getFilePath())) {
                    info.setReadNum(countNum);
                }
            }
            // Rebinding the rows makes the list show the new play count.
            adapter.setNewData(infoList);
        }
    }

    /**
     * 跳转到播放器 主动播放
     *
     * @param context 上下文
     * @param url     播放url地址
     */
    public static void jumpHistoryVideoListActivity(Context context, String videoId, String url, int time) {
        // These extras are read back by initPlayUrlAndTime as the first video's path, start time
        // and detail id.
        Intent intent = new Intent(context, HistoryVideoList.class);
        intent.putExtra("url", url);
        intent.putExtra("time", time);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放播放器
        if (customVideoPlayer != null) {
            // Releases the player when the screen is destroyed, if injection set it.
            customVideoPlayer.onDestroy();
        }
    }
}
