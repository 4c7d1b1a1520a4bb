/*
 * Shows ten fixed news columns, each a ListFragment built from a column id, in a pager driven by
 * ten text labels. On init the fragment registers with EventBus and builds the column list in a
 * fixed order. It saves that list as a JSON array of {id, name} in the cache under
 * "register_column", then selects the tab given by setIndex. Tapping label n selects page n-1 and
 * highlights only that label. A REFRESH_IFM_MAIN event rebuilds the pages from the cached array.
 * The subscription ends in onDestroyView.
 */
package com.gartatec.hngh.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.TabActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.model.EventType;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯消息
 */
@ContentView(R.layout.fragment_information_section)
public class InformationSectionFragment extends BaseFragment {


    @ViewInject(R.id.tv_1)
    private TextView tv_1;
    @ViewInject(R.id.tv_2)
    private TextView tv_2;
    @ViewInject(R.id.tv_3)
    private TextView tv_3;
    @ViewInject(R.id.tv_4)
    private TextView tv_4;
    @ViewInject(R.id.tv_5)
    private TextView tv_5;
    @ViewInject(R.id.tv_6)
    private TextView tv_6;
    @ViewInject(R.id.tv_7)
    private TextView tv_7;
    @ViewInject(R.id.tv_8)
    private TextView tv_8;
    @ViewInject(R.id.tv_9)
    private TextView tv_9;
    @ViewInject(R.id.tv_10)
    private TextView tv_10;

    @ViewInject(R.id.news_list_viewpager)
    private MyViewPager viewpager;

    @ViewInject(R.id.empty_rl)
    private RelativeLayout emptyRl;


    /**
     * Created in loadColumnData; refreshData calls notifyDataSetChanged on it after refilling
     * fragmentsList.
     */
    private MyNewsPagerAdapter pagerAdapter;

    /**
     * Both lists are filled in the same order, so titles.get(i) names the column shown by
     * fragmentsList.get(i).
     */
    private ArrayList<Fragment> fragmentsList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Tab to select when loadColumnData finishes; it must be set before init runs, or the default
     * 0 selects the first column.
     */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stores the given code in the arguments under the key "code".
     */
    public static InformationSectionFragment newInstance(String code) {
        InformationSectionFragment fragment = new InformationSectionFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registration comes first so refreshData can receive events; onDestroyView undoes it.
        EventBus.getDefault().register(this);
        try {
            loadColumnData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps labels tv_1 to tv_10 to pager positions 0 to 9 in order.
     */
    @Event(value = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_10})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_1:
                initIndicator(0);
                break;
            case R.id.tv_2:
                initIndicator(1);
                break;
            case R.id.tv_3:
                initIndicator(2);
                break;
            case R.id.tv_4:
                initIndicator(3);
                break;
            case R.id.tv_5:
                initIndicator(4);
                break;
            case R.id.tv_6:
                initIndicator(5);
                break;
            case R.id.tv_7:
                initIndicator(6);
                break;
            case R.id.tv_8:
                initIndicator(7);
                break;
            case R.id.tv_9:
                initIndicator(8);
                break;
            case R.id.tv_10:
                initIndicator(9);
                break;

        }

    }

    /**
     * Switches the page first, then paints all ten labels dark gray and repaints the chosen one in
     * the main color. For example, position 2 shows the third column and highlights tv_3. A
     * position outside 0 to 9 leaves every label gray.
     */
    private void initIndicator(int position) {
        viewpager.setCurrentItem(position);
        tv_1.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tv_2.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tv_3.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tv_4.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tv_5.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tv_6.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tv_7.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tv_8.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tv_9.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tv_10.setTextColor(getResources().getColor(R.color.text_dark_gray));
        switch (position) {
            case 0:
                tv_1.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
            case 1:
                tv_2.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
            case 2:
                tv_3.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
            case 3:
                tv_4.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
            case 4:
                tv_5.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
            case 5:
                tv_6.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
            case 6:
                tv_7.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
            case 7:
                tv_8.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
            case 8:
                tv_9.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
            case 9:
                tv_10.setTextColor(getResources().getColor(R.color.text_main_color));
                break;
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG, "requestCode -  " + requestCode + ", resultCode:" + resultCode);
        // Only a TAB_CODE request that returns result code 200 is handled, and then the returned
        // "tab" list is only logged.
        if (requestCode == TAB_CODE && resultCode == 200) {

            if (data != null) {
                ArrayList tab = (ArrayList) data.getSerializableExtra("tab");
                MyLog.i(TAG, "TAB  - SIZE; " + tab.size());
            }
        }
    }

    /**
     * Rebuilds the ten columns from scratch. Both lists are cleared first, so calling this again
     * does not duplicate pages.
     */
    private void loadColumnData() throws JSONException {
        emptyRl.setVisibility(View.GONE);

        // Both cached column keys are removed before the fresh array is stored under
        // "register_column".
        CommonUtils.getCache().remove("register_column");
        getCache().remove("un_register_column");
        //[{"id":"后台分类ID","name":"分类名称"}]
        JSONArray jsonArray = new JSONArray();
        titles.clear();
        fragmentsList.clear();

        // The order of these blocks sets pager positions: 101, 104, 102, 103, 105, 106, 107, 112,
        // 109, 111 map to positions 0 to 9, so tapping tv_2 shows column 104.
        fragmentsList.add(ListFragment.newInstance("101"));
        titles.add("学习思想");
        JSONObject object01 = new JSONObject();
        object01.put("id", "101");
        object01.put("name", "学习思想");
        jsonArray.put(object01);

        fragmentsList.add(ListFragment.newInstance("104"));
        titles.add("全总资讯");
        JSONObject object02 = new JSONObject();
        object02.put("id", "104");
        object02.put("name", "全总资讯");
        jsonArray.put(object02);

        fragmentsList.add(ListFragment.newInstance("102"));
        titles.add("省总新闻");
        JSONObject object03 = new JSONObject();
        object03.put("id", "102");
        object03.put("name", "省总新闻");
        jsonArray.put(object03);

        fragmentsList.add(ListFragment.newInstance("103"));
        titles.add("基层动态");
        JSONObject object04 = new JSONObject();
        object04.put("id", "103");
        object04.put("name", "基层动态");
        jsonArray.put(object04);

        fragmentsList.add(ListFragment.newInstance("105"));
        titles.add("海南");
        JSONObject object05 = new JSONObject();
        object05.put("id", "105");
        object05.put("name", "海南");
        jsonArray.put(object05);

        fragmentsList.add(ListFragment.newInstance("106"));
        titles.add("时政");
        JSONObject object06 = new JSONObject();
        object06.put("id", "106");
        object06.put("name", "时政");
        jsonArray.put(object06);


        fragmentsList.add(ListFragment.newInstance("107"));
        titles.add("财经");
        JSONObject object07 = new JSONObject();
        object07.put("id", "107");
        object07.put("name", "财经");
        jsonArray.put(object07);

        fragmentsList.add(ListFragment.newInstance("112"));
        titles.add("科技");
        JSONObject object08 = new JSONObject();
        object08.put("id", "112");
        object08.put("name", "科技");
        jsonArray.put(object08);


        fragmentsList.add(ListFragment.newInstance("109"));
        titles.add("教育");
        JSONObject object09 = new JSONObject();
        object09.put("id", "109");
        object09.put("name", "教育");
        jsonArray.put(object09);


        fragmentsList.add(ListFragment.newInstance("111"));
        titles.add("法治");
        JSONObject object10 = new JSONObject();
        object10.put("id", "111");
        object10.put("name", "法治");
        jsonArray.put(object10);

        // This cached array is what refreshData reads back, so the id and name keys here must
        // match the ones it reads.
        CommonUtils.getCache().put("register_column", jsonArray);

        pagerAdapter = new MyNewsPagerAdapter(getChildFragmentManager(), fragmentsList);
        // With the limit equal to the page count, here 10, every column fragment is kept in memory
        // once created.
        viewpager.setOffscreenPageLimit(fragmentsList.size());
        viewpager.setCanScroll(false);
        viewpager.setAdapter(pagerAdapter);

        // Applied last, after the adapter is attached, so setCurrentItem has pages to select.
        initIndicator(index);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(com.gartatec.hngh.model.EventType eventType) {
        // Other event types are ignored.
        if (eventType.getEventType() == TabActivity.REFRESH_IFM_MAIN) {
            //刷新数据
            //[{"id":"后台分类ID","name":"分类名称"}]
            JSONArray jsonArray = CommonUtils.getCache().getAsJSONArray("register_column");
            // A missing cache entry becomes an empty array, which leaves both lists empty.
            if (null == jsonArray) {
                jsonArray = new JSONArray();
            }
            titles.clear();
            fragmentsList.clear();
            // Each cached entry becomes one title and one ListFragment built from its id, in the
            // stored order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objec = jsonArray.optJSONObject(i);
                titles.add(objec.optString("name"));
                fragmentsList.add(ListFragment.newInstance(objec.optString("id")));
            }

            pagerAdapter.notifyDataSetChanged();
            // The offscreen limit is reset to the new page count so all rebuilt pages stay loaded.
            viewpager.setOffscreenPageLimit(fragmentsList.size());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
