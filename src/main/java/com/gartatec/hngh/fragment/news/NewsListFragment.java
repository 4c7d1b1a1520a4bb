/*
 * Builds the news channel tabs. It fetches the channel list, creates one ListFragment per
 * subscribed channel, and pairs a MagicIndicator tab strip with a ViewPager over them. Subscribed
 * and recommended channels are also written to the cache as id/name JSON arrays, and a
 * REFRESH_IFM_MAIN EventBus event rebuilds the tabs from the cached subscribed array. titles and
 * fragmentsList are parallel lists, always cleared and refilled together, so tab i names page i.
 * The fragment registers with EventBus in init and unregisters in onDestroyView.
 */
package com.gartatec.hngh.fragment.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.TabActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventType;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯列表展示
 */
@ContentView(R.layout.fragment_news_list)
public class NewsListFragment extends BaseFragment {
    @ViewInject(R.id.news_list_indicator)
    private MagicIndicator indicator;
    @ViewInject(R.id.news_list_viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.empty_rl)
    private RelativeLayout emptyRl;

    /**
     * Pages shown by the ViewPager; its size also sets the tab count and the offscreen page limit.
     */
    private ArrayList<Fragment> fragmentsList = new ArrayList<>();
    private MyNewsPagerAdapter pagerAdapter;
    /**
     * Tab labels at the same indices as fragmentsList.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Kept so refreshData can tell the tab strip its data changed; null until loadColumnData has
     * run.
     */
    private CommonNavigator commonNavigator;


    public static NewsListFragment newInstance(String id) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("code", id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered before the channel request so tab refresh events arrive from the start. The
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        getNewsChannel();
    }

    /**
     * Sets up the tab strip. Each title is a clip-colored label that jumps the ViewPager to its
     * index, shown above a fixed-width rounded line in the main color. ViewPagerHelper.bind keeps
     * the strip in step with page scrolling. The navigator adapter reads fragmentsList and titles
     * when asked, so both must be filled before this runs.
     */
    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentsList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(index));
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.text_main_color));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(indicator, viewpager);
    }


    @Event(R.id.add_tab_tv)
    private void click(View view) {
        // Only the add-tab button is bound. Opening the tab editor needs a login and is logged as
        // an analytics event.
        if (view.getId() == R.id.add_tab_tv) {
            if (checkLogin()) {
                mIntent = new Intent(mContext, TabActivity.class);
                startActivityForResult(mIntent, TAB_CODE);
                MobleInfo.onEventObject(mContext, "event_tab", MobleInfo.getInstallMap(mContext));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         MyLog.i(TAG,"requestCode -  " + requestCode + ", resultCode:" + resultCode);
        // Tabs returned from the editor are only logged; nothing here changes the pager.
        if (requestCode == TAB_CODE && resultCode == 200 && null != data) {
            ArrayList<CommonModel> list = (ArrayList<CommonModel>) data.getSerializableExtra("tab");
             MyLog.i(TAG,"TAB  - SIZE; " + list.size());
        }
    }

    /**
     * Requests the channel list. A JSON error while building tabs, a failure response, or a
     * request error each shows the empty layout instead.
     */
    private void getNewsChannel() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/information/getChannel"));
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                try {
                    loadColumnData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    //资讯数据为空
                    emptyRl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                emptyRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestError(Throwable throwable) {
                emptyRl.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Rebuilds the tabs from the response. The "own" channels become tabs and are cached under
     * register_column, and the "recommend" channels are cached under un_register_column. A new
     * indicator and pager adapter are then attached. Example: two own channels give two tabs, each
     * a ListFragment built with that channel's id, and a two-element register_column array of id
     * and name.
     */
    private void loadColumnData(JSONObject data) throws JSONException {
        // Hides the empty layout first, because a JSONException later in this method shows it
        // again.
        emptyRl.setVisibility(View.GONE);
        ArrayList<CommonModel> registList = CommonModel.getNewsChannelList(data.optJSONArray("own"));
        // Old cached channel arrays are removed before the new ones are written.
        CommonUtils.getCache().remove("register_column");
        getCache().remove("un_register_column");
        JSONArray registerArray = new JSONArray();
        titles.clear();
        fragmentsList.clear();
        for (CommonModel model : registList) {
            titles.add(model.getText());
            fragmentsList.add(ListFragment.newInstance(model.getId()));
            JSONObject object = new JSONObject();
            object.put("id", model.getId());
            object.put("name", model.getText());
            registerArray.put(object);
        }
        CommonUtils.getCache().put("register_column", registerArray);

        JSONArray unRegisterArray = new JSONArray();
        for (CommonModel model : CommonModel.getNewsChannelList(data.optJSONArray("recommend"))) {
            JSONObject object = new JSONObject();
            object.put("id", model.getId());
            object.put("name", model.getText());
            unRegisterArray.put(object);
        }
        CommonUtils.getCache().put("un_register_column", unRegisterArray);
        initIndicator();
        pagerAdapter = new MyNewsPagerAdapter(getChildFragmentManager(), fragmentsList);
        // Keeping every page alive means switching tabs does not rebuild each list or request its
        // data again.
        viewpager.setOffscreenPageLimit(fragmentsList.size());
        viewpager.setAdapter(pagerAdapter);
    }

    /**
     * Runs on the main thread because it changes the adapter and the indicator. On
     * REFRESH_IFM_MAIN it rebuilds titles and fragments from the cached register_column array, and
     * treats a missing array as no tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventType eventtype) {
        if (eventtype.getEventType() == TabActivity.REFRESH_IFM_MAIN) {
            JSONArray array = CommonUtils.getCache().getAsJSONArray("register_column");
            if (null == array) {
                array = new JSONArray();
            }
            titles.clear();
            fragmentsList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                titles.add(object.optString("name"));
                fragmentsList.add(ListFragment.newInstance(object.optString("id")));
            }
            // Without the pager adapter and navigator, which loadColumnData creates, only the
            // lists change here.
            if (pagerAdapter != null && commonNavigator != null) {
                pagerAdapter.notifyDataSetChanged();
                viewpager.setOffscreenPageLimit(fragmentsList.size());
                commonNavigator.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in init; without it the bus would keep calling refreshData on
        // this fragment after its views are destroyed.
        EventBus.getDefault().unregister(this);
    }
}
