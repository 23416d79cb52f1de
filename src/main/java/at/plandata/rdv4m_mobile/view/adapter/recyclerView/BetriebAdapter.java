/*
 * Lists Betrieb records as flat, non-expandable rows. loadBetriebe wraps each record in a
 * BetriebItem and replaces the data set without animation, and BetriebItem binds the LFBIS number,
 * name and address into ViewHolder. Item identity is the record's view id, which the adapter uses
 * to match rows across reloads.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.Betrieb;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BetriebAdapter extends FlexibleAdapter<BetriebAdapter.BetriebItem> {

    /**
     * Starts with no items, and the list arrives later through loadBetriebe. The true argument
     * enables stable ids, which come from BetriebItem.hashCode.
     */
    public BetriebAdapter(@Nullable Object listeners) {
        super(null, listeners, true);
    }

    public void loadBetriebe(List<Betrieb> betriebe) {

        // The list is sized to the input because each Betrieb becomes exactly one item; an empty
        // input leaves the adapter with no rows.
        List<BetriebAdapter.BetriebItem> items = new ArrayList<>(betriebe.size());

        for (Betrieb betrieb : betriebe) {
            items.add(new BetriebAdapter.BetriebItem(betrieb));
        }
        updateDataSet(items);
    }

    /**
     * Sets every current item's enabled flag to the inverse of collapsed.
     */
    public void setAllCollapsed(boolean collapsed) {
        for (BetriebItem item : getCurrentItems()) {
            item.setEnabled(!collapsed);
        }
    }

    /**
     * Inner class, so each item belongs to the BetriebAdapter instance that created it. The view
     * id is read once in the constructor, and equals and hashCode depend on it alone.
     */
    public class BetriebItem extends AbstractFlexibleItem<ViewHolder> implements IHolder<Betrieb> {

        private Betrieb betrieb;
        private int viewId;

        BetriebItem(Betrieb betrieb) {
            this.betrieb = betrieb;
            this.viewId = betrieb.getViewId();
        }

        @Override
        public boolean equals(Object other) {
            return (other instanceof BetriebItem && ((BetriebItem)other).viewId == viewId);
        }

        @Override
        public int hashCode() {
            return viewId;
        }

        public Betrieb getBetrieb() {
            return betrieb;
        }

        @Override
        public Betrieb getModel() {
            return betrieb;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_betrieb;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List list) {

            // The LFBIS value is passed through String.valueOf so that setText always receives
            // text rather than a number.
            holder.lfbisView.setText(String.valueOf(betrieb.getLfbis()));
            holder.nameView.setText(betrieb.getNameString());
            holder.adresseView.setText(betrieb.getAnschriftString());
        }
    }

    static final class ViewHolder extends FlexibleViewHolder  {

        TextView lfbisView;
        TextView nameView;
        TextView adresseView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.lfbisView = view.findViewById(R.id.tv_lfbis);
            this.nameView = view.findViewById(R.id.tv_name);
            this.adresseView = view.findViewById(R.id.tv_adresse);
        }
    }
}
