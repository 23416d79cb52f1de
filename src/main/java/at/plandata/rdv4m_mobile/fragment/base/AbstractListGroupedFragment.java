/*
 * Narrows AbstractListFragment to grouped adapters with SimpleItem rows and adds no behaviour of
 * its own.
 */
package at.plandata.rdv4m_mobile.fragment.base;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListGroupedAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

public abstract class AbstractListGroupedFragment<Adapter extends AbstractListGroupedAdapter, Item extends SimpleItem> extends AbstractListFragment<Adapter, Item>
{
}
