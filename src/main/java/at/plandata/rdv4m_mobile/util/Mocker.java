/*
 * Holds two private constant arrays of short code strings, statusCodes and geschlechtCodes, plus a
 * static initializer block.
 */
package at.plandata.rdv4m_mobile.util;

/**
 * Hilfsklasse zum Erzeugen von Mock-Daten.
 */
public class Mocker {

	private static final String[] statusCodes = { "FL", "BV", "HF", "P" };

	private static final String[] geschlechtCodes = { "M", "W" };

	static {
		String[] besamungsStatus = { "nicht besamt", "besamt", "bewusst g\u00fcst", "tr\u00e4chtig", "Brunst beobachtet" };
	}

}
