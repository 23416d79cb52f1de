/*
 * List row that can sit under a HeaderItem and picks its layout from a numeric type. The
 * constructors chain down to the one taking a HeaderItem, which sets the two-line layout. The
 * typed constructors then replace the layout and, if one is given, the header. Binding adds a
 * header-aware step after AbstractItem's own.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.item;

import android.view.View;

import androidx.annotation.LayoutRes;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.BinderCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.List;

public class SimpleItem<Model extends ViewModel> extends AbstractItem<Model, SimpleViewHolder> implements ISectionable<SimpleViewHolder, HeaderItem>{
    @LayoutRes
    private int layoutRes;
    /**
     * Header this row belongs to; it stays null when no header is given.
     */
    private HeaderItem headerItem;

    public SimpleItem(final Model model, final BinderCallback<SimpleViewHolder, Model> binderCallback,
                      final TintManager tintManager) {
        // The null resolves to the HeaderItem overload, since an int parameter cannot take null.
        this(model, binderCallback, null, tintManager);
    }

    public SimpleItem(final Model model, final BinderCallback<SimpleViewHolder, Model> binderCallback,
                      final int type, final TintManager tintManager) {
        this(model, binderCallback, tintManager);

        // Maps types 1 to 5 to a layout. Any other value, for example 0 or 6, falls back to the
        // two-line layout, the same as the untyped constructors.
        switch (type) {
            case 1:
                layoutRes = R.layout.item_list_1_line;
                break;

            case 2:
                layoutRes = R.layout.item_list_2_lines;
                break;

            case 3:
                layoutRes = R.layout.item_list_3_lines;
                break;

            case 4:
                layoutRes = R.layout.item_list_betriebsaktion;
                break;

            case 5:
                layoutRes = R.layout.item_list_fehlendedaten;
                break;

            default:
                layoutRes = R.layout.item_list_2_lines;
        }
    }

    public SimpleItem(final Model model, final BinderCallback<SimpleViewHolder, Model> binderCallback,
                      final HeaderItem headerItem, final TintManager tintManager) {
        super(model, binderCallback, tintManager);

        this.headerItem = headerItem;
        layoutRes = R.layout.item_list_2_lines;
    }

    public SimpleItem(final Model model, final BinderCallback<SimpleViewHolder, Model> binderCallback,
                      final int type, final HeaderItem headerItem,
                      final TintManager tintManager) {
        this(model, binderCallback, type, tintManager);
        // The chained call leaves the header null, so it is set afterwards.
        this.headerItem = headerItem;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public HeaderItem getHeader() {
        return headerItem;
    }

    @Override
    public void setHeader(HeaderItem headerItem) {
        this.headerItem = headerItem;
    }

    @Override
    public SimpleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SimpleViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final SimpleViewHolder viewHolder, final int position, final List payloads) {
        // After AbstractItem's binding, the header hook receives getHeader(), which may be null;
        // AbstractListAdapter's default handler ignores the call.
        super.bindViewHolder(adapter, viewHolder, position, payloads);

        // additional binding for views needing a connection to the header
        binderCallback.bindHeaderViewHolder(viewHolder, model, getHeader());
    }

    @Override
    public boolean filter(final Serializable constraint) {
        // Never matches a filter constraint, so the row drops out while the adapter filters.
        return false;
    }
}
