/*
 * Spinner adapter over parallel label and value arrays, filled by the factory subclass. Each label
 * is shown and the value at the same index is returned.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

public class GeschlechtSpinnerAdapter extends AbstractSpinnerAdapter {

    String[] labels;
    String[] values;

    @Override
    protected String getDropDownText(int position) {
        return labels[position];
    }

    @Override
    protected String getItemText(int position) {
        return labels[position];
    }

    /**
     * Count comes from values, so labels must not be shorter.
     */
    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public String getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
