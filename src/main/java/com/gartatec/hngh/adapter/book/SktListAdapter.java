/*
 * Binds BookInfo items into rows of a caller-given layout, showing the book name and loading the
 * cover URL into a SimpleDraweeView. It sets no click handling of its own.
 */
package com.gartatec.hngh.adapter.book;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseQuickAdapter;
import com.gartatec.hngh.base.BaseViewHolder;
import com.gartatec.hngh.model.BookInfo;

import java.util.List;

public class SktListAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {

    public SktListAdapter(int layoutResId, List<BookInfo> data) {
        super(layoutResId, data);
    }

    /**
     * The layout passed to the constructor must contain the skt_list_item_name and
     * skt_list_item_img ids looked up here.
     */
    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {
        helper.setText(R.id.skt_list_item_name, item.getBookName());
        SimpleDraweeView imgThree = helper.getView(R.id.skt_list_item_img);
        imgThree.setImageURI(Uri.parse(item.getBookCover()));
    }
}
