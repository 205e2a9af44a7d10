/*
 * A RecyclerView with its own adapter over two parallel lists, one of items and one of view types.
 * Callers set an item view factory, submit items (all of type 0, or a type per item), then call
 * notifyDataSetChanged. The adapter asks the factory for a view per type and binds each position's
 * object into it. Optional drag reordering swaps entries in both lists together.
 */
package com.galvivo.views.list_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView over plain objects: the item view factory makes an AbsListItemView per view type
 * and each item is bound with its object. Items can optionally be reordered by dragging.
 */
public class ListRecyclerView extends RecyclerView {

    /**
     * Index for index with mTypes, and the two lists are only ever changed together.
     */
    private final List<Object> mItems = new ArrayList<>();
    private final List<Integer> mTypes = new ArrayList<>();
    /**
     * Must be set before the first items are laid out, because onCreateViewHolder calls it without
     * a null check.
     */
    private IListViewFactory mFactory;
    private ItemTouchHelper mDragHelper;

    public ListRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public ListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every constructor installs the adapter that the notify calls below use.
        setAdapter(new ListAdapter());
    }

    public void setItemViewFactory(IListViewFactory factory) {
        mFactory = factory;
    }

    /**
     * Replaces the items; all get view type 0.
     */
    public void submitDataSets(List<?> items) {
        // The caller's list is copied, so later changes to it only show after another submit.
        // Nothing is redrawn until notifyDataSetChanged is called.
        mItems.clear();
        mTypes.clear();
        for (Object item : items) {
            mItems.add(item);
            mTypes.add(0);
        }
    }

    /**
     * Replaces the items; each pair is (view type, item).
     */
    public void submitDataSetsWithType(List<? extends Pair<Integer, ?>> items) {
        mItems.clear();
        mTypes.clear();
        for (Pair<Integer, ?> item : items) {
            mItems.add(item.second);
            mTypes.add(item.first);
        }
    }

    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Lets a long press drag items into a new order.
     */
    public void setEnableDrag(boolean enable) {
        // The helper is made once and reused. Enabling again reattaches the same helper, and
        // disabling detaches it by attaching it to null.
        if (mDragHelper == null) {
            // Drags may move in any direction. The swipe directions are 0, so onSwiped never runs.
            mDragHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder from,
                                      @NonNull ViewHolder to) {
                    // Both lists are swapped at the same positions so each item keeps its view
                    // type. The adapter is then told of the move so the rows animate.
                    Collections.swap(mItems, from.getAdapterPosition(), to.getAdapterPosition());
                    Collections.swap(mTypes, from.getAdapterPosition(), to.getAdapterPosition());
                    getAdapter().notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                    return true;
                }

                @Override
                public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
                }
            });
        }
        mDragHelper.attachToRecyclerView(enable ? this : null);
    }

    private class ListAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mTypes.get(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AbsListItemView itemView = mFactory.createItemView(viewType);
            LayoutManager manager = getLayoutManager();
            // With no layout manager, or a vertical one, items fill the width. In a horizontal
            // list they wrap their content so several fit side by side.
            boolean vertical = manager == null || manager.canScrollVertically();
            itemView.setLayoutParams(new LayoutParams(
                    vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ((AbsListItemView) holder.itemView).bindData(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
