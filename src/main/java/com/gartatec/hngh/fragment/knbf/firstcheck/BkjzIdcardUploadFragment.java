/*
 * Collects four document images for a first-check step (the ID card portrait side, the ID card
 * emblem side, a commitment letter and an employer proof) and writes each chosen local path into
 * the model taken from the hosting activity. A tap on an image records its slot in selectType and
 * starts the camera-then-storage permission chain. Once both permissions are held the picker
 * opens; its result comes back through onActivityResult and the handler, and takeSuccess stores
 * the path in the matching slot. The next buttons post an event only when all four paths are
 * non-empty. When the model's check status isn't 0, init shows the stored network images instead.
 */
package com.gartatec.hngh.fragment.knbf.firstcheck;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.knbf.BkjzActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFisrtCheckModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.view.MySheetPop;
import com.pictureselector.PictureSelectorUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_bkjz_idcard_upload)
public class BkjzIdcardUploadFragment extends BaseFragment {
    @ViewInject(R.id.idcard_upload_parent_ll)
    LinearLayout idcard_upload_parent_ll;
    @ViewInject(R.id.idcard_front_iv)
    SimpleDraweeView idcard_front_iv;
    @ViewInject(R.id.idcard_back_iv)
    SimpleDraweeView idcard_back_iv;
    @ViewInject(R.id.idcard_img_upload_ll)
    LinearLayout idcard_img_upload_ll;
    @ViewInject(R.id.idcard_img_next_tv)
    TextView idcard_img_next_tv;
    @ViewInject(R.id.idcard_view_ll)
    LinearLayout idcard_view_ll;
    @ViewInject(R.id.commitment_iv)
    SimpleDraweeView commitment_iv;
    @ViewInject(R.id.proof_iv)
    SimpleDraweeView proof_iv;
    /**
     * Set in init; the model fetched from it is what takeSuccess writes and the next checks read.
     */
    private BkjzActivity activity;
    private KnbfFisrtCheckModel knbfFisrtCheckModel;
    /**
     * Only the desc of these four objects is set, in takeSuccess; the image paths themselves go
     * into knbfFisrtCheckModel.
     */
    private CommonModel idCardFront = new CommonModel();
    private CommonModel idCardBack = new CommonModel();
    private CommonModel commitMent = new CommonModel();
    private CommonModel proof = new CommonModel();
    private ArrayList<CommonModel> idcardImgList =new ArrayList<>();
    private static MySheetPop popWindow;
    ArrayList<CommonModel> picList = new ArrayList<>();
    /**
     * Set by onClick before the permission chain starts and read by takeSuccess when the picker
     * returns, so it must still name the tapped slot then. For example, tapping commitment_iv sets
     * 2, and the result lands in setCommitLetter.
     */
    private int selectType = 0;//0:身份证人像面 1；身份证国徽面 2：承诺书  3：在职单位证明（证明）
    private boolean isShowInfo = false;
    /**
     * Records whether this fragment already issued the system request. Together with
     * shouldShowRequestPermissionRationale returning false, it separates a first request from a
     * permission the user has blocked.
     */
    private boolean storagePermissionAsked = false;
    private boolean cameraPermissionAsked = false;
    /**
     * Registers for events before reading the model. The views are filled from the model only when
     * the check status is nonzero; with status 0 the images stay empty and the next button stays
     * visible.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        activity = (BkjzActivity) this.getActivity();
        knbfFisrtCheckModel = activity.getBkjzModel();
        if(knbfFisrtCheckModel.getCheckStatus()!=0) {
            setData();
        }
    }
    private void setData(){
        MyLog.d("knbfFisrtCheckModel",knbfFisrtCheckModel.getIdentityFace());
        FrescoUtil.getInstance().loadNetImage(idcard_front_iv,knbfFisrtCheckModel.getIdentityFace());
        FrescoUtil.getInstance().loadNetImage(idcard_back_iv,knbfFisrtCheckModel.getCardNationalEmblem());
        FrescoUtil.getInstance().loadNetImage(commitment_iv,knbfFisrtCheckModel.getCommitLetter());
        FrescoUtil.getInstance().loadNetImage(proof_iv,knbfFisrtCheckModel.getUnitProve());
        // Swaps the plain next button for the view panel once stored images are shown.
        idcard_view_ll.setVisibility(View.VISIBLE);
        idcard_img_next_tv.setVisibility(View.GONE);
    }
    /**
     * Only the first path is used. An empty list throws IndexOutOfBoundsException at the log line,
     * before any slot is touched.
     */
    public void takeSuccess(List<String> result) {
        MyLog.i(TAG,"takeSuccess："+result.get(0));
        // A selectType outside 0 to 3 matches no case, so the picked image is dropped.
        switch (selectType){
            case 0:
                FrescoUtil.getInstance().loadLocalImage(idcard_front_iv,result.get(0));
                idCardFront.setDesc("身份证人像面");
                knbfFisrtCheckModel.setIdentityFace(result.get(0));
                break;
            case 1:
                FrescoUtil.getInstance().loadLocalImage(idcard_back_iv,result.get(0));
                idCardBack.setDesc("身份证国徽面");
                knbfFisrtCheckModel.setCardNationalEmblem(result.get(0));
                break;
            case 2:
                FrescoUtil.getInstance().loadLocalImage(commitment_iv,result.get(0));
                commitMent.setDesc("承诺书");
                knbfFisrtCheckModel.setCommitLetter(result.get(0));
                break;
            case 3:
                FrescoUtil.getInstance().loadLocalImage(proof_iv,result.get(0));
                proof.setDesc("单位证明");
                knbfFisrtCheckModel.setUnitProve(result.get(0));
                break;
        }
    }

    /**
     * Statuses 1, 2 and 4 lock the images. The picker opens for any other status, such as 0 or 3;
     * otherwise the tap ends here, even with both permissions granted.
     */
    private void showPhoto() {
        if (knbfFisrtCheckModel.getCheckStatus() != 1&&knbfFisrtCheckModel.getCheckStatus()!=2&&
                knbfFisrtCheckModel.getCheckStatus()!=4) {
            CommonUtils.takePhotoAndSelectPicture(this,1,REQUEST_CODE_CHOOSE);
        }
    }

    /**
     * Each branch either picks an image slot or moves between steps. Both next branches run the
     * same four checks in the same order, so the first empty path, starting with the portrait
     * side, decides which toast is shown.
     */
    @Event({2131296872, 2131296868, 2131296545, 2131297366, 2131296873, 2131296873, 2131296876, 2131296875})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.idcard_back_iv:
                selectType = 1;
                checkCameraPermission();
                break;
            case R.id.idcard_front_iv:
                selectType = 0;
                checkCameraPermission();
                break;
            case R.id.idcard_img_next_tv:
                if(knbfFisrtCheckModel.getIdentityFace().equals("")){
                    showShortToast("身份证人像面必须上传");
                    return;
                }
                if(knbfFisrtCheckModel.getCardNationalEmblem().equals("")){
                    showShortToast("身份证国徽面必须上传");
                    return;
                }
                if(knbfFisrtCheckModel.getCommitLetter().equals("")){
                    showShortToast("承诺书（授权书）必须上传");
                    return;
                }
                if(knbfFisrtCheckModel.getUnitProve().equals("")){
                    showShortToast("单位证明必须上传");
                    return;
                }
                // Reached only after all four paths are non-empty; the step change is left to
                // whoever subscribes to this message.
                EventBus.getDefault().post(new EventUtil("idcard_upload_next"));
                break;
            case R.id.idcard_next_view_tv:
                if(knbfFisrtCheckModel.getIdentityFace().equals("")){
                    showShortToast("身份证人像面必须上传");
                    return;
                }
                if(knbfFisrtCheckModel.getCardNationalEmblem().equals("")){
                    showShortToast("身份证国徽面必须上传");
                    return;
                }
                if(knbfFisrtCheckModel.getCommitLetter().equals("")){
                    showShortToast("承诺书（授权书）必须上传");
                    return;
                }
                if(knbfFisrtCheckModel.getUnitProve().equals("")){
                    showShortToast("单位证明必须上传");
                    return;
                }
                EventBus.getDefault().post(new EventUtil("idcard_upload_next"));
                break;
            case R.id.idcard_pre_view_tv:
                // Going back skips the upload checks.
                EventBus.getDefault().post(new EventUtil("idcard_upload_pre"));
                break;
            case R.id.commitment_iv:
                selectType = 2;
                checkCameraPermission();
                break;
            case R.id.proof_iv:
                selectType = 3;
                checkCameraPermission();
                break;
        }
    }
    /**
     * Matches the registration in init, so a destroyed view receives no further events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销事件接收
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }
    //订阅event消息的处理方法
    @Subscribe
    public void onEvent(EventUtil eventMsg)
    {
        // Stores the event in the inherited field that onUIThreadTodo reads.
        eventUtil = eventMsg;
        toRefreshUI();
    }
    @Override
    public void onUIThreadTodo(){
        super.onUIThreadTodo();
        if(eventUtil!=null){
            if(eventUtil.getMsg().equals("knbf_submit_success")){

            }
        }
    }
    /**
     * Carries picker results, tagged with what 11, into takeSuccess on the thread this handler was
     * created on. Other message codes are ignored.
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
     * A return carrying either permission request code re-runs the chain to see whether the
     * permission is now held. A successful pick is wrapped as message 11 and passed to the
     * handler, not handled inline.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_STORAGE_CODE || requestCode == REQUEST_PERMISSION_CAMERA_CODE ) {
            checkCameraPermission();
        }
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            Message message = new Message();
            message.obj = PictureSelectorUtils.backSelectorList(data);
            message.what = 11;
            handler.sendMessage(message);
        }
    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        // Camera is checked first and storage second, and the picker opens only when both are
        // held. Each call moves at most one step; onRequestPermissionsResult or onActivityResult
        // calls back in to take the next one.
        if (hasCameraPermission()) {
            if (hasStoragePermission()) {
                showPhoto();
            } else {
                // No rationale to show after an earlier request means "don't ask again", so the
                // app's own dialog is used with 912 rather than the system prompt.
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
    /**
     * Logs the first permission name only when the array is non-empty.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0) {
            MyLog.i(TAG, "onRequestPermissionsResult- - " + permissions[0]);
        }
        // A grant re-runs the check, so a storage prompt can follow a camera grant. A denial asks
        // no more.
        if ((requestCode == REQUEST_PERMISSION_STORAGE_CODE && hasStoragePermission()) || (requestCode == REQUEST_PERMISSION_CAMERA_CODE && hasCameraPermission())) {
            checkCameraPermission();
        }
    }

}
