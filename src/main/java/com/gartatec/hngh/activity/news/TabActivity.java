/*
 * Lets the user manage news channel subscriptions in two grids: subscribed channels in a draggable
 * HandyGridView and recommended channels in a plain grid. initData loads both lists from the cache
 * keys "register_column" and "un_register_column". Clicking an item in either grid moves it to the
 * other list, and notifyAdapter pushes both lists back to their adapters. Saving posts the
 * comma-joined ids of the subscribed list to the server. On success it writes both lists back
 * under the same cache keys, posts a REFRESH_IFM_MAIN event and closes the screen.
 */
package com.gartatec.hngh.activity.news;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.GridViewAdapter;
import com.gartatec.hngh.adapter.news.OtherTabGridViewAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventType;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyGridView;
import com.gartatec.hngh.view.handygridview.HandyGridView;
import com.gartatec.hngh.view.handygridview.listener.IDrawer;
import com.gartatec.hngh.view.handygridview.listener.OnItemCapturedListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 栏目订阅
 */
@ContentView(R.layout.activity_tab)
public class TabActivity extends BaseActivity
        implements HandyGridView.OnTabUpdateListener, OtherTabGridViewAdapter.OnRecommendChannelClickListener, GridViewAdapter.OnTabClickListener,
        GridViewAdapter.OnUpdateChannelListDataListener {
    /**
     * Hint text that drawTips measures once and lays out.
     */
    String paintText = "长按排序或删除";
    /**
     * 注册的栏目
     **/
    @ViewInject(R.id.useChannel)
    public HandyGridView myTabGridView;
    /**
     * 推荐的栏目
     **/
    @ViewInject(R.id.unUseChannel)
    public MyGridView otherTabGridView;

    /**
     * Subscribed channels; it is replaced by the adapter's list through OnUpdateListData and by
     * saveChannelList, so it need not stay the list first loaded.
     */
    private ArrayList<CommonModel> ownChannelList;

    /**
     * Recommended channels shown in the lower grid; onTabClick and onRecommendChannelClick move
     * items between this list and ownChannelList.
     */
    private ArrayList<CommonModel> recommendList;

    private GridViewAdapter adapter;

    private OtherTabGridViewAdapter otherTabAdapter;

    /**
     * Event code posted after a successful save so subscribers can refresh; it is public and
     * static but not final.
     */
    public static int REFRESH_IFM_MAIN = 20000;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("栏目订阅");
        showSubmitTv("保存");
        setSubmitTvTextColor(getResources().getColor(R.color.text_dark_gray));
        // initData must run before initView, because the adapters are built with the lists that
        // initData loads.
        initData();
        initView();
    }

    private void initView() {
        adapter = new GridViewAdapter(TabActivity.this, ownChannelList);
        myTabGridView.setOnTabUpdateListener(this);
        myTabGridView.setAdapter(adapter);
        adapter.setOnUpdateList(this);

        otherTabAdapter = new OtherTabGridViewAdapter(TabActivity.this, recommendList);
        otherTabGridView.setAdapter(otherTabAdapter);

        adapter.setOnTabClickListener(this);
        otherTabAdapter.setOnOtherTabClickListener(this);
        // The grid starts in long-press mode; the long-click listener below switches it to TOUCH
        // mode, which the adapter treats as edit mode.
        myTabGridView.setMode(HandyGridView.MODE.LONG_PRESS);
        myTabGridView.setAutoOptimize(false);
        myTabGridView.setScrollSpeed(750);//自动拖动滚动的速度
        myTabGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed when the grid is already in
                // touch or none mode, or when the adapter marks the item fixed, so a fixed channel
                // cannot start editing.
                if (myTabGridView.isTouchMode() || myTabGridView.isNoneMode() || adapter.isFixed(position)) {
                    return false;
                }
                // Goes through setMode so the adapter's edit flag changes together with the grid
                // mode.
                setMode(HandyGridView.MODE.TOUCH);
                return true;
            }
        });

        myTabGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        myTabGridView.setOnItemCapturedListener(new OnItemCapturedListener() {
            @Override
            public void onItemCaptured(final View holder, final int position) {
                // The captured item is enlarged by 20% while dragged; onItemReleased puts the
                // scale back to 1.0.
                holder.setScaleX(1.2f);
                holder.setScaleY(1.2f);
            }

            @Override
            public void onItemReleased(final View holder, final int position) {
                holder.setScaleX(1.0f);
                holder.setScaleY(1.0f);
            }
        });
        myTabGridView.setDrawer(new IDrawer() {
            @Override
            public void onDraw(Canvas canvas, int w, int h) {
                if (!myTabGridView.isNoneMode()) {
                    int padding = DensityUtil.dip2px(10);
                    int bottom = DensityUtil.dip2px(10);
                }
            }

        }, false);
    }

    private TextPaint mTextPaint;
    int textHeight;
    int textWidth;
    StaticLayout tipsLayout;

    /**
     * Draws the hint at the bottom-right of a w by h area. The paint and text size are built on
     * the first call only, and each is padded by 1 px because the int cast truncates. For example,
     * w = 1080 and textWidth = 300 give l = 780, which is also the layout width. The StaticLayout
     * is created once, so its width comes from the first call's w.
     */
    private void drawTips(Canvas canvas, int w, int h) {
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setColor(Color.parseColor("#cccccc"));
            mTextPaint.setTextSize(DensityUtil.dip2px(12));

            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // fm.top is negative and fm.bottom is positive, so their difference is the full line
            // height.
            textHeight = (int) (fm.bottom - fm.top) + 1;
            textWidth = (int) mTextPaint.measureText(paintText) + 1;
        }

        int l = w - textWidth;
        int t = h - textHeight;
        if (tipsLayout == null) {
            tipsLayout = new StaticLayout(paintText, mTextPaint, l, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.0f, false);
        }
        canvas.translate(l, t);
        tipsLayout.draw(canvas);
    }

    /**
     * Keeps the grid mode and the adapter's edit state in step: edit mode is on exactly when the
     * mode is TOUCH.
     */
    private void setMode(final HandyGridView.MODE mode) {
        myTabGridView.setMode(mode);
        adapter.setInEditMode(mode == HandyGridView.MODE.TOUCH);
    }

    /**
     * Whatever getNewsChannelList returns for each cached array replaces the empty lists created
     * first.
     */
    public void initData() {
        ownChannelList = new ArrayList<>();

        recommendList = new ArrayList<>();
        //获取已经注册的栏目
        ownChannelList = CommonModel.getNewsChannelList(CommonUtils.getCache().getAsJSONArray("register_column"));

        //获取推荐的栏目
        recommendList = CommonModel.getNewsChannelList(CommonUtils.getCache().getAsJSONArray("un_register_column"));
    }

    @Override
    public void onRecommendChannelClick(int position) {
        // The item is read and appended before it is removed by index; removing first would shift
        // the positions.
        ownChannelList.add(recommendList.get(position));
        recommendList.remove(position);
        notifyAdapter();
    }

    /**
     * Both adapters get the current lists, so each grid shows the result of a move.
     */
    private void notifyAdapter() {
        adapter.setData(ownChannelList);
        otherTabAdapter.setData(recommendList);
    }

    @Override
    public void onTabClick(int position) {
        // Inverse of onRecommendChannelClick: the subscribed item at position is appended to the
        // recommended list.
        recommendList.add(ownChannelList.get(position));
        ownChannelList.remove(position);
        notifyAdapter();
    }

    @Event({R.id.submit_tv, R.id.back_iv})
    private void onClick(View view) {
        // Back closes the screen without saving; only the submit button saves.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_tv:
                saveChannelList();
                break;
            default:
                return;
        }
    }

    /**
     * 保存栏目
     */
    private void saveChannelList() {
        // Nothing is sent unless checkLogin passes.
        if (!checkLogin()) {
            return;
        }
        // The adapter's list is read instead of ownChannelList because it holds the order after
        // dragging.
        final ArrayList<CommonModel> newUseList = adapter.getNewsDataList();
        // At least 8 channels are required; with 7, a toast is shown and no request is made.
        if (newUseList.size() < 8) {
            showShortToast("频道至少需要8个！");
            return;
        }
        for (int i = 0; i < newUseList.size(); i++) {
            MyLog.i(TAG, "更新的数据-:" + newUseList.get(i).getText());
        }

        ownChannelList = newUseList;
        showLoading();
        StringBuilder ids = new StringBuilder();
        // Each id is followed by a comma, so ids 3 and 5 give "3,5," including the trailing comma.
        for (int i = 0; i < ownChannelList.size(); i++) {
            ids.append(ownChannelList.get(i).getId() + ",");
        }
        String idStr = ids.toString();
        RequestParams requestParams = new RequestParams(Urls.getRequestUrl("/information/addChannel"));
        requestParams.addParameter("ids", idStr);
        HttpUtils.post(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject obj) {
                MyLog.i(TAG, "saveChannelList-onSuccessBack:" + obj.toString());
                showShortToast("保存成功");
                try {
                    // The cache is updated only on success; a JSONException is only printed, and
                    // the screen then stays open.
                    setChannelResult();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailBack(JSONObject obj) {
                showShortToast("保存失败，请重试");
                MyLog.i(TAG, "saveChannelList-onFailBack:" + obj.toString());
            }

            @Override
            public void onRequestError(Throwable e) {
                showShortToast("请求出错，请稍后重试");
                MyLog.i(TAG, "saveChannelList-onRequestError:" + e.getMessage());
            }

            @Override
            public void onFinished() {
                // Runs after every outcome, so the loading view is always dismissed.
                dismissLoading();
                super.onFinished();
            }
        });

    }

    /**
     * Serialises both lists as {id, name} objects under the same cache keys that initData reads,
     * so the next visit shows the saved state. It then posts the refresh event and closes the
     * screen.
     */
    private void setChannelResult() throws JSONException {
        JSONArray channelArr = new JSONArray();
        for (CommonModel commonModel : ownChannelList) {
            JSONObject channelObj = new JSONObject();
            channelObj.put("id", commonModel.getId());
            channelObj.put("name", commonModel.getText());
            channelArr.put(channelObj);
        }
        CommonUtils.getCache().put("register_column", channelArr);
        JSONArray recommendArr = new JSONArray();
        for (CommonModel commonModel : recommendList) {
            JSONObject recommendObj = new JSONObject();
            recommendObj.put("id", commonModel.getId());
            recommendObj.put("name", commonModel.getText());
            recommendArr.put(recommendObj);
        }
        CommonUtils.getCache().put("un_register_column", recommendArr);

        EventBus.getDefault().post(new EventType(REFRESH_IFM_MAIN));
        finish();
    }

    @Override
    public void OnUpdateListData(ArrayList<CommonModel> newData) {
        ownChannelList = newData;
    }

    @Override
    public void onSetNewData() {
        adapter.setData(ownChannelList);
    }
}
