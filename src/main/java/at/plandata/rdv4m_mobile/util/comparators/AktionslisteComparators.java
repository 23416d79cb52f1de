/*
 * Each factory returns a new comparator over one AktionslisteEintrag value for sorting action-list
 * entries. Comparators built on the values' own compareTo swap their arguments and so put larger
 * values first. Date comparators go through Joda's date-only DateTimeComparator and sort earliest
 * first, except byTuDatum, which sorts latest first. The compareTo-based comparators need non-null
 * values, while DateTimeComparator reads a null as the current instant.
 */
package at.plandata.rdv4m_mobile.util.comparators;

import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;

import java.util.Comparator;

import org.joda.time.DateTimeComparator;

public final class AktionslisteComparators {
	public static Comparator<AktionslisteEintrag> byFeq() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				// Arguments are swapped to give descending order: for values 5 and 3,
				// 3.compareTo(5) is negative, so the entry with 5 sorts first.
				return aktionslisteEintrag1.getFeq().compareTo(aktionslisteEintrag0.getFeq());
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byLetzteBelegungDatum() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				// Time of day is ignored, so two entries on the same day compare equal and keep
				// their existing order under a stable sort.
				return DateTimeComparator.getDateOnlyInstance().compare(aktionslisteEintrag0.getLetzteBelegungDatum(), aktionslisteEintrag1.getLetzteBelegungDatum());
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byKetoseKlasse() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				return aktionslisteEintrag1.getKetoseKlasse().compareTo(aktionslisteEintrag0.getKetoseKlasse());
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byBesamungen() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				return aktionslisteEintrag1.getBesamungen().compareTo(aktionslisteEintrag0.getBesamungen());
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byAktionsDatum() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				return DateTimeComparator.getDateOnlyInstance().compare(aktionslisteEintrag0.getAktionsDatum(), aktionslisteEintrag1.getAktionsDatum());
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byKalbeDatum() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				// The kalbe date is recalculated for both entries on every comparison, not cached.
				return DateTimeComparator.getDateOnlyInstance().compare(aktionslisteEintrag0.calculateKalbeDatum(), aktionslisteEintrag1.calculateKalbeDatum());
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byLeistungsschwankung() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				// Ranks by size of the swing regardless of sign. intValue drops any fraction
				// before abs is taken.
				Integer absLs0 = Math.abs(aktionslisteEintrag0.getLeistungsschwankung().intValue());
				Integer absLs1 = Math.abs(aktionslisteEintrag1.getLeistungsschwankung().intValue());
				// Swapped order, so for -7 and 5 the entry with -7 (absolute 7) sorts first.
				return absLs1.compareTo(absLs0);
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byTrockenstellen() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				return DateTimeComparator.getDateOnlyInstance().compare(aktionslisteEintrag0.getTrockenstellen(), aktionslisteEintrag1.getTrockenstellen());
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byTraechtigkeitstage() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				return aktionslisteEintrag1.getTraechtigkeitstage().compareTo(aktionslisteEintrag0.getTraechtigkeitstage());
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byTuDatum() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				// Unlike the other date comparators, the arguments are swapped here, so the latest
				// TU date comes first.
				return DateTimeComparator.getDateOnlyInstance().compare(aktionslisteEintrag1.getTuDatum(), aktionslisteEintrag0.getTuDatum());
			}
		};
	}

	public static Comparator<AktionslisteEintrag> byZz() {
		return new Comparator<AktionslisteEintrag>() {

			@Override
			public int compare(AktionslisteEintrag aktionslisteEintrag0, AktionslisteEintrag aktionslisteEintrag1) {
				return aktionslisteEintrag1.getZz().compareTo(aktionslisteEintrag0.getZz());
			}
		};
	}


}
