/*
 * Renders the home column as a mixed list, with each row's layout chosen by its HomeModel item
 * type. A header row links to the full news list, a body row nests a news list, and a footer row
 * binds nothing. The body row builds a ListAdapter over the model's column news and, on a tap,
 * opens NewsDetailActivity for the tapped entry.
 */
package com.gartatec.hngh.adapter.index;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.activity.news.NewsListActivity;
import com.gartatec.hngh.adapter.news.ListAdapter;
import com.gartatec.hngh.model.HomeModel;
import com.gartatec.hngh.model.Information;

import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeModel, BaseViewHolder> {
    public HomeAdapter(List<HomeModel> data) {
        super(data);
        // 1: parent, 2: child, 3: footer
        addItemType(1, R.layout.home_column_item_parent);
        addItemType(2, R.layout.home_column_item_child);
        addItemType(3, R.layout.home_column_item_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeModel item) {
        switch (helper.getItemViewType()) {
            case 1:
                TextView moreNewTv = helper.itemView.findViewById(R.id.moreNewTv);
                // The listener is set again on every bind. It ignores the row's data and always
                // opens NewsListActivity.
                moreNewTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,NewsListActivity.class);
                        mContext.startActivity(intent);
                    }
                });

                break;
            case 2:
                // A body row with no column news leaves its nested list as the layout inflated it.
                if (item.getColumnNews() != null) {
                    RecyclerView column_index = helper.getView(R.id.case_index_column_recycler);
                    // With nested scrolling off, the inner list moves with the outer one. Making
                    // it unfocusable keeps it from taking focus when it is bound.
                    column_index.setNestedScrollingEnabled(false);
                    column_index.setLayoutManager(new LinearLayoutManager(mContext));
                    column_index.setFocusable(false);
                    ListAdapter adapter = new ListAdapter(item.getColumnNews());
                    column_index.setAdapter(adapter);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The position indexes the same list that was handed to ListAdapter,
                            // so the tapped row and the Information object match.
                            Information information = item.getColumnNews().get(position);
                            TextView titleTv = view.findViewById(R.id.tv_title);
                            NewsDetailActivity.jumpNews(mContext, information.getId(), information.getTitle(), information.getDetailUrl(), information.getPublicationDate(), information.getSource());
                        }
                    });
                }
                break;
            case 3:

                break;
        }
    }
}
