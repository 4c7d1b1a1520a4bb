/*
 * Lists audio items in a paged list, showing each page first from cache and then from the network,
 * and plays one item at a time with a single MediaPlayer while counting elapsed seconds into the
 * playing row. Data flows from getData through the cache callback into analyzeData and
 * refreshAdapter. cacheData remembers the cached rows so the network copy of the same page can
 * replace them. Playback runs from onPlayClick to playmusic. Once the player is prepared, a
 * Runnable posts one Message per second, and the Handler writes the running counter into the row
 * at pos. onPause stops the ticks, onResume posts them again, and onDestroyView releases the
 * player.
 */
package com.gartatec.hngh.fragment.xlyz;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.xlyz.XlamAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 音频列表，点击播放
 */
@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class XlamFragment extends BaseFragment implements OnRefreshListener, XlamAdapter.OnPlayClickListner {


    @ViewInject(R.id.refresh)
    SmartRefreshLayout xlam_refresh;
    @ViewInject(R.id.recyclerView)
    RecyclerView xlam_rv;
    XlamAdapter adapter;
    List<CommonModel> allData;
    /**
     * Rows last shown from cache. When the network copy of a later page arrives, refreshAdapter
     * removes rows equal to these. If the network returns empty data after a full cached page, the
     * page counter still advances.
     */
    private List<CommonModel> cacheData;

    @Override
    protected void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        xlam_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new XlamAdapter(R.layout.item_xlam_layout, allData);
        xlam_rv.setAdapter(adapter);
        // The loading view stays up until a result replaces it with data, an empty view or an
        // error view.
        adapter.setEmptyView(CommonUtils.getLoadingView(getActivity()));
        xlam_refresh.setOnRefreshListener(this);
        xlam_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }
        });
        // Stays off until refreshAdapter sees a full page.
        xlam_refresh.setEnableLoadMore(false);
        adapter.setOnPlayClickListner(this);
        getData();
    }


    /**
     * 获取音频列表
     */
    private void getData() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/xlyz/getAudioList"));
        params.addParameter("pageIndex", page);
        params.addParameter("pageSize", PAGE_SIZE);
        // Cached and network results both pass through analyzeData. The isCache flag decides
        // whether indicators are finished and whether page advances.
        HttpUtils.getCacheData(params, new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String data) {
                MyLog.i(TAG, "数据 - 缓存:" + data);
                analyzeData(data, true);
            }

            @Override
            public void onNetWorkData(String data) {
                xlam_refresh.finishRefresh(0, true);
                MyLog.i(TAG, "数据 - 网络数据:" + data);
                analyzeData(data, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.i(TAG, "数据 - 错误：" + ex.getMessage());
                if (1 == page) {
                    xlam_refresh.finishRefresh(0, false);
                } else {
                    xlam_refresh.finishLoadmore(false);
                }
                // An HttpException gets the network error view, and any other error gets the
                // server error view. Tapping either calls autoRefresh, which reloads page 1
                // through onRefresh.
                if (ex instanceof HttpException) {//网络错误
                    View v = CommonUtils.getNetworkErrorView(XlamFragment.this.getActivity());
                    adapter.setEmptyView(v);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xlam_refresh.autoRefresh();
                        }
                    });
                } else {//其他错误
                    View v = CommonUtils.getServerErrorView(XlamFragment.this.getActivity());
                    adapter.setEmptyView(v);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xlam_refresh.autoRefresh();
                        }
                    });
                }
            }
        });
    }


    /**
     * 解析数据
     *
     * @param data
     * @param isCache true 缓存
     */
    private void analyzeData(String data, boolean isCache) {
        // Only network results finish the header or footer. A cached result leaves the indicator
        // running until the network answers.
        if (!isCache) {
            if (1 == page) {
                xlam_refresh.finishRefresh(0, true);
            } else {
                xlam_refresh.finishLoadmore(true);
            }
        }
        if (TextUtils.isEmpty(data)) {
            // With PAGE_SIZE 10, if the cache showed 10 rows for page 2 and the network body is
            // empty, page moves to 3 and the cached rows are forgotten, so they stay in the list.
            if (cacheData.size() > 0 && PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            if (STATUS_SUCCESS == object.optInt("code")) {
                List<CommonModel> mData = CommonModel.getMusicList(object.optJSONArray("data"));
                // Every successful result releases the player before the list changes. The
                // Runnable then stops rescheduling itself because mediaPlayer is null.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                refreshAdapter(mData, isCache);
                // 缓存数据
                if (isCache) {
                    // Records exactly what the cache showed, so that the network result for this
                    // page can remove it.
                    cacheData.clear();
                    if (mData != null) {
                        cacheData.addAll(mData);
                    }
                }
            } else if (NO_DATA == object.optInt("code")) {
                // 没有数据，清空列表
                if (!isCache) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // An empty network result clears the list and cancels pending ticks. A cached
                    // NO_DATA is ignored.
                    handler.removeCallbacksAndMessages(null);
                    isRunniing = false;
                    allData.clear();
                    adapter.setNewData(allData);
                }
            } else {
                LogUtil.e(object.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors in cached data are silent. Only bad network data replaces the empty
            // view with an error view.
            if (!isCache) {
                View v = CommonUtils.getServerErrorView(getActivity());
                adapter.setEmptyView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xlam_refresh.autoRefresh();
                    }
                });
            }
        }
    }


    /**
     * 刷新界面
     *
     * @param mData
     */
    private void refreshAdapter(List<CommonModel> mData, boolean isCache) {
        if (null != mData) {
            // Page 1 replaces the whole list. A later page appends after removing the cached rows
            // of that page when network data arrives.
            if (page == 1) {
                allData.clear();
                allData.addAll(mData);
                adapter.setNewData(allData);
            } else {
                // 删除本地缓存数据
                if (!isCache) {
                    allData.removeAll(cacheData);
                }
                allData.addAll(mData);
                adapter.setNewData(allData);
            }
            if (PAGE_SIZE != mData.size()) {
                xlam_refresh.finishLoadMoreWithNoMoreData();
            } else {
                if (!isCache) {
                    // page advances only on network data, so the cache and network copies of one
                    // page use the same number. For example, on page 2, 10 cached rows are
                    // appended; then 10 network rows replace them and page becomes 3.
                    page++;
                }
                xlam_refresh.setEnableLoadMore(true);
                xlam_refresh.setNoMoreData(false);
            }
            // A first page with zero rows swaps the loading view for the empty view.
            if (page == 1 && mData.size() == 0) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }
        } else {
            if (1 == page) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }
            xlam_refresh.setEnableLoadMore(false);
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
        refreshLayout.setNoMoreData(false);
    }

    /**
     * The only player. It is null when nothing is loaded.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Index in allData of the row being played, or -1 before anything has been played.
     */
    private int pos = -1;
    /**
     * Seconds counter. The Handler writes it into the row at pos and then increments it.
     */
    private int process = 1;
    /**
     * Set by the completion listener so that playmusic restarts the counter at 1 instead of
     * restoring the saved progress.
     */
    private boolean isComplte = false;

    @Override
    public void onPlayClick(int position) {
        // Negative positions are clamped to the first row.
        if (position < 0) {
            position = 0;
        }
        // A new row, or no player, starts fresh playback. The old row keeps its progress, all rows
        // are deselected, and the chosen row is marked selected with stat 1. Tapping the selected
        // row instead pauses or resumes it.
        if (!allData.get(position).isSelected() || mediaPlayer == null) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                allData.get(pos).setProcess(process);
                mediaPlayer.release();
                mediaPlayer = null;
                isRunniing = false;
            }

            for (int i = 0; i < allData.size(); i++) {
                allData.get(i).setStat(0);
                allData.get(i).setSelected(false);
            }
            process = 1;
            playmusic(position, allData.get(position).getDesc());
            //唯一播放样式
            allData.get(position).setSelected(true);
            allData.get(position).setStat(1);
            adapter.setNewData(allData);
            pos = position;
        } else {
            //点击已选中的item：暂停或继续播放
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                allData.get(position).setProcess(process);
                allData.get(position).setStat(0);
                isRunniing = false;
            }else{
                // On resume the counter is restored from the row's saved progress, so the ticks
                // continue from where they paused.
                process = allData.get(pos).getProcess();
                mediaPlayer.start();
                allData.get(position).setStat(1);
                pos = position;
                // Posts only when no tick chain is running, so that two chains do not each advance
                // the counter once per second.
                if (!isRunniing) {
                    handler.post(runnable);
                }
            }
            allData.get(position).setSelected(true);
            adapter.setNewData(allData);
        }
    }

    private boolean isRunniing = false;
    /**
     * Reposts itself every 1000 ms while the player is playing, pos is set, and the row's progress
     * does not exceed its count. When any of these fails, the chain ends.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //handler自带方法实现定时器
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    if (pos != -1) {
                        if (allData.get(pos).getProcess() <= allData.get(pos).getCount()) {
                            Message message = new Message();
                            message.what = process;
                            handler.sendMessage(message);
                            handler.postDelayed(this, 1000);
                            isRunniing = true;
                        }
                    }
                }

            }
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick stores the current counter and then increments it: the first tick writes
            // 1, and process becomes 2.
            allData.get(pos).setProcess(msg.what);
            adapter.notifyDataSetChanged();
            process++;
        }
    };

    /**
     * @param position 点击的位置
     * @param path     音频播放地址
     */
    public void playmusic(int position, String path) {
        if (mediaPlayer == null) {
            // The player is prepared asynchronously. onPrepared starts it, resets the counter, and
            // begins the ticks.
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(mContext, Uri.parse(path));
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Drops ticks still pending from the previous player before the new one starts.
            handler.removeCallbacks(runnable);
            isRunniing = false;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    process = 1;
                    mp.start();
                    mp.getDuration();
                    handler.post(runnable);
                }
            });
            // On completion the same row is played again. Because mediaPlayer is still set and not
            // playing, playmusic takes the resume branch, and isComplte resets the counter to 1.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isComplte = true;
                    for (int i = 0; i < allData.size(); i++) {
                        allData.get(i).setStat(0);
                        allData.get(i).setSelected(false);
                    }
                    //唯一播放样式
                    allData.get(pos).setStat(1);
                    allData.get(pos).setSelected(true);
                    adapter.setNewData(allData);
                    playmusic(pos, allData.get(pos).getDesc());
                }
            });
            isComplte = false;
        } else {
            // With an existing player, this call toggles between pause and resume instead of
            // loading the path.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                allData.get(position).setProcess(process);
                isRunniing = false;
                isComplte = false;
            } else {
                if (isComplte){
                    process = 1;
                }else{
                    process = allData.get(pos).getProcess();
                }
                mediaPlayer.start();
                if (!isRunniing) {
                    handler.post(runnable);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tick chain while the fragment is paused. The player itself keeps its state.
        handler.removeCallbacks(runnable);
        isRunniing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted even when nothing is playing. The Runnable returns at once in that case without
        // rescheduling.
        handler.post(runnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player and cancels the ticks so that no callback touches views after they
        // are destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(runnable);
        isRunniing = false;
    }
}
