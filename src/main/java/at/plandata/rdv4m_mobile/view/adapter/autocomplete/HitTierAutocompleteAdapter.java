/*
 * Autocomplete adapter for HitTier items: rows show snr, name and lebensnummer joined by " - ",
 * skipping the parts that are missing or empty, and choosing one enters the lebensnummer with
 * characters outside A-Z, a-z and 0-9 removed.
 */
package at.plandata.rdv4m_mobile.view.adapter.autocomplete;

import android.content.Context;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.domain.hit.HitTier;

import java.util.ArrayList;
import java.util.List;

public class HitTierAutocompleteAdapter extends AbstractAutocompleteAdapter<HitTier> {
    public HitTierAutocompleteAdapter(Context context, List<HitTier> items) {
        super(context, items);
    }

    @Override
    protected String toSearchKey(HitTier val) {
        return StringUtils.replaceAll(val.getLebensnummer(), "[^A-Za-z0-9]", "");
    }

    @Override
    protected String toLabel(HitTier val) {
        final List<String> elements = new ArrayList<>();
        if (val.getSnr() != null) {
            elements.add(String.valueOf(val.getSnr()));
        }
        if (StringUtils.isNotEmpty(val.getName())) {
            elements.add(val.getName());
        }
        if (StringUtils.isNotEmpty(val.getLebensnummer())) {
            elements.add(val.getLebensnummer());
        }

        return StringUtils.join(elements, " - ");
    }

    @Override
    protected boolean matchesFilter(HitTier val, CharSequence charSequence) {
        // Matches when the query starts the snr digits, the name, or the stripped lebensnummer,
        // with case ignored for the last two; "12" matches snr 123, but a query with a space or
        // dash never matches the stripped number.
        return (val.getSnr() != null && StringUtils.startsWith(String.valueOf(val.getSnr()), charSequence))
                || StringUtils.startsWithIgnoreCase(val.getName(), charSequence)
                || StringUtils.startsWithIgnoreCase(StringUtils.replaceAll(val.getLebensnummer(), "[^A-Za-z0-9]", ""), charSequence);
    }
}
