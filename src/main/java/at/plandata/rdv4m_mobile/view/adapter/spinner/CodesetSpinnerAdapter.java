/*
 * Spinner adapter over a codeset's items that shows each item's description in both the spinner
 * and its drop-down. setCodesetWithBlank can put an empty item first. createInflater starts the
 * list empty, so the count is zero until a codeset is set.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import at.plandata.rdv4m_mobile.domain.Codeset;

import java.util.ArrayList;
import java.util.List;

public class CodesetSpinnerAdapter extends AbstractSpinnerAdapter {

    private List<Codeset.Item> items;

    public void setCodeset(Codeset codeset) {
        setCodesetWithBlank(codeset, false);
    }

    @Override
    protected String getItemText(int position) {
        return getItem(position).getDescription();
    }

    /**
     * A null list counts as zero rows instead of throwing.
     */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Example: a codeset with items [A, B] and insertBlank true gives [blank, A, B]. Position 0
     * then has a null code and a null description. The list taken from the codeset is used as is,
     * and the blank is added into it.
     */
    public void setCodesetWithBlank(Codeset codeset, boolean insertBlank) {
        this.items = codeset.getItems();
        if (insertBlank) {
            // empty entry at the top of the codeset's list
            Codeset.Item item = new Codeset.Item();
            item.setCode(null);
            item.setDescription(null);
            items.add(0, item);
        }
    }

    @Override
    public Codeset.Item getItem(int position) {
        return items.get(position);
    }

    /**
     * Also resets the items to an empty list, so getCount returns 0 before the first setCodeset
     * call.
     */
    @Override
    void createInflater() {
        super.createInflater();
        items = new ArrayList<>();
    }

    @Override
    protected String getDropDownText(int position) {
        return getItem(position).getDescription();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
