/*
 * Bottom tab bar that inflates navigation_bar into itself, looks up its tab containers and their
 * icon and label views, and attaches a click listener to each container. A click first calls the
 * matching OnBottomBarOnclick method and then recolors the tabs through updateDrawable, but only
 * once a callback has been set. setIsShowNewTab shows either the center tab or the activity tab
 * and fills tabBarViewList in display order. changeShowIndex replays a tap by position, so
 * setIsShowNewTab must run first.
 */
package com.gartatec.hngh.view.navgationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部的导航栏
 */

public class HomeNavigationBar extends LinearLayout {

    /**
     * Kept so updateDrawable can resolve color resources.
     */
    private Context mContext;
    /**
     * Selected and unselected icon pairs, one pair per tab; updateDrawable gives the chosen tab
     * its selected icon and every other tab its unselected one.
     */
    private int tabHomeSelectRes = R.mipmap.tab_icon_home_select;
    private int tabHomeUnSelectRes = R.mipmap.tab_icon_home;
    private int tabServiceSelectRes = R.mipmap.tab_icon_serve_select;
    private int tabServiceUnSelectRes = R.mipmap.tab_icon_serve;
    private int tabActSelectRes = R.mipmap.tab_icon_act_select;
    private int tabActUnSelectRes = R.mipmap.tab_icon_act;
    private int tabShopSelectRes = R.mipmap.tab_pd_select;
    private int tabShopUnSelectRes = R.mipmap.tab_pd_unselect;
    private int tabMineSelectRes = R.mipmap.tab_icon_me_select;
    private int tabMineUnSelectRes = R.mipmap.tab_icon_me;
    /**
     * Tab containers in display order, indexed by changeShowIndex; it stays empty until
     * setIsShowNewTab fills it.
     */
    private List<View> tabBarViewList = new ArrayList<>();

    private FrameLayout mFirst_bottom;
    private FrameLayout mSecond_bottom;
    private FrameLayout mThird_bottom;
    private FrameLayout mFouth_bottom;
    /**
     * The center container has no icon or label fields here, unlike the other tabs.
     */
    private FrameLayout mCenter_bottom;

    private ImageView firstIv;
    private TextView firstTv;

    private ImageView secondIv;
    private TextView secondTv;

    private ImageView thirdIv;
    private TextView thirdTv;

    private ImageView fourthIv;
    private TextView fourthTv;
    /**
     * Activity tab, used instead of the center tab; setIsShowNewTab shows one of the two and hides
     * the other.
     */
    private FrameLayout actFl;
    private ImageView actFlIv;
    private TextView actFlTv;

    /**
     * Null until setOnBottomBarOnclick is called; while it is null every click listener returns
     * early, so the icons do not change either.
     */
    private OnBottomBarOnclick mOnBottomBarClick;

    public HomeNavigationBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Used when the bar is inflated from XML; both constructors end in the same init.
     */
    public HomeNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        // attachToRoot is true, so the layout's children become children of this bar, and
        // findViewById on this view in initId can find them.
        LayoutInflater.from(mContext).inflate(R.layout.navigation_bar, this, true);
        // Must run before onBottomBarClick, which sets listeners on the fields found here and
        // would hit null without them.
        initId();
        onBottomBarClick();
    }

    private void initId() {
        mFirst_bottom = (FrameLayout) findViewById(R.id.first);
        mSecond_bottom = (FrameLayout) findViewById(R.id.second);
        mThird_bottom = (FrameLayout) findViewById(R.id.third);
        mFouth_bottom = (FrameLayout) findViewById(R.id.fouth);
        mCenter_bottom = (FrameLayout) findViewById(R.id.center);

        firstIv = (ImageView) findViewById(R.id.firstIv);
        firstTv = (TextView) findViewById(R.id.firstTv);

        secondIv = (ImageView) findViewById(R.id.secondIv);
        secondTv = (TextView) findViewById(R.id.secondTv);

        thirdIv = (ImageView) findViewById(R.id.thirdIv);
        thirdTv = (TextView) findViewById(R.id.thirdTv);

        fourthIv = (ImageView) findViewById(R.id.fourthIv);
        fourthTv = (TextView) findViewById(R.id.fourthTv);

        actFl = (FrameLayout) findViewById(R.id.actFl);
        actFlIv = (ImageView) findViewById(R.id.actFlIv);
        actFlTv = (TextView) findViewById(R.id.actFlTv);
    }

    /**
     * Each tab calls its callback first and then updateDrawable with a fixed index: home 0,
     * service 1, member 2, mall 3, mine 4, activity 5. These indexes are not positions in
     * tabBarViewList.
     */
    private void onBottomBarClick() {
        //首页
        mFirst_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBottomBarClick != null) {
                    mOnBottomBarClick.onHomeClick();
                    updateDrawable(0);
                }
            }
        });

        //服务
        mSecond_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBottomBarClick != null) {
                    mOnBottomBarClick.onServiceClick();
                    updateDrawable(1);
                }
            }
        });

        //商城
        mThird_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBottomBarClick != null) {
                    mOnBottomBarClick.onMallClick();
                    updateDrawable(3);
                }
            }
        });

        //我的
        mFouth_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBottomBarClick != null) {
                    mOnBottomBarClick.onMineClick();
                    updateDrawable(4);
                }
            }
        });

        //会员
        mCenter_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBottomBarClick != null) {
                    mOnBottomBarClick.onMemberClick();
                    updateDrawable(2);
                }
            }
        });

        //活动
        actFl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBottomBarClick != null) {
                    mOnBottomBarClick.onActClick();
                    updateDrawable(5);
                }
            }
        });
    }


    /**
     * 切换bar图标
     */
    private void updateDrawable(int index) {
        // The index picks one tab to get its selected icon and text_blue_color; the remaining tabs
        // get their unselected icon and tab_normal. For example, updateDrawable(1) sets secondIv
        // to tabServiceSelectRes and resets the home, mall, mine and activity tabs.
        switch (index) {
            case 0: // 主页
                firstIv.setImageResource(tabHomeSelectRes);
                firstTv.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));

                secondIv.setImageResource(tabServiceUnSelectRes);
                secondTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                thirdIv.setImageResource(tabShopUnSelectRes);
                thirdTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                fourthIv.setImageResource(tabMineUnSelectRes);
                fourthTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                actFlIv.setImageResource(tabActUnSelectRes);
                actFlTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                break;
            case 1:  //服务

                firstIv.setImageResource(tabHomeUnSelectRes);
                firstTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                secondIv.setImageResource(tabServiceSelectRes);
                secondTv.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));


                thirdIv.setImageResource(tabShopUnSelectRes);
                thirdTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                fourthIv.setImageResource(tabMineUnSelectRes);
                fourthTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                actFlIv.setImageResource(tabActUnSelectRes);
                actFlTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                break;

            case 2: //会员

                firstIv.setImageResource(tabHomeUnSelectRes);
                firstTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                secondIv.setImageResource(tabServiceUnSelectRes);
                secondTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                thirdIv.setImageResource(tabShopUnSelectRes);
                thirdTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                fourthIv.setImageResource(tabMineUnSelectRes);
                fourthTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                actFlIv.setImageResource(tabActUnSelectRes);
                actFlTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                break;
            case 4: //我的
                firstIv.setImageResource(tabHomeUnSelectRes);
                firstTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                secondIv.setImageResource(tabServiceUnSelectRes);
                secondTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                thirdIv.setImageResource(tabShopUnSelectRes);
                thirdTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                fourthIv.setImageResource(tabMineSelectRes);
                fourthTv.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));

                actFlIv.setImageResource(tabActUnSelectRes);
                actFlTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                break;
        } // end switch

    }

    /**
     * Replaces any earlier callback; passing null turns off both the callbacks and the icon
     * switching.
     */
    public void setOnBottomBarOnclick(OnBottomBarOnclick mOnBottomBarOnclick) {
        this.mOnBottomBarClick = mOnBottomBarOnclick;
    }

    /**
     * One method per tab, each called before the bar updates its icons.
     */
    public interface OnBottomBarOnclick {
        void onHomeClick();

        void onServiceClick();

        void onMallClick();

        void onMineClick();

        void onMemberClick();

        void onActClick();
    }


    /**
     * GONE also frees the tab's layout space, unlike INVISIBLE. The tab stays in tabBarViewList,
     * and callOnClick does not check visibility, so changeShowIndex can still fire its listener.
     */
    public void hideOrShowShoppingItem(boolean hide) {
        if (hide) {
            mThird_bottom.setVisibility(GONE);
        } else {
            mThird_bottom.setVisibility(VISIBLE);
        }
    }


    /**
     * Order is first, second, then actFl (isShow true, center hidden) or center (isShow false,
     * actFl hidden), then third and fourth, so position 2 is always the middle tab.
     */
    public void setIsShowNewTab(boolean isShow) {
        tabBarViewList.add(mFirst_bottom);
        tabBarViewList.add(mSecond_bottom);
        if (isShow) {
            mCenter_bottom.setVisibility(GONE);
            actFl.setVisibility(VISIBLE);
            tabBarViewList.add(actFl);
        } else {
            mCenter_bottom.setVisibility(VISIBLE);
            actFl.setVisibility(GONE);
            tabBarViewList.add(mCenter_bottom);
        }
        tabBarViewList.add(mThird_bottom);
        tabBarViewList.add(mFouth_bottom);
    }

    /**
     * Replays a tap through callOnClick, so the same callback and icon update run. For example,
     * after setIsShowNewTab(true) the list is [first, second, actFl, third, fourth], and
     * changeShowIndex(2) runs onActClick and then updateDrawable(5). An out-of-range position,
     * including any position before setIsShowNewTab, makes List.get throw
     * IndexOutOfBoundsException.
     */
    public void changeShowIndex(int position) {
        tabBarViewList.get(position).callOnClick();
    }
}
