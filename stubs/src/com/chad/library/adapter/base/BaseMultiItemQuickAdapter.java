// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: a BaseQuickAdapter
// whose rows pick their layout by MultiItemEntity.getItemType(), registered with addItemType.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layoutsByType = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layoutsByType.put(type, layoutResId);
    }

    @Override
    int itemTypeAt(int index) {
        return getData().get(index).getItemType();
    }

    @Override
    int layoutForType(int viewType) {
        int layout = layoutsByType.get(viewType, 0);
        if (layout == 0) throw new IllegalStateException("no layout added for item type " + viewType);
        return layout;
    }
}
