/*
 * Binds BookInfo items into rows showing the book name and cover. Tapping a row opens
 * CommonBookDetailsActivity for that book, passing the whole BookInfo in the intent under the key
 * "book".
 */
package com.gartatec.hngh.adapter.book;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.zgsw.CommonBookDetailsActivity;
import com.gartatec.hngh.base.BaseQuickAdapter;
import com.gartatec.hngh.base.BaseViewHolder;
import com.gartatec.hngh.model.BookInfo;

import java.util.List;

public class SktNextListAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {

    public SktNextListAdapter(int layoutResId, List<BookInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {
        helper.setText(R.id.bookNameTv, item.getBookName());
        SimpleDraweeView imgThree = helper.getView(R.id.bookPicIv);
        imgThree.setImageURI(Uri.parse(item.getBookCover()));
        View view = helper.getView(R.id.item_book);
        // The book is stored as the row's tag so the click handler gets the item of the row that
        // was tapped.
        view.setTag(item);
        helper.setOnClickListener(R.id.item_book, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookInfo book = (BookInfo) v.getTag();
                Intent bookIntent = new Intent(mContext, CommonBookDetailsActivity.class);
                // Putting an object extra compiles only if BookInfo is Serializable or Parcelable,
                // and the details screen must read it back under the same "book" key.
                bookIntent.putExtra("book", book);
                mContext.startActivity(bookIntent);
            }
        });

    }

}
