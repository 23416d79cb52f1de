package at.plandata.rdv4m_mobile.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that starts without a selection: until an item is chosen by the user or through
 * setSelection, it shows its prompt (empty if none is set), getSelectedItemPosition() returns
 * INVALID_POSITION and getSelectedItem() returns null. Item positions are those of the adapter.
 */
public class NoDefaultSpinner extends AppCompatSpinner {
    private boolean hasSelection = false;
    private PromptAdapter promptAdapter;

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A new adapter starts without a selection again.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        hasSelection = false;
        if (promptAdapter != null) {
            promptAdapter.observe(false);
        }
        promptAdapter = adapter == null ? null : new PromptAdapter(adapter);
        super.setAdapter(promptAdapter);
    }

    /**
     * Also called by the spinner itself when the user picks an item from the list.
     */
    @Override
    public void setSelection(int position) {
        selectionMade(position);
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        selectionMade(position);
        super.setSelection(position, animate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (promptAdapter != null) {
            promptAdapter.observe(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (promptAdapter != null) {
            promptAdapter.observe(false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public int getSelectedItemPosition() {
        return hasSelection ? super.getSelectedItemPosition() : INVALID_POSITION;
    }

    @Override
    public Object getSelectedItem() {
        return hasSelection ? super.getSelectedItem() : null;
    }

    private void selectionMade(int position) {
        boolean selected = position >= 0;
        if (selected != hasSelection) {
            hasSelection = selected;
            // Rebuilds the shown view, which the spinner would otherwise reuse with the prompt.
            if (promptAdapter != null) {
                promptAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hands everything on to the wrapped adapter, except the closed spinner's view while nothing
     * is selected, which shows the prompt.
     */
    private final class PromptAdapter extends BaseAdapter {
        private final SpinnerAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        private boolean observing;

        PromptAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
            observe(true);
        }

        void observe(boolean on) {
            if (on == observing) {
                return;
            }
            observing = on;
            if (on) {
                adapter.registerDataSetObserver(observer);
                notifyDataSetChanged();
            } else {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (hasSelection) {
                return adapter.getView(position, convertView, parent);
            }

            View view = adapter.getView(position, null, parent);
            TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setText(getPrompt());
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return adapter.getDropDownView(position, convertView, parent);
        }
    }
}
