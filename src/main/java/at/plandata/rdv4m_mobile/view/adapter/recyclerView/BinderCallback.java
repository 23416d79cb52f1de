/*
 * Declares the callbacks that bind a view holder to its model, bind a header view holder to its
 * header model and HeaderItem, and react when an item is clicked, typed by holder and ViewModel.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.AbstractItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.HeaderItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.AbstractViewHolder;

public interface BinderCallback<ViewHolder extends AbstractViewHolder, Model extends ViewModel> {

    void bindViewHolder(ViewHolder viewHolder, Model model);

    void bindHeaderViewHolder(ViewHolder viewHolder, Model headerModel, HeaderItem headerItem);

    void onItemClicked(AbstractItem<Model, ViewHolder> item);
}
