/*
 * Shows dashboard tiles in a grid. Each Item holds a title, an optional alternate title, a
 * subtitle, a target BaseFragment and an enabled flag. On bind it puts the chosen title into an
 * icon view tinted with the current content color and puts the subtitle below it. The TintManager
 * sits in a static field, so all adapter instances and their items share the one passed to the
 * most recently constructed adapter. Tiles are draggable and are identified by their title.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DashboardAdapter extends FlexibleAdapter<DashboardAdapter.Item> {

    /**
     * Static so that the static Item class can read it. It stays null until the first adapter is
     * constructed, and binding a tile before then fails on the null.
     */
    private static TintManager tintManager;

    public DashboardAdapter(List<Item> items, Object listeners, TintManager tintManager) {
        super(items, listeners, true);
        DashboardAdapter.tintManager = tintManager;
    }

    public static class Item extends AbstractFlexibleItem<ViewHolder> {

        private final String title;
        private final String alternateTitle;
        private final String subtitle;
        private BaseFragment fragment;
        private boolean enabled;

        /**
         * Each tile is made draggable; the fragment and the enabled flag are only stored here and
         * exposed through getters.
         */
        public Item(String title, String alternateTitle, String subtitle, BaseFragment fragment, boolean enabled) {
            this.title = title;
            this.alternateTitle = alternateTitle;
            this.subtitle = subtitle;
            this.fragment = fragment;
            this.enabled = enabled;

            setDraggable(true);
        }

        /**
         * Equality and hashCode use only the title, so two tiles with the same title count as one
         * when the adapter compares items.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof DashboardAdapter.Item) {
                return ((DashboardAdapter.Item)other).title.equals(this.title);
            }
            return false;
        }

        public String getTitle() {
            return title;
        }

        public BaseFragment getFragment() {
            return fragment;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public int hashCode() {
            return title.hashCode();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_grid_dashboard;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List list) {

            // When alternateTitle is non-empty it replaces the title in the icon view. The icon
            // background takes the TintManager's content color, resolved through the view's own
            // context.
            if (StringUtils.isNoneEmpty(new CharSequence[]{alternateTitle})) {
                holder.iconView.setText(alternateTitle);
            } else {
                holder.iconView.setText(title);
            }
            holder.iconView.setBackgroundColor(ContextCompat.getColor(holder.iconView.getContext(), tintManager.getContentColorRes()));
            holder.titleView.setText(subtitle);
        }
    }

    static final class ViewHolder extends FlexibleViewHolder {

        IconTextView iconView;
        TextView titleView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.iconView = view.findViewById(R.id.icon);
            this.titleView = view.findViewById(R.id.title);
        }
    }
}
