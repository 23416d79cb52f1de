/*
 * Builds comparators that sort TierParcel rows by one column each. Every comparator keeps the
 * SortingStatus it was given. Non-null values always compare in their natural ascending order.
 * Nulls are placed by reading the sort order at compare time: with ASCENDING they go last, with
 * any other order they go first. Because the status is read on each call, changing its order later
 * moves the nulls without building a new comparator.
 */
package at.plandata.rdv4m_mobile.util.comparators;

import at.plandata.rdv4m_mobile.domain.TierParcel;

import com.prirara.recyclerview.SortingOrder;
import com.prirara.recyclerview.SortingStatus;

import java.util.Comparator;

public final class TierComparators {

	/**
	 * Not instantiable; the class only serves its static factories.
	 */
	private TierComparators() {
	}

	/**
	 * Each factory creates a new comparator that holds the given SortingStatus reference, not a
	 * snapshot of its order.
	 */
	public static Comparator<TierParcel> byName(final SortingStatus sortingStatus) {
		return new TierNameComparator(sortingStatus);
	}

	public static Comparator<TierParcel> byLnr(final SortingStatus sortingStatus) {
		return new TierLnrComparator(sortingStatus);
	}

	public static Comparator<TierParcel> bySnr(final SortingStatus sortingStatus) {
		return new TierSnrComparator(sortingStatus);
	}

	public static Comparator<TierParcel> byRasse(final SortingStatus sortingStatus) {
		return new TierRasseComparator(sortingStatus);
	}

	public static Comparator<TierParcel> byGeschlecht(final SortingStatus sortingStatus) {
		return new TierGeschlechtComparator(sortingStatus);
	}

	public static Comparator<TierParcel> byAlterMonate(final SortingStatus sortingStatus) {
		return new TierAlterComparator(sortingStatus);
	}

	public static Comparator<TierParcel> byNutzungsart(final SortingStatus sortingStatus) {
		return new TierNutzartComparator(sortingStatus);
	}


	/**
	 * Comparator for sorting tier entries by name
	 */
	private static class TierNameComparator
			implements Comparator<TierParcel> {
		/**
		 * Read on every compare, so null placement follows the status's current order.
		 */
		private SortingStatus sortingStatus;

		TierNameComparator(final SortingStatus sortingStatus) {
			this.sortingStatus = sortingStatus;
		}

		@Override
		public int compare(final TierParcel tier1, final TierParcel tier2) {
			// Two missing names are equal, which keeps null pairs consistent.
			if (tier1.getName() == null && tier2.getName() == null) {
				return 0;
			}
			if (tier1.getName() == null) {
				// Example with ASCENDING: (null, "Anna") returns 1, so the unnamed tier sorts
				// after. With any other order it returns -1 and sorts first.
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? 1 : -1;
			}
			if (tier2.getName() == null) {
				// This mirrors the case above, so swapping the arguments flips the sign as
				// Comparator requires.
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? -1 : 1;
			}
			// Plain String.compareTo is case-sensitive: "Zora" sorts before "anna" because
			// uppercase letters have lower char values.
			return tier1.getName().compareTo(tier2.getName());
		}
	}

	/**
	 * Comparator for sorting tier entries by lnr
	 */
	private static class TierLnrComparator
			implements Comparator<TierParcel> {
		private SortingStatus sortingStatus;

		TierLnrComparator(final SortingStatus sortingStatus) {
			this.sortingStatus = sortingStatus;
		}

		@Override
		public int compare(final TierParcel tier1, final TierParcel tier2) {
			if (tier1.getLnr() == null && tier2.getLnr() == null) {
				return 0;
			}
			if (tier1.getLnr() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? 1 : -1;
			}
			if (tier2.getLnr() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? -1 : 1;
			}
			// Compared character by character, so "AT10" sorts before "AT9".
			return tier1.getLnr().compareTo(tier2.getLnr());
		}
	}

	/**
	 * Comparator for sorting tier entries by snr
	 */
	private static class TierSnrComparator
			implements Comparator<TierParcel> {
		private SortingStatus sortingStatus;

		TierSnrComparator(final SortingStatus sortingStatus) {
			this.sortingStatus = sortingStatus;
		}

		@Override
		public int compare(final TierParcel tier1, final TierParcel tier2) {
			if (tier1.getSnr() == null && tier2.getSnr() == null) {
				return 0;
			}
			if (tier1.getSnr() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? 1 : -1;
			}
			if (tier2.getSnr() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? -1 : 1;
			}
			// Uses the Snr type's own compareTo, always ascending; SortingStatus only decides
			// where nulls go.
			return tier1.getSnr().compareTo(tier2.getSnr());
		}
	}

	/**
	 * Comparator for sorting tier entries by rasse
	 */
	private static class TierRasseComparator
			implements Comparator<TierParcel> {
		private SortingStatus sortingStatus;

		TierRasseComparator(final SortingStatus sortingStatus) {
			this.sortingStatus = sortingStatus;
		}

		@Override
		public int compare(final TierParcel tier1, final TierParcel tier2) {
			if (tier1.getRasse() == null && tier2.getRasse() == null) {
				return 0;
			}
			if (tier1.getRasse() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? 1 : -1;
			}
			if (tier2.getRasse() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? -1 : 1;
			}
			// Same null rules as the other comparators; non-null races use their natural order.
			return tier1.getRasse().compareTo(tier2.getRasse());
		}
	}

	/**
	 * Comparator for sorting tier entries by geschlecht
	 */
	private static class TierGeschlechtComparator
			implements Comparator<TierParcel> {
		private SortingStatus sortingStatus;

		TierGeschlechtComparator(final SortingStatus sortingStatus) {
			this.sortingStatus = sortingStatus;
		}

		@Override
		public int compare(final TierParcel tier1, final TierParcel tier2) {
			if (tier1.getGeschlecht() == null && tier2.getGeschlecht() == null) {
				return 0;
			}
			if (tier1.getGeschlecht() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? 1 : -1;
			}
			if (tier2.getGeschlecht() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? -1 : 1;
			}
			// Non-null values compare ascending by their own compareTo, whatever the sort order
			// is.
			return tier1.getGeschlecht().compareTo(tier2.getGeschlecht());
		}
	}

	/**
	 * Comparator for sorting tier entries by alter
	 */
	private static class TierAlterComparator
			implements Comparator<TierParcel> {
		private SortingStatus sortingStatus;

		TierAlterComparator(final SortingStatus sortingStatus) {
			this.sortingStatus = sortingStatus;
		}

		@Override
		public int compare(final TierParcel tier1, final TierParcel tier2) {
			if (tier1.getAlterInMonaten() == null && tier2.getAlterInMonaten() == null) {
				return 0;
			}
			if (tier1.getAlterInMonaten() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? 1 : -1;
			}
			if (tier2.getAlterInMonaten() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? -1 : 1;
			}
			// Ascending age order for non-null values; SortingStatus plays no part here.
			return tier1.getAlterInMonaten().compareTo(tier2.getAlterInMonaten());
		}
	}

	/**
	 * Comparator for sorting tier entries by nutzart
	 */
	private static class TierNutzartComparator
			implements Comparator<TierParcel> {
		private SortingStatus sortingStatus;

		TierNutzartComparator(final SortingStatus sortingStatus) {
			this.sortingStatus = sortingStatus;
		}

		@Override
		public int compare(final TierParcel tier1, final TierParcel tier2) {
			if (tier1.getNutzart() == null && tier2.getNutzart() == null) {
				return 0;
			}
			if (tier1.getNutzart() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? 1 : -1;
			}
			if (tier2.getNutzart() == null) {
				return sortingStatus.getSortingOrder() == SortingOrder.ASCENDING ? -1 : 1;
			}
			// Non-null usage types use their natural ascending order; a null sorts last only under
			// ASCENDING.
			return tier1.getNutzart().compareTo(tier2.getNutzart());
		}
	}

}
