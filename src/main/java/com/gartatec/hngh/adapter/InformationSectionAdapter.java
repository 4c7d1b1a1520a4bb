/*
 * Shows CommonModel items as grid tiles with a picture and a caption, and reports a tap on a tile
 * by its position to a GridViewItemClickListener. getView reuses cells through the ViewHolder
 * stored in the view tag. It sets the caption size and turns off circular rounding on the picture,
 * then loads the image from the item's URL or, when the URL is empty, from its resource id.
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

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.ArrayList;

public class InformationSectionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<CommonModel> dataList;
    private GridViewItemClickListener listener;

    /**
     * Replaces the list by reference and redraws; getCount then reads the new list's size.
     */
    public void setNewDataList(ArrayList<CommonModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public InformationSectionAdapter(Context context, ArrayList<CommonModel> dataList) {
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
        // Items are not exposed through the adapter; getItem returns null for every position, so
        // callers index their own list.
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
        // A new cell is inflated and its two views cached in the holder; recycled cells reuse that
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_information_section_layout, parent, false);
            viewHolder.pic_iv = (SimpleDraweeView) convertView.findViewById(R.id.sort_img_iv);
            viewHolder.destription_tv = (TextView) convertView.findViewById(R.id.sort_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        viewHolder.pic_iv.getLayoutParams();
        // The value px2sp returns for 35 is passed to the single-argument setTextSize, which reads
        // it as sp.
        int dimensionPixelSize = CommonUtils.px2sp(mContext, 35.0F);
        viewHolder.destription_tv.setTextSize(dimensionPixelSize);
        // The rounding settings are read from the picture's hierarchy, changed, and set back, so
        // the hierarchy applies the non-circular shape.
        RoundingParams params = viewHolder.pic_iv.getHierarchy().getRoundingParams();
        params.setRoundAsCircle(false);
        viewHolder.pic_iv.getHierarchy().setRoundingParams(params);

        CommonModel commonModel = dataList.get(position);
        viewHolder.destription_tv.setText(commonModel.getText());
        // An empty URL selects the resource path, and a resource id of 0 falls back to
        // R.mipmap.loading; for example, URL "" with id 0 shows the loading image.
        if (commonModel.getImgUrl().equals("")) {
            int imgres = commonModel.getImgRes() == 0 ? R.mipmap.loading : commonModel.getImgRes();
            FrescoUtil.getInstance().loadResourceImage(viewHolder.pic_iv, imgres);
        } else {
            FrescoUtil.getInstance().loadNetImage(viewHolder.pic_iv, commonModel.getImgUrl());
        }

        // A new listener is set on each bind, capturing this call's position, so a recycled cell
        // reports the row it now shows.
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
    }

    public void setOnGridViewItemClickListener(GridViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface GridViewItemClickListener {
        void onGridViewItemClickListener(int position);
    }
}
