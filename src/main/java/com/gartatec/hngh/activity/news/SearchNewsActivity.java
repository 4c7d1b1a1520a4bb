/*
 * Provides a search screen with a server-fed hot list and a local history of search terms. The
 * history lives in the cache under HISTORY_KEY as one comma-joined string, for example "a,b,", and
 * is mirrored in historyDataList for the grid adapter. Searching by Enter, the header button or a
 * history tap calls goSearch, which opens ListActivity and then moves the term to the front of the
 * history, keeping at most six entries. Tapping an item's child view removes that term from both
 * the cache and the list.
 */
package com.gartatec.hngh.activity.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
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

@ContentView(R.layout.activity_search_news)
public class SearchNewsActivity extends BaseActivity {
    @ViewInject(R.id.serachHistoryRv)
    RecyclerView serachHistoryRv;
    @ViewInject(R.id.searchHotRv)
    RecyclerView searchHotRv;
    SearchAdapter historyAdapter, hotSearchAdapter;
    ArrayList<CommonModel> historyDataList, hotNewsDataList;
    /**
     * Cache key for the history string; each stored term is followed by a comma.
     */
    public final static String HISTORY_KEY = "HISTORY_KEY";

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        historyDataList = new ArrayList<>();
        hotNewsDataList = new ArrayList<>();
        getHotNews();
        showSearchViewAndInput(true);
        showSubmitTv("搜索");
        setSubmitTvTextColor(getResources().getColor(R.color.text_dark_gray));
        // "".equals is checked first and is false for null, so both checks together only pass for
        // a non-empty stored string.
        if(!"".equals(getCache().getAsString(HISTORY_KEY)) && getCache().getAsString(HISTORY_KEY) != null){
            // String.split drops trailing empty strings, so "a,b," yields ["a","b"] and the
            // trailing comma adds no blank entry.
            String[] historyList = getCache().getAsString(HISTORY_KEY).split(",");
            for(int i = 0 ; i < historyList.length ; i++){
                historyDataList.add(new CommonModel(historyList[i]));
            }
        }

        searchHotRv.setLayoutManager(new LinearLayoutManager(mContext));
        searchHotRv.setHasFixedSize(true);
        searchHotRv.setNestedScrollingEnabled(false);
        // Both lists use SearchAdapter with the same item layout; the last argument is 1 here and
        // 0 for the history adapter.
        hotSearchAdapter = new SearchAdapter(R.layout.item_search_layout , hotNewsDataList , 1);
        searchHotRv.setAdapter(hotSearchAdapter);
        hotSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the hotNewsDataList field at click time; getHotNews replaces that field
                // with the list it hands to setNewData, so positions match what is shown.
                NewsDetailActivity.jumpNews(mContext, hotNewsDataList.get(position).getId(), hotNewsDataList.get(position).getText(), hotNewsDataList.get(position).getJumpUrl(), "", "");
            }
        });

        // History terms are shown in a two-column grid, while hot items use a single-column list.
        serachHistoryRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        serachHistoryRv.setHasFixedSize(true);
        serachHistoryRv.setNestedScrollingEnabled(false);
        historyAdapter = new SearchAdapter(R.layout.item_search_layout , historyDataList , 0);
        serachHistoryRv.setAdapter(historyAdapter);
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String clickCityName = historyDataList.get(position).getText();
                List<String> suggestsList = new ArrayList<>();
                // Rebuilds the list from the cached string rather than from historyDataList, so
                // the cache stays the source of truth.
                String[] suggestsString = getCache().getAsString(HISTORY_KEY).split(",");
                for(int i = 0 ; i < suggestsString.length ; i++){
                    suggestsList.add(suggestsString[i]);
                }
                // Iterates from the end so each removal only shifts indexes already visited; every
                // copy of the tapped term is removed.
                for(int i = suggestsList.size() - 1 ; i >= 0 ; i--){
                    if(clickCityName.equals(suggestsList.get(i))){
                        suggestsList.remove(i);
                    }
                }
                if(suggestsList.size() > 0 ){
                    StringBuilder sb = new StringBuilder();
                    for(int i = 0 ; i < suggestsList.size(); i ++){
                        sb.append(suggestsList.get(i)+",");
                    }
                    getCache().put(HISTORY_KEY, sb.toString());
                }else {
                    // When nothing remains, the key is removed instead of storing an empty string,
                    // which init's check would skip anyway.
                    getCache().remove(HISTORY_KEY);
                }
                historyDataList.clear();
                for(int i = 0 ; i < suggestsList.size() ; i++){
                    CommonModel commonModel = new CommonModel(suggestsList.get(i));
                    historyDataList.add(commonModel);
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
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN of Enter triggers a search, so one key press starts one search;
                // returning false lets other key handling continue.
                if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    // Whitespace-only input counts as empty because the text is trimmed first.
                    if(search_et.getText().toString().trim().equals("")){
                        showShortToast("搜索内容不能为空！");
                    }else {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        goSearch(search_et.getText().toString().trim());
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the box each time the screen resumes, for example after returning from the
        // results screen.
        search_et.setText("");
    }

    private void goSearch(String searchString){
        // Starts the results screen first and then updates the history with the same term.
        ListActivity.startSearch(mContext , "搜索结果" ,searchString);
        saveSearchHistory(searchString);
    }

    private void saveSearchHistory(String searchString) {
        // The stored string uses "," between entries, so a comma inside a term is kept as "，".
        searchString = searchString.replace(",", "，");
        // When the list is empty, the term is not added here; the else branch below writes it to
        // the cache directly and the reload adds it to the list.
        if(historyDataList.size() > 0){
            for(int i = 0 ; i < historyDataList.size() ; i++){
                // Only the first matching entry is removed before the term is reinserted at index
                // 0, so a repeated search moves the term to the front.
                if(historyDataList.get(i).getText().equals(searchString)){
                    historyDataList.remove(i);
                    break;
                }
            }
            historyDataList.add(0 , new CommonModel(searchString));
            //最多保留6条历史记录，多出的从末尾删除
            if(historyDataList.size() > 6){
                // Removes indexes above 5, leaving six entries; for example, seven entries after
                // the insert lose only the one at index 6.
                for(int i = historyDataList.size() - 1 ; i > 5 ; i--){
                    historyDataList.remove(i);
                }
            }
        }
        if(historyDataList.size() > 0 ){
            StringBuilder sb = new StringBuilder();
            for(int i = 0 ; i < historyDataList.size(); i ++){
                // Each term gets a trailing comma, for example ["x","a"] becomes "x,a,", which
                // split later reads back without an empty entry.
                sb.append(historyDataList.get(i).getText()+",");
            }
            getCache().put(HISTORY_KEY, sb.toString());
        }else {
            getCache().put(HISTORY_KEY, searchString.trim()+",");
        }
        // Reloads the list from the string just stored, so the list and the cache hold the same
        // terms in the same order.
        if (!"".equals(getCache().getAsString(HISTORY_KEY)) && getCache().getAsString(HISTORY_KEY) != null){
            if(historyDataList.size() != 0){
                historyDataList.clear();
            }
            String[] suggestsString = getCache().getAsString(HISTORY_KEY).split(",");
            for(int i = 0 ; i < suggestsString.length ; i++){
                CommonModel commonModel = new CommonModel(suggestsString[i]);
                historyDataList.add(commonModel);
            }
            historyAdapter.setNewData(historyDataList);
        }
    }

    @Event({R.id.clear_search_history_iv, R.id.back_iv , R.id.submit_tv})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.clear_search_history_iv:
                // A toast is shown and nothing else happens when there is no history to clear.
                if(historyDataList.size() == 0){
                    showShortToast("搜索历史为空！");
                    return;
                }
                historyDataList.clear();
                historyAdapter.setNewData(historyDataList);
                // Clears the list, the grid and the cached string together so a later start shows
                // no history.
                getCache().remove(HISTORY_KEY);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_tv:
                String searchString = getSearchEtContent();
                // An empty string from getSearchEtContent shows the same toast as an empty Enter
                // press and does not search.
                if(searchString.equals("")){
                    showShortToast("搜索内容不能为空！");
                    return;
                }
                goSearch(searchString);
                break;
        }
    }

    private void getHotNews(){
        showLoading();
        RequestParams requestParams = new RequestParams(Urls.getRequestUrl("/information/hotSearch"));
        // getCacheData reports through onCacheData and onNetWorkData; both parse the "data" array
        // the same way and close the loading view.
        HttpUtils.getCacheData(requestParams, new MyCacheCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject jsonObject) {
                MyLog.i(TAG , "热门-onCacheData: "+jsonObject.toString());
                dismissLoading();
                hotNewsDataList = CommonModel.getHotNews(jsonObject.optJSONArray("data"));
                hotSearchAdapter.setNewData(hotNewsDataList);
            }

            @Override
            public void onNetWorkData(JSONObject jsonObject) {
                MyLog.i(TAG , "热门-onNetWorkData:"+jsonObject.toString());
                dismissLoading();
                hotNewsDataList = CommonModel.getHotNews(jsonObject.optJSONArray("data"));
                hotSearchAdapter.setNewData(hotNewsDataList);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                MyLog.i(TAG , "热门-onError:"+throwable.getMessage());
                // On error, only the loading view is closed; the hot list keeps whatever data it
                // had.
                dismissLoading();
            }
        });
    }
}
