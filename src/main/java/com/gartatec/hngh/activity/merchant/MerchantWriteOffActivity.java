/*
 * Lets a merchant redeem a voucher code in one of two ways, shown as two pages of a ViewPager
 * under a two-tab indicator: a scan page that opens the QR scanner and an input page where the
 * code is typed. Both ways end in the inherited writeOff call. The scanner way sends the code back
 * through onActivityResult under WRITE_OFF_TICKET_CODE with result code 200. The writeOffResponse
 * override shows a success or failure dialog and clears the typed code. Camera permission is
 * checked before each scan, and cameraPermissionAsked decides between asking the system again and
 * showing the no-permission dialog.
 */
package com.gartatec.hngh.activity.merchant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.ScanQRCodeActivity;
import com.gartatec.hngh.adapter.ViewPagerAdatper;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.view.MyDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * @描述 商家核销
 */
@ContentView(R.layout.activity_merchant_write_off)
public class MerchantWriteOffActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.merchant_indicator)
    private MagicIndicator indicator;//顶部切换指示器
    /**
     * Tab titles in page order: index 0 is the scan page and index 1 the input page, matching the
     * order in which initData adds the views to mViewList.
     */
    private final static String[] CHANNELS = new String[]{"扫一扫", "输入券码"};
    /**
     * Fixed-size list backed by CHANNELS, so getCount in the navigator adapter returns 2.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);//指示器标题
    @ViewInject(R.id.merchant_viewpager)
    private ViewPager viewpager;//填充viewPager的布局
    private List<View> mViewList;//viewpager 里面的View集合
    /**
     * Request code for the scanner; onActivityResult only handles a scanned code when the result
     * comes back under this value.
     */
    public static final int WRITE_OFF_TICKET_CODE = 432;
    /**
     * These views live inside the inflated pages and stay null until initData has run.
     */
    TextView merchant_sacan_tv, write_off_tv;//扫一扫
    EditText ticket_num_et;//输入卡券码

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(this, false);
        setTitleBarBgColor(getResources().getColor(R.color.transparent_color));
        setTitle("卡券核销");
        setTitleTvColor(getResources().getColor(R.color.white));
        setLeftTvBackground(R.mipmap.ic_back_white);

        // initData must run before setAdapter, because the adapter is built from mViewList, which
        // is null until then.
        initIndicator();
        initData();
        viewpager.setAdapter(new ViewPagerAdatper(mViewList));
    }

    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the two titles across the full width of the indicator.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check never fires here because mDataList is set when the field is
                // declared.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                // The clip colour is painted over the part of the title covered by the selection
                // as the pages are swiped.
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping title 1 shows page 1, the input
                        // page.
                        viewpager.setCurrentItem(index);//点击标签指向对应的View
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local shadows the indicator field; it is the 2dp line drawn under the
                // selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_NORMAL);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                // The start of the line accelerates and its end decelerates, so the line stretches
                // and then shrinks while the user swipes between pages.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(getResources().getColor(R.color.text_main_color));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        // Makes the indicator follow the ViewPager's scrolling and page selection in both
        // directions.
        ViewPagerHelper.bind(indicator, viewpager);//viewPager控件绑定标签控件
    }

    private void initData() {//初始化viewpager 里面的view对象
        mViewList = new ArrayList<>();
        getLayoutInflater();
        LayoutInflater mInflater = LayoutInflater.from(this);
        // The scan page; taps on its scan button go to this activity's onClick.
        View view1 = mInflater.inflate(R.layout.item_merchant_scan, null);
        merchant_sacan_tv = view1.findViewById(R.id.merchant_sacan_tv);
        merchant_sacan_tv.setOnClickListener(this);

        // The input page holds the code field and the write-off button, which is also routed to
        // onClick.
        View view2 = mInflater.inflate(R.layout.item_merchant_input_num, null);
        ticket_num_et = view2.findViewById(R.id.ticket_num_et);
        write_off_tv = view2.findViewById(R.id.write_off_tv);
        write_off_tv.setOnClickListener(this);

        // The order of these add calls sets the page indices used by the tab titles.
        mViewList.add(view1);
        mViewList.add(view2);

    }

    @Override
    protected void writeOffResponse(boolean isSuccess, String mesage) {
        // The typed code is cleared after success and after failure alike, so a rejected code has
        // to be typed again.
        super.writeOffResponse(isSuccess, mesage);
        showWriteOffResult(isSuccess, mesage);
        ticket_num_et.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, for example a cancelled scan, is ignored and nothing is redeemed.
        if (requestCode == WRITE_OFF_TICKET_CODE && resultCode == 200) {
            String ticket = data.getStringExtra("ticket_num");
            writeOff(ticket);
        }
        // The no-permission dialog is given this same request code, so coming back from it runs
        // the check again and opens the scanner if the camera is now allowed.
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE) {//扫一扫权限成功回调
            checkCameraPermission();
        }
    }


    /**
     * xUtils binds these layout ids to this method.
     */
    @Event({R.id.back_iv, R.id.write_off_list_tv})
    private void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.write_off_list_tv://点击核销列表
                mIntent = new Intent(mContext, MerchanWriteOffListActivity.class);
                startActivity(mIntent);
                // Records the named analytics event together with the map from getInstallMap.
                MobleInfo.onEventObject(mContext, "event_write_off_list", MobleInfo.getInstallMap(mContext));
                break;
        }
    }

    /**
     * 描述 显示 核销是否成功
     *
     * @param isSuccess
     */
    protected void showWriteOffResult(boolean isSuccess, String mesage) {
        // The loading view is hidden before the result dialog is shown.
        dismissLoading();
        // The image follows isSuccess. Both confirm and close only dismiss the dialog, so nothing
        // else happens after the result is shown.
        MyDialog dialog = new MyDialog(mContext)
                .showWriteOffResult()
                .setWriteOffResultImageAndText(isSuccess ? R.mipmap.write_off_success : R.mipmap.write_off_fail, mesage)
                .setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(MyDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCloseClick(MyDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.merchant_sacan_tv:
                checkCameraPermission();
                break;
            case R.id.write_off_tv:
                // Trimming makes a code made only of spaces count as empty.
                String writeNum = ticket_num_et.getText().toString().trim();
                //输入券码核销
                try {
                    if (TextUtils.isEmpty(writeNum)) {
                        showShortToast("券码不能为空");
                        // Returning here also skips the analytics event below.
                        return;
                    }
                    writeOff(writeNum);
                    // The event is recorded once writeOff has been called, before any result has
                    // arrived.
                    MobleInfo.onEventObject(mContext, "event_merchant_input_writeoff", MobleInfo.getInstallMap(mContext));
                } catch (Exception e) {
                    // Any exception from writeOff or the event call is printed and swallowed, so
                    // the screen stays as it was.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * False until this activity has asked the system once. After that, a refusal for which no
     * rationale should be shown leads to the no-permission dialog instead of another request.
     */
    private boolean cameraPermissionAsked = false;

    /**
     * Trace: the first tap without permission asks the system and sets the flag. If the user
     * refuses and a rationale may be shown, the next tap asks again. If the rationale flag is
     * false and the flag is set, the dialog is shown instead.
     */
    private void checkCameraPermission() {
        if (hasCameraPermission()) {
            mIntent = new Intent(mContext, ScanQRCodeActivity.class);
            mIntent.putExtra("isWriteOff", true);
            // The scanned code comes back to onActivityResult under WRITE_OFF_TICKET_CODE.
            startActivityForResult(mIntent, WRITE_OFF_TICKET_CODE);
            MobleInfo.onEventObject(mContext, "event_merchant_scan", MobleInfo.getInstallMap(mContext));
        } else {
            //第一次进入应用点击允许权限回调函数方法为false
            if (cameraPermissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                CommonUtils.showNoPermissionDialog(this, "海南工会云请求获取摄像头权限", REQUEST_PERMISSION_CAMERA_CODE);
            } else {
                cameraPermissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
            }
        }
    }

    //点击系统允许权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLog.i(TAG, "onRequestPermissionsResult- - " + Arrays.toString(permissions));
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA_CODE:
                // Opens the scanner only once the system answer has granted the permission.
                if (hasCameraPermission()) {
                    // Going through checkCameraPermission starts the scanner with the same extra,
                    // request code and event as a tap. A refusal does nothing here, so the user
                    // has to tap again.
                    checkCameraPermission();
                }
                break;
            default:
                break;
        }
    }
}
