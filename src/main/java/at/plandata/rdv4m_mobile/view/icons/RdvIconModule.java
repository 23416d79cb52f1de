package at.plandata.rdv4m_mobile.view.icons;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * Iconify module of the app's own icons ({rdv-...} tokens), read from the icon font in the assets.
 */
public class RdvIconModule implements IconFontDescriptor
{
	@Override
	public String ttfFileName()
	{
		return "iconify/rdv-icons.ttf";
	}


	@Override
	public Icon[] characters()
	{
		return RdvIcons.values();
	}
}
