package at.plandata.rdv4m_mobile.view.adapter.table;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.joanzapata.iconify.widget.IconTextView;
import com.prirara.recyclerview.TableHeaderAdapter;

/**
 * @brief Adapter for recycler view holders that bind given header strings to a header view.
 */
public final class DefaultTableHeaderAdapter
        extends TableHeaderAdapter
{
	/*
----------------------------------------------------------------------------------------------------------------------
 - private member:
----------------------------------------------------------------------------------------------------------------------
	 */


	/**
	 * The header texts.
	 */
	private final String[] headers;

	/**
	 * The top padding of a header cell.
	 */
	private int paddingTop = 30;

	/**
	 * The bottom padding of a header cell.
	 */
	private int paddingBottom = 30;

	/**
	 * The right padding of a header cell.
	 */
	private int paddingRight = 0;

	/**
	 * The text size of a header cell.
	 */
	private int textSize = 18;

	/**
	 * The text style of a header cell.
	 */
	private int textStyle = Typeface.NORMAL;

	/**
	 * The left padding of a header cell.
	 */
	private int paddingLeft = 20;

	/**
	 * The text color of a header cell.
	 */
	private int textColor;


	/*
----------------------------------------------------------------------------------------------------------------------
 - public:
----------------------------------------------------------------------------------------------------------------------
	 */


	public DefaultTableHeaderAdapter(Context context, @StringRes int... headerResId)
	{
		super(context);

		// Header strings are resolved once here, so a later locale or resource change does not
		// reach cells that already exist.
		headers = new String[headerResId.length];

		for (int i = 0; i < headerResId.length; i++)
		{
			headers[i] = context.getString(headerResId[i]);
		}

		textColor = ContextCompat.getColor(context, android.R.color.white);
	}


	/**
	 * Builds one header cell per call. A column index past the end of the headers array gets an
	 * empty but equally styled cell instead of an exception. Because the cell is an IconTextView,
	 * a header may contain Iconify tokens such as {fa-...}.
	 */
	@Override
	public View createCell(final int column, final ViewGroup parent)
	{
		TextView txt = new IconTextView(getContext());

		if(column < headers.length)
		{
			txt.setText(headers[column]);
		}

		// Padding values are raw pixels, while setTextSize reads the text size as scaled pixels
		// (sp).
		txt.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		// Passing the current typeface keeps its font family and only applies the style.
		txt.setTypeface(txt.getTypeface(), textStyle);
		txt.setTextSize(textSize);
		txt.setTextColor(textColor);
		// A long header is cut with an ellipsis instead of wrapping and growing the header row.
		txt.setSingleLine();
		txt.setEllipsize(TextUtils.TruncateAt.END);

		return txt;
	}
}
