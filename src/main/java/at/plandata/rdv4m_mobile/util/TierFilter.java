package at.plandata.rdv4m_mobile.util;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.domain.TierParcel;

import com.prirara.recyclerview.toolkit.FilterHelper;

/**
 * Filter verwendet um ein {@link TierParcel} zu filtern.
 * <p>
 * Erlaubt die Suche nach 3-stelligen Teilstring in BHFY, sowie die Suche nach 4-stelligen
 * Teilstring in SNR.
 * <p>
 * Name startet mit sucheZaTxt
 */
public final class TierFilter
		implements FilterHelper.Filter<TierParcel> {
	private final String sucheZaTxt;


	public TierFilter(String sucheZaTxt) {
		this.sucheZaTxt = sucheZaTxt;
	}


	@Override
	public boolean apply(TierParcel item) {
		// sucheZaTxt must not be null. Lowercasing makes the name and LNR checks case-insensitive.
		String lowerCaseSucheZaTxt = sucheZaTxt.toLowerCase();

		// SNR
		if (lowerCaseSucheZaTxt.length() <= 4) {
			// A search of up to 4 characters matches anywhere within the SNR digits.
			if (item.getSnr() != null && StringUtils.contains(String.valueOf(item.getSnr()), lowerCaseSucheZaTxt)) {
				return true;
			}
		}

		// Name
		if (item.getName() != null && item.getName().toLowerCase().startsWith(lowerCaseSucheZaTxt)) {
			return true;
		}

		// BHFY: beginnt auf sucheZaTxt
		if (lowerCaseSucheZaTxt.length() >= 3 && item.getLnr() != null) {
			String bhfy = item.getLnr();
			if (bhfy.toLowerCase().startsWith(lowerCaseSucheZaTxt)) {
				return true;
			}

			// BHFY: die Ziffern von BHFY enthalten sucheZaTxt
			String bhfyStripped = bhfy.replaceAll("[^0-9]", "");
			if (bhfyStripped.toLowerCase().contains(lowerCaseSucheZaTxt)) {
				return true;
			}
		}
		return false;
	}
}
