/*
 * GridView adapter that shows each CommonModel as a single-line TagView cell, built from its own
 * copy of the list. A cell is created only when no recycled view is offered, and its text size
 * shrinks as the label gets longer. Each bind stores the position as the view tag. Both a cell
 * click and a tag delete read that tag back and report it through the same listener interface.
 * setData replaces the copy and refreshes the grid.
 */
package com.gartatec.hngh.adapter.news;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.view.handygridview.TagView;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;

/**
 * 社区频道-热门社区GridView适配器
 *
 */
public class OtherTabGridViewAdapter extends BaseAdapter implements TagView.OnTagDeleteListener {

    /**
     * Holds copies of the caller's items, so later changes to the caller's list appear only after
     * setData.
     */
    private ArrayList<CommonModel> mDatas = new ArrayList<>();
    /**
     * Captured from the parent on the first getView call.
     */
    private GridView mGridView;
    //是否显示添加图标
    private boolean isShowIcon = true;
    /**
     * Zero means the cell keeps the background set at creation. A non-zero resource replaces it on
     * every bind.
     */
    private int drawable = 0;
    private Context context;

    OnRecommendChannelClickListener listener;

    public OtherTabGridViewAdapter(Context context, ArrayList<CommonModel> lists) {
        this.context = context;
        mDatas.addAll(lists);
    }

    /**
     * Clears and refills the adapter's own list, then notifies the grid so every cell is rebound.
     */
    public void setData(ArrayList<CommonModel> mDatas) {
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CommonModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mGridView == null) {
            mGridView = (GridView) parent;
        }

        TagView tv;
        // A new TagView is created only when no view is recycled. Otherwise the offered view must
        // be a TagView made here, because it is cast directly.
        if (convertView == null) {
            if (!isShowIcon) {
                tv = new TagView(context, isShowIcon, drawable);
            } else {
                tv = new TagView(context, R.mipmap.ic_add_tab);
            }
            tv.setBackgroundDrawable(tv.getContext().getResources().getDrawable(R.drawable.bg_tab_solid_conners_light_blue));
            tv.setMaxLines(1);
            tv.setHeight(DensityUtil.dip2px(40));
            tv.setGravity(Gravity.CENTER);
            convertView = tv;
        } else {
            tv = (TagView) convertView;
        }
        CommonModel person = mDatas.get(position);
        tv.setText(person.getText());
        // The size is chosen by label length: 2 characters use x16, 3 use x15, 4 use x13. Other
        // lengths keep whatever size the reused view already had. The text must be non-null.
        if(person.getText().length()==2){
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertView.getContext().getResources().getDimension(R.dimen.x16));
        }else  if(person.getText().length()==3){
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertView.getContext().getResources().getDimension(R.dimen.x15));
        }else if(person.getText().length()==4){
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertView.getContext().getResources().getDimension(R.dimen.x13));
        }

        // The click and delete handlers read the position back from this tag when they fire, so
        // they report the cell's latest bound position.
        convertView.setTag(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are reported only while isShowIcon is true and a listener is set. Deletes
                // are reported whenever a listener is set.
                if (isShowIcon && listener != null) {
                    listener.onRecommendChannelClick((Integer) v.getTag());
                }
            }
        });
        if (drawable != 0) {
            convertView.setBackgroundResource(drawable);
        }
        tv.setOnTagDeleteListener(this);
        return convertView;
    }

    @Override
    public void onDelete(View v) {
        if (listener != null) {
            listener.onRecommendChannelClick((Integer) v.getTag());
        }
    }

    public void setOnOtherTabClickListener(OnRecommendChannelClickListener l) {
        this.listener = l;
    }

    /**
     * Receives an index into the adapter's current data, for both clicks and deletes.
     */
    public interface OnRecommendChannelClickListener {
        void onRecommendChannelClick(int position);
    }
}
