/*
 * Spinner adapter over codeset entries, showing each entry's text in both views. createInflater
 * starts it with an empty list, and setItems replaces that list.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import at.plandata.rdv4m_mobile.domain.hit.HitCodeset;

import java.util.ArrayList;
import java.util.List;

public class HitCodesetSpinnerAdapter extends AbstractSpinnerAdapter {

    private List<HitCodeset> items;

    @Override
    void createInflater() {
        super.createInflater();
        items = new ArrayList<>();
    }

    @Override
    protected String getItemText(int position) {
        return getItem(position).getText();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HitCodeset getItem(int position) {
        return items.get(position);
    }

    @Override
    protected String getDropDownText(int position) {
        return getItem(position).getText();
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so an attached spinner shows the new
     * rows only after its next refresh.
     */
    public void setItems(List<HitCodeset> items) {
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
