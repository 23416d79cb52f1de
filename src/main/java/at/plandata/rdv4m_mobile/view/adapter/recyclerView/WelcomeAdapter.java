/*
 * Shows welcome cards in a FlexibleAdapter list, each holding a title, subtitle and description,
 * plus a Fragment that callers read back through getFragment. Binding fills the three texts. It
 * tints the title view's background only when a color resource was given. It shows a dismiss
 * control only when a boolean preference was given. Tapping dismiss first stores true in that
 * preference and then removes the card at its current adapter position. Cards compare equal, and
 * hash, by subtitle alone.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.plandata.rdv4m.mobile.at.R;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

public class WelcomeAdapter extends FlexibleAdapter<WelcomeAdapter.Item> {

    public WelcomeAdapter(List<Item> items, Object listener) {
        super(items, listener, true);
    }

    static final class ViewHolder extends FlexibleViewHolder {
        IconTextView titleView;
        TextView subtitleView;
        TextView descriptionView;
        IconTextView dismissView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The item's title text goes into the view with id icon and its subtitle into the view
            // with id title, so the field names here follow the layout ids shifted by one.
            titleView = view.findViewById(R.id.icon);
            subtitleView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.description);
            dismissView = view.findViewById(R.id.dismiss);
        }
    }

    public static class Item extends AbstractFlexibleItem<ViewHolder> {

        private String title;
        private String subtitle;
        private String description;
        private Fragment fragment;
        /**
         * Zero means no color was given: the first constructor leaves it at zero and
         * bindViewHolder then skips the background tint.
         */
        @ColorRes
        private int colorRes;
        /**
         * Null means the card cannot be dismissed: bindViewHolder hides the dismiss view and
         * attaches no listener.
         */
        private BooleanPrefField dismissPref;

        /**
         * Leaves colorRes at 0 and dismissPref at null, so the card is neither tinted nor
         * dismissible.
         */
        public Item(String title, String subtitle, String description, @NonNull Fragment fragment) {
            this.title = title;
            this.subtitle = subtitle;
            this.description = description;
            this.fragment = fragment;
        }

        public Item(String title, String subtitle, String description, @NonNull Fragment fragment, @ColorRes int colorRes) {
            this(title, subtitle, description, fragment);
            this.colorRes = colorRes;
        }

        public Item(String title, String subtitle, String description, @NonNull Fragment fragment, @ColorRes int colorRes, BooleanPrefField dismissPref) {
            this(title, subtitle, description, fragment);
            this.colorRes = colorRes;
            this.dismissPref = dismissPref;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_welcome;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, final int position, List payloads) {
            holder.titleView.setText(title);
            // Only a nonzero resource id is resolved against the content view's context.
            if (colorRes != 0) {
                holder.titleView.setBackgroundColor(ContextCompat.getColor(holder.getContentView().getContext(), colorRes));
            }
            holder.subtitleView.setText(subtitle);
            holder.descriptionView.setText(description);

            // The click handler captures the adapter and holder passed to this bind call. It reads
            // the position only when clicked, so a card that has moved after earlier removals is
            // still removed at its current index.
            if (dismissPref != null) {
                holder.dismissView.setVisibility(View.VISIBLE);
                holder.dismissView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preference is written before the removal, so the dismissal is
                        // recorded even though the card then leaves the list.
                        dismissPref.put(true);
                        adapter.removeItem(holder.getAdapterPosition());
                    }
                });
            } else {
                holder.dismissView.setVisibility(View.GONE);
            }
        }

        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public boolean equals(Object o) {
            // Only the subtitle is compared, so two cards with different titles but the same
            // subtitle count as equal, and any lookup by equality will match either one.
            if (o instanceof Item) {
                return ((Item) o).subtitle.equals(this.subtitle);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return subtitle.hashCode();
        }
    }
}
