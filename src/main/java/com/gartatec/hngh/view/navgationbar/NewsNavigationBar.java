/*
 * Inflates navigation_news_bar into this LinearLayout and connects three tab containers to an
 * OnBottonbarClick callback. The first and fourth tabs forward the click and then swap their
 * pressed and normal icons and label colors through updateDrawable; the center tab only forwards
 * its click. A callback must be set with setOnBottombarOnclick, because every listener returns
 * early while it is null, which also skips the icon swap.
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

public class NewsNavigationBar extends LinearLayout {

    private Context mContext;
    private FrameLayout mFirst_bottom;
    private FrameLayout mFouth_bottom;
    private FrameLayout mCenter_bottom;

    /**
     * Icon and label views are tracked only for the first and fourth tabs, and these fields are
     * package-private, unlike the containers.
     */
    ImageView firstIv;
    TextView firstTv;
    ImageView fourthIv;
    TextView fourthTv;
    /**
     * Null until setOnBottombarOnclick is called; clicks are ignored until then.
     */
    private OnBottonbarClick mOnBottonbarClick;

    public NewsNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public NewsNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        // attachToRoot is true, so findViewById on this bar finds the inflated children in initId.
        LayoutInflater.from(mContext).inflate(R.layout.navigation_news_bar, this, true);
        // Must run before onBottomBarClick, which sets listeners on the containers found here.
        initId();
        onBottomBarClick();
    }

    private void initId() {
        mFirst_bottom = (FrameLayout) findViewById(R.id.first);
        mFouth_bottom = (FrameLayout) findViewById(R.id.fouth);
        mCenter_bottom = (FrameLayout) findViewById(R.id.center);

        firstIv = (ImageView) findViewById(R.id.firstIv);
        firstTv = (TextView) findViewById(R.id.firstTv);

        fourthIv = (ImageView) findViewById(R.id.fourthIv);
        fourthTv = (TextView) findViewById(R.id.fourthTv);
    }

    private void onBottomBarClick() {

        //首页
        mFirst_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBottonbarClick != null) {
                    mOnBottonbarClick.onFirstClick();
                    updateDrawable(0);
                }
            }
        });

        //专题
        mFouth_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBottonbarClick != null) {
                    mOnBottonbarClick.onFouthClick();
                    updateDrawable(3);
                }
            }
        });

        // The center tab forwards its click but never calls updateDrawable, so the first and
        // fourth tabs keep their current highlight.
        mCenter_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBottonbarClick != null) {
                    mOnBottonbarClick.onCenterClick();
                }
            }
        });

    }


    /**
     * 切换bar图标
     */
    private void updateDrawable(int index) {
        // Only indexes 0 and 3 are handled: one tab gets its pressed icon and text_blue_color and
        // the other gets its normal icon and tab_normal. Any other index changes nothing.
        switch (index) {
            case 0: // 首页
                firstIv.setImageResource(R.mipmap.ic_news_index_pressed);
                firstTv.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));

                fourthIv.setImageResource(R.mipmap.ic_special_topic_normal);
                fourthTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                break;

            case 3: //专题
                firstIv.setImageResource(R.mipmap.ic_news_index_normal);
                firstTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal));

                fourthIv.setImageResource(R.mipmap.ic_special_topic_pressed);
                fourthTv.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));

                break;

        } // end switch

    }

    /**
     * Replaces any earlier callback; null makes every tab click do nothing.
     */
    public void setOnBottombarOnclick(OnBottonbarClick onBottomBarOnclick) {
        this.mOnBottonbarClick = onBottomBarOnclick;
    }

    /**
     * One method per tab, each called before any icon change.
     */
    public interface OnBottonbarClick {
        void onFirstClick();

        void onFouthClick();

        void onCenterClick();
    }

}
