/*
 * Base holder for FlexibleAdapter list rows that finds the title text, the flippable circle icon
 * and the trash icon once in the constructor. Subclasses and adapters then reach these views
 * through final fields instead of repeating lookups.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder;

import android.view.View;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.view.FlippableCircleIconView;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class AbstractViewHolder extends FlexibleViewHolder {

    public final TextView titleView;
    public final FlippableCircleIconView iconView;
    public final IconTextView trashIcon;

    /**
     * Any of the three fields is null if the row layout lacks that id. Each cast assumes the
     * layout's view with that id has the named type.
     */
    public AbstractViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        iconView = (FlippableCircleIconView) view.findViewById(R.id.icon);
        trashIcon = (IconTextView) view.findViewById(R.id.tv_trash);
    }

}
