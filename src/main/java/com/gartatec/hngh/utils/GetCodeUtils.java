/*
 * Requests an SMS verification code and provides AES encryption for strings handed to web pages.
 * getCode checks the mobile number locally, calls start on the callback, posts the mobile number
 * and type, then reports success or an error message. Local validation failures go straight to
 * error without calling start. The cipher helpers use AES in CBC mode with PKCS5 padding, a fixed
 * key and IV, and Base64 without line breaks, and both return "" on any failure.
 */
package com.gartatec.hngh.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 获取短信验证码，以及密码、用户信息的 AES 加解密。
 * 验证码类型 type：1 找回/修改密码，2 注册，3 注销账号，4 修改手机号，6 登录，7 第三方绑定手机号
 */
public class GetCodeUtils {

    private static final String TAG = "GetCodeUtils";
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_IV = "YOUR_AES_IV_16BY";
    private static final String AES_MODE = "AES/CBC/PKCS5Padding";

    /**
     * The callback is optional; every notification checks it for null, so getCode still sends the
     * request when none is set.
     */
    private GetCodeCallBack callBack;

    public void setCallBack(GetCodeCallBack callBack) {
        this.callBack = callBack;
    }

    public void getCode(String mobile, String type) {
        if (TextUtils.isEmpty(mobile)) {
            notifyError("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(mobile)) {
            notifyError("手机号码格式不正确！");
            return;
        }
        if (callBack != null) {
            callBack.start();
        }
        RequestParams params = new RequestParams(Urls.getRequestUrl(Urls.GET_CODE));
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("type", type);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "getCode onSuccessBack: " + result.toString());
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "getCode onFailBack: " + result.toString());
                // The server's message field is passed on as it is; optString gives "" when the
                // field is missing.
                notifyError(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "getCode onRequestError: " + ex.getMessage());
                // A request error is replaced by a fixed user message, and its details only go to
                // the log.
                notifyError("获取验证码失败，请稍后重试");
            }
        });
    }

    private void notifyError(String msg) {
        if (callBack != null) {
            callBack.error(msg);
        }
    }

    /**
     * AES 加密，结果为 Base64 文本；失败返回 ""
     */
    public String encryptAES(String content) {
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 text on one line so it can be sent as a single parameter.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            MyLog.i(TAG, "encryptAES: " + e.getMessage());
            return "";
        }
    }

    /**
     * encryptAES 的逆运算；失败返回 ""
     */
    public String deCryptAES(String content) {
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
            // Input must be Base64 without line breaks, as encryptAES produces. Bad padding or a
            // mismatched key throws, and the method then returns "".
            byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            MyLog.i(TAG, "deCryptAES: " + e.getMessage());
            return "";
        }
    }

    /**
     * 加密后的用户信息，作为 {loginInfo} 传给网页
     */
    public String enCodeInfoToH5(String info) {
        // A null info is encrypted as the empty string, so the result is still one padded block
        // rather than null.
        return encryptAES(info == null ? "" : info);
    }

    private Cipher getCipher(int mode) throws Exception {
        // A new Cipher is created on each call because Cipher objects keep state between init and
        // doFinal. The key bytes must be 16, 24 or 32 long and the IV 16 bytes, otherwise init
        // throws and the caller returns "".
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public interface GetCodeCallBack {
        void start();

        void success();

        void error(String error);
    }
}
