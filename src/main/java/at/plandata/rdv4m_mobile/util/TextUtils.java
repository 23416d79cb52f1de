package at.plandata.rdv4m_mobile.util;

import android.content.Context;

import androidx.annotation.StringRes;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.RdvMobileApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Bietet Methoden für allgemeine Zwecke im Zusammenhang mit Text.
 */
public class TextUtils {

	private static final String tag = TextUtils.class.getSimpleName();


	/**
	 * Konvertiert einen String in ein {@link Date} Objekt.
	 *
	 * @param date   String mit dem zu parsendem Datum
	 * @param defVal Fallback Value, d.h. ein {@code Date}, welches dann wirksam wird,
	 *               wenn der String nicht geparst werden kann
	 * @return resultierender {@link Date}
	 */
	public static Date parseDate(String date, Date defVal) {
		if (StringUtils.isNotEmpty(date)) {
			try {
				// Uses the application-wide dateFormat, so parsing accepts exactly what
				// formatDate() produces.
				return RdvMobileApplication.dateFormat.parse(date);
			} catch (ParseException e) {
				// A string that cannot be parsed is logged and yields defVal. Null or empty input
				// also yields defVal, but without a log entry.
				Logger.logError(tag, "Fehler beim Parsen von " + date + ". Date wird auf " + defVal + " gesetzt!", e);
				return defVal;
			}
		}
		return defVal;
	}

	/**
	 * Convenience method to format {@link Date}.
	 */
	public static String formatDate(Date date) {
		if (date != null) {
			return RdvMobileApplication.dateFormat.format(date);
		}
		// A null date formats as an empty string, not as "null".
		return "";
	}

	/**
	 * Convenience method to format {@link Date}.
	 */
	public static String formatDateTime(Date date) {
		if (date != null) {
			return RdvMobileApplication.fullDateFormat.format(date);
		}
		return "";
	}

	/**
	 * Beschreibt, was genau {@code date} im Verhältnis zum aktuellen Tag ist.
	 */
	public static String describeRelativeDay(Date date) {
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setDecimalSeparatorAlwaysShown(false);
		if (date != null) {
			// Positive means the date is in the past. For example, yesterday gives 1 and tomorrow
			// gives -1. Only calendar days count, and the time of day is ignored.
			int days = Days.daysBetween(new DateTime(date).toLocalDate(), new DateTime().toLocalDate()).getDays();

			if (days < 0) {
				return days == -1 ? "morgen" : "in " + Math.abs(days) + " Tagen";
			} else if (days == 0) {
				return "heute";
			} else if (days > 0) {
				if (days == 1) {
					return "gestern";
				} else if (days > 365) {
					// Integer division: 800 days gives 2 and "> 2 Jahre". 366 to 729 days give ">
					// 1 Jahr", and exactly 365 gives "vor 365 Tagen".
					int futureYears = (int) Math.floor(days / 365);
					return futureYears > 1 ? "> " + futureYears + " Jahre" : "> 1 Jahr";
				} else {
					return "vor " + days + " Tagen";
				}
			}
		}
		return "";
	}


	/**
	 * Joins the resolved strings with no separator. For example, "Name" and ":" give "Name:".
	 */
	public static String concatResources(Context context, @StringRes int stringRes0, @StringRes int... stringResN) {
		StringBuilder stringBuilder = new StringBuilder(context.getString(stringRes0));
		for (int resId : stringResN) {
			stringBuilder.append(context.getString(resId));
		}
		return stringBuilder.toString();
	}

}
