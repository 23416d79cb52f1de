/*
 * Base list item that copies the display fields of one view model and binds them into an
 * AbstractViewHolder for FlexibleAdapter. Binding fills the common title, icon and trash views
 * when the layout has them. It then hands the holder to the BinderCallback for model-specific
 * fields. Identity rests on the model's view id alone, so two items for the same id are equal
 * whatever their other fields.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.item;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.view.FlippableCircleIconView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.BinderCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.AbstractViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;

import java.util.List;

public abstract class AbstractItem<Model extends ViewModel, ViewHolder extends AbstractViewHolder>
        extends AbstractFlexibleItem<ViewHolder> implements IFlexible<ViewHolder>, IFilterable, IHolder<Model> {

    protected Model model;
    /**
     * Copied from the model at construction; equals, hashCode and
     * AbstractListAdapter.findItemByViewId all rely on it.
     */
    protected int viewId;
    protected String title;
    protected String iconString;
    protected boolean deletable;

    protected BinderCallback<ViewHolder, Model> binderCallback;
    protected TintManager tintManager;

    /**
     * The model must be non-null. Its title, icon and deletable flag are read once here, so later
     * changes to the model show only after a new item is built.
     */
    public AbstractItem(final Model model, final BinderCallback<ViewHolder, Model> binderCallback,
                        final TintManager tintManager) {
        this.model = model;
        this.viewId = model.getViewId();
        this.title = model.getViewTitle();
        this.iconString = model.getIconString();
        this.deletable = model.isDeletable();
        this.binderCallback = binderCallback;
        this.tintManager = tintManager;
    }

    /**
     * When an item is equals to another?
     * <p>When the ID are equals.</p>
     *
     * @param o the other object
     * @return true if equals, false otherwise
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof AbstractItem
                && ((AbstractItem) o).viewId == viewId;
    }

    @Override
    public int hashCode() {
        // Equal view ids give equal hashes, which matches equals; for example, two items with view
        // id 7 are equal and both hash to 7.
        return viewId;
    }

    public int getViewId() {
        return viewId;
    }

    public Model getModel() {
        return model;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter<IFlexible> adapter, final ViewHolder viewHolder, final int position, final List<Object> payloads) {
        Context context = viewHolder.itemView.getContext();

        if (viewHolder.titleView != null) {
            // When a filter is set the title goes through FlexibleUtils with the accent colour;
            // otherwise it is set as plain text.
            if (adapter.hasFilter()) {
                FlexibleUtils.highlightText(viewHolder.titleView, title, adapter.getFilter(String.class), ContextCompat.getColor(context, R.color.accent));
            } else {
                viewHolder.titleView.setText(title);
            }
        }

        FlippableCircleIconView iconView = viewHolder.iconView;
        if (iconView != null) {
            if (iconString != null) {
                iconView.show();
                viewHolder.iconView.setText(iconString);
                // do we need to set the color here?
            } else {
                iconView.hide();
            }
        }

        if (viewHolder.trashIcon != null) {
            // Both conditions must hold: the row must be deletable and the application must not be
            // read-only. The application object must be a RdvMobileApplication, or the cast
            // throws.
            if (deletable && !((RdvMobileApplication) context.getApplicationContext()).isReadOnly()) {
                viewHolder.trashIcon.setVisibility(View.VISIBLE);
                viewHolder.trashIcon.setTextColor(ContextCompat.getColor(context, tintManager.getContentColorRes()));
                // A new listener replaces the old one on every bind, so a recycled holder always
                // reports its current item. The click goes to binderCallback.onItemClicked, which
                // AbstractListAdapter forwards to its ItemCallback.
                viewHolder.trashIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        binderCallback.onItemClicked(AbstractItem.this);
                    }
                });
            } else {
                viewHolder.trashIcon.setVisibility(View.GONE);
            }
        }

        // Runs last, so the callback can overwrite anything set above.
        binderCallback.bindViewHolder(viewHolder, model);
    }
}
