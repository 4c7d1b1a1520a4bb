/*
 * Turns a list of CommonModel items into grid cells, each showing an image and a label. getView
 * reuses cells through a ViewHolder kept in the view's tag. It sizes the image and text from the
 * column count given at construction and loads either a placeholder or a network image through
 * FrescoUtil. Taps are reported by position to the listener set with
 * setOnGridViewItemClickListener, and setNewDataList swaps in another list and refreshes the grid.
 */
package com.gartatec.hngh.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

public class CateGoryAdapter extends BaseAdapter {

    /**
     * Must be non-null: getCount calls size() on it directly.
     */
    private List<CommonModel> dataList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Picks one of three size presets in getView: 4 columns, 3 columns, or any other value.
     */
    private int numColumns = 0;

    public CateGoryAdapter(Context mContext, List<CommonModel> dataList, int numColumns) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.numColumns = numColumns;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * on the next refresh.
     */
    public void setNewDataList(List<CommonModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A holder is created only when a new view is inflated; recycled views bring their holder
        // back through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_category_layout, parent, false);
            viewHolder.pic_iv = (SimpleDraweeView) convertView.findViewById(R.id.sort_img_iv);
            viewHolder.destription_tv = (TextView) convertView.findViewById(R.id.sort_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE); // 为获取屏幕宽、高
        wm.getDefaultDisplay().getMetrics(metrics);
        // Sizes are raw pixels, not dp; for example, 4 columns gives a 115x115 px image on every
        // screen density.
        ViewGroup.LayoutParams params = viewHolder.pic_iv.getLayoutParams();
        if (numColumns == 4) {
            params.width = 115;
            params.height = 115;
            // px2sp turns 35 px into sp and the int result goes to setTextSize, which reads it as
            // sp, so the text comes out near 35 px apart from truncation.
            int textSize = CommonUtils.px2sp(mContext, 35f);
            viewHolder.destription_tv.setTextSize(textSize);
        } else if (numColumns == 3) {
            params.width = 130;
            params.height = 130;
            int textSize = CommonUtils.px2sp(mContext, 36f);
            viewHolder.destription_tv.setTextSize(textSize);
        } else {
            params.width = 140;
            params.height = 140;
            int textSize = CommonUtils.px2sp(mContext, 35f);
            viewHolder.destription_tv.setTextSize(textSize);
        }
        viewHolder.pic_iv.setLayoutParams(params);
        CommonModel model = dataList.get(position);
        viewHolder.destription_tv.setText(model.getText());
        // An empty URL shows the bundled loading image; getImgUrl must not return null, since
        // equals is called on it.
        if (model.getImgUrl().equals("")) {
            FrescoUtil.getInstance().loadResourceImage(viewHolder.pic_iv, R.mipmap.loading);
        } else {
            FrescoUtil.getInstance().loadNetImage(viewHolder.pic_iv, model.getImgUrl());
        }

        // A new listener is attached on every bind, capturing the current position, so a recycled
        // cell reports the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after the grid has been
                // populated.
                if (listener != null) {
                    listener.onGridViewItemClickListener(position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        SimpleDraweeView pic_iv;
        TextView destription_tv;
    }

    private GridViewItemClickListener listener;

    public interface GridViewItemClickListener {
        void onGridViewItemClickListener(int position);
    }

    public void setOnGridViewItemClickListener(GridViewItemClickListener listener) {
        this.listener = listener;
    }
}
