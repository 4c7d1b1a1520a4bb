/*
 * Shows one ListFragment in container_ll, built from intent extras written by the three static
 * launchers. init checks the "key" extra first, so a non-empty search key wins over any code.
 * Otherwise the isAddHeader flag chooses between the header-image list and the plain category
 * list.
 */
package com.gartatec.hngh.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.fragment.news.ListFragment;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_list)
public class ListActivity extends BaseActivity {

    /**
     * The category id is stored under the "code" extra, the name init reads it back by.
     */
    public static void start(Context context, String title, String categoryId) {
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", categoryId);
        context.startActivity(intent);
    }

    public static void startSearch(Context context, String title, String key) {
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    public static void start(Context context ,String title, String categoryId, boolean isList, String imgUrl) {
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", categoryId);
        intent.putExtra("isAddHeader",isList);
        intent.putExtra("imgUrl",imgUrl);
        context.startActivity(intent);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        StatusBarUtil.setTransparentForImageViewInFragment(this,null);

        // A non-empty key builds a search list with an empty category string; a null or empty key
        // falls through to the category branches.
        if (getIntent().getStringExtra("key") != null && !"".equals(getIntent().getStringExtra("key"))){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_ll, ListFragment.newInstance("",getIntent().getStringExtra("key"))).commit();
            MyLog.i(TAG,"资讯 - 搜索");
        }else {
            // isAddHeader defaults to false, so intents from the two-argument start or from
            // startSearch without a key get the plain list, with no image URL.
            if (getIntent().getBooleanExtra("isAddHeader",false)){
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_ll, ListFragment.newInstance(getIntent().getStringExtra("code"),getIntent().getBooleanExtra("isAddHeader",false),getIntent().getStringExtra("imgUrl"))).commit();
                MyLog.i(TAG,"专题 - 添加头部图片");
            }else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_ll, ListFragment.newInstance(getIntent().getStringExtra("code"))).commit();
                MyLog.i(TAG,"其他" );
            }
        }

    }

    /**
     * Only the back icon is bound, and tapping it just closes the screen.
     */
    @Event(value = {R.id.back_iv})
    private void click(View view){
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
