/*
 * Shows a sectioned list in which each XlyzModel's item type selects one of three layouts: a
 * section header, a content block holding a nested news list, or a footer with nothing to bind. A
 * header's more link opens ListActivity. A tap in a nested list opens NewsDetailActivity for that
 * story and logs an event through MobleInfo.
 */
package com.gartatec.hngh.adapter.xlyz;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.ListActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.news.ListAdapter;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.model.XlyzModel;
import com.gartatec.hngh.utils.MobleInfo;

import java.util.List;

/**
 * 心理知识
 */
public class XlyzAdapter extends BaseMultiItemQuickAdapter<XlyzModel, BaseViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_FOOTER = 3;

    public XlyzAdapter(List<XlyzModel> data) {
        super(data);

        // convert switches on the same three constants, so the layout and the binding chosen for a
        // row agree.
        addItemType(TYPE_HEADER, R.layout.item_xlyz_header);
        addItemType(TYPE_CONTENT, R.layout.item_xlyz_content);
        addItemType(TYPE_FOOTER, R.layout.item_xlyz_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, final XlyzModel item) {
        int type = helper.getItemViewType();
        switch (type) {
            case TYPE_HEADER:
                // The gray separator is hidden only at adapter position 1 and shown at every other
                // header position.
                if (1 == helper.getAdapterPosition()) {
                    helper.setVisible(R.id.gray_view, false);
                } else {
                    helper.setVisible(R.id.gray_view, true);
                }
                helper.setText(R.id.list_header_title_tv, item.getColumnTitle());
                helper.setGone(R.id.bottom_line_view, false);

                helper.setOnClickListener(R.id.go_to_more_list_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the list screen with a fixed title string and the id "122",
                        // whichever section this header belongs to.
                        ListActivity.start(mContext, "\u5fc3\u7406\u77e5\u8bc6", "122");
                    }
                });
                break;
            case TYPE_CONTENT:
                if (item.getColumnNews() != null) {
                    final RecyclerView recyclerView = helper.getView(R.id.xlyz_content_recycler);
                    // Nested scrolling is off and focus is refused so the outer list does the
                    // scrolling; a new layout manager and ListAdapter are built on every bind.
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext()));
                    recyclerView.setFocusable(false);
                    ListAdapter adapter = new ListAdapter(item.getColumnNews());
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The position indexes this row's own columnNews list, captured in the
                            // final item, not the outer adapter's data.
                            Information information = item.getColumnNews().get(position);
                            NewsDetailActivity.jumpNews(mContext, information.getId(), information.getTitle(), information.getDetailUrl(), information.getPublicationDate(), information.getSource());
                            MobleInfo.onEventObject(mContext,"event_xlzs",MobleInfo.getInstallMap(mContext));
                        }
                    });
                }
                break;
            case TYPE_FOOTER:

                break;
        }
    }
}
