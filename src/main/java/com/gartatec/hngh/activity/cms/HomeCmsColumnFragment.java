/*
 * Builds ten fixed news-list pages inside a view pager with swiping turned off, so the ten tab
 * text views are the only way to move between pages. init registers with EventBus and then calls
 * loadColumnData. That method fills the fragment and title lists, writes the same columns as a
 * JSON array to the cache under "register_column", attaches the adapter and selects the page given
 * by index. A later REFRESH_IFM_MAIN event rebuilds both lists from that cached array. The
 * registration made in init is undone in onDestroyView.
 */
package com.gartatec.hngh.activity.cms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.TabActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.fragment.news.MyNewsPagerAdapter;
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

@ContentView(R.layout.fragment_information_section)
public class HomeCmsColumnFragment extends BaseFragment {

    /**
     * Page to select when loadColumnData finishes. It must be set through setIndex before init
     * runs to affect the first display; if it is never set, page 0 is shown.
     */
    private int index;
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stores param1 in the arguments bundle under "code". Unlike the index field set by setIndex,
     * fragment arguments are kept by Android when the fragment is recreated.
     */
    public static HomeCmsColumnFragment newInstance(String param1) {
        HomeCmsColumnFragment fragment = new HomeCmsColumnFragment();
        Bundle args = new Bundle();
        args.putString("code", param1);
        fragment.setArguments(args);
        return fragment;
    }
    @ViewInject(R.id.empty_rl)
    private RelativeLayout emptyRl;
    @ViewInject(R.id.news_list_viewpager)
    private MyViewPager viewpager;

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

    //Fragment 集合
    private ArrayList<Fragment> fragmentsList = new ArrayList<>();
    //头部集合
    private List<String> titles = new ArrayList<>();
    //Fragment 适配器
    private MyNewsPagerAdapter pagerAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registration happens before the columns load so refresh events reach this fragment for
        // the whole view lifetime; onDestroyView reverses it.
        EventBus.getDefault().register(this);
        // A JSONException from building the column entries is only printed, and init still returns
        // normally.
        try {
            loadColumnData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps tab text view tv_N to page N-1, so tapping tv_3 selects page 2. This mapping must
     * follow the order in which loadColumnData adds the fragments.
     */
    @Event(value = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_10})
    private void click(View view){
        switch (view.getId()){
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
     * Moves the pager to page tag and recolours the tabs. All ten are first reset to the gray
     * colour, then only the tab matching tag gets the main colour. Exactly one tab is highlighted
     * for tags 0 to 9, and none for any other value.
     */
    private void initIndicator(int tag) {
        viewpager.setCurrentItem(tag);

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

        switch (tag){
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
        // Only requestCode TAB_CODE with result 200 is handled, and then only the size of the
        // serializable "tab" list is logged; no page or title changes here.
        if (requestCode == TAB_CODE && resultCode == 200){
            if (data != null) {
                ArrayList list = (ArrayList) data.getSerializableExtra("tab");
                MyLog.i(TAG, "TAB  - SIZE; " + list.size());

            }
        }
    }

    /**
     * 加载分类
     */
    private void loadColumnData() throws JSONException {
        // The empty placeholder is hidden because the column list built below is fixed and always
        // has ten entries.
        emptyRl.setVisibility(View.GONE);
        // Both column cache entries are removed before "register_column" is written again at the
        // end, so afterwards the cache holds only this fixed list.
        CommonUtils.getCache().remove("register_column");
        getCache().remove("un_register_column");
        JSONArray columnArray = new JSONArray();
        titles.clear();
        fragmentsList.clear();
        //学习思想
        fragmentsList.add(CmsListFragment.newInstance("101"));
        titles.add("学习思想");
        JSONObject obj = new JSONObject();
        obj.put("id", "101");
        obj.put("name", "学习思想");
        columnArray.put(obj);
        //全总资讯
        fragmentsList.add(CmsListFragment.newInstance("104"));
        titles.add("全总资讯");
        JSONObject obj2 = new JSONObject();
        obj2.put("id", "104");
        obj2.put("name", "全总资讯");
        columnArray.put(obj2);
        //省总新闻
        fragmentsList.add(CmsListFragment.newInstance("102"));
        titles.add("省总新闻");
        JSONObject obj3 = new JSONObject();
        obj3.put("id", "102");
        obj3.put("name", "省总新闻");
        columnArray.put(obj3);
        //基层动态
        fragmentsList.add(CmsListFragment.newInstance("103"));
        titles.add("基层动态");
        JSONObject obj4 = new JSONObject();
        obj4.put("id", "103");
        obj4.put("name", "基层动态");
        columnArray.put(obj4);
        //海南
        fragmentsList.add(CmsListFragment.newInstance("105"));
        titles.add("海南");
        JSONObject obj5 = new JSONObject();
        obj5.put("id", "105");
        obj5.put("name", "海南");
        columnArray.put(obj5);
        //时政
        fragmentsList.add(CmsListFragment.newInstance("106"));
        titles.add("时政");
        JSONObject obj6 = new JSONObject();
        obj6.put("id", "106");
        obj6.put("name", "时政");
        columnArray.put(obj6);
        //财经
        fragmentsList.add(CmsListFragment.newInstance("107"));
        titles.add("财经");
        JSONObject obj7 = new JSONObject();
        obj7.put("id", "107");
        obj7.put("name", "财经");
        columnArray.put(obj7);
        //科技
        fragmentsList.add(CmsListFragment.newInstance("112"));
        titles.add("科技");
        JSONObject obj8 = new JSONObject();
        obj8.put("id", "112");
        obj8.put("name", "科技");
        columnArray.put(obj8);
        //教育
        fragmentsList.add(CmsListFragment.newInstance("109"));
        titles.add("教育");
        JSONObject obj9 = new JSONObject();
        obj9.put("id", "109");
        obj9.put("name", "教育");
        columnArray.put(obj9);
        //法治
        fragmentsList.add(CmsListFragment.newInstance("111"));
        titles.add("法治");
        JSONObject obj10 = new JSONObject();
        obj10.put("id", "111");
        obj10.put("name", "法治");
        columnArray.put(obj10);

        // refreshData reads this array back when it rebuilds the lists.
        CommonUtils.getCache().put("register_column", columnArray);

        // The adapter receives fragmentsList itself; refreshData later refills that same list
        // object before notifying the adapter.
        pagerAdapter = new MyNewsPagerAdapter(getChildFragmentManager(), fragmentsList);
        // The offscreen limit equals the page count (10 here), so every page stays alive once it
        // has been created.
        viewpager.setOffscreenPageLimit(fragmentsList.size());
        // Swiping is disabled, so pages change only through the tab clicks handled in click.
        viewpager.setCanScroll(false);
        viewpager.setAdapter(pagerAdapter);
        initIndicator(index);
    }

    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventType eventType) {
        // Only REFRESH_IFM_MAIN events are acted on. Both lists are cleared and refilled from the
        // cached array; a missing cache entry gives an empty array and leaves zero pages. titles
        // is rebuilt as well but is not passed to the adapter here.
        if (eventType.getEventType() == TabActivity.REFRESH_IFM_MAIN) {
            JSONArray columnArray = CommonUtils.getCache().getAsJSONArray("register_column");
            if (columnArray == null) {
                columnArray = new JSONArray();
            }
            titles.clear();
            fragmentsList.clear();
            for (int i = 0; i < columnArray.length(); i++) {
                JSONObject obj = columnArray.optJSONObject(i);
                titles.add(obj.optString("name"));
                fragmentsList.add(CmsListFragment.newInstance(obj.optString("id")));
            }
            // Uses the pagerAdapter created in loadColumnData, so this handler depends on that
            // method having reached the adapter assignment.
            pagerAdapter.notifyDataSetChanged();
            viewpager.setOffscreenPageLimit(fragmentsList.size());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in init, so this fragment stops receiving events once its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }
}
