/*
 * Autocomplete adapter for AmaTier items: rows show lom and name joined by " - ", and choosing one
 * puts the lom into the field with characters outside A-Z, a-z and 0-9 removed.
 */
package at.plandata.rdv4m_mobile.view.adapter.autocomplete;

import android.content.Context;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.domain.ama.AmaTier;

import java.util.ArrayList;
import java.util.List;

public class AmaTierAutocompleteAdapter extends AbstractAutocompleteAdapter<AmaTier> {
    public AmaTierAutocompleteAdapter(Context context, List<AmaTier> items) {
        super(context, items);
    }

    @Override
    protected String toSearchKey(AmaTier val) {
        // For example "AT 12-34" becomes "AT1234".
        return StringUtils.replaceAll(val.getLom(), "[^A-Za-z0-9]", "");
    }

    @Override
    protected String toLabel(AmaTier val) {
        final List<String> elements = new ArrayList<>();
        if (val.getLom() != null) {
            elements.add(val.getLom());
        }
        if (StringUtils.isNotEmpty(val.getName())) {
            elements.add(val.getName());
        }

        return StringUtils.join(elements, " - ");
    }

    @Override
    protected boolean matchesFilter(AmaTier val, CharSequence charSequence) {
        // The query is compared as typed against the stripped lom, so separators in the query stop
        // a match; the name may match anywhere, but only from three typed characters on.
        return StringUtils.startsWithIgnoreCase(StringUtils.replaceAll(val.getLom(), "[^A-Za-z0-9]", ""), charSequence) ||
                (charSequence.length() >= 3 && StringUtils.containsIgnoreCase(val.getName(), charSequence));
    }
}
