/*
 * Searches books by title, starting from either the keyboard's search action or the search button.
 * Until the first search, the result container holds an empty placeholder view. Each non-blank
 * query clears that container and fills it with a new SktBookListFragment built for the query.
 */
package com.gartatec.hngh.activity.zgsw;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.fragment.zgsw.SktBookListFragment;
import com.gartatec.hngh.utils.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图书搜索页面
 */
@ContentView(R.layout.activity_sear_books)
public class SearchBooksActivity extends BaseActivity {

    @ViewInject(R.id.book_name_et)
    EditText book_name_et;

    @ViewInject(R.id.search_result_ll)
    LinearLayout search_result_ll;

    @ViewInject(R.id.search_tv)
    TextView search_tv;
    private BaseFragment fragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        book_name_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    // Returning true consumes the search action; other editor actions return false
                    // and fall through to default handling.
                    return true;
                }
                return false;
            }
        });
        // Placeholder shown before any search; doSearch removes it.
        search_result_ll.addView(CommonUtils.getEmptyView(this));
    }


    @Event({R.id.back_iv, R.id.search_tv})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_tv:
                doSearch();
                break;
        }
    }

    private void doSearch() {
        String searchContent = book_name_et.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected with a toast.
        if (searchContent.equals("")) {
            showShortToast("图书名称不能为空");
        } else {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is hidden
            // so it does not cover the results.
            if (((InputMethodManager) getSystemService("input_method")).isActive()) {
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Drops the placeholder or any earlier views before the fragment transaction fills the
            // container.
            search_result_ll.removeAllViews();
            // Each query gets a new fragment, and replace discards the previous search's fragment.
            fragment = SktBookListFragment.newInstance(searchContent);
            getSupportFragmentManager().beginTransaction().replace(R.id.search_result_ll, fragment).commit();
        }
    }

}
