/*
 * Sets up long-press drag-and-drop for a RecyclerView in which one adapter position stays fixed.
 * ItemTouchHelper asks getMovementFlags whether an item may be picked up and asks onMove whether
 * it may pass another item; both refuse the filtered position. Events go to an OnMoveListen in
 * this order: start, one call for each accepted swap, then finish. This class changes no list data
 * itself.
 */
package com.gartatec.hngh.viewModel;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.gartatec.hngh.utils.MyLog;

public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnMoveListen onMoveListen;
    private String Tag = "MyItemTouchHelperCallback";
    /**
     * The adapter position that can be neither dragged nor dropped onto. With -1, no valid
     * position matches, so every item can move.
     */
    private int filterPosition = -1;

    public MyItemTouchHelperCallback(OnMoveListen onMoveListen, int filterPosition) {
        this.onMoveListen = onMoveListen;
        this.filterPosition = filterPosition;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed in all four directions and swipe flags are always 0. The filtered item
        // gets no flags at all, so a long press on it does nothing.
        int adapterPosition = viewHolder.getAdapterPosition();
        int dragFlags;
        if (filterPosition != adapterPosition) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        } else {
            return makeMovementFlags(0, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Stops the parent from intercepting touch events, so an enclosing scrolling view cannot
        // take over the gesture during a drag.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        int fromPosition = source.getAdapterPosition();//得到拖动ViewHolder的position
        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
        // Returning true tells ItemTouchHelper that the swap happened, so OnMoveCallBack must
        // update the adapter to match. Example: with filterPosition 0, moving 3 onto 2 is
        // reported; moving 3 onto 0 returns false and nothing is reported.
        if (filterPosition != toPosition && fromPosition != filterPosition) {//两个ViewHolder交换位置
            MyLog.showLog(Tag, "onMove fromPosition = " + fromPosition + "; toPosition = " + toPosition);
            if (onMoveListen != null) {
                onMoveListen.OnMoveCallBack(fromPosition, toPosition);
            }
            return true;
        }
        return false;
    }

    /**
     * Swipes never reach this method, because getMovementFlags gives no swipe directions.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The start callback fires only when a drag begins; the later call with the idle state is
        // just logged.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (onMoveListen != null) {
                onMoveListen.OnStartMoveCallBack();
            }
        }
        MyLog.showLog(Tag, "onSelectedChanged 选中State:" + actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper calls this method when the gesture ends. The super call resets the item
        // view before the finish callback runs.
        super.clearView(recyclerView, viewHolder);
        MyLog.showLog(Tag, "clearView 位置:" + viewHolder.getAdapterPosition());
        if (onMoveListen != null) {
            onMoveListen.OnMoveFinishCallBack();
        }
    }

    public interface OnMoveListen {
        void OnStartMoveCallBack();

        void OnMoveCallBack(int posOne, int posTwo);

        void OnMoveFinishCallBack();
    }
}
