/*
 * Binds BookActivityInfo items into single-layout rows showing title, last update time, browse
 * count and one image from getFileUrl. Titles are grey when CommonUtils reports the id as clicked.
 * Tapping a row greys its title at once, records the click through CommonUtils.setClickStatus so
 * later binds keep it grey, and opens NewsDetailActivity.jumpNews with the item's id, title and
 * detail URL.
 */
package com.gartatec.hngh.adapter.book;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.base.BaseQuickAdapter;
import com.gartatec.hngh.base.BaseViewHolder;
import com.gartatec.hngh.model.BookActivityInfo;
import com.gartatec.hngh.utils.CommonUtils;

import java.util.List;

public class SktActivityAdapter extends BaseQuickAdapter<BookActivityInfo, BaseViewHolder> {

    private Intent mIntent = null;
    private int operateType;

    public SktActivityAdapter(int layoutResId, List<BookActivityInfo> data, int type) {
        super(layoutResId, data);
        this.operateType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BookActivityInfo bookAcInfo) {
        helper.setText(R.id.tv_ac_title, bookAcInfo.getTitle());
        setTextColor((TextView) helper.getView(R.id.tv_ac_title), bookAcInfo.getId());
        helper.setText(R.id.tv_ac_pushTime, bookAcInfo.getLastUpdateDateTime());
        helper.setText(R.id.tv_ac_read_count, bookAcInfo.getBrowseCount() + "");
        SimpleDraweeView draweeView = helper.getView(R.id.fre_img);
        draweeView.setImageURI(Uri.parse(bookAcInfo.getFileUrl()));

        View view = helper.getView(R.id.parent_listview_first);
        view.setTag(bookAcInfo);
        // A new listener is made on every bind. It reads the item from the row's tag, which was
        // set just above to the same item.
        helper.setOnClickListener(R.id.parent_listview_first, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookActivityInfo ac = (BookActivityInfo) v.getTag();
                // mark the item as read
                TextView title = (TextView) v.findViewById(R.id.tv_ac_title);
                // Recolouring here shows the change without waiting for a rebind. setClickStatus
                // then makes later binds through setTextColor agree.
                title.setTextColor(Color.parseColor("#b5b5b5"));
                CommonUtils.setClickStatus(ac.getId());
                NewsDetailActivity.jumpNews(mContext, ac.getId(), ac.getTitle(), ac.getDetailUrl(), "", "");
            }
        });

    }

    /**
     * Same rule as the list adapter: grey when clicked, dark otherwise, with both branches setting
     * a colour so recycled rows are always recoloured.
     */
    private void setTextColor(TextView title, String id) {
        if (title == null) return;
        if (CommonUtils.getClickStatus(id)) {
            title.setTextColor(Color.parseColor("#b5b5b5"));
        } else {
            title.setTextColor(Color.parseColor("#333333"));
        }
    }
}
