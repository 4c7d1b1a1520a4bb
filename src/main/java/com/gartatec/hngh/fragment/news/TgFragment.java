/*
 * Lets the user write a submission with a title, content and up to nine pictures, then posts it as
 * a multipart request to "/submission/add". picList backs the image grid: it holds picked images
 * (type 1) and, while more can be added, a trailing add entry (type 0), the single defaultModel
 * created by addDefaultModel. Tapping the add entry or pic_iv runs checkCameraPermission, which
 * obtains camera then storage permission and opens the picker. onActivityResult hands the chosen
 * paths through handler to takeSuccess, which rebuilds picList. A successful post clears the form
 * and posts a "tg_ok" EventBus event.
 */
package com.gartatec.hngh.fragment.news;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.ImageAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyGridView;
import com.pictureselector.PictureSelectorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能说明：投稿
 */
@ContentView(R.layout.fragment_tg)
public class TgFragment extends BaseFragment {

    @ViewInject(R.id.tgTitleEt)
    EditText tgTitleEt;
    @ViewInject(R.id.tgContentEt)
    EditText tgContentEt;
    @ViewInject(R.id.submitTgTv)
    TextView submitTgTv;
    @ViewInject(R.id.pic_gv)
    MyGridView pic_gv;
    @ViewInject(R.id.pic_iv)
    ImageView pic_iv;
    @ViewInject(R.id.input_status_tv)
    TextView input_status_tv;
    @ViewInject(R.id.tg_parent_ll)
    LinearLayout tg_parent_ll;

    ImageAdapter imageAdapter;
    ArrayList<CommonModel> picList;
    /**
     * Cap on pictures; checkCameraPermission also uses it to work out how many more the picker may
     * return.
     */
    int maxNum = 9;//图片最多选择9张

    /**
     * Turned off once picList would pass nine entries, which makes taps on grid items do nothing;
     * deleting an image or a successful post turns it back on.
     */
    boolean isCanAdd = true;//判断gridview里面图片是否超过9个

    @Override
    protected void init(Bundle savedInstanceState) {
        picList = new ArrayList<>();
        // The grid starts out holding only the add entry.
        addDefaultModel(picList);
        imageAdapter = new ImageAdapter(mContext, picList, 1);

        pic_gv.setAdapter(imageAdapter);

        imageAdapter.setOnDeleteItemImgClickListener(new ImageAdapter.OnDeleteItemImgClickListener() {
            @Override
            public void onDeleteItemImgClick(int type, int position) {
                // After removing, the add entry is put back if the last item is not already one:
                // with nine images and no add entry, deleting one leaves eight images and the add
                // entry returns.
                picList.remove(position);

                if (picList.get(picList.size() - 1).getType() != 0) {
                    addDefaultModel(picList);
                }
                imageAdapter.setNewDataList(picList);
                isCanAdd = true;
            }

            @Override
            public void onDeleteItemImgClick(int position) {

            }
        });

        imageAdapter.setOnImageViewClickListener(new ImageAdapter.OnImageViewClickListener() {
            @Override
            public void onImageViewClickListener(int position) {
                MyLog.e("setOnImageViewClickListener 1", "position:" + position );

            }

            @Override
            public void onImageViewClickListener(int type, int position) {
                MyLog.e("onImageViewClickListener 2", "position:" + position );
                MyLog.e("onImageViewClickListener 2", "type:" + type );
                // Only the add entry, which must sit at the end of the list, starts picking.
                if (isCanAdd) {
                    //type 0 :是添加button 1：是gridview 图片
                    if (picList.get(position).getType() == 0 && position == picList.size() - 1) {
                        checkCameraPermission();
                    }
                }
            }
        });


        tgContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 2000, for example "（12/2000）".
                input_status_tv.setText("（" + editable.toString().length() + "/2000）");
            }
        });


    }


    @Event(value = {R.id.submitTgTv, R.id.pic_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitTgTv:
                submitTg();
                break;
            case R.id.pic_iv:
                checkCameraPermission();
                break;
            default:
                break;
        }
    }


    /**
     * 投稿
     */
    private void submitTg() {
        String tgTitle = tgTitleEt.getText().toString().trim();
        String tgContent = tgContentEt.getText().toString().trim();
        // The checks run on trimmed text, so whitespace-only input is rejected too.
        if (tgTitle.equals("")) {
            showShortToast("投稿标题不能为空！");
            return;
        }
        if (tgContent.equals("")) {
            showShortToast("投稿内容不能为空！");
            return;
        }
        showLoading("正在提交投稿..");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/submission/add"));
        params.addBodyParameter("title", tgTitle);
        params.addBodyParameter("content", tgContent);


        List<KeyValue> fileList = new ArrayList<>();

        // Only type-1 entries become file parts, keyed by list index: images at positions 0 and 1
        // become "file0" and "file1".
        for (int i = 0; i < picList.size(); i++) {
            if (picList.get(i).getType() == 1) {
                fileList.add(new KeyValue("file" + i, new File(picList.get(i).getImgUrl())));
            }
        }

        MultipartBody multipartBody = new MultipartBody(fileList, "UTF-8");

        params.setRequestBody(multipartBody);
        // 指定请求contentType为"multipart/form-data"
        params.setMultipart(true);

        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showShortToast("投稿成功");
                MyLog.i(TAG, "onSuccessBack - result: " + result.toString());

                // Puts form and grid back in their starting state: empty fields, just the add
                // entry, adding allowed.
                tgTitleEt.setText("");
                tgContentEt.setText("");
                picList.clear();
                addDefaultModel(picList);
                imageAdapter.setNewDataList(picList);
                isCanAdd = true;

                // Notifies subscribers that a submission succeeded.
                EventBus.getDefault().post(new EventUtil("tg_ok"));

            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showShortToast(result.optString("message"));
                MyLog.i(TAG, "onFailBack - result: " + result.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showShortToast("请求出错，请稍后重试");
                MyLog.i(TAG, "onRequestError - result: " + ex.getMessage());
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLog.i(TAG, "onRequestPermissionsResult- - " + (permissions.length > 0 ? permissions[0] : ""));
        switch (requestCode) {
            // 912 is the storage request and 913 the camera request. Re-checking after a grant
            // moves on to the next permission or opens the picker; a denial asks no more.
            case REQUEST_PERMISSION_STORAGE_CODE:
            case REQUEST_PERMISSION_CAMERA_CODE:
                if (requestCode == REQUEST_PERMISSION_STORAGE_CODE ? hasStoragePermission() : hasCameraPermission()) {
                    checkCameraPermission();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Receives the message with what 11 that onActivityResult sends, whose obj is the list of
     * chosen paths, and passes it to takeSuccess.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                mPaths = (List<String>) msg.obj;
                takeSuccess(mPaths);
            }
        }
    };

    private void takeSuccess(List<String> mPaths) {
        MyLog.i(TAG, "takeSuccess-1：" + mPaths.size());

        if (mPaths != null && mPaths.size() > 0) {

            // 先移除末尾的添加按钮
            if (picList.size() <= maxNum) {
                for (int j = 0; j < picList.size(); j++) {
                    if (picList.get(j).getType() == 0) {
                        picList.remove(j);
                    }
                }
            }


            pic_iv.setVisibility(View.GONE);
            pic_gv.setVisibility(View.VISIBLE);

            List<CommonModel> list = new ArrayList<>();
            for (int i = 0; i < mPaths.size(); i++) {
                MyLog.i(TAG, "takeSuccess：" + mPaths.get(i));

                CommonModel commonModel = new CommonModel();
                commonModel.setImgUrl(mPaths.get(i));
                commonModel.setType(1);

                list.add(commonModel);
            }
            // The add entry goes after the new images so it stays at the end of picList.
            addDefaultModel(list);
            picList.addAll(list);


            // Eight images plus the add entry make nine entries and adding stays allowed; nine
            // images plus the add entry make ten, so adding is turned off and the add entry is
            // removed, leaving nine images.
            if (picList.size() <= 9) {
                isCanAdd = true;
            } else {
                isCanAdd = false;
                for (int j = 0; j < picList.size(); j++) {
                    if (picList.get(j).getType() == 0) {
                        picList.remove(j);
                    }
                }
            }
            imageAdapter.setNewDataList(picList);
        }

    }


    CommonModel defaultModel;

    /**
     * Reuses a single add-entry object across calls; a null list is ignored.
     */
    private void addDefaultModel(List<CommonModel> dataList) {
        if (defaultModel == null) {
            defaultModel = new CommonModel();
            defaultModel.setImgRes(R.mipmap.ic_tg_add_img);
            defaultModel.setType(0);
        }
        if (dataList != null) {
            dataList.add(defaultModel);
        }
    }


    /**
     * Record whether each permission was already requested once, so that a later denial without a
     * rationale shows the app's dialog instead of asking the system again.
     */
    private boolean storagePermissionAsked = false;
    private boolean cameraPermissionAsked = false;

    /**
     * 检测是否拥有摄像头权限和读取、写入SD卡权限
     */
    private void checkCameraPermission() {
        // 先判断有没有权限
        if (hasCameraPermission()) {//有相机权限
            if (hasStoragePermission()) {//有存储权限
                // picList still holds the add entry, so the remaining slots are maxNum minus its
                // size plus one: three images plus the add entry give 9 − 4 + 1 = 6; an empty list
                // allows nine.
                int num = picList.size() == 0 ? maxNum : maxNum - picList.size() + 1;
                CommonUtils.takePhotoAndSelectPicture(this, num, REQUEST_CODE_CHOOSE);
            } else {
                // On the first ask, or if a rationale should be shown, the system request is made
                // directly; otherwise the app's own dialog is shown with the same request code.
                if (!storagePermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    storagePermissionAsked = true;
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE_CODE);
                } else {
                    CommonUtils.showNoPermissionDialog(getActivity(), "海南工会云请求获取存储权限", REQUEST_PERMISSION_STORAGE_CODE);
                }
            }
        } else {
            if (!cameraPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                cameraPermissionAsked = true;
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
            } else {
                CommonUtils.showNoPermissionDialog(getActivity(), "海南工会云请求获取摄像头权限", REQUEST_PERMISSION_CAMERA_CODE);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                // Only a confirmed pick is forwarded; a cancel leaves picList unchanged.
                if (resultCode == getActivity().RESULT_OK) {
                    Message message = new Message();
                    message.obj = PictureSelectorUtils.backSelectorList(data);
                    message.what = 11;
                    handler.sendMessage(message);
                }
                break;
            // The app's own permission dialog uses these request codes, so coming back from it
            // runs the permission check again.
            case REQUEST_PERMISSION_CAMERA_CODE:
            case REQUEST_PERMISSION_STORAGE_CODE:
                checkCameraPermission();
                break;
            default:
                break;
        }
    }

}
