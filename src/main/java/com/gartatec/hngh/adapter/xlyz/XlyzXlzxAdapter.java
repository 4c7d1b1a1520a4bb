/*
 * Binds Information entries to cards showing an image loaded from the detail URL, the title as the
 * name and the source as the description. It sets each card's side margins by its position. A
 * click reports an index one below the adapter position to OnXlzxItemClickListener.
 */
package com.gartatec.hngh.adapter.xlyz;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

/**
 * 心理咨询
 */
public class XlyzXlzxAdapter extends BaseQuickAdapter<Information, BaseViewHolder> {
    private String TAG = "XlyzXlzxAdapter";

    public XlyzXlzxAdapter(int layoutResId, List<Information> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Information item) {
        int margLarge = (int) helper.itemView.getContext().getResources().getDimension(R.dimen.x30);
        int margSmall = (int) helper.itemView.getContext().getResources().getDimension(R.dimen.x15);
        LinearLayout linearLayout = helper.getView(R.id.xlzx_layout);
        // Position 1 gets the wide x30 margin on the left, position 3 on the right, and every
        // other position the narrow x15 margin on both sides; top and bottom are always x30. Each
        // branch sets all four margins, so a recycled card keeps none from its last position.
        if (helper.getPosition() == 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            params.setMargins(margLarge, margLarge, margSmall, margLarge);
            linearLayout.setLayoutParams(params);
        } else if (helper.getPosition() == 3) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            params.setMargins(margSmall, margLarge, margLarge, margLarge);
            linearLayout.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            params.setMargins(margSmall, margLarge, margSmall, margLarge);
            linearLayout.setLayoutParams(params);
        }
        SimpleDraweeView fi = helper.getView(R.id.xlyz_xlzx_head_iv);
        FrescoUtil.getInstance().loadNetImage(fi, item.getDetailUrl());
        helper.setText(R.id.xlzx_name_tv, item.getTitle());
        helper.setText(R.id.xlzx_desctription_tv, item.getSource());

        // The tag holds the adapter position minus one, so the row at position 1 reports index 0
        // when clicked.
        helper.itemView.setTag(helper.getAdapterPosition() - 1);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onXlzxItemClick((Integer) v.getTag());
                }
            }
        });
    }

    /**
     * Stays null until setXlzxItemClick is called, and clicks are ignored meanwhile.
     */
    OnXlzxItemClickListener listener;

    public void setXlzxItemClick(OnXlzxItemClickListener l) {
        this.listener = l;
    }

    public interface OnXlzxItemClickListener {
        void onXlzxItemClick(int position);
    }
}
