/*
 * Binds Information items into a list whose rows come in five layouts, one per view type 0 to 4,
 * registered in the constructors and picked in convert by the holder's view type. Every row shows
 * a title, grey or dark depending on CommonUtils.getClickStatus for the item id. It also shows two
 * text fields whose content depends on the adapter's type: source and publication date when type
 * equals GHT_QJ_LIST_TYPE, otherwise publication date and comment count. Layouts 1 to 4 also load
 * cover URLs into SimpleDraweeViews. Each row root carries its item as tag and the one listener
 * given to setOnClickListener.
 */
package com.gartatec.hngh.adapter.book;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseMultiItemQuickAdapter;
import com.gartatec.hngh.base.BaseViewHolder;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.CommonUtils;

import java.util.List;

public class BookListAdapter extends BaseMultiItemQuickAdapter<Information, BaseViewHolder> {

    /**
     * List type that shows the source and publication date instead of date and comment count
     */
    public static int GHT_QJ_LIST_TYPE = 1;
    /**
     * Display mode, 0 when built by the one-argument constructor. Only the constructors assign it,
     * so a given adapter takes the same branch for every row as long as GHT_QJ_LIST_TYPE keeps its
     * value, and recycled rows never mix the two styles.
     */
    private int type = 0;
    /**
     * Read once when the adapter is built and assigned as a pixel width to layout 3's image, so it
     * is not re-read while the adapter lives.
     */
    private int screenWidth;

    /**
     * Registers the default mode, type 0. The view-type-to-layout mapping here must match the
     * cases in convert, which handles only these five types.
     */
    public BookListAdapter(List<Information> data) {
        super(data);
        addItemType(0, R.layout.item_listview0);
        addItemType(1, R.layout.item_listview1);
        addItemType(2, R.layout.item_listview2);
        addItemType(3, R.layout.item_listview3);
        addItemType(4, R.layout.item_listview4);
        screenWidth = CommonUtils.getScreenWidth(App.getInstance());
    }

    /**
     * Same layout registration as the default constructor, plus a display mode; pass
     * GHT_QJ_LIST_TYPE for the source-and-date style.
     */
    public BookListAdapter(List<Information> data, int type) {
        super(data);
        this.type = type;
        addItemType(0, R.layout.item_listview0);
        addItemType(1, R.layout.item_listview1);
        addItemType(2, R.layout.item_listview2);
        addItemType(3, R.layout.item_listview3);
        addItemType(4, R.layout.item_listview4);
        screenWidth = CommonUtils.getScreenWidth(App.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, Information item) {
        // Tag and listener are set before the switch so every layout gets them, and the caller's
        // listener can read the item back through v.getTag().
        helper.getView(R.id.parent_listview_first).setTag(item);
        // Passes whatever listener is stored at bind time. Rows bound before setOnClickListener
        // was called keep the earlier value until they are rebound.
        helper.setOnClickListener(R.id.parent_listview_first, onClickListener);
        // All cases bind the title and the two meta fields the same way. They differ only in how
        // many cover images they load and how the image is sized.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_title, item.getTitle());
                // The numeric id is turned into a String because the click-status lookup takes a
                // string key.
                setTextColor((TextView) helper.getView(R.id.tv_title), item.getId() + "");
                // Source goes into the pushTime field with a leading icon and dark text. The date
                // moves to the read-count field, whose compound drawables are cleared.
                if (GHT_QJ_LIST_TYPE == type) {
                    helper.setText(R.id.tv_pushTime, item.getSource());
                    helper.setText(R.id.tv_read_count, item.getPublicationDate());
                    Drawable drawable = CommonUtils.getResDrawable(R.mipmap.img_round);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawables(drawable, null, null, null);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setTextColor(Color.parseColor("#333333"));
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawablePadding(4);
                    ((TextView) helper.getView(R.id.tv_read_count)).setCompoundDrawables(null, null, null, null);
                } else {
                    // Default style: date in the pushTime field, and the comment count rendered as
                    // text in the read-count field.
                    helper.setText(R.id.tv_pushTime, item.getPublicationDate());
                    helper.setText(R.id.tv_read_count, item.getCommNum() + "");
                }


                break;
            case 1:
                helper.setText(R.id.tv_title, item.getTitle());
                setTextColor((TextView) helper.getView(R.id.tv_title), item.getId() + "");
                if (GHT_QJ_LIST_TYPE == type) {
                    helper.setText(R.id.tv_pushTime, item.getSource());
                    helper.setText(R.id.tv_read_count, item.getPublicationDate());
                    Drawable drawable = CommonUtils.getResDrawable(R.mipmap.img_round);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawables(drawable, null, null, null);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setTextColor(Color.parseColor("#333333"));
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawablePadding(4);
                    ((TextView) helper.getView(R.id.tv_read_count)).setCompoundDrawables(null, null, null, null);
                } else {
                    helper.setText(R.id.tv_pushTime, item.getPublicationDate());
                    helper.setText(R.id.tv_read_count, item.getCommNum() + "");
                }
                // This layout reads cover 0 without a size check, so items of this type need at
                // least one cover URL.
                SimpleDraweeView img = helper.getView(R.id.fre_img);
                img.setImageURI(Uri.parse(item.getCovers().get(0)));

                break;
            case 2:
                helper.setText(R.id.tv_title, item.getTitle());
                setTextColor((TextView) helper.getView(R.id.tv_title), item.getId() + "");
                if (GHT_QJ_LIST_TYPE == type) {
                    helper.setText(R.id.tv_pushTime, item.getSource());
                    helper.setText(R.id.tv_read_count, item.getPublicationDate());
                    Drawable drawable = CommonUtils.getResDrawable(R.mipmap.img_round);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawables(drawable, null, null, null);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setTextColor(Color.parseColor("#333333"));
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawablePadding(4);
                    ((TextView) helper.getView(R.id.tv_read_count)).setCompoundDrawables(null, null, null, null);
                } else {
                    helper.setText(R.id.tv_pushTime, item.getPublicationDate());
                    helper.setText(R.id.tv_read_count, item.getCommNum() + "");
                }

                // The three-image layout reads covers 0, 1 and 2, so items of this type must carry
                // at least three cover URLs; any further covers are ignored.
                SimpleDraweeView imgOne = helper.getView(R.id.img_one);
                imgOne.setImageURI(Uri.parse(item.getCovers().get(0)));
                SimpleDraweeView imgtwo = helper.getView(R.id.img_two);

                imgtwo.setImageURI(Uri.parse(item.getCovers().get(1)));

                SimpleDraweeView imgthree = helper.getView(R.id.img_three);

                imgthree.setImageURI(Uri.parse(item.getCovers().get(2)));
                break;
            case 3:
                helper.setText(R.id.tv_title, item.getTitle());
                setTextColor((TextView) helper.getView(R.id.tv_title), item.getId() + "");

                if (GHT_QJ_LIST_TYPE == type) {
                    helper.setText(R.id.tv_pushTime, item.getSource());
                    helper.setText(R.id.tv_read_count, item.getPublicationDate());
                    Drawable drawable = CommonUtils.getResDrawable(R.mipmap.img_round);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawables(drawable, null, null, null);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setTextColor(Color.parseColor("#333333"));
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawablePadding(4);
                    ((TextView) helper.getView(R.id.tv_read_count)).setCompoundDrawables(null, null, null, null);
                } else {
                    helper.setText(R.id.tv_pushTime, item.getPublicationDate());
                    helper.setText(R.id.tv_read_count, item.getCommNum() + "");
                }
                // Its layout params are cast to LinearLayout.LayoutParams, so this image must sit
                // directly inside a LinearLayout.
                SimpleDraweeView imgThree = helper.getView(R.id.fre_img);
                // full-width image with a 16:9 aspect ratio
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgThree.getLayoutParams();
                layoutParams.width = screenWidth;
                // Multiplying before dividing keeps integer precision: a width of 1080 gives 1080
                // * 9 / 16 = 9720 / 16 = 607 after truncation.
                layoutParams.height = layoutParams.width * 9 / 16;
                // Setting the params again makes the view request a new layout with the changed
                // size; editing the params object alone would not.
                imgThree.setLayoutParams(layoutParams);
                imgThree.setImageURI(Uri.parse(item.getCovers().get(0)));
                break;
            case 4:
                helper.setText(R.id.tv_title, item.getTitle());
                setTextColor((TextView) helper.getView(R.id.tv_title), item.getId() + "");

                if (GHT_QJ_LIST_TYPE == type) {
                    helper.setText(R.id.tv_pushTime, item.getSource());
                    helper.setText(R.id.tv_read_count, item.getPublicationDate());
                    Drawable drawable = CommonUtils.getResDrawable(R.mipmap.img_round);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawables(drawable, null, null, null);
                    ((TextView) helper.getView(R.id.tv_pushTime)).setTextColor(Color.parseColor("#333333"));
                    ((TextView) helper.getView(R.id.tv_pushTime)).setCompoundDrawablePadding(4);
                    ((TextView) helper.getView(R.id.tv_read_count)).setCompoundDrawables(null, null, null, null);
                } else {
                    helper.setText(R.id.tv_pushTime, item.getPublicationDate());
                    helper.setText(R.id.tv_read_count, item.getCommNum() + "");
                }
                SimpleDraweeView imgFour = helper.getView(R.id.fre_img);
                // Only layout 4 accepts an item with no covers. In that case the image is cleared.
                if (item.getCovers().size() != 0) {
                    imgFour.setImageURI(Uri.parse(item.getCovers().get(0)));
                } else {
                    // The cast selects the Uri overload, since a bare null would match more than
                    // one setImageURI. Clearing matters because a recycled view may still show an
                    // earlier row's cover.
                    imgFour.setImageURI((Uri) null);
                }
                break;

        }
    }

    /**
     * One listener for the whole adapter; rows are told apart only by the tag set in convert.
     */
    private View.OnClickListener onClickListener;

    /**
     * Call before rows are bound, since convert reads this field at bind time, not when a click
     * happens.
     */
    public void setOnClickListener(View.OnClickListener onClickListener1) {
        this.onClickListener = onClickListener1;
    }

    /**
     * Grey marks an id that CommonUtils reports as clicked, dark marks the rest. Both branches set
     * a colour, so a recycled view never keeps the previous row's colour. A null view is ignored.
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
