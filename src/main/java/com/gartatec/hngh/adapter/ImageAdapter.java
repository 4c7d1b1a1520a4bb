/*
 * Binds a list of CommonModel items into grid cells that show a picture, a delete icon and a
 * description, and passes taps on those parts to listeners the caller registers. getView reuses
 * recycled cells through the ViewHolder kept in the view tag. It sizes the picture as a square of
 * a third of the screen width, then picks the image source and which controls to show from the
 * item's type, the isWrite and isShowEdittext flags and the item's complete state. Delete and
 * image taps report the value set by setAdaperType with the position, so one listener can serve
 * several adapters.
 */
package com.gartatec.hngh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<CommonModel> dataList;
    private String TAG = "ImageAdapter";
    /**
     * Passed back as the first argument of delete and image callbacks; it stays 1 unless
     * setAdaperType changes it.
     */
    private int adaperType = 1;
    private boolean isWrite = true;
    OnDeleteItemImgClickListener listener;
    private int isShowEdittext = 0;//是否显示编辑框
    OnImageViewClickListener onImageViewClickListener;//图片的点击事件
    private OnEditTextClickListener edittextClickListener;

    public void setAdaperType(int adaperType) {
        this.adaperType = adaperType;
    }

    /**
     * The list is kept by reference, not copied; the log call reads its size, so a null list
     * throws here.
     */
    public void setNewDataList(ArrayList<CommonModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
        MyLog.i(TAG, "ImageAdapter-setNewDataList: " + dataList.size());
    }

    /**
     * Each constructor sets at most one of the display flags; the others keep their field
     * defaults.
     */
    public ImageAdapter(Context context, ArrayList<CommonModel> dataList) {
        mContext = context;
        this.dataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * @param isShowEdittext 为1时隐藏描述
     */
    public ImageAdapter(Context context, ArrayList<CommonModel> dataList, int isShowEdittext) {
        mContext = context;
        this.dataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
        this.isShowEdittext = isShowEdittext;
    }

    public ImageAdapter(Context context, ArrayList<CommonModel> dataList, boolean isWrite) {
        mContext = context;
        this.dataList = dataList;
        this.isWrite = isWrite;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //自定义item布局
        ViewHolder viewHolder = null;
        // With no recycled view, a cell is inflated and its child views are looked up once and
        // cached in the holder, so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with false gives the cell layout params from the parent without
            // attaching it; the grid attaches it itself.
            convertView = mLayoutInflater.inflate(R.layout.item_zxsq_upload_img_layout, parent, false);
            viewHolder.picIv = (SimpleDraweeView) convertView.findViewById(R.id.zxsq_img_iv);
            viewHolder.deleteIv = (ImageView) convertView.findViewById(R.id.delete_zxsq_img_iv);
            viewHolder.destriptionTv = (TextView) convertView.findViewById(R.id.zxsq_img_description_tv);
            viewHolder.defaultBg = convertView.getBackground();
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 计算GrideView Item的宽高
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 px wide screen gives 1080 / 3 = 360, minus 20 leaves a 340 x 340 px
        // picture.
        int itemWidth = dm.widthPixels / 3;
        itemWidth -= 20;
        ViewGroup.LayoutParams layoutParams = viewHolder.picIv.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        viewHolder.picIv.setLayoutParams(layoutParams);


        CommonModel commonModel = dataList.get(position);
        // Reset before the type branch, because type 1 swaps in ic_default_img_bg and a recycled
        // cell would otherwise keep it for a type 0 or 2 item.
        convertView.setBackground(viewHolder.defaultBg);
        if (commonModel.getType() == 1) {
            // A type 1 URL containing "http" is fetched from the network; any other string is
            // treated as a local path.
            if (commonModel.getImgUrl().contains("http")) {
                FrescoUtil.getInstance().loadNetImage(viewHolder.picIv, commonModel.getImgUrl());
            } else {
                FrescoUtil.getInstance().loadLocalImage(viewHolder.picIv, commonModel.getImgUrl());
            }

            if (isWrite) {
                viewHolder.deleteIv.setVisibility(View.VISIBLE);
            }
            viewHolder.destriptionTv.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.mipmap.ic_default_img_bg);
        } else if (commonModel.getType() == 0) {
            // Type 0 loads a drawable resource id and hides both the delete icon and the
            // description.
            FrescoUtil.getInstance().loadResourceImage(viewHolder.picIv, commonModel.getImgRes());
            viewHolder.deleteIv.setVisibility(View.GONE);
            viewHolder.destriptionTv.setVisibility(View.GONE);
        } else if (commonModel.getType() == 2) {
            FrescoUtil.getInstance().loadNetImage(viewHolder.picIv, commonModel.getImgUrl());
            if (isWrite) {
                viewHolder.deleteIv.setVisibility(View.VISIBLE);
            }
            viewHolder.destriptionTv.setVisibility(View.VISIBLE);
        }
        // Runs after the type branch, so a value of 1 hides the description whatever the type set.
        if (isShowEdittext == 1) {
            viewHolder.destriptionTv.setVisibility(View.GONE);
        }
        viewHolder.destriptionTv.setText(commonModel.getDesc());
        // A complete item loses its delete icon, and its description is hidden when empty; getDesc
        // must not be null here.
        if (commonModel.isComplete()) {
            viewHolder.deleteIv.setVisibility(View.GONE);
            viewHolder.destriptionTv.setEnabled(false);
            if (commonModel.getDesc().equals("")) {
                viewHolder.destriptionTv.setVisibility(View.GONE);
            }
        }


        // The position goes into the tag on every bind, so a recycled icon reports the row it now
        // shows, not the one it was created for.
        viewHolder.deleteIv.setTag(position);

        final ViewHolder finalViewHolder1 = viewHolder;
        viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteItemImgClick(adaperType, (int) finalViewHolder1.deleteIv.getTag());
                }
            }
        });
        final ViewHolder finalViewHolder2 = viewHolder;
        // Runs after the complete check, so isWrite alone decides whether the description is
        // enabled, for complete items too.
        viewHolder.destriptionTv.setEnabled(isWrite);
        viewHolder.destriptionTv.setTag(position);
        viewHolder.destriptionTv.setTag(position);
        viewHolder.destriptionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edittextClickListener != null) {
                    edittextClickListener.onEditTextClick(finalViewHolder2.destriptionTv, (int) finalViewHolder2.destriptionTv.getTag());
                }
            }
        });
        // The picture and the whole cell fire the same callback, with the position captured at
        // this bind.
        viewHolder.picIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageViewClickListener != null) {
                    onImageViewClickListener.onImageViewClickListener(adaperType, position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageViewClickListener != null) {
                    onImageViewClickListener.onImageViewClickListener(adaperType, position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        SimpleDraweeView picIv;
        ImageView deleteIv;
        TextView destriptionTv;
        Drawable defaultBg;
    }

    /**
     * Handlers read the listener fields at click time, so a listener can be set after binding;
     * while a field is null, taps are ignored.
     */
    public void setOnDeleteItemImgClickListener(OnDeleteItemImgClickListener listener) {
        this.listener = listener;
    }

    public void setOnImageViewClickListener(OnImageViewClickListener onImageViewClickListener) {
        this.onImageViewClickListener = onImageViewClickListener;
    }

    public void setOnEdittextClickListener(OnEditTextClickListener edittextClickListener) {
        this.edittextClickListener = edittextClickListener;
    }

    /**
     * Only the two-argument methods of these interfaces are called by this adapter.
     */
    public interface OnImageViewClickListener {
        void onImageViewClickListener(int adaperType, int position);

        void onImageViewClickListener(int adaperType);
    }

    public interface OnDeleteItemImgClickListener {
        void onDeleteItemImgClick(int type, int position);

        void onDeleteItemImgClick(int type);
    }

    public interface OnEditTextClickListener {
        void onEditTextClick(TextView tv, int position);
    }
}
