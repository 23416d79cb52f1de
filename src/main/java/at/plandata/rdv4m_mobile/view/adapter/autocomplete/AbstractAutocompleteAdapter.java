/*
 * Base ArrayAdapter for autocomplete dropdowns that keeps every item in items and shows only the
 * ones matching the typed text. Its Filter scans items with the subclass's matchesFilter and
 * replaces the adapter's contents with the matches. toLabel gives each row's text in getView, and
 * toSearchKey gives the text put into the field when a row is chosen.
 */
package at.plandata.rdv4m_mobile.view.adapter.autocomplete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import at.plandata.rdv4m_mobile.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAutocompleteAdapter<T> extends ArrayAdapter<T> {
    private final String tag = getClass().getSimpleName();
    protected List<T> items;
    private static int dropdownLayout = android.R.layout.simple_spinner_dropdown_item;
    private static int textViewId = android.R.id.text1;

    private LayoutInflater inflater;

    AbstractAutocompleteAdapter(final Context context, final List<T> items) {
        super(context, android.R.layout.simple_spinner_dropdown_item, items);

        // A separate copy, because publishResults clears the adapter's own list; filtering reads
        // from this full copy.
        this.items = new ArrayList<>(items.size());
        this.items.addAll(items);

        inflater = LayoutInflater.from(context);
    }

    @LayoutRes
    protected int getDropdownLayout() {
        return dropdownLayout;
    }

    @IdRes
    protected int getTextViewId() {
        return textViewId;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                final FilterResults results = new FilterResults();

                // A null query leaves values unset and count 0, which empties the dropdown.
                if (charSequence != null) {
                    final ArrayList<T> filtered = new ArrayList<>();
                    for (T item : items) {
                        if (matchesFilter(item, charSequence)) {
                            filtered.add(item);
                        }
                    }

                    results.values = filtered;
                    results.count = filtered.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Cleared first, so a query with no match shows an empty list rather than the
                // previous results.
                clear();

                if (filterResults != null && filterResults.count > 0) {
                    //noinspection unchecked
                    addAll((ArrayList<T>) filterResults.values);
                }

                notifyDataSetChanged();
            }

            @Override
            public String convertResultToString(Object resultValue) {
                // The chosen item's search key, not its label, becomes the field text.
                return toSearchKey((T) resultValue);
            }
        };
    }

    protected abstract String toLabel(T val);

    protected abstract boolean matchesFilter(T item, CharSequence charSequence);

    /**
     * This method is used to transform the element selected by the user into the text of the
     * input field. <b>This is not the value that is actually used for the search</b>
     */
    protected abstract String toSearchKey(T val);

    public List<T> getItems() {
        // A null or empty list yields a new empty list; otherwise the live list is returned, so
        // changes to it affect later filtering.
        return items != null && !items.isEmpty() ? items : new ArrayList<>();
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(getDropdownLayout(), parent, false);
        }

        final TextView tv = view.findViewById(getTextViewId());
        // Any NullPointerException while setting the text, such as when the layout lacks the text
        // view id, is logged and the row is still returned.
        try {
            tv.setText(toLabel(getItem(position)));
        } catch (NullPointerException e) {
            Logger.logError(tag, "TextView is null!", e);
        }


        return view;
    }

    /**
     * Replaces both the full list used for filtering and the items currently shown.
     */
    public void setItems(final List<T> values) {
        items = new ArrayList<>(values);
        clear();
        addAll(values);
    }
}
