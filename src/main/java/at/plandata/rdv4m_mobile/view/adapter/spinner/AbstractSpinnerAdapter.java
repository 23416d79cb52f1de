/*
 * Base for spinner adapters that turns a position into text through two abstract hooks and shows
 * it in the platform's simple spinner layouts. Both view methods reuse a recycled view when given
 * one, otherwise inflate, and then write the hook's text into text1. The context must be set and
 * createInflater called before the spinner asks for views, because inflater stays null until then.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class AbstractSpinnerAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Package-private so the factory subclasses in this package can call it after setting context.
     * Subclasses override it to also create their empty item list.
     */
    void createInflater() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // A null view means no recycled row exists, so a new one is inflated. A non-null view is
        // reused and only its text replaced.
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView textView = findTextView(view);
        textView.setText(getDropDownText(position));
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView textView = findTextView(view);
        textView.setText(getItemText(position));
        return view;
    }

    /**
     * Relies on text1 existing in the inflated layout, so any custom layout used here must carry
     * that id or setText fails on null.
     */
    protected TextView findTextView(View view) {
        return (TextView) view.findViewById(android.R.id.text1);
    }

    protected abstract String getDropDownText(int position);

    protected abstract String getItemText(int position);
}
