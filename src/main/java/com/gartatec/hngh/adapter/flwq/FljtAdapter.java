/*
 * Binds a mixed list of CommonModel rows for the legal-lecture section, picking a header, content
 * or footer layout by item type 1, 2 or 3. A header row shows the section title and a "more" link;
 * a tap on that link goes to the optional click callback, or opens the news list screen when no
 * callback is set. A content row holds a nested vertical list of that row's news items, and a tap
 * on one item opens its detail page. A footer row binds no data.
 */
package com.gartatec.hngh.adapter.flwq;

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
import com.gartatec.hngh.callback.RyAdapterItemViewClick;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.MyLog;

import java.util.List;

/**
 * 法律讲堂列表（头部 / 内容 / 底部）的数据配置控制
 */
public class FljtAdapter extends BaseMultiItemQuickAdapter<CommonModel, BaseViewHolder> {

    /**
     * Optional handler for the header's "more" link. When it is null, the adapter opens the list
     * screen itself.
     */
    RyAdapterItemViewClick ryAdapterItemViewClick;

    public RyAdapterItemViewClick getRyAdapterItemViewClick() {
        return ryAdapterItemViewClick;
    }

    /**
     * Replaces any handler set earlier, so only the last one set receives clicks.
     */
    public void addRyAdapterItemViewClick(RyAdapterItemViewClick ryAdapterItemViewClick) {
        this.ryAdapterItemViewClick = ryAdapterItemViewClick;
    }

    public FljtAdapter(List<CommonModel> data) {
        super(data);
        // Types 1, 2 and 3 map to the header, content and footer layouts. convert switches on the
        // same numbers, so the two places must change together.
        addItemType(1, R.layout.item_xlyz_header);
        addItemType(2, R.layout.item_xlyz_content);
        addItemType(3, R.layout.item_xlyz_footer);
    }

    @Override
    protected void convert(final BaseViewHolder viewAdapter, final CommonModel data) {
        switch (viewAdapter.getItemViewType()) {
            case 1:
                // Only a header at adapter position 1 hides the gray spacer above it. Headers at
                // any other position show it, which sets later sections apart.
                if (1 == viewAdapter.getAdapterPosition()) {
                    viewAdapter.setVisible(R.id.gray_view, false);
                } else {
                    viewAdapter.setVisible(R.id.gray_view, true);
                }
                String name = data.getName();
                // An empty name falls back to the fixed section title.
                viewAdapter.setText(R.id.list_header_title_tv, name.isEmpty() ? "法律讲堂" : name);
                viewAdapter.setGone(R.id.bottom_line_view, false);
                viewAdapter.setOnClickListener(R.id.go_to_more_list_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != getRyAdapterItemViewClick()) {
                            // The callback gets the tag "moreClick" and -1 as its position,
                            // because the link belongs to no list item.
                            getRyAdapterItemViewClick().onDialogViewClick("moreClick", -1);
                        } else {
                            ListActivity.start(mContext, "法律讲堂", "117", false,"");
                        }
                    }
                });
                break;
            case 2:
                final List<Information> informations = data.getColumnNews();
                if (null != informations) {
                    RecyclerView recyclerView = viewAdapter.getView(R.id.xlyz_content_recycler);
                    // A new inner adapter and layout manager are built on every bind. Nested
                    // scrolling is turned off so the outer list scrolls as one, and focus is
                    // turned off so the inner list does not take it.
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(viewAdapter.itemView.getContext()));
                    recyclerView.setFocusable(false);
                    ListAdapter listAdapter = new ListAdapter(data.getColumnNews());
                    recyclerView.setAdapter(listAdapter);
                    listAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Information information = null;
                            // The position indexes the same getColumnNews() list that was handed
                            // to ListAdapter, so the tapped row and the opened article match as
                            // long as that list is not replaced.
                            information = data.getColumnNews().get(position);
                            NewsDetailActivity.jumpNews(mContext, information.getId(), information.getTitle(), information.getDetailUrl(), information.getPublicationDate(),information.getSource());
                        }
                    });
                }
                break;
            case 3:
                // The footer only writes a log entry; nothing in its layout is bound.
                MyLog.showLog("FOOTER", "FOOTER");
                break;
        }
    }
}
