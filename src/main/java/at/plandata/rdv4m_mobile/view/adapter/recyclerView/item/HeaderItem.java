/*
 * Expandable section header for AbstractListGroupedAdapter that holds SimpleItem children for the
 * models of one group. The grouped adapter fills it with children. InitDataTaskGrouped then calls
 * sortAndRebuild to order them through this header's comparator and the adapter's createItem. The
 * adapter adds the header as a section only when it has children. Binding shows the title, the
 * child count and an arrow for the expanded state, coloured through the TintManager.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.item;

import android.view.View;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListGroupedAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.HeaderViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeaderItem<Model extends ViewModel, Adapter extends AbstractListGroupedAdapter>
        extends AbstractExpandableHeaderItem<HeaderViewHolder, SimpleItem<Model>> {

    private String title;
    private Adapter adapter;
    private Comparator<Model> comparator;
    private TintManager tintManager;

    public HeaderItem(final String title, Adapter adapter,
                      Comparator<Model> comparator, TintManager tintManager) {
        this.title = title;
        this.adapter = adapter;
        this.comparator = comparator;
        this.tintManager = tintManager;
        // Each header starts collapsed and cannot be dragged.
        setExpanded(false);
        setDraggable(false);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HeaderItem) {
            HeaderItem infoItem = (HeaderItem) obj;
            // Identity is the title alone: two headers with the same title are equal and hash
            // alike, whatever their children or comparator. A null title throws here and in
            // hashCode.
            return title.equals(infoItem.title);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    /**
     * Empty when there are no children; otherwise one model per child, in child order.
     */
    public List<Model> getModels() {
        List<Model> models = new ArrayList<>();
        if (hasSubItems()) {
            for (SimpleItem item : getSubItems()) {
                models.add((Model) item.getModel());
            }
        }
        return models;
    }

    /**
     * Does nothing without a comparator or without children. Children are recreated from the
     * sorted models through the adapter's createItem, not reordered, so state held by the old child
     * items is dropped.
     */
    public void sortAndRebuild() {
        if ((comparator != null) && (getSubItems() != null)) {
            List<Model> models = new ArrayList<>();
            List<SimpleItem<Model>> items = new ArrayList<>();
            for (SimpleItem item : getSubItems()) {
                models.add((Model) item.getModel());
            }
            Collections.sort(models, comparator);
            for (Model model : models) {
                // The result must be a SimpleItem, or the checked cast throws ClassCastException;
                // passing this header lets createItem tie the new child to it.
                items.add((SimpleItem<Model>) adapter.createItem(model, this));
            }
            // Replaces the whole child list with the rebuilt one.
            setSubItems(items);
        }
    }

    public void addItem(SimpleItem<Model> item) {
        // Appends one child at the end; the children are ordered only by a later sortAndRebuild.
        addSubItem(item);
    }

    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_list_header;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List list) {
        // The child count and the arrow from isExpanded() are read at bind time; the header must be
        // rebound for either to change.
        holder.setContainerColor(tintManager.getContentColorRes());
        holder.titleView.setText(title);
        holder.countIndicator.setTextColor(tintManager.getContentColorRes());
        holder.countIndicator.setCount(getSubItemsCount());
        // Down arrow when expanded, left arrow when collapsed; both strings are icon tokens that
        // the state icon view renders.
        holder.stateIcon.setText(isExpanded() ? "{fa-angle-down}" : "{fa-angle-left}");
    }
}
