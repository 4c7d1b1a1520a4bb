/*
 * Lets the applicant build, view and submit the list of supporting-material images for the
 * hardship-assistance first review. It uses a model shared with the host activity, which also
 * holds the applicant's text fields and the four fixed images. picList backs the grid and holds
 * local picks (type 1), stored entries (type 2) and, while more may be added, a trailing add
 * placeholder (type 0). Tapping the placeholder runs the camera and then the storage permission
 * check and opens the picker, whose result goes through onActivityResult and the handler into
 * takeSuccess. Check statuses 1, 2 and 4 give a read-only grid and other statuses an editable one,
 * while only statuses 0 and 3 let the button send everything as one multipart request.
 */
package com.gartatec.hngh.fragment.knbf.firstcheck;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.knbf.BkjzActivity;
import com.gartatec.hngh.adapter.ImageAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFisrtCheckModel;
import com.gartatec.hngh.previewImage.imagedetail.PreviewImageActivity;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyDialog;
import com.gartatec.hngh.view.MyGridView;
import com.gartatec.hngh.view.MySheetPop;
import com.pictureselector.PictureSelectorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 困难帮扶 初审 -需要上传的材料
 */
@ContentView(R.layout.fragment_bkjz_image_upload)
public class BkjzImageUploadFragment extends BaseFragment implements ImageAdapter.OnImageViewClickListener, ImageAdapter.OnDeleteItemImgClickListener, ImageAdapter.OnEditTextClickListener {

    @ViewInject(R.id.des_tv)
    TextView des_tv;

    @ViewInject(R.id.first_check_other_img_gv)
    MyGridView first_check_other_img_gv;

    /**
     * Used only as the anchor view whose window hosts the description popup.
     */
    @ViewInject(R.id.other_img_parent_scollview)
    LinearLayout other_img_parent_scollview;

    /**
     * Its label is set in setData, and its background turns blue or gray in takeSuccess and the
     * delete callback depending on whether any image is in the list.
     */
    @ViewInject(R.id.first_check_submit)
    TextView first_check_submit;

    private BkjzActivity activity;
    /**
     * The model the host activity hands out in init; submit reads every field from it, and the
     * attachment list is written back into it after each pick or deletion.
     */
    private KnbfFisrtCheckModel knbfFisrtCheckModel;
    private boolean isShowInfo = false;
    /**
     * Cap on images: showPhoto asks the picker for only as many as still fit, and takeSuccess
     * drops the add placeholder once the list grows past it.
     */
    private int maxNum = 21;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The list must exist before the adapter is built on it just below.
        picList = new ArrayList<>();
        activity = (BkjzActivity) getActivity();
        knbfFisrtCheckModel = activity.getBkjzModel();
        des_tv.setText(Html.fromHtml("附件材料将会影响初审结果，请尽可能按以下材料上传<font color=\"#f66b6b\">(包含本人和家庭成员资料)</font>。" +
                "材料包括：<font color=\"#f66b6b\">医药费收据、诊断证明、户口簿、结婚证、离婚证、离婚协议、残疾证、低保证、工资银行流水及其他相关材料。"));
        // Statuses 1, 2 and 4 build the adapter with false as its third argument and register no
        // description-edit listener; other statuses use the two-argument form and register this
        // fragment for description taps.
        if (knbfFisrtCheckModel.getCheckStatus() == 1 || knbfFisrtCheckModel.getCheckStatus() == 2 || knbfFisrtCheckModel.getCheckStatus() == 4) {
            imageAdapter = new ImageAdapter(mContext, picList, false);
        } else {
            imageAdapter = new ImageAdapter(mContext, picList);
            imageAdapter.setOnEdittextClickListener(this);
        }
        first_check_other_img_gv.setAdapter(imageAdapter);

        // Stored attachments are shown only for a status other than 0 with at least one stored;
        // otherwise the grid starts with just the add placeholder, which onClick treats as an
        // empty list.
        if (knbfFisrtCheckModel.getCheckStatus() != 0 && knbfFisrtCheckModel.getAttachments().size() > 0) {
            setData();
        } else {
            CommonModel commonModel = new CommonModel();
            commonModel.setImgRes(R.mipmap.ic_zxsq_add_img);
            commonModel.setType(0);
            picList.add(commonModel);
        }
        imageAdapter.setOnImageViewClickListener(this);
        imageAdapter.setOnDeleteItemImgClickListener(this);

    }

    /**
     * For status 3 every stored entry is reset to not complete and type 2, so submit sends it as a
     * path in the JSON list instead of uploading a file again.
     */
    private void setData() {
        picList.addAll(knbfFisrtCheckModel.getAttachments());
        if (knbfFisrtCheckModel.getCheckStatus() == 3) {
            for (int i = 0; i < picList.size(); i++) {
                picList.get(i).setComplete(false);
                picList.get(i).setType(2);  // 2 = 网络路径
            }
        }
        // Example: 20 stored images give 21 entries once the placeholder is added, while 21 stored
        // images get no placeholder and so cannot be added to.
        if (knbfFisrtCheckModel.getCheckStatus() == 3 && picList.size() < 21) {
            CommonModel commonModel = new CommonModel();
            commonModel.setImgRes(R.mipmap.ic_zxsq_add_img);
            commonModel.setType(0);
            picList.add(commonModel);
        }
        imageAdapter.setNewDataList(picList);
        // Statuses 1, 2 and 4 get the previous-step label and all others the submit label,
        // matching what onClick does for them.
        if (knbfFisrtCheckModel.getCheckStatus() == 1 || knbfFisrtCheckModel.getCheckStatus() == 2 || knbfFisrtCheckModel.getCheckStatus() == 4) {
            first_check_submit.setText("上一步");
        } else {
            first_check_submit.setText("提交");
        }
    }

    /**
     * Statuses other than 0 and 3 only post the image_upload_pre event for the host. Statuses 0
     * and 3 submit, unless the list is nothing but the add placeholder, in which case a toast
     * reports that the attachments must not be empty.
     */
    @Event(value = {R.id.first_check_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_check_submit:
                if (knbfFisrtCheckModel.getCheckStatus() != 0 && knbfFisrtCheckModel.getCheckStatus() != 3) {
                    EventBus.getDefault().post(new EventUtil("image_upload_pre"));
                } else {
                    if (picList.size() == 1 && picList.get(0).getType() == 0) {
                        showShortToast("其他附件材料不能为空");
                    } else {
                        submit();
                    }
                }
                break;
        }
    }


    /**
     * 提交
     */
    private void submit() {
        // Builds one multipart POST: the text fields, then the four fixed images, then the extra
        // attachments.
        RequestParams params = new RequestParams(Urls.getRequestUrl("/srv/straitenedFirst")); // 困难帮扶

        params.addBodyParameter("name", knbfFisrtCheckModel.getName());  //名字
        params.addBodyParameter("certificateNum", knbfFisrtCheckModel.getCertificateNum()); //身份证号码
        params.addBodyParameter("workUnit", knbfFisrtCheckModel.getWorkUnit()); //地址（单位）

        // A fixed image value containing http is sent as a path under the name ending in Path. Any
        // other value is read as a local file path and uploaded under the bare name. The three
        // blocks below follow the same rule.
        if (knbfFisrtCheckModel.getIdentityFace().contains("http")) {
            params.addBodyParameter("identityFacePath", knbfFisrtCheckModel.getIdentityFace());  //身份证正面照
        } else {
            params.addBodyParameter("identityFace", new File(knbfFisrtCheckModel.getIdentityFace()), "multipart/form-data");  //身份证正面照
        }
        if (knbfFisrtCheckModel.getCardNationalEmblem().contains("http")) {
            params.addBodyParameter("cardNationalEmblemPath", knbfFisrtCheckModel.getCardNationalEmblem());   //身份证反面照
        } else {
            params.addBodyParameter("cardNationalEmblem", new File(knbfFisrtCheckModel.getCardNationalEmblem()), "multipart/form-data");   //身份证反面照
        }
        if (knbfFisrtCheckModel.getCommitLetter().contains("http")) {
            params.addBodyParameter("commitLetterPath", knbfFisrtCheckModel.getCommitLetter());  //承诺函
        } else {
            params.addBodyParameter("commitLetter", new File(knbfFisrtCheckModel.getCommitLetter()), "multipart/form-data");  //承诺函
        }
        if (knbfFisrtCheckModel.getUnitProve().contains("http")) {
            params.addBodyParameter("unitProvePath", knbfFisrtCheckModel.getUnitProve());  //单位证明
        } else {
            params.addBodyParameter("unitProve", new File(knbfFisrtCheckModel.getUnitProve()), "multipart/form-data");  //单位证明
        }
        MyLog.i(TAG, "困难帮扶提交-所有参数：" + params.toString());
        MyLog.i(TAG, "困难帮扶提交-参数 姓名 ：" + knbfFisrtCheckModel.getName());
        MyLog.i(TAG, "困难帮扶提交-参数 身份证：" + knbfFisrtCheckModel.getCertificateNum());
        MyLog.i(TAG, "困难帮扶提交-参数 单位 ：" + knbfFisrtCheckModel.getWorkUnit());
        MyLog.i(TAG, "困难帮扶提交-参数1 ：" + knbfFisrtCheckModel.getIdentityFace());
        MyLog.i(TAG, "困难帮扶提交-参数2 ：" + knbfFisrtCheckModel.getCardNationalEmblem());
        MyLog.i(TAG, "困难帮扶提交-参数3 ：" + knbfFisrtCheckModel.getCommitLetter());
        MyLog.i(TAG, "困难帮扶提交-参数4 ：" + knbfFisrtCheckModel.getUnitProve());

        // Type 2 entries are collected here as path and desc objects, while the type 0 placeholder
        // matches neither branch and is left out.
        JSONArray jsonArray = new JSONArray();
        //其他图片信息
        for (int i = 0; i < picList.size(); i++) {
            CommonModel imgModel = picList.get(i);
            //获取最新的上传文件
            if (imgModel.getType() == 1) {  // 1 = 本地路径
                MyLog.i(TAG, "困难帮扶提交-其他材料-：" + imgModel.getImgUrl() + " -描述： " + imgModel.getDesc());
                // The part name uses the picList index, so numbers skip where remote entries sit:
                // local, remote, local and placeholder yield file0 and file2. The upload file name
                // is the description plus the extension from getExtensionName, or NONE_DESC
                // followed by the index when the description is empty, e.g. NONE_DESC0 and the
                // extension.
                params.addBodyParameter("file" + i, new File(imgModel.getImgUrl()), "multipart/form-data", imgModel.getDesc().equals("") ? "NONE_DESC" + i + "." + CommonUtils.getExtensionName(imgModel.getImgUrl()) : imgModel.getDesc() + "." + CommonUtils.getExtensionName(imgModel.getImgUrl()));
            } else if (imgModel.getType() == 2) { // 2 = 网络路径
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("path", imgModel.getImgUrl()); // 路径
                    jsonObject.put("desc", imgModel.getDesc()); //描述
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The record id and the JSON list of remote attachments are sent only for status 3; the
        // list goes through addParameter rather than addBodyParameter.
        if (knbfFisrtCheckModel.getCheckStatus() == 3) {
            params.addBodyParameter("id", knbfFisrtCheckModel.getId());  //id
            params.addParameter("attachmentsPath", jsonArray.toString());

        }

        MyLog.i(TAG, "困难帮扶提交-参数：" + params.toString());
        showLoading("正在提交...");
        // Success shows the end dialog. A failure passes the server's message field to
        // dismissLoading, and a transport error only closes the loading view and logs.
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                MyLog.i(TAG, "困难帮扶提交-：" + result.toString());
                showEndDialog();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading(result.optString("message"));
                MyLog.i(TAG, "困难帮扶提交-onFailBack：" + result.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                MyLog.i(TAG, "困难帮扶提交-onRequestError：" + ex.getMessage());
            }
        });
    }


    ImageAdapter imageAdapter;
    ArrayList<CommonModel> picList;

    /**
     * Handles only message 11, which onActivityResult posts. takeSuccess therefore runs in a later
     * pass of the looper of the thread that created the fragment, not inside the result callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                mPaths = (List<String>) msg.obj;
                takeSuccess(mPaths);
            }
        }
    };

    /**
     * 成功
     *
     * @param paths list
     */
    public void takeSuccess(List<String> paths) {
        // A null or empty pick changes nothing in the list, but the button colour and the model
        // are still refreshed below.
        if (paths != null && paths.size() > 0) {
            // The old placeholder is taken off before the new picks are appended, so that one can
            // be re-added at the very end.
            if (picList.size() <= maxNum) {
                for (int i = 0; i < picList.size(); i++) {
                    if (picList.get(i).getType() == 0) {
                        picList.remove(i);
                    }
                }
            }
            List<CommonModel> list = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                MyLog.i(TAG, "takeSuccess：" + paths.get(i));
                CommonModel imgModel = new CommonModel();
                imgModel.setImgUrl(paths.get(i));
                imgModel.setType(1);
                imgModel.setDesc("");
                list.add(imgModel);
            }
            // A fresh placeholder always follows the new picks, and it is removed again below if
            // the total goes past maxNum.
            CommonModel commonModel = new CommonModel();
            commonModel.setImgRes(R.mipmap.ic_zxsq_add_img);
            commonModel.setType(0);
            list.add(commonModel);
            picList.addAll(list);
            // With maxNum 21: 3 images and the placeholder plus 2 picks gives 3 + 2 + 1 = 6
            // entries, so adding stays on. 19 images plus 2 picks gives 22, so isCanAdd turns
            // false and the placeholder is dropped, leaving 21 images.
            if (picList.size() <= maxNum) {
                isCanAdd = true;

            } else {
                isCanAdd = false;
                for (int i = 0; i < picList.size(); i++) {
                    if (picList.get(i).getType() == 0) {
                        picList.remove(i);
                    }
                }

            }
            imageAdapter.notifyDataSetChanged();
        }

        // Blue when the list holds at least one image and gray when its single entry is the
        // placeholder; an empty list leaves the background unchanged.
        if (picList.size() == 1) {
            if (picList.get(0).getType() != 0) {
                first_check_submit.setBackgroundResource(R.drawable.btn_solid_conners_blue);
            } else {
                first_check_submit.setBackgroundResource(R.drawable.btn_solid_conners_gray);
            }
        } else if (picList.size() > 1) {
            first_check_submit.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        }
        // picList itself, placeholder included, is handed to the model here, whereas the delete
        // callback passes a new list holding only images.
        knbfFisrtCheckModel.setAttachments(picList);

    }

    private void showPhoto() {
        // Nothing opens for statuses 1, 2 and 4. Otherwise the picker limit is the room left, and
        // the +1 counts the placeholder as free: 3 images and a placeholder give 21 - 4 + 1 = 18 =
        // 21 - 3, and an empty list gets the full 21.
        if (knbfFisrtCheckModel.getCheckStatus() == 1 || knbfFisrtCheckModel.getCheckStatus() == 2 || knbfFisrtCheckModel.getCheckStatus() == 4) {
        } else {
            CommonUtils.takePhotoAndSelectPicture(this, picList.size() == 0 ? maxNum : maxNum - picList.size() + 1, REQUEST_CODE_CHOOSE);
        }
    }

    /**
     * A tap on an image of type 1 or 2 opens the preview at that position, with the whole list
     * passed by both branches, placeholder included if present. A tap on the trailing placeholder
     * while isCanAdd holds starts the permission chain that ends in the picker.
     */
    @Override
    public void onImageViewClickListener(int type, int position) {
        if (picList.get(position).getType() == 1 || picList.get(position).getType() == 2) {
            Intent it = new Intent(mContext, PreviewImageActivity.class);
            Bundle bundle = new Bundle();
            if (picList.get(picList.size() - 1).getType() == 0) {
                bundle.putSerializable("urls", picList);
            } else {
                bundle.putSerializable("urls", picList);
            }
            it.putExtra("bundle", bundle);
            it.putExtra("position", position);
            mContext.startActivity(it);
        }
        MyLog.i(TAG, " 点击：" + isCanAdd + " --：" + picList.get(position).getType() + " --：" + (position == picList.size() - 1));
        if (isCanAdd) {
            if (picList.get(position).getType() == 0 && position == picList.size() - 1) {
                checkCameraPermission();
            }
        }
    }


    /**
     * 删除图片回调
     *
     * @param position 点击位置
     */
    @Override
    public void onDeleteItemImgClick(int type, int position) {
        // Removing any entry frees a slot, so adding is re-enabled and a placeholder is appended
        // unless the last entry already is one, e.g. after deleting from a full list of 21 images.
        picList.remove(position);
        MyLog.i(TAG, "onDeleteItemImgClick- POSITON: " + position);
        isCanAdd = true;
        if (picList.get(picList.size() - 1).getType() != 0) {  //添加
            CommonModel imgModel = new CommonModel();
            imgModel.setImgRes(R.mipmap.ic_zxsq_add_img);
            imgModel.setType(0);
            picList.add(imgModel);
        }
        imageAdapter.setNewDataList(picList);

        // The model gets a new list holding only type 1 and 2 entries, and the button colour
        // follows whether any remain.
        ArrayList<CommonModel> trainingPictureList = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            CommonModel imageModel = picList.get(i);
            if (imageModel.getType() == 1 || imageModel.getType() == 2) {
                trainingPictureList.add(imageModel);
            }
        }
        knbfFisrtCheckModel.setAttachments(trainingPictureList);

        if (knbfFisrtCheckModel.getAttachments().size() > 0) {
            first_check_submit.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        } else {
            first_check_submit.setBackgroundResource(R.drawable.btn_solid_conners_gray);
        }
    }


    /**
     * Posts knbf_submit_success before the dialog appears. Either dialog button closes the dialog
     * and finishes the host activity.
     */
    private void showEndDialog() {
        EventBus.getDefault().post(new EventUtil("knbf_submit_success"));  // 困难帮扶提交成功
        MyDialog myDialog = new MyDialog(mContext);
        myDialog.setTitle("")
                .setTitleBg(R.mipmap.ic_submit_success)
                .showSubmitSuccessLayout()
                .setContentGravity(Gravity.CENTER) // 设置内容居中
                .setContentText(getResources().getString(R.string.flyz_submit_success))
                .setNextText("我知道了")
                .setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(MyDialog myDialog) {
                        myDialog.dismiss();
                        getActivity().finish();
                    }

                    @Override
                    public void onCloseClick(MyDialog myDialog) {
                        myDialog.dismiss();
                        getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Gate for placeholder taps: takeSuccess sets it false once the list goes past maxNum, and any
     * deletion sets it true again.
     */
    boolean isCanAdd = true;

    /**
     * Both flags start false and are set true only when the matching request is sent.
     * checkCameraPermission reads them to tell a first request from a repeated one.
     */
    private boolean storagePermissionAsked = false;
    private boolean cameraPermissionAsked = false;

    /**
     * Request code for the picker; onActivityResult acts on it only together with RESULT_OK.
     */
    private static final int REQUEST_CODE_CHOOSE = 921;


    private static MySheetPop popWindow;

    @Override
    public void onEditTextClick(TextView textView, int position) {
        showWriteCommentView(textView, position);
    }

    /**
     * Opens a popup at the bottom to edit one image's description, prefilled with the text the
     * grid shows, with the cursor at its end and a limit of 30 characters. Confirming writes the
     * text both to the grid's TextView and to the picList entry at position, and submit later uses
     * it as file name or desc field. Empty text is refused with a toast and the popup stays open.
     */
    public void showWriteCommentView(TextView tv, int position) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.comment_pop_layout, null);
        final EditText contentEt = mView.findViewById(R.id.comment_pop_content_et);
        final PopupWindow popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        contentEt.setFocusable(true);
        contentEt.setFocusableInTouchMode(true);
        contentEt.requestFocus();
        //限制字数
        contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        contentEt.setText(tv.getText().toString());
        contentEt.setSelection(tv.getText().toString().length());
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it comes up for the focused field as the popup opens.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        TextView titleTv = mView.findViewById(R.id.comment_pop_title_tv);
        titleTv.setText("输入描述");
        View cancleIv = mView.findViewById(R.id.comment_pop_cancle_iv);
        cancleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        View confirmIv = mView.findViewById(R.id.comment_pop_confirm_iv);
        confirmIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentEt.getText().toString().equals("")) {
                    Toast.makeText(mContext, "描述内容不能为空！", 0).show();
                } else {
                    String content = contentEt.getText().toString();
                    tv.setText(content);
                    CommonModel imgModel = picList.get(position);
                    imgModel.setDesc(content);
                    picList.set(position, imgModel);
                    imageAdapter.setNewDataList(picList);
                    popupWindow.dismiss();
                }
            }
        });

        // 软键盘弹出时调整窗口大小，背景取半透明黑色
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        //弹出PopupWindow
        popupWindow.showAtLocation(other_img_parent_scollview, Gravity.BOTTOM, 0, 0);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back under either permission request code re-runs the check, so a permission
        // granted in between resumes the chain. A successful pick is handed to the handler as
        // message 11 carrying the selected paths, while a cancelled pick is ignored.
        if (requestCode == REQUEST_PERMISSION_STORAGE_CODE || requestCode == REQUEST_PERMISSION_CAMERA_CODE) {
            checkCameraPermission();
        } else if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            Message msg = new Message();
            msg.obj = PictureSelectorUtils.backSelectorList(data);
            msg.what = 11;
            handler.sendMessage(msg);
        }
    }


    /**
     * Camera is checked before storage, so the picker opens only after both are granted. Each
     * missing permission leads to a request or a dialog, and both result callbacks come back into
     * this method.
     */
    private void checkCameraPermission() {
        if (hasCameraPermission()) {
            if (hasStoragePermission()) {
                showPhoto();
            } else {
                // When the system reports no rationale after an earlier request,
                // CommonUtils.showNoPermissionDialog is used with the same code. Otherwise the
                // permission is requested directly.
                if (storagePermissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CommonUtils.showNoPermissionDialog(getActivity(), "海南工会云请求获取存储权限", REQUEST_PERMISSION_STORAGE_CODE);
                } else {
                    storagePermissionAsked = true;
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE_CODE);
                }
            }
        } else {
            if (cameraPermissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                CommonUtils.showNoPermissionDialog(getActivity(), "海南工会云请求获取摄像头权限", REQUEST_PERMISSION_CAMERA_CODE);
            } else {
                cameraPermissionAsked = true;
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLog.i(TAG, "onRequestPermissionsResult- - " + (permissions.length > 0 ? permissions[0] : ""));
        // A grant re-enters the check, which asks for the next permission or opens the picker. A
        // denial asks no more.
        if ((requestCode == REQUEST_PERMISSION_STORAGE_CODE && hasStoragePermission()) || (requestCode == REQUEST_PERMISSION_CAMERA_CODE && hasCameraPermission())) {
            checkCameraPermission();
        }
    }

    /**
     * The single-argument forms of the adapter listener methods do nothing; all handling is in the
     * two-argument forms above.
     */
    @Override
    public void onDeleteItemImgClick(int position) {
    }

    @Override
    public void onImageViewClickListener(int position) {
    }

}
