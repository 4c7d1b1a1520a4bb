/*
 * Search screen that shows server-provided hot items and a locally cached search history, and
 * hands each search term to CmsListActivity.startSearch. The history lives in the base activity's
 * cache under HISTORY_KEY as one comma-joined string (e.g. "b,a,"), which is split into
 * historyDataList at startup and rewritten after every search or deletion, with the adapter then
 * reset from the list. Searches come from the Enter key, the submit text view or a tap on a
 * history item, and all of them go through goSearch, which opens results first and then records
 * the term. Hot items open NewsDetailActivity directly and are not added to history.
 */
package com.gartatec.hngh.activity.cms;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.news.SearchAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description : <搜索栏>
 */
@ContentView(R.layout.activity_search_news)
public class CmsSearchActivity extends BaseActivity {
    @ViewInject(R.id.searchHotRv)
    RecyclerView searchHotRv;
    @ViewInject(R.id.serachHistoryRv)
    RecyclerView serachHistoryRv;
    ArrayList<CommonModel> hotNewsDataList;
    ArrayList<CommonModel> historyDataList;
    SearchAdapter hotSearchAdapter;
    SearchAdapter historyAdapter;
    /**
     * Cache key for the history string; each entry ends with a comma, and String.split drops the
     * trailing empty piece, so "b,a," yields exactly two entries.
     */
    private final String HISTORY_KEY = "HISTORY_KEY";

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        historyDataList = new ArrayList<>();
        hotNewsDataList = new ArrayList<>();
        // Starts the hot-item request; its callbacks replace hotNewsDataList and push the new list
        // into hotSearchAdapter.
        getHotNews();
        showSearchViewAndInput(true);
        showSubmitTv("搜索");
        setSubmitTvTextColor(getResources().getColor(R.color.text_dark_gray));
        // Loads saved history only when the cached string is non-empty; entries keep the stored
        // order, which saveSearchHistory writes newest first.
        if (!"".equals(getCache().getAsString(HISTORY_KEY)) && getCache().getAsString(HISTORY_KEY) != null) {
            String[] historyArray = getCache().getAsString(HISTORY_KEY).split(",");
            String content;
            for (int i = 0; i < historyArray.length; i++) {
                content = historyArray[i];
                CommonModel commonModel = new CommonModel(content);
                historyDataList.add(commonModel);
            }
        }
        searchHotRv.setLayoutManager(new LinearLayoutManager(mContext));
        searchHotRv.setHasFixedSize(true);
        searchHotRv.setNestedScrollingEnabled(false);
        hotSearchAdapter = new SearchAdapter(R.layout.item_search_layout, hotNewsDataList, 1);
        searchHotRv.setAdapter(hotSearchAdapter);
        hotSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the hotNewsDataList field at click time, because getHotNews swaps the
                // field for a new list; positions then match the data the adapter was last given.
                NewsDetailActivity.jumpNews(mContext,
                        hotNewsDataList.get(position).getId(),
                        hotNewsDataList.get(position).getText(),
                        hotNewsDataList.get(position).getJumpUrl(), "", "");
            }
        });

        // History terms are laid out in a two-column grid.
        serachHistoryRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        serachHistoryRv.setHasFixedSize(true);
        serachHistoryRv.setNestedScrollingEnabled(false);
        historyAdapter = new SearchAdapter(R.layout.item_search_layout, historyDataList, 0);
        serachHistoryRv.setAdapter(historyAdapter);
        // Child click deletes the tapped term: the list is rebuilt from the cached string rather
        // than from historyDataList, every copy of that text is dropped, the rest is written back
        // (or the key removed when nothing is left), and the list is reloaded. Example: cache
        // "c,b,a," and tapping b stores "c,a,".
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String itemKey = historyDataList.get(position).getText();
                List<String> keys = new ArrayList<>();
                for (String key : getCache().getAsString(HISTORY_KEY).split(",")) {
                    keys.add(key);
                }
                // Walks backwards so that removing an index does not skip the element that shifts
                // into its place.
                for (int i = keys.size() - 1; i >= 0; i--) {
                    if (itemKey.equals(keys.get(i))) {
                        keys.remove(i);
                    }
                }
                if (keys.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < keys.size(); i++) {
                        stringBuilder.append(keys.get(i) + ",");
                    }
                    getCache().put(HISTORY_KEY, stringBuilder.toString());
                } else {
                    getCache().remove(HISTORY_KEY);
                }
                historyDataList.clear();
                for (int i = 0; i < keys.size(); i++) {
                    CommonModel bean = new CommonModel(keys.get(i));
                    historyDataList.add(bean);
                }
                historyAdapter.setNewData(historyDataList);
            }
        });
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                goSearch(historyDataList.get(position).getText());
            }
        });
        // Enter on key-down with a non-blank, trimmed term hides the keyboard and searches; a
        // blank term only shows a toast. Returning false leaves the key event unconsumed.
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:   //绑定回车
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (search_et.getText().toString().trim().equals("")) {
                                showShortToast("搜索内容不能为空！");
                            } else {
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(CmsSearchActivity.this.getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                goSearch(search_et.getText().toString().trim());
                            }
                            return false;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the search box whenever the screen returns to the foreground, e.g. after coming
        // back from the results screen.
        search_et.setText("");
    }

    /**
     * Shared by every search path, so each search both opens the results list and moves the term
     * to the front of history.
     */
    private void goSearch(String searchStr) { //执行搜索操作
        CmsListActivity.startSearch(mContext, "搜索结果", searchStr);
        saveSearchHistory(searchStr);
    }

    /**
     *
     * @param searchHistory 保存新搜索值
     */
    private void saveSearchHistory(String searchHistory) {
        // The stored string uses "," between entries, so a comma inside a term is kept as "，".
        searchHistory = searchHistory.replace(",", "，");
        // Only with existing history: removes the first equal entry, inserts the term at index 0
        // and trims to six entries. Example: [a,b,c,d,e,f] searched with c becomes [c,a,b,d,e,f];
        // with a new term g it becomes [g,a,b,c,d,e].
        if (historyDataList.size() > 0) {
            for (int i = 0; i < historyDataList.size(); i++) {
                if (historyDataList.get(i).getText().equals(searchHistory)) {
                    historyDataList.remove(i);
                    break;
                }
            }
            historyDataList.add(0, new CommonModel(searchHistory));
            if (historyDataList.size() > 6) {
                // Removes from the end down to index 6, leaving indices 0 to 5.
                for (int i = historyDataList.size() - 1; i > 5; i--) {
                    historyDataList.remove(i);
                }
            }
        }
        if (historyDataList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < historyDataList.size(); i++) {
                stringBuilder.append(historyDataList.get(i).getText() + ",");
            }
            getCache().put(HISTORY_KEY, stringBuilder.toString());
        } else {
            // First search with empty history: the list was not touched above, so the term is
            // written alone, trimmed, with its trailing comma.
            getCache().put(HISTORY_KEY, searchHistory.trim() + ",");
        }
        // Re-reads the string just written so historyDataList and the adapter show exactly what is
        // stored.
        if (!"".equals(getCache().getAsString(HISTORY_KEY)) &&
                getCache().getAsString(HISTORY_KEY) != null) {
            if (historyDataList.size() != 0) {
                historyDataList.clear();
            }
            String[] historyArray = getCache().getAsString(HISTORY_KEY).split(",");
            String content;
            for (int i = 0; i < historyArray.length; i++) {
                content = historyArray[i];
                CommonModel bean = new CommonModel(content);
                historyDataList.add(bean);
            }
            historyAdapter.setNewData(historyDataList);
        }
    }

    /**
     *
     * @param view 绑定点击事件
     */
    @Event(value = {R.id.back_iv, R.id.clear_search_history_iv, R.id.submit_tv})
    private void onClick(View view) {
        String searchValue;
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_tv:
                searchValue = getSearchEtContent();
                // Empty input shows a toast and stops before any search or history change.
                if (searchValue.equals("")) {
                    showShortToast("搜索内容不能为空！");
                    return;
                }
                goSearch(searchValue);
                break;
            case R.id.clear_search_history_iv:
                // Clearing empties the list, refreshes the adapter and deletes the cache key, so
                // the next startup loads no history.
                if (historyDataList.size() == 0) {
                    showShortToast("搜索历史为空！");
                    return;
                }
                historyDataList.clear();
                historyAdapter.setNewData(historyDataList);
                getCache().remove(HISTORY_KEY);
                break;
        }
    }

    /**
     * 获取热门推荐
     */
    private void getHotNews(){
        // Loading is dismissed in all three callbacks; cached and network data each replace the
        // hot list, so whichever arrives later is what the list shows.
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/information/hotSearch"));
        HttpUtils.getCacheData(params, new MyCacheCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject json) {
                MyLog.i(TAG, "热门-onCacheData: "+json.toString());
                dismissLoading();
                // optJSONArray returns null when "data" is missing or not an array; that result is
                // passed to CommonModel.getHotNews as is.
                hotNewsDataList = CommonModel.getHotNews(json.optJSONArray("data"));
                hotSearchAdapter.setNewData(hotNewsDataList);
            }

            @Override
            public void onNetWorkData(JSONObject json) {
                MyLog.i(TAG, "热门-onNetWorkData:" +  json.toString());
                dismissLoading();
                hotNewsDataList = CommonModel.getHotNews(json.optJSONArray("data"));
                hotSearchAdapter.setNewData(hotNewsDataList);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.i(TAG, "热门-onError:" +  ex.getMessage());
                dismissLoading();
            }
        });
    }
}
