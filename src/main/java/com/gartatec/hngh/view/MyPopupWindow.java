/*
 * Full-screen PopupWindow with a translucent background that takes one of two layouts, depending
 * on the constructor. The list form shows CommonModel items through MyPopAdapter and forwards item
 * taps to the caller's listener. On cancel it plays a slide-out animation on the bottom panel
 * before dismissing. The comment form passes the text of its EditText to an OnPopConfirmClick
 * listener when confirm is tapped; setOnPopClickListener can replace that listener.
 */
package com.gartatec.hngh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.MyPopAdapter;
import com.gartatec.hngh.model.CommonModel;

import java.util.List;

public class MyPopupWindow extends PopupWindow {

    private LinearLayout bottomLl;
    private Animation showAnimation;
    private Animation hideAnimation;
    OnPopConfirmClick listener;
    public MyPopupWindow(Context context, List<CommonModel> list, float H, BaseQuickAdapter.OnItemClickListener clickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_popupwindow_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sheet_recycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Any non-zero H caps the list at half the screen height in pixels, for example 960 on a
        // 1920-pixel-high screen. With H of 0 the layout's own height applies. The cast requires
        // the RecyclerView to sit in a LinearLayout.
        if(H!=0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int deviceWidth = dm.widthPixels;
            int deviceHeight = dm.heightPixels;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = deviceHeight/2;
            recyclerView.setLayoutParams(params);
        }
        MyPopAdapter adapter = new MyPopAdapter(R.layout.my_pop_item, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(clickListener);
        // bottomLl and hideAnimation are read only on a click, and this constructor assigns them
        // further down. The 500 ms delay lets the hide animation play before dismiss.
        view.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                //按钮的点击事件
                bottomLl.startAnimation(hideAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyPopupWindow.this.dismiss();
                    }
                },500);
            }
        });
        //true状态栏会被压缩，false就是盖上去
        setClippingEnabled(false);
        /* 设置弹出窗口特征 */
        // 设置视图
        this.setContentView(view);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the dimmed background fill the screen. Focusable
        // lets the popup take key input, which the EditText in the comment form needs.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        bottomLl = (LinearLayout) view.findViewById(R.id.my_sheet_bottom_ll);//底部布局
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_show);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_hide);
    }

    /**
     * Comment-input form. clickListener may be null and supplied later through
     * setOnPopClickListener.
     */
    public MyPopupWindow(Context context, OnPopConfirmClick clickListener) {
        super();
        View view = LayoutInflater.from(context).inflate(R.layout.comment_pop_layout, null);
        ImageView cancelIv = (ImageView) view.findViewById(R.id.comment_pop_cancle_iv);
        ImageView confirmIv = (ImageView) view.findViewById(R.id.comment_pop_confirm_iv);
        final EditText content = (EditText) view.findViewById(R.id.comment_pop_content_et);
        listener = clickListener;
        bottomLl = (LinearLayout) view.findViewById(R.id.comment_pop_ll);//底部布局
        view.findViewById(R.id.comment_pop_cancle_iv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                //按钮的点击事件
            }
        });
        confirmIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Confirm passes the typed text to the current listener, from the constructor or
                // setOnPopClickListener. It does not dismiss the window.
                if(listener!=null){
                    listener.onPopClick(content.getText().toString());
                }
            }
        });
        //true状态栏会被压缩，false就是盖上去
        setClippingEnabled(false);
        // 设置视图
        this.setContentView(view);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // ADJUST_RESIZE resizes the popup when the soft keyboard opens, so the input panel stays
        // above the keyboard.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Replaces any listener given to the constructor. Passing null makes confirm do nothing.
     */
    public void setOnPopClickListener(OnPopConfirmClick clickListener) {
        listener = clickListener;
    }

    /**
     * With NO_GRAVITY at 0,0 and MATCH_PARENT size, the popup covers the parent's window. No show
     * animation runs.
     */
    public void show(View parent) {
        this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Receives the EditText contents, possibly empty, on each confirm tap.
     */
    public interface OnPopConfirmClick{
        void onPopClick(String s);
    }

}
