/*
 * Spinner adapter over a list of members, showing each member's header string in both the closed
 * spinner and the drop-down. createInflater starts it with an empty list, and setMembers swaps in
 * a new list and redraws the spinner.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import at.plandata.rdv4m_mobile.domain.MitgliedBesamung;

import java.util.ArrayList;
import java.util.List;

public class EbbStationSpinnerAdapter extends AbstractSpinnerAdapter {

    private List<MitgliedBesamung> members;

    @Override
    void createInflater() {
        super.createInflater();
        members = new ArrayList<>();
    }

    @Override
    protected String getItemText(int position) {
        MitgliedBesamung mitgliedBesamung = members.get(position);
        return mitgliedBesamung.getHeaderString();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    /**
     * Returns the list actually held, not a copy, so changes to it show up in getCount and the
     * rows.
     */
    public List<MitgliedBesamung> getMembers() {
        return members;
    }

    @Override
    public MitgliedBesamung getItem(int position) {
        return members.get(position);
    }

    @Override
    protected String getDropDownText(int position) {
        MitgliedBesamung mitgliedBesamung = members.get(position);
        return mitgliedBesamung.getHeaderString();
    }

    /**
     * Passing null makes the next getCount fail. notifyDataSetChanged makes an attached spinner
     * redraw with the new list.
     */
    public void setMembers(List<MitgliedBesamung> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
