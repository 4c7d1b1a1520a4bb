/*
 * Shows one member ticket passed in through the launching Intent: its shop, name and code text,
 * plus a QR image built from a fixed prefix and the ticket key. It also lets the holder give the
 * ticket to another member card. init fills every view from the TicketModel once. onClick copies
 * the code, opens the enlarged QR in TicketBigShowActivity, or opens an input dialog whose
 * accepted card number goes to handsel. handsel posts the gift request and, on success, posts a
 * "handsel_success" event on EventBus and closes the screen; the model set in init is read again
 * by the QR click and by handsel, so init must run first.
 */
package com.gartatec.hngh.activity.member;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.TicketModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.ScreenManager;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ticket_show)
public class TicketShowActivity extends BaseActivity {

    @ViewInject(R.id.ticket_qrcode_iv)
    ImageView ticket_qrcode_iv;
    @ViewInject(R.id.ticket_num_tv)
    TextView ticket_num_tv;
    @ViewInject(R.id.ticket_name_tv)
    TextView ticket_name_tv;
    /**
     * Bound to the handsel_sm_tv view, not handsel_tv; its visibility follows can_give, and it is
     * the control that is disabled and grayed after a successful gift.
     */
    @ViewInject(R.id.handsel_sm_tv)
    TextView handsel_tv;
    @ViewInject(R.id.shop_head_iv)
    SimpleDraweeView shop_head_iv;
    @ViewInject(R.id.shop_name_tv)
    TextView shop_name_tv;

    /**
     * Ticket read from the "ticket" extra in init and used later to build the QR payload and the
     * gift request parameters.
     */
    TicketModel model;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(this, false);
        setTitleBarBgColor(getResources().getColor(R.color.transparent_color));
        setTitle("会员卡包");
        setTitleTvColor(getResources().getColor(R.color.white));
        setLeftTvBackground(R.mipmap.ic_back_white);

        // The caller must put a TicketModel under "ticket"; the value is used without a null
        // check, so a missing extra fails on the next line.
        model = (TicketModel) getIntent().getSerializableExtra("ticket");
        MyLog.i(TAG, "  model.getCan_give(): " + model.getCan_give() );
        // Only a can_give of exactly 1 shows the gift button; any other value hides it with GONE,
        // so it takes no layout space.
        if (model.getCan_give() == 1) {
            handsel_tv.setVisibility(View.VISIBLE);
        } else {
            handsel_tv.setVisibility(View.GONE);
        }

        // A head image URL equal to "" skips the Fresco load and leaves the drawee as laid out;
        // the value must not be null, since equals is called on it.
        if (!model.getShop_head_img().equals("")){
            FrescoUtil.getInstance().loadNetImage(shop_head_iv, model.getShop_head_img());
        }
        shop_name_tv.setText(model.getShop_name());
        ticket_name_tv.setText(model.getTicket_name());
        ticket_num_tv.setText(model.getKey());

        // Keys longer than 44 characters get their text size set from the x45 dimension converted
        // to sp. A 45-character key is resized, while a 44-character key keeps the size from the
        // layout.
        if (model.getKey().length() > 44) {
            ticket_num_tv.setTextSize(CommonUtils.px2sp(mContext, getResources().getDimension(R.dimen.x45)));
        }

        //生成二维码
        Bitmap bitmap = CodeUtils.createImage("hnghy" + model.getKey(), (int) getResources().getDimension(R.dimen.x520),
                (int) getResources().getDimension(R.dimen.x520), null);
        // The QR content is "hnghy" followed by the key, drawn square at the x520 dimension with
        // no logo. The QR click sends this same string to TicketBigShowActivity, so both screens
        // encode identical content.
        ticket_qrcode_iv.setImageBitmap(bitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the enlarged QR screen. A screen mode of
        // 1 is switched to 0, and a brightness of 1.0f is applied again each time.
        if (ScreenManager.getScreenMode() == 1) {
            ScreenManager.setScreenMode(0);
        }
        ScreenManager.setScreenBrightness(1.0f);
    }

    /**
     * The handsel_tv and handsel_sm_tv ids share one case, so either view opens the same gift
     * dialog.
     */
    @Event({R.id.back_iv, R.id.ticket_num_tv, R.id.handsel_tv, R.id.handsel_sm_tv, R.id.ticket_qrcode_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ticket_num_tv:
                // Copies the shown text, which init set to the ticket key, onto the system
                // clipboard.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                cm.setText(ticket_num_tv.getText().toString());
                showShortToast("券码已复制到剪切板！");
                break;
            case R.id.handsel_tv:
            case R.id.handsel_sm_tv:
                // The dialog stays open after an empty or wrongly sized input, so the user can
                // correct it. It is dismissed only on cancel or on a valid number.
                new TipsDialog(mContext, 3).setTitle("温馨提示").setInputType()
                        .hideCloseImageView().setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog tipsDialog) {
                        String card = tipsDialog.getInputEdittext().getText().toString().trim();
                        // The trimmed input must be exactly 13 or 16 characters long. For example,
                        // "123" gets the format toast, while a 16-character number closes the
                        // dialog and starts handsel.
                        if (card.length() == 0) {
                            showShortToast("受赠人会员卡号不能为空！");
                        } else if (card.length() == 13 || card.length() == 16) {
                            tipsDialog.dismiss();
                            handsel(card);
                        } else {
                            showShortToast("会员卡号格式不正确！");
                        }
                    }

                    @Override
                    public void onCancelClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                }).show();
                break;
            case R.id.ticket_qrcode_iv:
                mIntent = new Intent(mContext, TicketBigShowActivity.class);
                mIntent.putExtra("codeKey", "hnghy" + model.getKey());
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Posts the gift of this ticket to the entered card, sending the user token, the ticket id,
     * the key as sn and the card as station_card. A loading indicator is shown first, and each
     * callback dismisses it. On success the gift control is disabled and grayed, an EventUtil
     * "handsel_success" is posted on the default EventBus, and the activity finishes. On failure
     * the server message, or on an error the exception message, is shown and the screen stays
     * open.
     */
    private void handsel(String card) {
        showLoading("正在转赠...");
        RequestParams params = new RequestParams(Urls.getShopRequestUrl("/api/giveSN"));
        params.addBodyParameter("token", App.getInstance().getToken());
        params.addBodyParameter("id", model.getId());
        params.addBodyParameter("sn", model.getKey());
        params.addBodyParameter("station_card", card);

        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "onSuccessBack-result: " + result);
                handsel_tv.setEnabled(false);
                dismissLoading();
                showShortToast("转赠成功");
                handsel_tv.setBackground(getResources().getDrawable(R.drawable.btn_solid_conners_light_gray));
                EventBus.getDefault().post(new EventUtil("handsel_success"));
                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                MyLog.i(TAG, "onFailBack-result: " + result);
                showLongToast(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable e) {
                MyLog.i(TAG, "onRequestError-result: " + e.getMessage());
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
