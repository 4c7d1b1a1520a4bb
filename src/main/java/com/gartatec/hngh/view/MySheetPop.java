/*
 * Bottom-sheet PopupWindow built in one of two ways. One form is a list of CommonModel items shown
 * through MySheetAdapter. The other is a two-level wheel picker filled from paired text and code
 * string-array resources. In the picker, choosing a first-level row rebuilds the second wheel
 * through initSecond, and selectModel holds the current second-level choice. The confirm button
 * writes that choice's text and code onto the caller's TextView, then dismisses. show lifts the
 * window above the navigation bar and slides the bottom panel in, while cancel slides it out and
 * dismisses 500 ms later. In the picker form, each dismissal is reported to an optional
 * OnPopDismissListener.
 */
package com.gartatec.hngh.view;

import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.MySheetAdapter;
import com.gartatec.hngh.base.ArrayWheelAdapter;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MySheetPop extends PopupWindow {

    private LinearLayout bottomLl;
    private Animation showAnimation;
    private Animation hideAnimation;
    OnPopDismissListener listener;
    /**
     * Shared by the wheel listeners and the confirm handler. initSecond replaces it with a list
     * element rather than copying into it, so this initial object is dropped once a non-empty
     * second list loads.
     */
    private CommonModel selectModel = new CommonModel();
    /**
     * Kept for show, which needs it for the navigation bar height.
     */
    private Context mContext;
    public MySheetPop(Context context, List<CommonModel> list, float H, BaseQuickAdapter.OnItemClickListener clickListener) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.my_sheet_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sheet_recycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Any non-zero H limits the list to half the screen height, for example 640 pixels on a
        // 1280-pixel-high screen.
        if(H!=0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int deviceHeight = dm.heightPixels;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = deviceHeight/2;
            recyclerView.setLayoutParams(params);
        }
        MySheetAdapter adapter = new MySheetAdapter(R.layout.my_sheet_item, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(clickListener);
        // bottomLl and hideAnimation are read only when cancel is tapped, after the end of this
        // constructor has set them. The 500 ms delay lets the slide-out play.
        view.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                //按钮的点击事件
                bottomLl.startAnimation(hideAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MySheetPop.this.dismiss();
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
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        bottomLl = (LinearLayout) view.findViewById(R.id.my_sheet_bottom_ll);//底部布局
        showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_show);
        hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_hide);
    }

    /**
     * 获取两级 数据源 并监听触发 TYPE==1时为残疾等级筛选 TYPE==2时为住房情况筛选
     * @param context
     * @param textArrayId 一级数据文字
     * @param codeArrayId 一级数据编码
     * @param textView    显示选中结果的视图
     * @param TYPE        筛选类型
     */
    public MySheetPop(Context context, int textArrayId, int codeArrayId, final TextView textView, final int TYPE) {
        // The TYPE defaults below survive only if the second-level arrays are empty, because the
        // initSecond call further down replaces selectModel with the first second-level item. Any
        // TYPE other than 1 or 2 leaves the second wheel unfilled and gives the confirm image no
        // handler.
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.two_type_picker_layout, null);
        final ImageView confirmIv = (ImageView) view.findViewById(R.id.picker_select_iv);
        if(TYPE ==1){
            selectModel.setCode("0");
            selectModel.setText("视力残疾一级(极重)");
        }else if(TYPE ==2){
            selectModel.setCode("0");
            selectModel.setText("自建房");
        }
        final WheelView firstTypeView = (WheelView) view.findViewById(R.id.first_type_view);
        final WheelView second_type_view = (WheelView) view.findViewById(R.id.second_type_view);
        firstTypeView.setCyclic(false);
        second_type_view.setCyclic(false);
        ArrayList<CommonModel> firstList = new ArrayList<>();
        String[] textArray = mContext.getResources().getStringArray(textArrayId);
        String[] codeArray = mContext.getResources().getStringArray(codeArrayId);
        // Code i pairs with text i. codeArrayId must hold at least as many entries as textArrayId,
        // or the loop throws ArrayIndexOutOfBoundsException. Extra codes are ignored.
        for(int i=0;i<textArray.length;i++){
            CommonModel commonModel = new CommonModel();
            commonModel.setText(textArray[i]);
            commonModel.setCode(codeArray[i]);
            firstList.add(commonModel);
        }
        firstTypeView.setTextSize(mContext.getResources().getDimension(R.dimen.x18));
        firstTypeView.setAdapter(new ArrayWheelAdapter(firstList));
        firstTypeView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Maps the first-level row to its second-level array pair. A row with no case,
                // such as index 7 for TYPE 1 or index 2 for TYPE 2, leaves the second wheel and
                // selectModel unchanged.
                if(TYPE == 1){
                    switch (index){
                        case 0: //盲
                            initSecond(mContext, R.array.visual_disability_type, R.array.visual_disability_type_code ,second_type_view,textView, confirmIv);
                            break;
                        case 1://聋
                            initSecond(mContext, R.array.hearing_disability_type, R.array.hearing_disability_type_code , second_type_view,textView, confirmIv);
                            break;
                        case 2: //语音
                            initSecond(mContext, R.array.speak_disability_type, R.array.speak_disability_type_code , second_type_view,textView, confirmIv);
                            break;
                        case 3: //智残
                            initSecond(mContext, R.array.iq_disability_type, R.array.iq_disability_type_code , second_type_view,textView, confirmIv);
                            break;
                        case 4: //肢残
                            initSecond(mContext, R.array.body_disability_type, R.array.body_disability_type_code , second_type_view,textView, confirmIv);
                            break;
                        case 5: //精神
                            initSecond(mContext, R.array.spirit_disability_type, R.array.spirit_disability_type_code , second_type_view,textView, confirmIv);
                            break;
                        case 6: //多重
                            initSecond(mContext, R.array.more_disability_type, R.array.more_disability_type_code , second_type_view,textView, confirmIv);
                            break;
                    }
                }else if(TYPE == 2) {
                    switch (index) {
                        case 0: //有房
                            initSecond(mContext, R.array.have_room_type, R.array.have_room_code, second_type_view, textView, confirmIv);
                            break;
                        case 1://无房
                            initSecond(mContext, R.array.have_no_room_type, R.array.have_no_room_code, second_type_view, textView, confirmIv);
                            break;
                    }
                }
            }
        });
        // Fills the second wheel with the same arrays as case 0 of the switch above. The wheel is
        // then populated, and confirm has a handler, before any first-level selection.
        if(TYPE == 1) {
            initSecond(mContext,R.array.visual_disability_type, R.array.visual_disability_type_code ,second_type_view,textView, confirmIv);
        }else if(TYPE ==2){
            initSecond(mContext,R.array.have_room_type, R.array.have_room_code ,second_type_view,textView, confirmIv);
        }
        // Cancel animates and dismisses but leaves textView unchanged.
        view.findViewById(R.id.picker_cancel_iv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                //按钮的点击事件
                bottomLl.startAnimation(hideAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MySheetPop.this.dismiss();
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
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        bottomLl = (LinearLayout) view.findViewById(R.id.bottom_ll);//底部布局
        showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_show);
        hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_hide);
        //设置popwindow的监听事件
        this.setOnDismissListener(new OnDismissListener() {
            // Runs for any dismissal, whether from cancel, confirm or hide. It forwards to the
            // listener from setOnPopDismissListener when one is set.
            @Override
            public void onDismiss() {
                if(listener != null){
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Rebuilds the second wheel from the given arrays, under the same length rule as the first
     * level, and resets selectModel to the first item when there is one. It also installs a fresh
     * confirm handler. It is called once from the constructor and again for each matched
     * first-level selection.
     */
    private void initSecond(final Context mContext, int textArrayId, int codeArrayId, final WheelView secondWheelView, final TextView textView, final ImageView pickerVal) {
        final ArrayList<CommonModel> secondList = new ArrayList<>();
        String[] secondTextArray = mContext.getResources().getStringArray(textArrayId);
        String[] secondCodeArray = mContext.getResources().getStringArray(codeArrayId);
        for(int i=0;i<secondTextArray.length;i++){
            CommonModel commonModel = new CommonModel();
            commonModel.setText(secondTextArray[i]);
            commonModel.setCode(secondCodeArray[i]);
            secondList.add(commonModel);
        }
        // With empty arrays selectModel keeps its previous value, and confirm writes that earlier
        // choice.
        if(secondList.size()>0) {
            selectModel = secondList.get(0);
        }
        secondWheelView.setCurrentItem(0);
        secondWheelView.setTextSize(mContext.getResources().getDimension(R.dimen.x18));
        secondWheelView.setAdapter(new ArrayWheelAdapter(secondList));
        secondWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // index addresses the secondList captured by this call, which holds the arrays
                // most recently loaded.
                selectModel = secondList.get(index);
            }
        });
        // Replaces any earlier handler on the confirm image. The handler reads selectModel at tap
        // time, not when installed.
        pickerVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible text goes into textView and the code into its tag, where callers
                // read it back with getTag.
                textView.setText(selectModel.getText());
                textView.setTag(selectModel.getCode());
                //按钮的点击事件
                MySheetPop.this.dismiss();
            }
        });
    }


    /**
     * Passes parent and activity to CommonUtils.checkInputStatus before showing. The window is
     * pinned to the bottom with a y offset equal to the navigation bar height, then the bottom
     * panel's slide-in starts.
     */
    public void show(View parent, Activity activity) {
        CommonUtils.checkInputStatus(parent, activity);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, CommonUtils.getNavigationBarHeight(mContext));
        this.update();
        bottomLl.setAnimation(showAnimation);
        bottomLl.startAnimation(showAnimation);
    }

    /**
     * Dismisses at once, without the slide-out animation. In the picker form the dismiss listener
     * still runs.
     */
    public void hide(){
        this.dismiss();
    }

    public void setOnPopDismissListener(OnPopDismissListener dismissListener) {
        this.listener = dismissListener;
    }

    /**
     * Called after the picker window is dismissed. It does not say which action caused the
     * dismissal.
     */
    public interface OnPopDismissListener{
        void onDismiss();
    }

}
