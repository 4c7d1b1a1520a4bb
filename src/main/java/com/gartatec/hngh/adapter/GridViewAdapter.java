/*
 * Backs a draggable grid of channel tags. Each CommonModel becomes a TagView whose text size
 * depends on the label's length, and every position except 0 shows a delete icon. As
 * OnItemMovedListener it reorders mDatas when a tag is dragged. As TagView.OnTagDeleteListener it
 * converts a delete tap into an adapter position and passes it to OnTabClickListener.
 * getNewsDataList returns the live list, so it reflects moves as they happen.
 */
package com.gartatec.hngh.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.view.handygridview.TagView;
import com.gartatec.hngh.view.handygridview.scrollrunner.OnItemMovedListener;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;

public class GridViewAdapter extends BaseAdapter implements OnItemMovedListener, TagView.OnTagDeleteListener {

    private String TAG = "GridViewAdapter";
    private Context context;
    /**
     * Taken from getView's parent on the first bind; onDelete needs it to map a child view back to
     * an adapter position.
     */
    private GridView mGridView;
    /**
     * The constructor copies the given items into this list, while setData replaces it with the
     * caller's list itself.
     */
    private ArrayList<CommonModel> mDatas = new ArrayList<CommonModel>();

    private boolean inEditMode = false;
    private OnTabClickListener listener;

    public GridViewAdapter(Context c, ArrayList<CommonModel> datas) {
        this.context = c;
        mDatas.addAll(datas);
    }

    public void setData(ArrayList<CommonModel> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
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
        // The position doubles as the id, so ids change when tags are moved.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes the adapter is only ever attached to a GridView.
        if (mGridView == null)
            mGridView = (GridView) parent;
        TagView localView = null;
        if (convertView == null) {
            // Background, single line, 38dp height and centering are set once, when the view is
            // created; recycled views keep them.
            localView = new TagView(context);
            localView.setBackgroundDrawable(localView.getContext().getResources().getDrawable(R.drawable.bg_tab_solid_conners_light_blue));
            localView.setMaxLines(1);
            localView.setHeight(DensityUtil.dip2px(38f));
            localView.setGravity(Gravity.CENTER);
            convertView = localView;
        } else {
            localView = (TagView) convertView;
        }
        // Position 0 is the fixed tag, so it never shows the delete icon.
        if (!isFixed(position))
            localView.showDeleteIcon(true);
        else
            localView.showDeleteIcon(false);
        CommonModel model = mDatas.get(position);
        localView.setText(model.getText());
        // Two- and three-character labels get x15 and four-character labels get x13; any other
        // length keeps whatever size the view already had, which for a recycled view is the size
        // used for its previous label.
        if (model.getText().length()==2) {
            localView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertView.getContext().getResources().getDimension(R.dimen.x15));
        }else if (model.getText().length()==3){
            localView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertView.getContext().getResources().getDimension(R.dimen.x15));
        }else if (model.getText().length()==4){
            localView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertView.getContext().getResources().getDimension(R.dimen.x13));
        }
        // Every tag reports deletes to this adapter, which works out the position in onDelete.
        localView.setOnTagDeleteListener(this);
        return convertView;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // to is an index into the list after the removal: for [A,B,C,D], moving from 3 to 1
        // removes D to leave [A,B,C], then inserts it to give [A,D,B,C].
        CommonModel animal = mDatas.remove(from);
        mDatas.add(to, animal);
        for (int i = 0; i < mDatas.size(); i++) {
            MyLog.i(TAG, "TAB: " + mDatas.get(i).getText());
        }
    }

    @Override
    public boolean isFixed(int position) {
        // Only the first position is fixed; both the delete icon and onDelete check this method.
        return position == 0;
    }

    public ArrayList<CommonModel> getNewsDataList() {
        // Returns the adapter's own list, not a copy, so changes made through it affect the grid.
        return mDatas;
    }

    @Override
    public void onDelete(View v) {
        // indexOfChild counts only visible children, and -1 means v is not a child. The fixed
        // position is rejected after the offset is added, so child 2 with first visible position 3
        // becomes position 5.
        int newsIndex = mGridView.indexOfChild(v);
        if (newsIndex < 0) {
            return;
        }
        newsIndex += mGridView.getFirstVisiblePosition();
        if (isFixed(newsIndex)) {
            return;
        }

        // The adapter does not remove the item here; it only reports the position.
        if (listener != null) {
            listener.onTabClick(newsIndex);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    OnUpdateChannelListDataListener updateChannelListDataListener;

    public void setOnUpdateList(OnUpdateChannelListDataListener updateChannelListDataListener) {
        this.updateChannelListDataListener = updateChannelListDataListener;
    }

    public interface OnUpdateChannelListDataListener {
        void OnUpdateListData(ArrayList<CommonModel> datas);
    }

}
