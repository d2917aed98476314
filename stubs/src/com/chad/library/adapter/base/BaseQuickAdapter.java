// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: a RecyclerView
// adapter that binds data rows through convert(), with a header row, an empty view, a load-more footer, item
// click / long click / child click listeners and expandable rows.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows in order: the header row (if any header view was added), the data rows, the load-more footer. With no data
 * and an empty view set, only the empty view shows (after the header row if setHeaderAndEmpty(true)). Positions
 * passed to listeners and taken by getItem are data indexes (adapter position minus getHeaderLayoutCount()).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_FOOTER = 0x10000222;
    private static final int TYPE_EMPTY = 0x10000555;

    private static final int LOAD_IDLE = 0;    // next bind of the footer asks for more
    private static final int LOAD_RUNNING = 1; // request sent, waiting for loadMoreComplete / End / Fail
    private static final int LOAD_FAILED = 2;  // tap on the footer to retry
    private static final int LOAD_ENDED = 3;   // no more pages

    protected Context mContext;
    private final int layoutResId;
    private final List<T> data;
    private RecyclerView boundView;

    private LinearLayout headerLayout;
    private View emptyView;
    private boolean headerAndEmpty;

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private int loadState = LOAD_IDLE;
    private boolean endGone;

    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /** Keeps the caller's list (no copy): callers may change it and then call notifyDataSetChanged(). */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    /** The data item at this index, or null outside the data. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Appends the items after the current data rows. */
    public void addData(Collection<? extends T> newData) {
        int oldSize = data.size();
        data.addAll(newData);
        if (oldSize == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(getHeaderLayoutCount() + oldSize, newData.size());
    }

    /** Makes the RecyclerView show this adapter; setEmptyView(int) needs this first. */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        boundView = recyclerView;
        mContext = recyclerView.getContext();
        if (recyclerView.getAdapter() != this) recyclerView.setAdapter(this);
    }

    // ---- header and empty view

    /** Header views are stacked in one row above the data. */
    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    /** Inflates the layout as the view shown while there is no data. The adapter must be bound first. */
    public void setEmptyView(int layoutResId) {
        Context context = boundView != null ? boundView.getContext() : mContext;
        if (context == null) throw new IllegalStateException("call bindToRecyclerView before setEmptyView");
        emptyView = LayoutInflater.from(context).inflate(layoutResId, new FrameLayout(context), false);
        notifyDataSetChanged();
    }

    /** Whether the header row stays above the empty view. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        headerAndEmpty = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return emptyView != null && data.isEmpty();
    }

    // ---- load more

    /** The listener is called when the footer row is shown while load-more is enabled and idle. */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        boolean had = hasFooter();
        loadMoreListener = requestLoadMoreListener;
        loadMoreEnabled = true;
        loadState = LOAD_IDLE;
        if (boundView == null) boundView = recyclerView;
        footerChanged(had);
    }

    public void setEnableLoadMore(boolean enable) {
        boolean had = hasFooter();
        // A request cut off by disabling (e.g. a refresh) is not waited for once the footer comes back.
        if (enable && !loadMoreEnabled && loadState != LOAD_ENDED) loadState = LOAD_IDLE;
        loadMoreEnabled = enable;
        footerChanged(had);
    }

    /** The page arrived and more may follow: the footer asks again when next shown. */
    public void loadMoreComplete() {
        boolean had = hasFooter();
        loadState = LOAD_IDLE;
        footerChanged(had);
    }

    /** No more pages: the footer says so, or is removed when gone is true. */
    public void loadMoreEnd(boolean gone) {
        boolean had = hasFooter();
        loadState = LOAD_ENDED;
        endGone = gone;
        footerChanged(had);
    }

    /** The page failed: the footer offers a retry on tap. */
    public void loadMoreFail() {
        boolean had = hasFooter();
        loadState = LOAD_FAILED;
        footerChanged(had);
    }

    private boolean hasFooter() {
        return loadMoreListener != null && loadMoreEnabled && !data.isEmpty() && !(loadState == LOAD_ENDED && endGone);
    }

    private void footerChanged(boolean had) {
        boolean has = hasFooter();
        int position = getHeaderLayoutCount() + data.size();
        if (had && !has) notifyItemRemoved(position);
        else if (!had && has) notifyItemInserted(position);
        else if (has) notifyItemChanged(position);
    }

    private View createFooterView() {
        LinearLayout footer = new LinearLayout(mContext);
        footer.setGravity(Gravity.CENTER);
        int height = (int) (40 * mContext.getResources().getDisplayMetrics().density);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        footer.addView(new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall));
        footer.addView(new TextView(mContext));
        footer.setOnClickListener(v -> {
            if (loadState != LOAD_FAILED || !hasFooter()) return;
            loadState = LOAD_IDLE;
            notifyItemChanged(getHeaderLayoutCount() + data.size());
        });
        return footer;
    }

    private void bindFooter(ViewGroup footer) {
        if (loadState == LOAD_IDLE) {
            loadState = LOAD_RUNNING;
            Runnable request = () -> {
                if (loadState == LOAD_RUNNING && hasFooter()) loadMoreListener.onLoadMoreRequested();
            };
            // Posted so the listener does not run inside the RecyclerView's layout pass.
            if (boundView != null) boundView.post(request);
            else request.run();
        }
        footer.getChildAt(0).setVisibility(loadState == LOAD_RUNNING ? View.VISIBLE : View.GONE);
        ((TextView) footer.getChildAt(1)).setText(loadState == LOAD_RUNNING ? "正在加载..."
                : loadState == LOAD_FAILED ? "加载失败，点击重试" : "没有更多数据了");
    }

    // ---- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return itemChildClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return itemLongClickListener;
    }

    // ---- expandable rows

    public int expand(int position) {
        return expand(position, true);
    }

    /**
     * Shows the sub-items of the IExpandable row at this adapter position right below it (with the sub-items of
     * sub-items that are expanded themselves) and rebinds the row. Returns the number of rows added.
     */
    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof IExpandable) || ((IExpandable) item).isExpanded()) return 0;
        IExpandable expandable = (IExpandable) item;
        expandable.setExpanded(true);
        List<Object> rows = new ArrayList<>();
        addShownSubItems(expandable, rows);
        data.addAll(position - getHeaderLayoutCount() + 1, (Collection<T>) rows);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, rows.size());
        } else {
            notifyDataSetChanged();
        }
        return rows.size();
    }

    public int collapse(int position) {
        return collapse(position, true);
    }

    /** Removes the rows expand() showed below the IExpandable row and rebinds it. Returns the number removed. */
    public int collapse(int position, boolean animate) {
        int index = position - getHeaderLayoutCount();
        T item = getItem(index);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) return 0;
        IExpandable expandable = (IExpandable) item;
        List<Object> rows = new ArrayList<>();
        addShownSubItems(expandable, rows);
        int count = Math.min(rows.size(), data.size() - index - 1);
        data.subList(index + 1, index + 1 + count).clear();
        expandable.setExpanded(false);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    private static void addShownSubItems(IExpandable<?> expandable, List<Object> out) {
        List<?> subItems = expandable.getSubItems();
        if (subItems == null) return;
        for (Object sub : subItems) {
            out.add(sub);
            if (sub instanceof IExpandable && ((IExpandable<?>) sub).isExpanded()) addShownSubItems((IExpandable<?>) sub, out);
        }
    }

    // ---- RecyclerView.Adapter

    /** View type of the data row at this index; BaseMultiItemQuickAdapter uses the item's type. */
    int itemTypeAt(int index) {
        return 0;
    }

    /** Row layout for a data view type. */
    int layoutForType(int viewType) {
        return layoutResId;
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) return (headerAndEmpty ? getHeaderLayoutCount() : 0) + 1;
        return getHeaderLayoutCount() + data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) return headerAndEmpty && getHeaderLayoutCount() == 1 && position == 0 ? TYPE_HEADER : TYPE_EMPTY;
        int index = position - getHeaderLayoutCount();
        if (index < 0) return TYPE_HEADER;
        return index < data.size() ? itemTypeAt(index) : TYPE_FOOTER;
    }

    private static boolean isSpecialType(int viewType) {
        return viewType == TYPE_HEADER || viewType == TYPE_FOOTER || viewType == TYPE_EMPTY;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER || viewType == TYPE_EMPTY) {
            // The header and empty views are single views; each holder gets its own frame to hold them.
            ViewGroup.LayoutParams inner = viewType == TYPE_EMPTY ? emptyView.getLayoutParams() : null;
            view = new FrameLayout(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    inner != null ? inner.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == TYPE_FOOTER) {
            view = createFooterView();
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutForType(viewType), parent, false);
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.quickAdapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER) {
            moveInto((ViewGroup) holder.itemView, headerLayout);
        } else if (viewType == TYPE_EMPTY) {
            moveInto((ViewGroup) holder.itemView, emptyView);
        } else if (viewType == TYPE_FOOTER) {
            bindFooter((ViewGroup) holder.itemView);
        } else {
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int p = holder.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION && itemClickListener != null)
                        itemClickListener.onItemClick(this, v, p - getHeaderLayoutCount());
                });
            }
            if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    int p = holder.getAdapterPosition();
                    return p != RecyclerView.NO_POSITION && itemLongClickListener != null
                            && itemLongClickListener.onItemLongClick(this, v, p - getHeaderLayoutCount());
                });
            }
            convert(holder, data.get(position - getHeaderLayoutCount()));
        }
    }

    private static void moveInto(ViewGroup frame, View child) {
        if (child.getParent() == frame) return;
        if (child.getParent() != null) ((ViewGroup) child.getParent()).removeView(child);
        frame.addView(child);
    }

    /** In a grid, the header, empty and footer rows take the full width. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecialType(getItemViewType(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    // ---- listener interfaces (raw adapter type, as callers write them)

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
