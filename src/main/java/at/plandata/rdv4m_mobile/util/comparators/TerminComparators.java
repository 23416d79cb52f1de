/*
 * Returns a comparator that orders Termin objects by calendar day only, earliest first, ignoring
 * the time; a null date counts as now.
 */
package at.plandata.rdv4m_mobile.util.comparators;

import at.plandata.rdv4m_mobile.domain.Termin;

import java.util.Comparator;

import org.joda.time.DateTimeComparator;

public final class TerminComparators {

	public static Comparator<Termin> byDatum() {
		return new Comparator<Termin>() {
			@Override
			public int compare(Termin termin1, Termin termin2) {
				return DateTimeComparator.getDateOnlyInstance().compare(termin1.getDatum(), termin2.getDatum());
			}
		};
	}


}
