/*
 * Spinner adapter that flattens groups of observation values into one list, inserting a
 * non-selectable header row per group when there are several groups. A row with no code is treated
 * as a header: it gets a separate header layout in the drop-down and is disabled. setGroups must
 * run before the spinner is queried, because the list is only created there.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.BeobachtungWertGruppeParcel;
import at.plandata.rdv4m_mobile.domain.BeobachtungWertParcel;

import java.util.ArrayList;
import java.util.List;

public class BeobachtungWertSpinnerAdapter extends AbstractSpinnerAdapter {

    /**
     * Null until setGroups runs. Until then, getCount and the other accessors fail.
     */
    private List<BeobachtungWertParcel> items;

    @Override
    protected String getDropDownText(int position) {
        return items.get(position).getBezeichnung();
    }

    @Override
    protected String getItemText(int position) {
        return items.get(position).getBezeichnung();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Always inflates a fresh view and ignores the recycled one. The two row kinds use different
     * layouts, so a recycled view could be of the wrong kind.
     */
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        BeobachtungWertParcel item = items.get(position);
        // entries without a code are group headers
        View itemView;
        if (item.getCode() != null) {
            itemView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.item_spinner_header, parent, false);
        }
        TextView textView = findTextView(itemView);
        textView.setText(item.getBezeichnung());
        return itemView;
    }

    /**
     * Header rows have no code, so they cannot be picked.
     */
    @Override
    public boolean isEnabled(int position) {
        return items.get(position).getCode() != null;
    }

    /**
     * Example: group A with values a1, a2 and group B with b1 gives [header A, a1, a2, header B,
     * b1], a count of 5. A single group gives just its values with no header. An empty group list
     * leaves an empty list.
     */
    public void setGroups(List<BeobachtungWertGruppeParcel> groups) {
        items = new ArrayList<>();
        for (final BeobachtungWertGruppeParcel group : groups) {
            BeobachtungWertParcel header = new BeobachtungWertParcel();
            // header rows are only added when there is more than one group
            if (groups.size() > 1) {
                // The header's code is never set here, which is what isEnabled and getDropDownView
                // use to tell it apart from a value.
                header.setBezeichnung(group.getTitle());
                items.add(header);
            }
            items.addAll(group.getWerte());
        }
    }

    @Override
    public BeobachtungWertParcel getItem(int position) {
        return items.get(position);
    }

    /**
     * Returning false makes the drop-down consult isEnabled per row, so header rows stay
     * unselectable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
