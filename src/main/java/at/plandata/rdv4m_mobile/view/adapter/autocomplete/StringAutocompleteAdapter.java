/*
 * Autocomplete adapter over plain strings whose three hooks delegate to matchesText, toSearchText
 * and toLabelText, so subclasses can change one behaviour by overriding that method. By default an
 * item matches when it contains the query ignoring case, and it is shown and entered unchanged.
 */
package at.plandata.rdv4m_mobile.view.adapter.autocomplete;

import android.content.Context;

import at.plandata.android.commons.util.StringUtils;

import java.util.List;

public class StringAutocompleteAdapter extends AbstractAutocompleteAdapter<String> {
    public StringAutocompleteAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    protected boolean matchesFilter(String val, CharSequence charSequence) {
        return matchesText(val, charSequence);
    }

    @Override
    protected String toSearchKey(String val) {
        return toSearchText(val);
    }

    @Override
    protected String toLabel(String val) {
        return toLabelText(val);
    }

    protected boolean matchesText(String val, CharSequence charSequence) {
        // Matches anywhere in the string, not only at its start.
        return StringUtils.containsIgnoreCase(val, charSequence);
    }

    protected String toSearchText(String txt) {
        return txt;
    }

    protected String toLabelText(String txt) {
        return txt;
    }
}
