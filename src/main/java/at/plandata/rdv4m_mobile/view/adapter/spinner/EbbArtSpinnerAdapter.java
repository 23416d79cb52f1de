/*
 * Spinner adapter over two parallel string arrays: labels are shown and values are returned by
 * getItem at the same index. The generated subclass fills both arrays from resources.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import java.util.Arrays;
import java.util.List;

public class EbbArtSpinnerAdapter extends AbstractSpinnerAdapter {

    /**
     * Package-private so the factory subclass in this package can fill them. The label at index i
     * must describe the value at index i.
     */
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
     * The count comes from values, so labels must be at least as long.
     */
    @Override
    public int getCount() {
        return values.length;
    }

    public List<String> getValues() {
        return Arrays.asList(values);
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
