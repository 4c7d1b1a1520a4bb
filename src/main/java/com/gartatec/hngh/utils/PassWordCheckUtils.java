/*
 * Validates a new password, returning "" when it passes or the first failing rule's message, and
 * shows a message in a one-button tip dialog whose confirm only dismisses it.
 */
package com.gartatec.hngh.utils;

import android.content.Context;

import com.gartatec.hngh.view.TipsDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 密码强度校验，以及需要弹框提示的登录/改密失败码
 */
public class PassWordCheckUtils {

    /**
     * 服务端返回这些 code 时用弹框（而非 toast）显示 message：
     * 1002 密码错误次数过多账号已锁定，1003 密码过于简单需修改
     */
    public static final List<String> showDialogCode = Arrays.asList("1002", "1003");

    private static final int MIN_LENGTH = 8;
    private static final int MAX_LENGTH = 16;

    /**
     * 8-16 位，同时包含字母和数字，不含空格和汉字。通过返回 ""，否则返回提示语
     */
    public static String checkStrength(String pwd) {
        // Rules run in order and the first failure wins: "ab 1" gets the length message before the
        // space rule is tried; null also fails here.
        if (pwd == null || pwd.length() < MIN_LENGTH || pwd.length() > MAX_LENGTH) {
            return "密码长度为8-16位";
        }
        // 0x21 to 0x7e is printable ASCII without the space, so spaces, tabs, Chinese and any
        // other non-ASCII character fail.
        if (!pwd.matches("[\\x21-\\x7e]+")) {
            return "密码不能包含空格或汉字";
        }
        // For example, "abcdefgh" fails here and "abc12345" passes.
        if (!pwd.matches(".*[A-Za-z].*") || !pwd.matches(".*[0-9].*")) {
            return "密码须同时包含字母和数字";
        }
        return "";
    }

    public static void showPwDialog(Context context, String msg) {
        new TipsDialog(context)
                .setTitle("温馨提示")
                .setContentText(msg)
                .hideCloseImageView()
                .setOnlyConfirm()
                .setConfirmText("我知道了")
                .setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
