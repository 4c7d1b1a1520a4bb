/*
 * Feeds one group's service list into a grid as a plain BaseAdapter, reusing inflated cells
 * through a holder stored in the view's tag. Each cell shows the service name, split over two
 * lines when it is exactly eight characters long, and a logo loaded through FrescoUtil. Tapping a
 * cell hands its model to the OnShowHistoryListener, which comes from either the four-argument
 * constructor or setOnShowHistoryListener. setNewData swaps the whole list and redraws.
 */
package com.gartatec.hngh.adapter.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.ServiceInfo;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

/**
 * 服务列表适配器
 */

public class ServiceItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServiceItemModel> list;
    private int layoutRes;

    /**
     * Leaves the history listener null, so taps do nothing until setOnShowHistoryListener is
     * called.
     */
    public ServiceItemAdapter(Context mContext, List<ServiceItemModel> list, int layoutRes) {
        this.mContext = mContext;
        this.list = list;
        this.layoutRes = layoutRes;
    }

    OnServiceItemClickListner listner;

    OnShowHistoryListener onShowHistoryListener;

    public ServiceItemAdapter(Context mContext, List<ServiceItemModel> list, int layoutRes, OnShowHistoryListener onShowHistoryListener) {
        this.mContext = mContext;
        this.list = list;
        this.layoutRes = layoutRes;
        this.onShowHistoryListener = onShowHistoryListener;
    }

    public void setNewData(List<ServiceItemModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as from setNewData(null), shows an empty grid rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder filled here is cached in the view's tag so
            // recycled views skip these lookups.
            convertView = LayoutInflater.from(mContext).inflate(layoutRes, null);

            holder.itemText = (TextView) convertView
                    .findViewById(R.id.sort_name_tv);

            holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.sort_img_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ServiceItemModel item = list.get(position);
        holder.itemText.setText(item.getName());
        // An eight-character name such as ABCDEFGH is shown as ABCD, a line break, then EFGH; any
        // other length is shown as is.
        if (item.getName().length() == 8) {
            holder.itemText.setText(item.getName().substring(0, 4) + "\n" + item.getName().substring(4, 8));
        } else {
            holder.itemText.setText(item.getName());
        }

        FrescoUtil.getInstance().loadNetImage(holder.itemImg, item.getLogoPath());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShowHistoryListener != null) {
                    // The item is read from the current list at click time, so after setNewData
                    // the same index refers to the new list.
                    onShowHistoryListener.showHistory(list.get(position));
                }
            }
        });
        return convertView;
    }


    public interface OnServiceItemClickListner {
        void onServiceItemClick(ServiceInfo item);
    }

    public void setOnServiceItemClickListner(OnServiceItemClickListner listner) {
        this.listner = listner;
    }


    public void setOnShowHistoryListener(OnShowHistoryListener onShowHistoryListener) {
        this.onShowHistoryListener = onShowHistoryListener;
    }

    public interface OnShowHistoryListener {
        void showHistory(ServiceItemModel item);
    }

    /**
     * Caches the name and logo views of one inflated cell.
     */
    class ViewHolder {
        TextView itemText;
        SimpleDraweeView itemImg;
    }
}
