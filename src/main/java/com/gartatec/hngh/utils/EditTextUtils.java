/*
 * Adds a clear button to an EditText: the platform clear icon, sized to the text size, is shown as
 * the right compound drawable whenever the field has text. A text watcher keeps the icon in step
 * with the content and passes each new text to the optional callback. A touch listener clears the
 * field when a finger lifts over the icon. Clearing goes through setText, so the watcher then
 * hides the icon and reports the empty text.
 */
package com.gartatec.hngh.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gartatec.hngh.callback.AppTextWatcherCallBack;

/**
 * 输入框右侧清除按钮：有内容时显示，点击清空
 */
public class EditTextUtils {

    public static void editTextAddRightClose(EditText editText) {
        editTextAddRightCloseWithCallBack(editText, null);
    }

    public static void editTextAddRightCloseWithCallBack(final EditText editText, final AppTextWatcherCallBack callBack) {
        final Drawable closeDrawable = ContextCompat.getDrawable(editText.getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (closeDrawable != null) {
            int size = (int) editText.getTextSize();
            // The bounds must be set here because setCompoundDrawables draws with the drawable's
            // existing bounds; a 42 px text size gives a 42×42 icon.
            closeDrawable.setBounds(0, 0, size, size);
        }
        showClose(editText, closeDrawable, editText.getText().length() > 0);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClose(editText, closeDrawable, s.length() > 0);
                if (callBack != null) {
                    callBack.onAppTextChanged(s.toString());
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable right = editText.getCompoundDrawables()[2];
                if (right != null && event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= editText.getWidth() - editText.getPaddingRight() - right.getBounds().width()) {
                    editText.setText("");
                    // Returning true consumes the touch, so the release over the icon is not also
                    // handled as a normal tap.
                    return true;
                }
                return false;
            }
        });
    }

    private static void showClose(EditText editText, Drawable closeDrawable, boolean show) {
        Drawable[] drawables = editText.getCompoundDrawables();
        editText.setCompoundDrawables(drawables[0], drawables[1], show ? closeDrawable : null, drawables[3]);
    }
}
