/*
 * Renders each CommonModel as a centered text chip built in code. A chip is highlighted when its
 * model reports isSelected(), and a tap is reported as a position to an OnTypeClickListener. The
 * adapter never changes selection itself. To move the highlight, a caller must update isSelected
 * on the models and then call setNewData or notifyDataSetChanged.
 */
package com.gartatec.hngh.adapter.flwq;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;

public class ZxzxTypeAdapter extends BaseAdapter {
    private ArrayList<CommonModel> data;
    private Context mContext;
    private OnTypeClickListener listtener;
    private String TAG = ZxzxTypeAdapter.class.getSimpleName();
    /**
     * When from is 1 the chips use the x43 text size; any other value uses x40.
     */
    private int from;
    public ZxzxTypeAdapter(Context context, ArrayList<CommonModel> data, int from) {
        mContext = context;
        this.data = data;
        this.from = from;
    }

    public void setNewData(ArrayList<CommonModel> data) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.data = data == null ? new ArrayList<CommonModel>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        View view = null;
        TextView textView= null;
        // A recycled convertView must be the TextView built here. The 38dp height and centering
        // are set only once, when the view is created.
        if(convertView==null){
            textView = new TextView(mContext);
            int height = DensityUtil.dip2px(38);
            textView.setHeight(height);
            textView.setGravity(Gravity.CENTER);
            view = textView;
        }else{
            textView = (TextView)convertView;
            view = convertView;
        }
        // The background is reset to unchecked on every bind before the selection test, so a
        // recycled chip does not keep an earlier highlight.
        textView.setBackgroundResource(R.mipmap.ic_small_flzx_uncheck);
        textView.setText(data.get(position).getText());
        if (from ==1){
            // The dimension is read in pixels and converted with px2sp before it is passed to
            // setTextSize.
            textView.setTextSize(CommonUtils.px2sp(mContext, mContext.getResources().getDimension(R.dimen.x43)));
        }else{
            textView.setTextSize(CommonUtils.px2sp(mContext, mContext.getResources().getDimension(R.dimen.x40)));
        }
        if(data.get(position).isSelected()){
            textView.setBackgroundResource(R.mipmap.ic_small_flzx_checked);
        }
        textView.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
        // The tag holds the current position and is read back in the click handler, so a recycled
        // chip reports the row it shows now.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listtener != null)
                    listtener.onTypeClick((int)v.getTag());
            }
        });
        return view;
    }

    public void setOnTypeClickListtener(OnTypeClickListener listtener){
        this.listtener = listtener;
    }

    public interface OnTypeClickListener{
        void onTypeClick(int position);
    }
}
