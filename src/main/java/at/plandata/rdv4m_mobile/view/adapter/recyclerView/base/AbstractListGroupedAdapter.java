package at.plandata.rdv4m_mobile.view.adapter.recyclerView.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.BinderCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.AbstractItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.HeaderItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter that distributes its models into HeaderItem groups. Items are built per header through
 * createItem(model, header); createItem(model) is not used and returns null.
 */
public abstract class AbstractListGroupedAdapter<Model extends ViewModel, ViewHolder extends SimpleViewHolder, Item extends AbstractItem<Model, ViewHolder>>
        extends AbstractListAdapter<Model, ViewHolder, Item> implements BinderCallback<ViewHolder, Model> {
    protected List<HeaderItem> headers;
    public List<Integer> expandedPositions;
    /**
     * Used instead of the inherited scrollPosition, which this adapter always leaves null.
     */
    public Integer groupScrollPosition;


    public AbstractListGroupedAdapter(final @NonNull Context context, final @NonNull ItemCallback<Item> callback,
                                      final TintManager tintManager) {
        // Without a header comparator, headers keep the order of the headers list.
        this(context, null, callback, tintManager);
    }


    public AbstractListGroupedAdapter(final @NonNull Context context,
                                      final @Nullable Comparator<HeaderItem> comparator,
                                      final @NonNull ItemCallback<Item> callback,
                                      final TintManager tintManager) {
        super(context, comparator, callback, tintManager, null);

        setDisplayHeadersAtStartUp(true)
                .setAutoScrollOnExpand(true)
                .setNotifyMoveOfFilteredItems(false)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setStickyHeaderElevation(4);
    }

    /**
     * Scrolls at once, without the 300 ms delay of the base version; InitDataTaskGrouped calls it
     * last, after the headers were added.
     */
    @Override
    public void scrollToInitialPosition() {
        if (groupScrollPosition != null) {
            mRecyclerView.scrollToPosition(groupScrollPosition);
        }
    }

    /**
     * Each stored position is expanded in list order; null means nothing is expanded.
     */
    public void expandPositions() {
        if (expandedPositions != null) {
            for (int i = 0; i < expandedPositions.size(); i++) {
                expand(expandedPositions.get(i).intValue(), true);
            }
        }
    }

    protected abstract List<HeaderItem> createHeaders();

    public List<Model> getHeaderModels(final HeaderItem header) {
        return header.getModels();
    }

    public abstract <Adapter extends AbstractListGroupedAdapter<Model, ViewHolder, Item>> Item createItem(@NonNull final Model viewModel, final HeaderItem<Model, Adapter>  header);

    /**
     * Final so subclasses cannot build items outside a header. This class never starts
     * InitDataTask, because setItems is overridden.
     */
    @Override
    public final Item createItem(final @NonNull Model viewModel) {
        return null; // setItems() is overwritten
    }

    /**
     * Called once per model on the background thread, before the headers are sorted. The model
     * must end up in a header of the headers list, or it is not shown.
     */
    protected abstract void sortIntoHeaders(final Model viewModel);

    protected abstract boolean isGroupingEnabled();


    /**
     * The adapter is cleared before the headers are rebuilt, and each call starts from a fresh header list; null
     * from createHeaders counts as no headers. The task gets the same list object as the headers
     * field.
     */
    @Override
    public void setItems(final List<Model> models) {
        clear();
        headers = createHeaders();
        if (headers == null) {
            headers = new ArrayList<>();
        }

        new InitDataTaskGrouped<>(models, comparator, headers, this).execute();
    }

    /**
     * Final and empty: grouped rows bind through bindHeaderViewHolder, which SimpleItem calls
     * after this one.
     */
    @Override
    public final void bindViewHolder(ViewHolder viewHolder, Model viewModel) {

    }
}
