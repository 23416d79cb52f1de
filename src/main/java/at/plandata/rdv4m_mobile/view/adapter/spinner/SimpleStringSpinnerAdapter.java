/*
 * Spinner adapter over a plain list of strings, each shown as is in both the spinner and the
 * drop-down. A missing list counts as empty.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import java.util.List;

public class SimpleStringSpinnerAdapter extends AbstractSpinnerAdapter {

    private List<String> items;

    @Override
    protected String getDropDownText(int position) {
        return getItem(position);
    }

    @Override
    protected String getItemText(int position) {
        return getItem(position);
    }

    /**
     * Before setItems, or after setItems(null), the spinner sees zero rows.
     */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the given list itself and does not notify observers.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
