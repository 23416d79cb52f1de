/*
 * Autocomplete adapter for TierParcel items: rows show getHeaderString, and choosing one enters
 * the lnr with characters outside A-Z, a-z and 0-9 removed.
 */
package at.plandata.rdv4m_mobile.view.adapter.autocomplete;

import android.content.Context;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.domain.TierParcel;

import java.util.List;

public class TierAutocompleteAdapter extends AbstractAutocompleteAdapter<TierParcel> {
    public TierAutocompleteAdapter(final Context context, final List<TierParcel> tiere) {
        super(context, tiere);
    }

    @Override
    protected String toSearchKey(final TierParcel val) {
        return StringUtils.replaceAll(val.getLnr(), "[^A-Za-z0-9]", "");
    }

    @Override
    protected String toLabel(final TierParcel val) {
        return val.getHeaderString();
    }

    @Override
    protected boolean matchesFilter(final TierParcel val, final CharSequence charSequence) {
        // The same test as for HitTier: the query must start the snr digits, the name, or the
        // stripped lnr; "AT 12" with its space does not match a stripped lnr beginning "AT12".
        return (val.getSnr() != null && StringUtils.startsWith(String.valueOf(val.getSnr()), charSequence))
                || StringUtils.startsWithIgnoreCase(val.getName(), charSequence)
                || StringUtils.startsWithIgnoreCase(StringUtils.replaceAll(val.getLnr(), "[^A-Za-z0-9]", ""), charSequence);
    }
}
