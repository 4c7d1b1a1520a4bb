/*
 * Lets the user attach images to a form in three grids, keeps each grid's item list in step with
 * the FlyzZxsqModel held by ZxsqActivity, and posts EventBus messages to step back or submit. Item
 * type 1 is a local path, 2 is a URL containing "http", and 0 is the trailing add button; adapter
 * type 1 drives picFirstList, 2 drives picSecondList and 3 drives picList. Tapping an add button
 * stores that grid's type in selectImageType, checks camera and then storage permission, and opens
 * the picker. The picked paths come back through onActivityResult, handler and takeSuccess, which
 * rely on selectImageType still naming the same grid.
 */
package com.gartatec.hngh.fragment.flwq.zxsq;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flwq.ZxsqActivity;
import com.gartatec.hngh.adapter.ImageAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.FlyzZxsqModel;
import com.gartatec.hngh.previewImage.imagedetail.PreviewImageActivity;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.view.MyGridView;
import com.gartatec.hngh.view.MySheetPop;
import com.pictureselector.PictureSelectorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 法律援助材料信息上传fragment
@ContentView(R.layout.fragment_zxsq_img_upload)
public class ZxsqImgUploadFragment extends BaseFragment implements ImageAdapter.OnDeleteItemImgClickListener,
        ImageAdapter.OnImageViewClickListener, ImageAdapter.OnEditTextClickListener {


    @ViewInject(R.id.upload_img_parent_scroll)
    ScrollView upload_img_parent_scroll;

    /**
     * Grid for picList (adapter type 3); takeSuccess and appendImageList also use it when
     * selectImageType is neither 1 nor 2.
     */
    @ViewInject(R.id.zxsq_upload_gv)
    MyGridView zxsq_upload_gv;

    @ViewInject(R.id.upload_img_pre_view_tv)
    TextView upload_img_pre_view_tv;

    @ViewInject(R.id.upload_img_next_tv)
    TextView upload_img_next_tv;

    @ViewInject(R.id.upload_tips_tv)
    TextView upload_tips_tv;

    /**
     * Grid for picFirstList (adapter type 1); showWriteCommentView tests view ancestry against it
     * to find which list to edit.
     */
    @ViewInject(R.id.gv_hkb)
    MyGridView gv_hkb;

    /**
     * Grid for picSecondList (adapter type 2), which takeSuccess caps at one image.
     */
    @ViewInject(R.id.gv_jjzm)
    MyGridView gv_jjzm;

    ZxsqActivity activity;
    /**
     * Backing lists for the three adapters, each holding images plus at most one trailing add
     * item; appendImageList and doDelImage hand the model new lists holding only the type 1 and 2
     * items.
     */
    ArrayList<CommonModel> picList;
    ArrayList<CommonModel> picFirstList;
    ArrayList<CommonModel> picSecondList;
    ImageAdapter imageAdapter;
    ImageAdapter imageAdapterFirst;
    ImageAdapter imageAdapterSecond;
    /**
     * Shared with ZxsqActivity; its stat decides whether the grids are editable and what the
     * bottom button does.
     */
    FlyzZxsqModel flyzZxsqModel;
    private static MySheetPop popWindow;
    /**
     * Grid chosen at the last add-button tap: 1, 2 or 3. The initial 0 takes the picList branches
     * of takeSuccess and appendImageList.
     */
    private int selectImageType = 0;
    /**
     * Picker limit for grids 1 and 3, read from the model in init; the caps that appendImageList
     * enforces (8 and 1) are passed separately by takeSuccess.
     */
    private int maxNum = 0;
    boolean isCanAdd = true;
    /**
     * Set once a system prompt has been shown, so a later false rationale result is read as a
     * standing refusal rather than a first ask.
     */
    private boolean storagePermissionRequested = false;
    private boolean cameraPermissionRequested = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered here and released in onDestroyView, so onEvent receives posts only while the
        // view exists.
        EventBus.getDefault().register(this);
        // The host must be a ZxsqActivity or this cast throws ClassCastException.
        activity = (ZxsqActivity) getActivity();
        flyzZxsqModel = activity.getZxsqModel();

        picList = new ArrayList<>();
        picFirstList = new ArrayList<>();
        picSecondList = new ArrayList<>();
        MyLog.i(TAG, "flyzZxsqModel.getStat()：" + flyzZxsqModel.getStat());
        // 状态为1、2、4时不设置描述编辑监听
        if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 ||
                flyzZxsqModel.getStat() == 4) {
            imageAdapter = new ImageAdapter(mContext, picList, false);
            imageAdapterFirst = new ImageAdapter(mContext, picFirstList, false);
            imageAdapterSecond = new ImageAdapter(mContext, picSecondList, false);
        } else {
            // Editable states (any stat other than 1, 2 or 4) register this fragment for
            // description taps, which open showWriteCommentView.
            imageAdapter = new ImageAdapter(mContext, picList);
            imageAdapter.setOnEdittextClickListener(this);
            imageAdapterFirst = new ImageAdapter(mContext, picFirstList);
            imageAdapterFirst.setOnEdittextClickListener(this);
            imageAdapterSecond = new ImageAdapter(mContext, picSecondList);
            imageAdapterSecond.setOnEdittextClickListener(this);
        }
        // These numbers come back as the type argument in the delete and image-click callbacks,
        // which is how onDeleteItemImgClick and onImageViewClickListener choose the list.
        imageAdapter.setAdaperType(3);
        imageAdapterFirst.setAdaperType(1);
        imageAdapterSecond.setAdaperType(2);

        maxNum = flyzZxsqModel.getMaxImageNum();//图片最大值

        zxsq_upload_gv.setAdapter(imageAdapter);
        gv_hkb.setAdapter(imageAdapterFirst);
        gv_jjzm.setAdapter(imageAdapterSecond);


        // 未保存过信息时只放入添加图片按钮
        if ((flyzZxsqModel.getStat() == -1 && !flyzZxsqModel.isSaveInfo())) {
            // Each list starts with only the type 0 add item, so the first tap in any grid goes to
            // checkCameraPermission.
            CommonModel addModel = new CommonModel();
            addModel.setImgRes(R.mipmap.ic_zxsq_add_img);
            addModel.setType(0);
            picList.add(addModel);
            imageAdapter.setNewDataList(picList);

            CommonModel addModel2 = new CommonModel();
            addModel2.setImgRes(R.mipmap.ic_zxsq_add_img);
            addModel2.setType(0);
            picFirstList.add(addModel);
            imageAdapterFirst.setNewDataList(picFirstList);

            CommonModel addModel3 = new CommonModel();
            addModel3.setImgRes(R.mipmap.ic_zxsq_add_img);
            addModel3.setType(0);
            picSecondList.add(addModel);
            imageAdapterSecond.setNewDataList(picSecondList);

        } else {
            // setdata runs only when all three saved lists are non-empty; in that case the submit
            // button turns blue and the activity is marked as having its images.
            if (flyzZxsqModel.getImgList().size() > 0 &&
                    flyzZxsqModel.getImgHkbList().size() > 0 &&
                    flyzZxsqModel.getImgJjzmList().size() > 0) {
                upload_img_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
                setdata();
                activity.isImageComplete = true;
            }

            // For stat -1, makes sure picList ends with an add item. The test covers both an empty
            // list and one whose last item is an image, so an existing trailing add item is not
            // duplicated.
            if (flyzZxsqModel.getStat() == -1 && (picList.isEmpty() || !(picList.get(picList.size() - 1).getType() == 0))) {
                CommonModel addModel = new CommonModel();
                addModel.setImgRes(R.mipmap.ic_zxsq_add_img);
                addModel.setType(0);
                picList.add(addModel);
                imageAdapter.setNewDataList(picList);
            }
            // The other two grids get a trailing add item here only when the model already holds
            // images for them; for stat 3, setdata has already appended theirs.
            if (flyzZxsqModel.getImgHkbList().size() > 0 && flyzZxsqModel.getStat() == -1) {
                if (picFirstList.isEmpty() || !(picFirstList.get(picFirstList.size() - 1).getType() == 0)) {
                    CommonModel addModel = new CommonModel();
                    addModel.setImgRes(R.mipmap.ic_zxsq_add_img);
                    addModel.setType(0);
                    picFirstList.add(addModel);
                    imageAdapterFirst.setNewDataList(picFirstList);
                }
            }
            if (flyzZxsqModel.getImgJjzmList().size() > 0 && flyzZxsqModel.getStat() == -1) {
                if (picSecondList.isEmpty() || !(picSecondList.get(picSecondList.size() - 1).getType() == 0)) {
                    CommonModel addModel = new CommonModel();
                    addModel.setImgRes(R.mipmap.ic_zxsq_add_img);
                    addModel.setType(0);
                    picSecondList.add(addModel);
                    imageAdapterSecond.setNewDataList(picSecondList);
                }
            }
        }


        // Delete and image taps from all three adapters arrive here with the adapter type and are
        // routed by onDeleteItemImgClick and onImageViewClickListener.
        imageAdapterFirst.setOnDeleteItemImgClickListener(this);
        imageAdapterFirst.setOnImageViewClickListener(this);
        imageAdapterSecond.setOnDeleteItemImgClickListener(this);
        imageAdapterSecond.setOnImageViewClickListener(this);
        imageAdapter.setOnDeleteItemImgClickListener(this);
        imageAdapter.setOnImageViewClickListener(this);


        // The label marks this page as the last step: formType 0 shows four steps and any other
        // value shows three. Stat 1, 2 or 4 hides the button, and other stats keep the layout's
        // text.
        if (flyzZxsqModel.getStat() == -1 || flyzZxsqModel.getStat() == 3)
        {
            if (flyzZxsqModel.getFormType() == 0)
            {
                upload_img_next_tv.setText("提交（4/4）");
            } else {
                upload_img_next_tv.setText("提交（3/3）");
            }
        } else if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 ||
                flyzZxsqModel.getStat() == 4)
        {
            upload_img_next_tv.setVisibility(View.GONE);
        }

    }

    /**
     * 处理已保存的图片信息，移除本地不存在的图片
     **/
    private void setdata() {
        // The adapter lists are empty when init calls this, so these calls fill them with the
        // saved items before filtering.
        picFirstList.addAll(flyzZxsqModel.getImgHkbList());
        picSecondList.addAll(flyzZxsqModel.getImgJjzmList());
        picList.addAll(flyzZxsqModel.getImgList());
        // 先判断本机本地存在不  不存在就移除

        if (flyzZxsqModel.getStat() == 3) {
            for (int i = 0; i < picFirstList.size(); i++) {
                picFirstList.get(i).setComplete(false);
                if (picFirstList.get(i).getImgUrl().contains("http")) {
                    picFirstList.get(i).setType(2);
                } else {
                    picFirstList.get(i).setType(1);
                }
            }
            for (int i = 0; i < picSecondList.size(); i++) {
                picSecondList.get(i).setComplete(false);
                if (picSecondList.get(i).getImgUrl().contains("http")) {
                    picSecondList.get(i).setType(2);
                } else {
                    picSecondList.get(i).setType(1);
                }
            }
            for (int i = 0; i < picList.size(); i++) {
                picList.get(i).setComplete(false);
                if (picList.get(i).getImgUrl().contains("http")) {
                    picList.get(i).setType(2);
                } else {
                    picList.get(i).setType(1);
                }
            }
        }

        // Walks from the end so that removing an item does not shift indices still to be visited.
        // Only local paths (no "http") are checked against the file system, so remote items always
        // stay.
        for (int i = picFirstList.size() - 1; i >= 0; i--) {
            if (!picFirstList.get(i).getImgUrl().contains("http")) {
                if (!(new File(picFirstList.get(i).getImgUrl())).exists()) {
                    picFirstList.remove(i);
                }
            }
        }
        for (int i = picSecondList.size() - 1; i >= 0; i--) {
            if (!picSecondList.get(i).getImgUrl().contains("http")) {
                if (!(new File(picSecondList.get(i).getImgUrl())).exists()) {
                    picSecondList.remove(i);
                }
            }
        }
        for (int i = picList.size() - 1; i >= 0; i--) {
            if (!picList.get(i).getImgUrl().contains("http")) {
                if (!(new File(picList.get(i).getImgUrl())).exists()) {
                    picList.remove(i);
                }
            }
        }
        flyzZxsqModel.setImgHkbList(picFirstList);
        flyzZxsqModel.setImgJjzmList(picSecondList);
        flyzZxsqModel.setImgList(picList);


        // 根据类型添加＋
        if (flyzZxsqModel.getStat() == 3) {
            if (picFirstList.size() < 8) {
                CommonModel addModel2 = new CommonModel();
                addModel2.setImgRes(R.mipmap.ic_zxsq_add_img);
                addModel2.setType(0);
                picFirstList.add(addModel2);
            }
        }
        if (flyzZxsqModel.getStat() == 3) {
            if (picSecondList.size() < 1) {
                CommonModel addModel2 = new CommonModel();
                addModel2.setImgRes(R.mipmap.ic_zxsq_add_img);
                addModel2.setType(0);
                picSecondList.add(addModel2);
            }
        }
        if (flyzZxsqModel.getStat() == 3) {
            if (picList.size() < 8) {
                CommonModel addModel3 = new CommonModel();
                addModel3.setImgRes(R.mipmap.ic_zxsq_add_img);
                addModel3.setType(0);
                picList.add(addModel3);
            }
        }

        // All three grids are refreshed because setdata may have changed any of them.
        imageAdapterFirst.notifyDataSetChanged();
        imageAdapterSecond.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(EventUtil event) {
        eventUtil = event;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            if (eventUtil.getMsg().equals("save_flyz")) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in init.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 将选择的图片路径集合放入适配器
     **/
    public void appendImageList(List<String> paths, ArrayList<CommonModel> listAdapter, int maxNum1) {


        // A null or empty path list skips the list changes, but the button, model and tip updates
        // below still run for the current contents.
        if (paths != null && paths.size() > 0) {
            // 去除＋
            if (listAdapter.size() <= maxNum1) {
                for (int i = 0; i < listAdapter.size(); i++) {
                    if (listAdapter.get(i).getType() == 0) {
                        listAdapter.remove(i);
                    }
                }
            }
            // 添加数据源
            List<CommonModel> tempPicList = new ArrayList<>();
            // New items are local images (type 1) with an empty description.
            for (int i = 0; i < paths.size(); i++) {
                MyLog.i(TAG, "takeSuccess：" + paths.get(i));
                CommonModel picModel = new CommonModel();
                picModel.setImgUrl(paths.get(i));
                picModel.setType(1);
                picModel.setDesc("");
                tempPicList.add(picModel);
            }
            // 添加+
            CommonModel addModel = new CommonModel();
            addModel.setImgRes(R.mipmap.ic_zxsq_add_img);
            addModel.setType(0);
            tempPicList.add(addModel);

            listAdapter.addAll(tempPicList);
            // 是否已达上限
            if (listAdapter.size() <= maxNum1) {
                isCanAdd = true;
            } else {
                isCanAdd = false;
                for (int i = 0; i < listAdapter.size(); i++) {
                    if (listAdapter.get(i).getType() == 0) {
                        listAdapter.remove(i);
                    }
                }
            }
            // selectImageType, not listAdapter, decides which adapter refreshes, so takeSuccess
            // must pass the list that matches it.
            if (selectImageType == 1) {
                imageAdapterFirst.notifyDataSetChanged();
            } else if (selectImageType == 2) {
                imageAdapterSecond.notifyDataSetChanged();
            } else {
                imageAdapter.notifyDataSetChanged();
            }
        }

        // 更新按钮背景
        if (listAdapter.size() == 1) {
            if (listAdapter.get(0).getType() != 0) {
                upload_img_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
            } else {
                upload_img_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_gray);
            }
        } else if (listAdapter.size() > 1) {
            upload_img_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        }


        // 保存图片信息 （不包含＋）
        ArrayList<CommonModel> listUrl = new ArrayList<>();
        // The model receives a new list containing only images (types 1 and 2), so add items are
        // not passed on from here.
        for (int i = 0; i < listAdapter.size(); i++) {
            CommonModel addModel = listAdapter.get(i);
            if (addModel.getType() == 1 || addModel.getType() == 2) {
                listUrl.add(addModel);
            }
        }

        if (selectImageType == 1) {
            flyzZxsqModel.setImgHkbList(listUrl);
        } else if (selectImageType == 2) {
            flyzZxsqModel.setImgJjzmList(listUrl);
        } else {
            flyzZxsqModel.setImgList(listUrl);
        }

        // When images are present, the tip is shown and the activity is marked complete; the empty
        // branch hides the tip but leaves isImageComplete as it was.
        if (listUrl.size() > 0) {
            upload_tips_tv.setVisibility(View.VISIBLE);
            activity.isImageComplete = true;
        } else {
            upload_tips_tv.setVisibility(View.GONE);
        }
    }


    /**
     * 照片选择结束
     **/
    public void takeSuccess(List<String> paths) {
        // The caps are 8 for picFirstList and picList and 1 for picSecondList, and appendImageList
        // counts the add item against them.
        if (selectImageType == 1) {
            appendImageList(paths, picFirstList, 8);
        } else if (selectImageType == 2) {
            appendImageList(paths, picSecondList, 1);
        } else {
            appendImageList(paths, picList, 8);
        }
    }

    @Event({R.id.upload_img_pre_view_tv, R.id.upload_img_next_tv})
    private void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.upload_img_pre_view_tv:

                EventBus.getDefault().post(new EventUtil("img_upload_pre"));

                break;
            case R.id.upload_img_next_tv:

                // In stats 1, 2 and 4 the bottom button posts the same back event as the previous
                // button. Otherwise submitting needs at least one saved image in each of the three
                // model lists.
                if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 ||
                        flyzZxsqModel.getStat() == 4) {
                    EventBus.getDefault().post(new EventUtil("img_upload_pre"));
                } else {
                    if (flyzZxsqModel.getImgList().size() == 0 || flyzZxsqModel.getImgHkbList().size() == 0
                            || flyzZxsqModel.getImgJjzmList().size() == 0) { // 提交时判空
                        showShortToast("请先上传附件材料");
                    } else {
                        EventBus.getDefault().post(new EventUtil("img_upload_next"));
                    }
                }
                break;
        }
    }

    /**
     * 删除图片
     **/
    public void doDelImage(ArrayList<CommonModel> picModel, int Position, int type) {
        // Position indexes picModel directly, counting the add item if it comes before the removed
        // entry.
        picModel.remove(Position);
        isCanAdd = true;
        // Restores the trailing add item after removal, so a grid that was full (no add item) can
        // take images again; an existing add item is not duplicated.
        if (picModel.size() == 0 || !(picModel.get(picModel.size() - 1).getType() == 0)) {
            CommonModel addModel = new CommonModel();
            addModel.setImgRes(R.mipmap.ic_zxsq_add_img);
            addModel.setType(0);
            picModel.add(addModel);
        }
        if (type == 1) {
            imageAdapterFirst.setNewDataList(picModel);
        } else if (type == 2) {
            imageAdapterSecond.setNewDataList(picModel);
        } else {
            imageAdapter.setNewDataList(picModel);
        }

        // 收集剩余图片
        ArrayList<CommonModel> picModel2 = new ArrayList<>();
        for (int i = 0; i < picModel.size(); i++) {
            CommonModel addModel = picModel.get(i);

            // 保存图片信息
            if (addModel.getType() == 1 || addModel.getType() == 2) {
                picModel2.add(addModel);
            }
        }

        // The model gets a new list holding only the images of the grid named by type.
        if (type == 1) {
            flyzZxsqModel.setImgHkbList(picModel2);
        } else if (type == 2) {
            flyzZxsqModel.setImgJjzmList(picModel2);
        } else {
            flyzZxsqModel.setImgList(picModel2);
        }

        // The tip and the button colour follow only the grid just edited: any remaining image
        // there gives blue, and none gives gray.
        if (picModel2.size() > 0) {
            upload_tips_tv.setVisibility(View.VISIBLE);
            upload_img_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        } else {
            upload_tips_tv.setVisibility(View.GONE);
            upload_img_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_gray);
        }
    }

    /**
     * 删除图片
     **/
    @Override
    public void onDeleteItemImgClick(int Type, int position) {
        // Type 1 and type 2 select their own lists; any other value, including 3, deletes from
        // picList.
        if (Type == 1) {
            doDelImage(picFirstList, position, Type);
        } else if (Type == 2) {
            doDelImage(picSecondList, position, Type);
        } else {
            doDelImage(picList, position, Type);
        }
    }

    /**
     * 图片预览
     **/
    @Override
    public void onImageViewClickListener(int type, int position) {
        // bt is the tapped item's type. A type value outside 1 to 3 leaves it at 0, and the tap is
        // treated as an add-button tap.
        int bt = 0;

        if (type == 1) {
            bt = picFirstList.get(position).getType();
        } else if (type == 2) {
            bt = picSecondList.get(position).getType();
        } else if (type == 3) {
            bt = picList.get(position).getType();
        }

        if (bt != 0) {
            // An image tap opens PreviewImageActivity with the whole list under "urls" in a
            // bundle, including the add item when present, plus the tapped position.
            Intent intent = new Intent(mContext, PreviewImageActivity.class);
            Bundle bundle2 = new Bundle();
            if (type == 1) {
                bundle2.putSerializable("urls", picFirstList);
            } else if (type == 2) {
                bundle2.putSerializable("urls", picSecondList);
            } else if (type == 3) {
                bundle2.putSerializable("urls", picList);
            }
            intent.putExtra("bundle", bundle2);
            intent.putExtra("position", position);
            mContext.startActivity(intent);
        }

        if (bt == 0)// 点击添加按钮
        {
            // checkCameraPermission stores type in selectImageType, which later routes the picker
            // result to this grid.
            checkCameraPermission(type);
        }
    }

    /**
     * 文字编辑
     **/
    @Override
    public void onEditTextClick(TextView view, int position) {
        showWriteCommentView(view, position);
    }


    /**
     * 展示修改文字弹窗
     **/
    public void showWriteCommentView(TextView tv, int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.comment_pop_layout, null);
        final EditText et_inputContext = (EditText) contentView
                .findViewById(R.id.comment_pop_content_et);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Focus lets the EditText take key input, and outside touches can close the popup because
        // a background is set below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        et_inputContext.setFocusable(true);
        et_inputContext.setFocusableInTouchMode(true);
        et_inputContext.requestFocus();

        // 对输入的内容进行限制
        InputFilter[] filters = {new InputFilter.LengthFilter(30)};
        et_inputContext.setFilters(filters);

        // Prefills the field with the current description and puts the cursor at its end; the
        // 30-character filter also applies to this prefill.
        et_inputContext.setText(tv.getText().toString());
        et_inputContext.setSelection(tv.getText().toString().length());

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it opens together with the popup.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        TextView tv_title = ((TextView) contentView.findViewById(R.id.comment_pop_title_tv));
        tv_title.setText("输入描述");
        View cancleIv = contentView.findViewById(R.id.comment_pop_cancle_iv);
        cancleIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.comment_pop_confirm_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry is rejected with a toast, and the popup stays open.
                if (et_inputContext.getText().toString().equals("")) {
                    Toast.makeText(mContext, "描述内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    String content = et_inputContext.getText().toString();
                    tv.setText(content);
                    // The position is used as an index into the list of the grid that holds tv.
                    ArrayList<CommonModel> list = isInside(tv, gv_hkb) ? picFirstList
                            : isInside(tv, gv_jjzm) ? picSecondList : picList;
                    ImageAdapter adapter = list == picFirstList ? imageAdapterFirst
                            : list == picSecondList ? imageAdapterSecond : imageAdapter;
                    // The item's description is updated in place, then its adapter is given the
                    // list again so it redraws.
                    CommonModel commonModel = list.get(position);
                    commonModel.setDesc(content);
                    list.set(position, commonModel);
                    adapter.setNewDataList(list);
                    popupWindow.dismiss();
                }
            }
        });
        // 显示PopupWindow
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Shown at the bottom of the window that holds the scroll view; ADJUST_RESIZE keeps the
        // input above the keyboard.
        popupWindow.showAtLocation(upload_img_parent_scroll, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Returns true if group is any ancestor of view, walking up the parent chain until it runs
     * out. The grids share one adapter class, so position alone does not say which list it
     * indexes.
     */
    private boolean isInside(View view, ViewGroup group) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == group) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * 权限设置返回及照片选择结果
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Results carrying a permission code, as passed to showNoPermissionDialog, rerun the
            // check for the last tapped grid.
            case REQUEST_PERMISSION_CAMERA_CODE:
            case REQUEST_PERMISSION_STORAGE_CODE:
                checkCameraPermission(selectImageType);
                break;
            case REQUEST_CODE_CHOOSE:
                // -1 is Activity.RESULT_OK. The selected paths are posted to handler with what 11
                // rather than handled inline.
                if (resultCode == -1) {
                    Message msg = new Message();
                    msg.obj = PictureSelectorUtils.backSelectorList(data);
                    msg.what = 11;
                    handler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Checks camera first and then storage, and opens the picker only when both are granted.
     */
    private void checkCameraPermission(int type) {
        selectImageType = type;
        if (hasCameraPermission()) {
            if (hasStoragePermission()) {
                // The list size includes the add item, hence the +1. Example: maxNum 8 with three
                // images plus the add item gives 8 - 4 + 1 = 5 more picks. An empty list gets
                // maxNum, and picSecondList is always limited to 1.
                int maxSelectNum = 0;

                if (type == 1) {
                    if (picFirstList.size() == 0) {
                        maxSelectNum = maxNum;
                    } else {
                        maxSelectNum = maxNum - picFirstList.size() + 1;
                    }
                } else if (type == 2) {
                    maxSelectNum = 1;
                } else if (type == 3) {
                    if (picList.size() == 0) {
                        maxSelectNum = maxNum;
                    } else {
                        maxSelectNum = maxNum - picList.size() + 1;
                    }
                }

                CommonUtils.takePhotoAndSelectPicture(this, maxSelectNum, REQUEST_CODE_CHOOSE);
            } else {
                // After a first request, a false rationale result leads to the no-permission dialog
                // with code 912 instead of a new system prompt.
                if (storagePermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 判断用户是否 点击了不再提醒
                    CommonUtils.showNoPermissionDialog(getActivity(), "海南工会云请求获取存储权限", REQUEST_PERMISSION_STORAGE_CODE);
                } else {
                    storagePermissionRequested = true;
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_STORAGE_CODE);
                }
            }
        } else {
            // 如果用户禁止过此权限那么需要给用户提示
            if (cameraPermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                // 判断用户是否 点击了不再提醒
                CommonUtils.showNoPermissionDialog(getActivity(), "海南工会云请求获取摄像头权限", REQUEST_PERMISSION_CAMERA_CODE);
            } else {
                cameraPermissionRequested = true;
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reruns the whole check after a grant, so it moves on to the next permission or to the
        // picker. A denial asks no more.
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA_CODE:
            case REQUEST_PERMISSION_STORAGE_CODE:
                if (requestCode == REQUEST_PERMISSION_STORAGE_CODE ? hasStoragePermission() : hasCameraPermission()) {
                    checkCameraPermission(selectImageType);
                }
                break;
        }
    }

    /**
     * The one-argument callbacks from the adapter interfaces are left empty; this fragment acts on
     * the typed overloads above.
     */
    @Override
    public void onDeleteItemImgClick(int position) {
    }

    @Override
    public void onImageViewClickListener(int position) {
    }

    /**
     * Built along with the fragment, so it uses the looper of the thread that creates it. Message
     * what 11 carries the picker's path list, which is stored in the inherited mPaths before
     * takeSuccess runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    mPaths = (List<String>) msg.obj;
                    takeSuccess(mPaths);
                    break;
            }
        }
    };
}
