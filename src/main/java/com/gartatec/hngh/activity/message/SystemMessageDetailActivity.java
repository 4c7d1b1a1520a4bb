/*
 * Shows one system notice, filling the title, creation time and description views from the
 * MessageModel passed as the "model" extra, which MsgSecondListActivity sends for category 1
 * items; the back icon closes the screen.
 */
package com.gartatec.hngh.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.model.MessageModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * function: 系统消息详情
 */
@ContentView(R.layout.activity_system_message_detail)
public class SystemMessageDetailActivity extends BaseActivity {
    @ViewInject(R.id.msg_title_tv)
    TextView msg_title_tv;

    @ViewInject(R.id.msg_date_tv)
    TextView msg_date_tv;

    @ViewInject(R.id.msg_content_tv)
    TextView msg_content_tv;


    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("系统公告");
        // The extra holds the MessageModel serialized by the list screen when the item was
        // clicked.
        MessageModel model = (MessageModel) getIntent().getSerializableExtra("model");
        msg_title_tv.setText(model.getTitle());
        msg_date_tv.setText(model.getCreate_time());
        msg_content_tv.setText(model.getDescription());
    }

    @Event(R.id.back_iv)
    private void onClick(View v) {
        finish();
    }
}
