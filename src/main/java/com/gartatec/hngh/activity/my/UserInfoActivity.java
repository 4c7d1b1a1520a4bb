/*
 * Lets the signed-in user edit real name, nickname, sex and avatar, and saves only the values that
 * changed. The fields are filled once, on the first onResume, from App's stored user info; for VIP
 * level 2 the name and sex come from the member card model and are locked. Tapping the avatar runs
 * a camera and storage permission check and then opens the picture picker. The picked file comes
 * back through handler, which previews it and keeps its path in newHeadImgUrl. Save checks the
 * three text values, compares them with the stored UserInfo, and posts only the fields that differ
 * plus the avatar file. On success it passes the response data to UserInfo.getNewUserinfo and
 * broadcasts "update_userinfo".
 */
package com.gartatec.hngh.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.dalmevel.permissionlibrary.PermissionManager;
import com.pictureselector.PictureSelectorUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    @ViewInject(R.id.name_et)     EditText name_et;
    @ViewInject(R.id.nickname_et)     EditText nickname_et;
    @ViewInject(R.id.sex_ll)     LinearLayout sex_ll;
    @ViewInject(R.id.sex_tv)    TextView sex_tv;

    @ViewInject(R.id.head_iv)    SimpleDraweeView head_iv;
    @ViewInject(R.id.userinfo_parent_ll) LinearLayout userinfo_parent_ll;

    /**
     * An empty string means no new avatar has been chosen; only handler sets this field.
     */
    private String newHeadImgUrl = "";
    private boolean userInfoLoaded = false;


    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        setTitle("个人信息");
        // Adds the title-bar save button that routes to updateUserInfo through submit_tv.
        showSubmitTv("保存");
        setSubmitTvTextColor(getResources().getColor(R.color.text_dark_gray));

    }



    @Event({
            R.id.back_iv,
            R.id.submit_tv,
            R.id.head_iv,
            R.id.sex_ll,
            R.id.head_rl
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_tv:
                updateUserInfo();
                break;
            // Both avatar views lead to the same permission check and picker.
            case R.id.head_iv:
            case R.id.head_rl:
                checkCameraPermission();
                break;
            case R.id.sex_ll:
                // Opens a picker built from the sex_type labels and sex_code values, with sex_tv
                // as the target view.
                CommonUtils.showSelectPop(
                        com.gartatec.hngh.R.array.sex_type,
                        R.array.sex_code,
                        sex_tv,
                        userinfo_parent_ll,
                        this
                        );
                break;

        }
    }

    private void updateUserInfo() {

        UserInfo userInfo = App.getInstance().getUserInfo();

        // The values are not trimmed, so whitespace alone passes the empty checks and a trailing
        // space counts as a change.
        String nickname = nickname_et.getText().toString();
        String realName = name_et.getText().toString();
        String sex = sex_tv.getText().toString();

        if (realName.length() == 0) {
            showShortToast("姓名不能为空！");
            return;
        }

        if(nickname.length()==0){
            showShortToast("昵称不能为空！");
            return;
        }

        if (sex.equals("")) {
            showShortToast("性别不能为空！");
            return;
        }

        // Example: stored name "A", nickname "B", sex "男"; if the form still shows exactly these
        // and no photo was picked, no request is sent.
        if(realName.equals(userInfo.getRealName())
                && nickname.equals(userInfo.getNickName())
                && sex.equals(userInfo.getSex())
                && newHeadImgUrl.equals("")
                ){
            showShortToast("没有任何修改！");
            return;
        }

        showLoading("正在保存...");


        RequestParams params = new RequestParams(Urls.getRequestUrl("user/setUserInfo"));

        // Each field is added only when it differs from the stored value, so changing just the
        // nickname posts only "nickname".
        if(!realName.equals(userInfo.getRealName())){
            params.addBodyParameter("realName",realName);//真实姓名
            MyLog.i(TAG,"修改个人信息 - 名字");
        }

        if(!newHeadImgUrl.equals("")){
            // The path is wrapped in a File so that the request uploads the image itself rather
            // than the path text.
            params.addParameter("avatar",new File(newHeadImgUrl));
            MyLog.i(TAG,"修改个人信息 - 头像");
        }

        if(!nickname.equals(userInfo.getNickName())){
            params.addBodyParameter("nickname",nickname);//昵称
            MyLog.i(TAG,"修改个人信息 - 昵称");
        }

        if(!sex.equals(userInfo.getSex())){
            // Sex is sent as a number: "男" maps to 1 and any other text maps to 2.
            params.addParameter("sex",sex.equals("男")?1:2);
            MyLog.i(TAG,"修改个人信息 - 性别");
        }
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showShortToast("修改成功");

                MyLog.i(TAG,"修改个人信息 - onSuccessBack - result: "+result.toString());

                // newHeadImgUrl is not reset here, so a later save with unchanged text still
                // counts the avatar as changed and uploads it again.
                UserInfo.getNewUserinfo(result.optJSONObject("data"));
                // Broadcasting "update_userinfo" lets other screens refresh from the updated info.
                EventBus.getDefault().post(new EventUtil("update_userinfo"));


            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showShortToast(result.optString("message"));
                MyLog.i(TAG,"修改个人信息 - onFailBack - result: "+result.toString());


            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showShortToast("修改个人信息失败，请稍后重试");
                MyLog.i(TAG,"修改个人信息 - onRequestError - Throwable: "+ex.getMessage());

            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * image load and field update run on the UI thread. Only what == 11 is handled, and msg.obj
     * must be a String path.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 11){
                String backPath = (String) msg.obj;
                FrescoUtil.getInstance().loadLocalImage(head_iv,backPath);
                newHeadImgUrl = backPath;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are filled from the stored user info on the first resume only, so edits
        // survive returning from the picture selector or a dialog.
        if (!userInfoLoaded) {
            loadUserInfo();
            userInfoLoaded = true;
        }
    }

    private void loadUserInfo() {
        if(App.getInstance().getUserInfo()!=null){
            FrescoUtil.getInstance().loadNetImage(head_iv,App.getInstance().getUserInfo().getAvatar());


            // VIP level 2 shows the member card's name and sex; every other level uses the
            // account's own values.
            String name = App.getInstance().getVipLevel() == 2 ? App.getInstance().getUserInfo().getMemberCardModel().getName() : App.getInstance().getUserInfo().getRealName();
            String sex = App.getInstance().getVipLevel() == 2 ? App.getInstance().getUserInfo().getMemberCardModel().getSex() : App.getInstance().getUserInfo().getSex();
            name_et.setText(name);
            // The nickname comes from App.getNickName rather than from the user info object used
            // for the other fields.
            nickname_et.setText(App.getInstance().getNickName());
            sex_tv.setText(sex);



            // At VIP level 2 both the name field and the sex picker are locked, so those values
            // cannot change here.
            if(App.getInstance().getVipLevel()==2){
                name_et.setEnabled(false);
                sex_ll.setEnabled(false);
                sex_ll.setClickable(false);
            }
        }else{
            // Without stored user info there is nothing to save, so the save button is hidden.
            hideSubmitTv();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the first returned path is used, even when the picker returns several.
        if (REQUEST_CODE_CHOOSE == requestCode && resultCode == Activity.RESULT_OK) {
            List<String> localMedia = PictureSelectorUtils.backSelectorList(intent);
            if (localMedia != null && localMedia.size() > 0) {
                Message msg = new Message();
                msg.obj = localMedia.get(0);
                msg.what = 11;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 申请权限
     */
    private void checkCameraPermission() {
        // These two entries are also the count that the denial handling below compares against.
        String[] checkPermission = {
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionManager.getInstance().addPermissionCallback(new PermissionManager.OnPermissionCallback() {
            @Override
            public void onOpenPermission() {
                CommonUtils.takePhotoAndSelectPicture(UserInfoActivity.this, 1, REQUEST_CODE_CHOOSE);
            }

            @Override
            public void unAuthorizedPermission(List<String> unAuthroizedPermissions) {
                // Example: if only storage is denied, size 1 differs from 2, so the storage dialog
                // appears. If both are denied, or the list is null, the combined dialog appears.
                // An empty list shows nothing.
                if (unAuthroizedPermissions != null && unAuthroizedPermissions.size() != checkPermission.length) {
                    if (unAuthroizedPermissions.size() == 1) {
                        if (unAuthroizedPermissions.get(0).equals("android.permission.CAMERA")) {
                            CommonUtils.showNoPermissionDialog(UserInfoActivity.this, "海南工会云请求获取摄像头权限,调用摄像头，进行拍照上传操作。不授权不影响正常使用",
                                    REQUEST_PERMISSION_CAMERA_CODE);
                        } else if (unAuthroizedPermissions.get(0).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            CommonUtils.showNoPermissionDialog(UserInfoActivity.this, "海南工会云请求获取存储权限，打开系统相册，选择照片，进行头像上传。不授权不影响正常使用",
                                    REQUEST_PERMISSION_STORAGE_CODE);

                        }
                    }
                } else {
                    CommonUtils.showNoPermissionDialog(UserInfoActivity.this, "海南工会云请求获取摄像头权限,调用摄像头，进行拍照上传,以及获取存储权限，打开系统相册，选择照片，进行头像上传。不授权不影响正常使用",
                            REQUEST_PERMISSION_CAMERA_CODE);
                }
            }
        }).startCheckPermission(mContext, checkPermission);
    }
}
