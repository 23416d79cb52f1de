/*
 * Feeds a four-column table of TierParcel rows and narrows the rows by a typed search. The
 * constructor keeps a fixed copy of the full list as the filter's source, while the shown list
 * starts as the list passed in. Each filter run picks rows from that copy, and publishing the
 * result swaps the shown list and refreshes the table. createCell and bindCell must pick the same
 * holder type for each column and column mode, since binding casts the holder without checking.
 */
package at.plandata.rdv4m_mobile.view.adapter.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.TierParcel;

import com.joanzapata.iconify.widget.IconTextView;
import com.prirara.recyclerview.TableDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class TierTableAdapter
extends TableDataAdapter<TierParcel, RecyclerView.ViewHolder>
implements Filterable
{
	/**
	 * Full, unfiltered rows, copied at construction; every filter run searches this list, so later
	 * changes to the list passed in are not seen by the filter.
	 */
	private final List<TierParcel> allItems;
	/**
	 * Rows currently shown; it is the caller's list until the first filter result replaces it, and
	 * the full copy itself after an empty query.
	 */
	private List<TierParcel> visibleItems;

	private LayoutInflater inflater;

	/**
	 * Picks the content of column 3: 0 gender icon, 1 rasse, 2 nutzart, 3 age in months.
	 */
	private int columnMode;


	public TierTableAdapter(Context context, List<TierParcel> data, int columnMode)
	{
		super(context, data);

		this.columnMode = columnMode;
		visibleItems = data;
		allItems = new ArrayList<>(data);
		inflater = LayoutInflater.from(context);
	}


	private RecyclerView.ViewHolder createIconViewHolder()
	{
		// Inflated without a parent, so the layout's root must itself be an IconTextView for the
		// cast to hold.
		IconTextView view = (IconTextView) inflater.inflate(R.layout.cell_icon, null);
		return new IconTextViewHolder(view);
	}


	private RecyclerView.ViewHolder createTextViewHolder()
	{
		TextView view = (TextView) inflater.inflate(R.layout.cell_text, null);
		return new TextViewHolder(view);
	}


	@Override
	public List<TierParcel> getItems()
	{
		return visibleItems;
	}


	public List<TierParcel> getVisibleItems()
	{
		return visibleItems;
	}


	@NonNull
	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence charSequence)
			{
				FilterResults results = new FilterResults();

				// An empty query restores every row, in its original order.
				if(StringUtils.isEmpty(charSequence))
				{
					results.count = allItems.size();
					results.values = allItems;
				}
				else
				{
					List<TierParcel> filteredItems = new ArrayList<>();
					// Only the query is lowercased here; name and lnr are lowercased per item, so
					// those matches ignore case.
					CharSequence filterString = charSequence.toString().toLowerCase();
					for(TierParcel item : allItems)
					{
						// The checks form an else-if chain, so each item is added at most once.
						// Query length decides which checks apply: 1–2 chars snr or name, 3–4
						// chars all three, 5 or more name or lnr.
						if(filterString.length() <= 4
								&& item.getSnr() != null
								&& (StringUtils.matches(String.valueOf(item.getSnr()), filterString)))
						{
							filteredItems.add(item);
						}
						// suche Name, lowercase
						else if(item.getName() != null
								&& item.getName().toLowerCase().startsWith(filterString.toString()))
						{
							filteredItems.add(item);
						}
						else if(filterString.length() >= 3
								&& item.getLnr() != null)
						{
							String lnr = item.getLnr();
							if(lnr.toLowerCase().startsWith(filterString.toString()))
							{
								filteredItems.add(item);
							}
							else
							{
								// Second try on digits only: for lnr "AT 123 456" the stripped
								// value is "123456", so query "345" matches here although the
								// prefix test failed; a query with letters cannot match at this
								// step.
								lnr = lnr.replaceAll("[^0-9]", "");
								if(lnr.toLowerCase().contains(filterString)){
									filteredItems.add(item);
								}
							}
						}
					}

					results.count = filteredItems.size();
					results.values = filteredItems;
				}

				return results;
			}


			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults)
			{
				// The cast holds because performFiltering stores a List<TierParcel> in both
				// branches.
				visibleItems = (List<TierParcel>)filterResults.values;
				notifyDataSetChanged();
			}
		};
	}


	@Override
	public RecyclerView.ViewHolder createCell(final int columnNumber, final ViewGroup parentView,
			final int rowNumber)
	{
		switch (columnNumber)
		{
			case 0:
			case 1:
			case 2:
				return createTextViewHolder();

			case 3:
				switch (columnMode)
				{
					case 0:
						return createIconViewHolder();

					case 1:
					case 2:
					case 3:
						return createTextViewHolder();
				}
		}

		// Any column above 3, or a columnMode outside 0–3 in column 3, reaches this line and gets
		// no holder.
		return null;
	}


	@Override
	public void bindCell(
			final RecyclerView.ViewHolder viewHolder,
			final int rowNumber,
			final int columnNumber)
	{
		TierParcel tier = getItem(rowNumber);

		switch (columnNumber)
		{
			// Snr is a nullable object; null shows as an empty cell, otherwise its string form.
			case 0:
				((TextViewHolder) viewHolder).bindText(tier.getSnr() != null ? String.valueOf(tier.getSnr()) : "");
				break;
			case 1:
				((TextViewHolder) viewHolder).bindText(tier.getName());
				break;
			case 2:
				((TextViewHolder) viewHolder).bindText(tier.getLnr());
				break;
			case 3:
				switch (columnMode)
				{
					// A gender of "w", in any case, gives the venus icon and every other value the
					// mars icon; the braces are Iconify markup that the IconTextView renders as a
					// glyph.
					case 0:
						((IconTextViewHolder) viewHolder).bindText(tier.getGeschlecht().equalsIgnoreCase("w")
								? "{fa-venus}"
								: "{fa-mars}");
						break;

					case 1:
						((TextViewHolder) viewHolder).bindText(tier.getRasse());
						break;

					case 2:
						((TextViewHolder) viewHolder).bindText(tier.getNutzart());
						break;

					case 3:
						((TextViewHolder) viewHolder).bindText(tier.getAlterInMonaten() != null
								? tier.getAlterInMonaten().toString()
								: "");
						break;
				}

				break;
		}
	}


	/**
	 * View holder for a text view.
	 */
	private final static class TextViewHolder extends RecyclerView.ViewHolder
	{
		private final TextView textView;


		private TextViewHolder(View view)
		{
			super(view);
			textView = (TextView)view;
		}


		private void bindText(String text)
		{
			textView.setText(text);
		}
	}


	/**
	 * View holder for an icon text view.
	 */
	private final static class IconTextViewHolder extends RecyclerView.ViewHolder
	{
		private final IconTextView icon;


		private IconTextViewHolder(View view)
		{
			super(view);
			icon = (IconTextView)view;
		}


		private void bindText(String text)
		{
			icon.setText(text);
		}
	}
}
