package com.gartatec.hngh.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Multi-layout adapter: each item's type picks the layout registered with addItemType. It stays a
 * {@link BaseQuickAdapter} so the project's OnItemClickListener can hand it to its callers.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends com.chad.library.adapter.base.BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }
}
