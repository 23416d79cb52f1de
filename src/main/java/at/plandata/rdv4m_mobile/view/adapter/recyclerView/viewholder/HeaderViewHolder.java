/*
 * Expandable header row whose constructor finds the container, title, count indicator and state
 * icon views and makes the whole row toggle expansion on click. Its click rules always return
 * true, so both click and long click may collapse it and the parent is notified. The expand,
 * collapse and toggle overrides only pass through to the library.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.view.CountIndicatorView;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.ExpandableViewHolder;

public class HeaderViewHolder extends ExpandableViewHolder {

    private ConstraintLayout container;
    public TextView titleView;
    public CountIndicatorView countIndicator;
    public IconTextView stateIcon;

    public HeaderViewHolder(View view, FlexibleAdapter adapter) {
        // The third constructor argument is passed as a fixed true for every header row.
        super(view, adapter, true);

        container = (ConstraintLayout) view.findViewById(R.id.container);
        titleView = (TextView) view.findViewById(R.id.tv_header);
        countIndicator = (CountIndicatorView) view.findViewById(R.id.count);
        stateIcon = (IconTextView) view.findViewById(R.id.tv_state);

        // The whole row is clickable, and every click toggles the expansion.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The qualified HeaderViewHolder.this is required because a plain this inside the
                // anonymous listener would refer to the listener, not the holder.
                HeaderViewHolder.this.toggleExpansion();
            }
        });
    }

    /**
     * Passes straight through to the library, so header rows expand exactly as the base holder
     * does.
     */
    @Override
    protected void expandView(int flexibleAdapterPosition) {
        super.expandView(flexibleAdapterPosition);
    }

    @Override
    protected void collapseView(int flexibleAdapterPosition) {
        super.collapseView(flexibleAdapterPosition);
    }

    /**
     * Expects a color resource id, not an ARGB value. It is resolved through ContextCompat against
     * the container's own context before being painted as the background.
     */
    public void setContainerColor(@ColorRes int colorResourceId) {
        container.setBackgroundColor(ContextCompat.getColor(container.getContext(), colorResourceId));
    }

    @Override
    protected void toggleExpansion() {
        super.toggleExpansion();
    }

    /**
     * The three click rules return true no matter what state the holder is in.
     */
    @Override
    protected boolean isViewCollapsibleOnClick() {
        return true;
    }

    /**
     * A long click collapses the row just as a plain click does.
     */
    @Override
    protected boolean isViewCollapsibleOnLongClick() {
        return true;
    }

    @Override
    protected boolean shouldNotifyParentOnClick() {
        return true;
    }

}
