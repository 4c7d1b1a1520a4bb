package com.gartatec.hngh.viewModel;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.App;
import com.gartatec.hngh.adapter.HomeGridAdapter;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.utils.MyLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The service hall's editor of the apps shown on Home. "编辑" swaps the hall for the editor: the
 * Home apps on top (tap to take one off, long-press to drag it to a new place) and every other
 * service below (tap to add). "完成" stores the new list in App and uploads it as the user's
 * Home apps. Until the user has chosen any, Home shows the default apps, and so does the editor.
 */
public class ServiceFragmentViewModel {

    private static final String TAG = "ServiceFragmentViewModel";
    private static final int SPAN_COUNT = 5;

    private final View contentView;
    private final View editView;
    private final TextView rightEditTv;
    private final HomeGridAdapter homeAdapter;
    private final HomeGridAdapter otherAdapter;
    private final List<ServiceItemModel> homeList = new ArrayList<>();
    private final List<ServiceItemModel> otherList = new ArrayList<>();
    private final HomeFragmentViewModel homeFragmentViewModel = new HomeFragmentViewModel();

    private List<ServiceItemModel> userHomeList = new ArrayList<>();
    private List<ServiceItemModel> allList = new ArrayList<>();
    private List<ServiceItemModel> defaultHomeList = new ArrayList<>();
    private boolean isEditing = false;

    public ServiceFragmentViewModel(View contentView, TextView rightEditTv, View editView,
                                    RecyclerView showHomeYyRy, RecyclerView showAllYyRy) {
        this.contentView = contentView;
        this.rightEditTv = rightEditTv;
        this.editView = editView;

        homeAdapter = new HomeGridAdapter(homeList, 0);
        showHomeYyRy.setLayoutManager(new GridLayoutManager(showHomeYyRy.getContext(), SPAN_COUNT));
        showHomeYyRy.setAdapter(homeAdapter);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position < homeList.size()) {
                    homeList.remove(position);
                    refreshOtherList();
                }
            }
        });
        new ItemTouchHelper(new MyItemTouchHelperCallback(new MyItemTouchHelperCallback.OnMoveListen() {
            @Override
            public void OnStartMoveCallBack() {
            }

            @Override
            public void OnMoveCallBack(int posOne, int posTwo) {
                homeList.add(posTwo, homeList.remove(posOne));
                homeAdapter.notifyItemMoved(posOne, posTwo);
            }

            @Override
            public void OnMoveFinishCallBack() {
            }
        }, -1)).attachToRecyclerView(showHomeYyRy);

        otherAdapter = new HomeGridAdapter(otherList, 1);
        showAllYyRy.setLayoutManager(new GridLayoutManager(showAllYyRy.getContext(), SPAN_COUNT));
        showAllYyRy.setAdapter(otherAdapter);
        otherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position < otherList.size()) {
                    homeList.add(otherList.get(position));
                    refreshOtherList();
                }
            }
        });

        rightEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditing) {
                    finishEdit();
                } else {
                    startEdit();
                }
            }
        });
        showEditView(false);
    }

    /**
     * @param userHomeList      the user's Home apps (App's list; empty when none chosen)
     * @param allList           every service of the hall
     * @param homeCategoryItems the default Home apps
     */
    public void initViewShowData(List<ServiceItemModel> userHomeList, ArrayList<ServiceItemModel> allList,
                                 List<ServiceItemModel> homeCategoryItems) {
        this.userHomeList = userHomeList == null ? new ArrayList<ServiceItemModel>() : userHomeList;
        this.allList = allList == null ? new ArrayList<ServiceItemModel>() : allList;
        this.defaultHomeList = homeCategoryItems == null ? new ArrayList<ServiceItemModel>() : homeCategoryItems;
        if (!isEditing) {
            resetHomeList();
        }
    }

    private void resetHomeList() {
        homeList.clear();
        List<ServiceItemModel> source = userHomeList.isEmpty() ? defaultHomeList : userHomeList;
        for (ServiceItemModel item : source) {
            if (!item.getIsShowLocal()) {
                homeList.add(item);
            }
        }
        refreshOtherList();
    }

    /**
     * Services not on Home, each once, in hall order.
     */
    private void refreshOtherList() {
        Set<String> ids = new HashSet<>();
        for (ServiceItemModel item : homeList) {
            ids.add(item.getId());
        }
        otherList.clear();
        for (ServiceItemModel item : allList) {
            if (!item.getIsShowLocal() && ids.add(item.getId())) {
                otherList.add(item);
            }
        }
        homeAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    private void startEdit() {
        if (App.getInstance().getUserInfo() == null) {
            Toast.makeText(rightEditTv.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        resetHomeList();
        showEditView(true);
    }

    private void finishEdit() {
        showEditView(false);
        List<ServiceItemModel> source = userHomeList.isEmpty() ? defaultHomeList : userHomeList;
        if (sameIds(source, homeList)) {
            return;
        }
        List<ServiceItemModel> locals = new ArrayList<>();
        for (ServiceItemModel item : userHomeList) {
            if (item.getIsShowLocal()) {
                locals.add(item);
            }
        }
        userHomeList.clear();
        userHomeList.addAll(homeList);
        userHomeList.addAll(locals);
        MyLog.i(TAG, "首页应用更新：" + homeList.size());
        homeFragmentViewModel.uploadUserListId(homeList);
    }

    private static boolean sameIds(List<ServiceItemModel> source, List<ServiceItemModel> edited) {
        List<String> sourceIds = new ArrayList<>();
        for (ServiceItemModel item : source) {
            if (!item.getIsShowLocal()) {
                sourceIds.add(item.getId());
            }
        }
        List<String> editedIds = new ArrayList<>();
        for (ServiceItemModel item : edited) {
            editedIds.add(item.getId());
        }
        return sourceIds.equals(editedIds);
    }

    private void showEditView(boolean editing) {
        isEditing = editing;
        rightEditTv.setText(editing ? "完成" : "编辑");
        contentView.setVisibility(editing ? View.GONE : View.VISIBLE);
        editView.setVisibility(editing ? View.VISIBLE : View.GONE);
    }
}
