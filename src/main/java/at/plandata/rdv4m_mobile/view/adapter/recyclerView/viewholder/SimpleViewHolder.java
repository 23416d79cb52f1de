/*
 * Row holder for a text-heavy list item that extends the shared base with two extra lines and
 * three column text views, all found once in the constructor. Adapters fill these public final
 * fields directly and can reach the root row through getRowView.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder;

import android.view.View;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class SimpleViewHolder extends AbstractViewHolder {

    public final TextView line2View;
    public final TextView line3View;
    public final TextView col1View;
    public final TextView col2View;
    public final TextView col3View;

    public SimpleViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        // The subtitle view is looked up into a local and not kept in a field.
        TextView subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
        line2View = (TextView) view.findViewById(R.id.tv_line2);
        line3View = (TextView) view.findViewById(R.id.tv_line3);

        col1View = (TextView) view.findViewById(R.id.tv_col1);
        col2View = (TextView) view.findViewById(R.id.tv_col2);
        col3View = (TextView) view.findViewById(R.id.tv_col3);
    }

    /**
     * Returns the root view that was passed to the constructor, for example to style or tag the
     * whole row.
     */
    public View getRowView() {
        return itemView;
    }
}
