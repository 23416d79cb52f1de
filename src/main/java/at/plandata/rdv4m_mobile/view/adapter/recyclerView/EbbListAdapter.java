/*
 * Keeps one list that mixes bulls and bull suggestions, each wrapped in an EbbItem around its
 * ViewModel. setStiere swaps out only the bull rows by removing every item of the bull view type
 * before appending new ones, while addVorschlaege only appends suggestion rows, and getStiere
 * reads the bulls back from the current list. The view type from getItemViewType drives both the
 * removal and the binding. filter decides which rows stay under a text filter, and suggestions are
 * never filtered out.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.Stier;
import at.plandata.rdv4m_mobile.domain.StierVorschlag;
import at.plandata.rdv4m_mobile.view.FlippableCircleIconView;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EbbListAdapter extends FlexibleAdapter<EbbListAdapter.EbbItem> {

    /**
     * View type 0 is for Stier items and 1 for every other model. EbbItem.getItemViewType() returns these
     * values.
     */
    private static int stierViewType = 0;
    private static int vorschlagViewType = 1;

    public EbbListAdapter(@Nullable Object listeners) {
        // No initial items; the true turns on stable ids, so each EbbItem's viewId becomes its row
        // id.
        super(null, listeners, true);
    }

    /**
     * Keeps list order and skips suggestions. Example: a list of bull A, suggestion X and bull B
     * gives A and B.
     */
    public List<Stier> getStiere() {
        List<Stier> stiere = new ArrayList<>();

        List<EbbItem> items = getCurrentItems();
        for (EbbItem item : items) {
            if (item.getModel() instanceof Stier) {
                stiere.add((Stier) item.getModel());
            }
        }

        return stiere;
    }

    /**
     * Appends in the given order after whatever rows are already present.
     */
    public void addVorschlaege(List<StierVorschlag> vorschlaege){
        for (StierVorschlag vorschlag : vorschlaege) {
            addItem(new EbbItem(vorschlag));
        }
    }

    /**
     * After the existing bulls are removed, one item per bull is appended, in the order of the given list.
     */
    public void setStiere(List<Stier> stiere) {
        // Only bull rows are removed and suggestions stay. Since addItem appends, a list of
        // suggestion X and bull A followed by setStiere with B and C ends as X, B, C.
        removeItemsOfType(new Integer[]{stierViewType});

        for (Stier stier : stiere) {
            addItem(new EbbItem(stier));
        }
    }

    private static class EbbViewHolder extends FlexibleViewHolder {

        public final TextView titleView;
        public final TextView subtitleView;
        public final FlippableCircleIconView iconView;
        public final IconTextView trashView;

        EbbViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.titleView = view.findViewById(R.id.tv_title);
            this.subtitleView = view.findViewById(R.id.tv_subtitle);
            this.iconView = view.findViewById(R.id.icon);
            this.trashView = view.findViewById(R.id.tv_trash);
        }
    }

    public static class EbbItem extends AbstractFlexibleItem<EbbViewHolder> implements IFlexible<EbbViewHolder>, IFilterable<String>, IHolder<ViewModel> {

        private ViewModel model;
        /**
         * Read from the model once at construction; equals and hashCode use only this value, so
         * two models with the same view id count as the same row.
         */
        private int viewId;

        EbbItem(ViewModel model) {
            this.model = model;
            this.viewId = model.getViewId();
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof EbbItem && ((EbbItem) o).viewId == viewId);
        }

        @Override
        public int hashCode() {
            return viewId;
        }

        @Override
        public int getItemViewType() {
            if (model instanceof Stier) {
                return stierViewType;
            }

            return vorschlagViewType;
        }

        @Override
        public ViewModel getModel() {
            return this.model;
        }

        @Override
        public EbbViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new EbbViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, EbbViewHolder holder, int position, List<Object> payloads) {
            // Neither model type shows the trash icon in this list.
            holder.trashView.setVisibility(View.GONE);

            if (model instanceof Stier) {
                Stier stier = (Stier) model;

                // Title and subtitle take the same hasFilter() branch, so either both go through
                // FlexibleUtils.highlightText or neither does.
                if (adapter.hasFilter()) {
                    FlexibleUtils.highlightText(holder.titleView, model.getViewTitle(), adapter.getFilter(String.class));
                } else {
                    holder.titleView.setText(model.getViewTitle());
                }

                holder.iconView.showFront();

                // Example: an empty Hbnr, Lnr "AT12" and Rasse "FV" give "AT12 FV"; a non-empty
                // Hbnr is used in place of Lnr.
                StringBuilder subtitle = new StringBuilder();
                if (StringUtils.isNotEmpty(stier.getHbnr())) {
                    subtitle.append(stier.getHbnr());
                } else {
                    subtitle.append(StringUtils.nullToEmpty(stier.getLnr()));
                }

                subtitle.append(" ");
                subtitle.append(stier.getRasse());

                if (adapter.hasFilter()) {
                    FlexibleUtils.highlightText(holder.subtitleView, subtitle.toString(), adapter.getFilter(String.class));
                } else {
                    holder.subtitleView.setText(subtitle.toString());
                }
            } else if (model instanceof StierVorschlag) {
                holder.titleView.setText(model.getViewTitle());
                holder.iconView.showBack();
                holder.iconView.setText(model.getIconString());
                // A suggestion shows its icon text on the back of the icon and an empty subtitle,
                // and its title is never highlighted.
                holder.subtitleView.setText(null);
            }
        }

        /**
         * Suggestions always pass. Bulls pass on a case-insensitive name match for any constraint
         * length. The number checks run only for three or more characters: first Lnr
         * case-insensitive, then the digits of Lnr and of Hbnr. Example: "123" matches Lnr "AT
         * 1-23", since stripping non-digits leaves "123", while "12" could only match by name.
         */
        @Override
        public boolean filter(String constraint) {
            if (model instanceof StierVorschlag) {
                return true;
            }

            Stier stier = (Stier) model;

            if (StringUtils.containsIgnoreCase(stier.getName(), constraint)) {
                return true;
            }

            if (constraint.length() >= 3) {
                if (StringUtils.containsIgnoreCase(stier.getLnr(), constraint)) {
                    return true;
                }

                if (StringUtils.contains((CharSequence) StringUtils.replaceAll(stier.getLnr(), "[^0-9]", ""), (CharSequence) constraint)) {
                    return true;
                }

                if (StringUtils.contains((CharSequence) StringUtils.replaceAll(stier.getHbnr(), "[^0-9]", ""), (CharSequence) constraint)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_1_line;
        }
    }
}
