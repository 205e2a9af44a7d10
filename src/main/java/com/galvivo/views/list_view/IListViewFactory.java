/*
 * ListRecyclerView calls this once for each new view holder, passing the view type from its type
 * list.
 */
package com.galvivo.views.list_view;

/**
 * Makes the item view for a view type of a ListRecyclerView.
 */
public interface IListViewFactory {

    AbsListItemView createItemView(int viewType);
}
