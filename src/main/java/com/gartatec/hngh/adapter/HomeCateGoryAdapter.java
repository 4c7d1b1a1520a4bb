/*
 * Turns ServiceItemModel items into grid cells with an image and a name, sized by the column count
 * given at construction. The image comes from a local resource when the model says so, and
 * otherwise from a placeholder or a network path through FrescoUtil. Taps are reported by position
 * to HomeGridViewItemClickListener. After each cell is bound, its measured height is reported to
 * BackGridViewItemSize.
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
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;

import java.util.List;

public class HomeCateGoryAdapter extends BaseAdapter {

    private List<ServiceItemModel> dataList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Picks 115, 130 or 140 px images for 4, 3 or any other column count.
     */
    private int numColumns = 0;

    public HomeCateGoryAdapter(Context mContext, List<ServiceItemModel> dataList, int numColumns) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.numColumns = numColumns;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setNewDataList(List<ServiceItemModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model itself, unlike getItemId, which is just the position.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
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
        ViewGroup.LayoutParams params = viewHolder.pic_iv.getLayoutParams();
        // Sizes are raw pixels, not dp; for example, 3 columns gives a 130x130 px image on every
        // density.
        if (numColumns == 4) {
            params.width = 115;
            params.height = 115;
        } else if (numColumns == 3) {
            params.width = 130;
            params.height = 130;
        } else {
            params.width = 140;
            params.height = 140;
        }
        viewHolder.pic_iv.setLayoutParams(params);
        ServiceItemModel model = dataList.get(position);
        viewHolder.destription_tv.setText(model.getName());
        // The local flag takes priority: such items never touch FrescoUtil, even if they have a
        // logo path.
        if (model.getIsShowLocal()) {
            viewHolder.pic_iv.setImageResource(model.getLocalRes());
        } else {
            // Writing "".equals tolerates a null path; a null path is not treated as empty and
            // goes on to loadNetImage.
            if ("".equals(model.getLogoPath())) {
                FrescoUtil.getInstance().loadResourceImage(viewHolder.pic_iv, R.mipmap.loading);
            } else {
                FrescoUtil.getInstance().loadNetImage(viewHolder.pic_iv, model.getLogoPath());
            }
        }
        // A listener is attached on every bind, capturing the current position, so a recycled cell
        // reports the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGridViewItemClickListener(position);
                }
            }
        });
        final View finalConvertView = convertView;
        // getHeight on a view that has not been laid out yet returns 0; posting defers the read to
        // a later turn of the main thread's queue, after the pending layout.
        convertView.post(new Runnable() {
            @Override
            public void run() {
                int height = finalConvertView.getHeight();
                MyLog.showLog("HomeCateGoryAdapter height", height);
                // The callback fires on every bind, so the same position may be reported many
                // times as cells are recycled.
                if (backGridViewItemSize != null) {
                    backGridViewItemSize.onViewSize(position, height);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        SimpleDraweeView pic_iv;
        TextView destription_tv;
    }

    private HomeGridViewItemClickListener listener;

    public interface HomeGridViewItemClickListener {
        void onGridViewItemClickListener(int position);
    }

    public void setOnGridViewItemClickListener(HomeGridViewItemClickListener listener) {
        this.listener = listener;
    }

    private BackGridViewItemSize backGridViewItemSize;

    public void setBackGridViewItemSize(BackGridViewItemSize backGridViewItemSize) {
        this.backGridViewItemSize = backGridViewItemSize;
    }

    public interface BackGridViewItemSize {
        void onViewSize(int position, int height);

    }
}
