/*
 * Tracks whether every watched TextView or EditText holds non-blank text and mirrors the answer on
 * a "next" view, painting its background blue when all are filled and gray otherwise, and setting
 * isCanNext to match. Each constructor, and setNewList, attaches an Empty watcher to every watched
 * field and then rewrites the field's text trimmed. Any text change in a watched field calls
 * Empty.onTextChanged, which runs checkAllEditText over allViewArrayList and records in POSITION
 * the index of the first blank field.
 */
package com.gartatec.hngh.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the watched views three ways: the full ordered list used for checking, plus separate
 * EditText and TextView lists filled in the same pass.
 */
public class ViewIsEmptyListener {


    /**
     * Stored by setOnTextViewAndEditTextChangedListener; nothing else in this class reads it.
     */
    OnTextViewAndEditTextChangedListener listener;
    //定义Textview，EditText，获取list的改变，使button校验方便
    private String TAG = "ViewIsEmptyListener";
    private Context mContext;
    private TextView nextTextView;
    private ArrayList<TextView> textViewArrayList;
    private ArrayList<EditText> editTextArrayList;
    private ArrayList<View> allViewArrayList = new ArrayList<>();
    /**
     * True only while the most recent check found every watched field non-blank.
     */
    public boolean isCanNext = false;
    /**
     * Index into allViewArrayList of the first blank field found by the latest failing check; a
     * passing check leaves the earlier value in place.
     */
    public int POSITION = -1;
    private HashMap<View, Boolean> viewBooleanHashMap = new HashMap<>();

    /**
     * 接收传递过来的各种View并且转换成String进行判断
     */
    public ViewIsEmptyListener(Context context, ArrayList<View> allViewArrayList, TextView nextTextView) {
        mContext = context;
        this.allViewArrayList = allViewArrayList;
        // nextTextView must be assigned before the loop, because the setText calls below fire the
        // new watcher, and its check recolors this view.
        this.nextTextView = nextTextView;
        textViewArrayList = new ArrayList<>();
        editTextArrayList = new ArrayList<>();
        for (int i = 0; i < this.allViewArrayList.size(); i++) {
            View view = allViewArrayList.get(i);
            // EditText is tested before TextView because an EditText is also a TextView; any other
            // view type is skipped and never counts as blank.
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                MyLog.i(TAG, "测试检测： " + editText.getHint());
                editText.addTextChangedListener(new Empty());
                // Blank text becomes "" and other text is stored trimmed, so " ab " becomes "ab".
                // The setText call fires the watcher attached just above, so the next view is
                // colored right away.
                if (editText.getText().toString().trim().equals("")) {
                    editText.setText("");
                } else {
                    editText.setText(editText.getText().toString().trim());
                }
                editTextArrayList.add(editText);
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.addTextChangedListener(new Empty());
                if (textView.getText().toString().trim().equals("")) {
                    textView.setText("");
                } else {
                    textView.setText(textView.getText().toString().trim());
                }
                textViewArrayList.add(textView);
            }
        }
    }

    /**
     * 根据Boolean值判断是否选用传来的View
     */
    public ViewIsEmptyListener(Context context, HashMap<View,Boolean> allViewHashMap, TextView nextTextView) {
        mContext = context;
        viewBooleanHashMap = allViewHashMap;
        this.nextTextView = nextTextView;
        textViewArrayList = new ArrayList<>();
        editTextArrayList = new ArrayList<>();
        // The filtered list follows the map's key order, not the order of insertion, so POSITION
        // indexes that order. Only keys mapped to true are watched.
        for (View view : allViewHashMap.keySet()) {
            if (allViewHashMap.get(view)) {
                // The view is added to the list before its setText runs, so the check fired at
                // that point sees only the views added so far.
                allViewArrayList.add(view);
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    MyLog.i(TAG, "测试检测： " + editText.getHint());
                    editText.addTextChangedListener(new Empty());
                    if (editText.getText().toString().trim().equals("")) {
                        editText.setText("");
                    } else {
                        editText.setText(editText.getText().toString().trim());
                    }
                    editTextArrayList.add(editText);
                } else if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.addTextChangedListener(new Empty());
                    if (textView.getText().toString().trim().equals("")) {
                        textView.setText("");
                    } else {
                        textView.setText(textView.getText().toString().trim());
                    }
                    textViewArrayList.add(textView);
                }
            }
        }
    }

    /**
     * 替换新的集合
     */
    public void setNewList(ArrayList<View> allViewArrayList) {
        // Watchers on views from the earlier list stay attached, so edits to those views still run
        // the check, now against this new list.
        this.allViewArrayList = allViewArrayList;
        editTextArrayList.clear();
        textViewArrayList.clear();
        for (int i = 0; i < this.allViewArrayList.size(); i++) {
            View view = allViewArrayList.get(i);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                MyLog.i(TAG, "测试检测： " + editText.getHint());
                editText.addTextChangedListener(new Empty());
                if (editText.getText().toString().trim().equals("")) {
                    editText.setText("");
                } else {
                    editText.setText(editText.getText().toString().trim());
                }
                editTextArrayList.add(editText);


            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.addTextChangedListener(new Empty());
                if (textView.getText().toString().trim().equals("")) {
                    textView.setText("");
                } else {
                    textView.setText(textView.getText().toString().trim());
                }
                textViewArrayList.add(textView);
            }
        }
    }


    /**
     * 监听EditText，TextView是否为空
     */
    public class Empty implements TextWatcher {
        /**
         * Set only by the one-argument constructor; the callbacks below do not read it.
         */
        public int position = 0;

        public Empty() {
        }

        public Empty(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs after every change in any watched field and always rechecks all fields, not
            // only the one that changed.
            if (checkAllEditText()) {
                //不为空
                nextTextView.setBackgroundResource(R.drawable.btn_solid_conners_blue);
                isCanNext = true;
            } else {
                //为空
                nextTextView.setBackgroundResource(R.drawable.btn_solid_conners_gray);
                isCanNext = false;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * 检查每一个View是否为空
     */
    private boolean checkAllEditText() {
        // Checks fields in list order and stops at the first blank one. For the texts "abc", "  "
        // and "", index 1 trims to "", so POSITION becomes 1 and the result is false.
        for (int i = 0; i < allViewArrayList.size(); i++) {
            View view = allViewArrayList.get(i);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                if (editText.getText().toString().trim().equals("")) {
                    POSITION = i;
                    return false;
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().toString().trim().equals("")) {
                    POSITION = i;
                    return false;
                }
            }
        }
        // Also reached when the list is empty, so an empty set of fields counts as filled.
        return true;
    }

    /**
     * 是否不为空
     */
    public interface OnTextViewAndEditTextChangedListener {
        /**
         * Callback with no arguments declared for users of this class.
         */
        void onViewChanged();
    }



    /**
     * 监听接口
     */
    public void setOnTextViewAndEditTextChangedListener(OnTextViewAndEditTextChangedListener listener) {
        // Replaces any listener set earlier; passing null clears it.
        this.listener = listener;
    }
}
