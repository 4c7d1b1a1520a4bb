/*
 * Multi-layout adapter for news items. The constructor registers six layouts by item type, and the
 * library chooses a row's layout from the item's type. convert then branches on getTmplNo to fill
 * one cover, three covers, a book cover, or text only. Every view id looked up in a branch must
 * exist in the layout chosen for that item. Row clicks go to an optional callback together with
 * the position.
 */
package com.gartatec.hngh.adapter.news;

import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.callback.RyAdapterItemViewClick;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.AppNoDoubleClick;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;

import java.util.List;

/**
 * Describe:资讯适配器
 */

public class ListAdapter extends BaseMultiItemQuickAdapter<Information , BaseViewHolder> {
    String TAG="ListAdapter";

    /**
     * Optional row-click callback. When it is null at bind time, the row gets no click listener.
     * Rows bound before it is set stay without one until they are rebound.
     */
    RyAdapterItemViewClick ryAdapterItemViewClick;
    public RyAdapterItemViewClick getRyAdapterItemViewClick() {
        return ryAdapterItemViewClick;
    }
    public void addRyAdapterItemViewClick(RyAdapterItemViewClick ryAdapterItemViewClick) {
        this.ryAdapterItemViewClick = ryAdapterItemViewClick;
    }
    public ListAdapter(List<Information> data) {
        super(data);
        // data must be non-null here, because its size is read directly.
        MyLog.i(TAG,"资讯："+data.size());
        // Type-to-layout mapping: 4 uses item_listview0, 2 uses item_listview1, 0 uses
        // item_listview2, 1 uses item_listview3, 3 uses item_listview4 and 5 uses item_listview5.
        addItemType(4, R.layout.item_listview0);
        addItemType(2, R.layout.item_listview1);
        addItemType(0, R.layout.item_listview2);
        addItemType(1, R.layout.item_listview3);
        addItemType(3, R.layout.item_listview4);
        addItemType(5, R.layout.item_listview5);

    }

    @Override
    protected void convert(BaseViewHolder helper, final Information item) {

        MyLog.i(TAG,"资讯类型："+item.getTmplNo());
        if(getRyAdapterItemViewClick()!=null){
            helper.itemView.setOnClickListener(new AppNoDoubleClick() {
                @Override
                public void onAppViewClick(View view) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it reflects any moves since the row was bound.
                    getRyAdapterItemViewClick().onDialogViewClick(item,helper.getAdapterPosition());
                }
            });
        }
        helper.itemView.setBackgroundResource(R.drawable.all_item_click_bg);
        // The divider is hidden only on the last data row. For example, with 10 items, position 9
        // hides it and positions 0 to 8 show it.
        helper.getView(R.id.view_line).setVisibility(helper.getAdapterPosition() ==mData.size()-1?View.GONE:View.VISIBLE);
        switch (item.getTmplNo()){
            // Templates 0 and 1 share the same single-cover binding.
            case 0:
            case 1: {
                SimpleDraweeView img = (SimpleDraweeView) helper.getView(R.id.fre_img);
                // A null or empty cover list shows the placeholder banner, so a recycled image
                // view never keeps an older cover.
                if(item.getCovers()!=null&&item.getCovers().size()>0){
                        FrescoUtil.getInstance().loadNetImage(img,item.getCovers().get(0));
                }else{
                    img.setImageResource(R.mipmap.loading_banner);
                }
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_pushTime, item.getPublicationDate());
                // The count is concatenated into a string, so the text overload of setText is used
                // rather than treating the number as a string resource id.
                helper.setText(R.id.tv_read_count, item.getReadCount() + "");
            }break;
            case 2:{
                if(item.getCovers()!=null&&item.getCovers().size()>0){
                    FrescoUtil.getInstance().loadNetImage((SimpleDraweeView) helper.getView(R.id.fre_img),item.getCovers().get(0));
                }else{
                    ((SimpleDraweeView) helper.getView(R.id.fre_img)).setImageResource(R.mipmap.loading_banner);
                }
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_pushTime, item.getPublicationDate());
                helper.setText(R.id.tv_read_count, item.getReadCount() + "");
            }break;
            case 5:{
                SimpleDraweeView bookPicIv = (SimpleDraweeView) helper.getView(R.id.bookPicIv);
                // Template 5 takes its single image from getCoverUrl rather than from the cover
                // list.
                FrescoUtil.getInstance().loadNetImage(bookPicIv,item.getCoverUrl());
                helper.setText(R.id.bookNameTv,item.getTitle());
            }break;
            case 3:{
                SimpleDraweeView img = (SimpleDraweeView) helper.getView(R.id.img_one);
                SimpleDraweeView img2 = (SimpleDraweeView) helper.getView(R.id.img_two);
                SimpleDraweeView img3 = (SimpleDraweeView) helper.getView(R.id.img_three);
                // Three covers fill all three slots. Two covers clear the third slot, and one
                // cover clears the second and third, so recycled views do not show leftover
                // images.
                if(item.getCovers()!=null&&item.getCovers().size()==3){

                    FrescoUtil.getInstance().loadNetImage(img,item.getCovers().get(0));
                    FrescoUtil.getInstance().loadNetImage(img2,item.getCovers().get(1));
                    FrescoUtil.getInstance().loadNetImage(img3,item.getCovers().get(2));
                }else if(item.getCovers()!=null&&item.getCovers().size()==2){
                    FrescoUtil.getInstance().loadNetImage(img,item.getCovers().get(0));
                    FrescoUtil.getInstance().loadNetImage(img2,item.getCovers().get(1));
                    // The cast selects the Uri overload of setImageURI, which clears the image.
                    // Without it, a bare null would be ambiguous between overloads.
                    img3.setImageURI((Uri) null);
                }else if(item.getCovers()!=null&&item.getCovers().size()==1){
                    FrescoUtil.getInstance().loadNetImage(img,item.getCovers().get(0));
                    img2.setImageURI((Uri) null);
                    img3.setImageURI((Uri) null);
                }
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_pushTime, item.getPublicationDate());
                helper.setText(R.id.tv_read_count, item.getReadCount() + "");
            }break;
            // Any other template, such as 4, binds only title, date and read count.
            default:{
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_pushTime, item.getPublicationDate());
                helper.setText(R.id.tv_read_count, item.getReadCount() + "");
            }
        }

    }


}
