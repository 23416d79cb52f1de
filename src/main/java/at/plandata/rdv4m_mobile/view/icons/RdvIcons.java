/*
 * Custom Iconify icons, each pairing a key with one glyph character of the app's icon font.
 */
package at.plandata.rdv4m_mobile.view.icons;

import com.joanzapata.iconify.Icon;

/**
 * Custom icons for the app.
 */
public enum RdvIcons implements Icon
{
	rdv_scheune('\ue801'),
	rdv_kuh('\ue802'),
	rdv_sperma('\ue80a'),
	rdv_beobachtung('\ue80b'),
	rdv_optibull('\ue80c'),
	rdv_touch('\ue80d'),
	rdv_ama('\ue80e'),
	rdv_tot('\ue80f'),
	rdv_tu('\ue800'),
	rdv_milch('\ue810'),
	rdv_brunstrad('\ue811'),
	rdv_kuh_tot('\ue812'),
	rdv_notes_medical('\ue815');

	char codePoint;


	RdvIcons(char codePoint)
	{
		this.codePoint = codePoint;
	}


	@Override
	public String key()
	{
		// The Iconify key is the constant name with underscores turned into hyphens, e.g.
		// rdv_touch gives "rdv-touch".
		return name().replace('_', '-');
	}


	@Override
	public char character()
	{
		return codePoint;
	}
}
