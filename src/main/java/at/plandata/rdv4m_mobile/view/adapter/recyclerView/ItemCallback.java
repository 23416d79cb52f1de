/*
 * Receives one notice per list item change, added, updated or removed, each with the affected
 * item.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.AbstractItem;

public interface ItemCallback<Item extends AbstractItem>
{
    void onItemAdded(Item item);

    void onItemUpdated(Item item);

    void onItemRemoved(Item item);
}
