/*
 * Fills grid tiles from a list of CommonModel items, each showing the item's drawable resource and
 * its text, and reports a tap on a tile by position to a GridViewItemClickListener. getView
 * inflates a cell only when the grid has none to recycle, and keeps its looked-up views in a
 * ViewHolder stored as the view tag.
 */
package com.gartatec.hngh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.ArrayList;

public class LdfjsqAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<CommonModel> dataList;
    GridViewItemClickListener listener;

    /**
     * The new list is kept by reference and the grid redrawn, so getCount and getView read from it
     * afterwards.
     */
    public void setNewDataList(ArrayList<CommonModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public LdfjsqAdapter(Context context, ArrayList<CommonModel> dataList) {
        mContext = context;
        this.dataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed through the adapter; getItem returns null, so callers read the
        // data from their own list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //自定义item布局
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with false gives the cell layout params from the grid without
            // attaching it.
            convertView = mLayoutInflater.inflate(R.layout.item_ldfjsq_layout, parent, false);
            viewHolder.pic_iv = (SimpleDraweeView) convertView.findViewById(R.id.ldfjsq_iv);
            viewHolder.destription_tv = (TextView) convertView.findViewById(R.id.ldfjsq_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommonModel commonModel = dataList.get(position);
        // Only the resource id is used for the picture; the item's URL plays no part in this
        // adapter.
        FrescoUtil.getInstance().loadResourceImage(viewHolder.pic_iv, commonModel.getImgRes());
        viewHolder.destription_tv.setText(commonModel.getText());

        // The listener is replaced on every bind with the current position, so reused cells report
        // the right row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        RelativeLayout ldfjsq_content_rl;
        View right_line;
    }

    /**
     * The field is read when a tap happens, so a null listener means taps do nothing.
     */
    public void setOnGridViewItemClickListener(GridViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface GridViewItemClickListener {
        void onGridViewItemClickListener(int position);
    }
}
