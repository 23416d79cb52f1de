/*
 * Shows milk quality records in a FlexibleAdapter list, one row per MilchgueteEintrag with its
 * date and nine labelled values. Each Item keeps the Context it was built with. It uses that
 * Context both to format strings and to create the value TextViews, which are rebuilt into the
 * row's RowLayout container on every bind. Items count as equal when their entries had the same
 * viewId at construction.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.MilchgueteEintrag;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.RowLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MilchgueteAdapter extends FlexibleAdapter<MilchgueteAdapter.Item> {

    /**
     * No listeners are passed, and the third argument enables stable ids in FlexibleAdapter.
     */
    public MilchgueteAdapter(@Nullable List<Item> items) {
        super(items, null, true);
    }

    public static class Item extends AbstractFlexibleItem<ViewHolder> implements IHolder<MilchgueteEintrag> {

        private final Context context;
        private final MilchgueteEintrag eintrag;

        private final int viewId;

        public Item(Context context, MilchgueteEintrag eintrag) {
            this.context = context;
            this.eintrag = eintrag;
            // viewId is copied once as an int, so a later change to the entry's viewId does not
            // change this item's equality or hash.
            this.viewId = eintrag.getViewId();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Item && ((Item) o).viewId == this.viewId;
        }

        @Override
        public int hashCode() {
            return viewId;
        }

        @Override
        public MilchgueteEintrag getModel() {
            return eintrag;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position,
                                   List<Object> payloads) {

            holder.datumText.setText(context.getString(R.string.value_milchguete_datum, TextUtils.formatDate(eintrag.getDatum())));

            // Holders are reused between rows, so the old value views must be removed first;
            // without this, each bind would append another nine views to those already there.
            holder.container.removeAllViews();
            holder.container.addView(createValueView(R.string.value_milchguete_mkg, eintrag.getMilchMenge()));
            holder.container.addView(createValueView(R.string.value_milchguete_fett, eintrag.getFett()));
            holder.container.addView(createValueView(R.string.value_milchguete_eiweiss, eintrag.getEiweiss()));
            holder.container.addView(createValueView(R.string.value_milchguete_fft, eintrag.getFft()));
            holder.container.addView(createValueView(R.string.value_milchguete_zz, eintrag.getZz()));
            holder.container.addView(createValueView(R.string.value_milchguete_kz, eintrag.getKz()));
            holder.container.addView(createValueView(R.string.value_milchguete_gpkt, eintrag.getGpkt()));
            holder.container.addView(createValueView(R.string.value_milchguete_hemm, eintrag.getHemm()));
            holder.container.addView(createValueView(R.string.value_milchguete_harn, eintrag.getHarn()));
        }

        // Formats the value into the HTML string resource; missing values are shown as "--"
        private TextView createValueView(@StringRes int resId, Object value) {

            String valueText;

            if (value == null) {
                valueText = context.getString(resId, "--");
            } else {
                // Numbers are formatted with German symbols and grouping before being inserted
                // into the resource, so 1234.5 becomes 1.234,5.
                if (value instanceof Number) {
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.GERMAN));
                    df.setGroupingUsed(true);

                    valueText = context.getString(resId, df.format(value));
                } else {
                    // Any other value goes through String.valueOf, and an empty result is shown as
                    // -- just like null.
                    valueText = context.getString(resId, StringUtils.defaultIfEmpty(String.valueOf(value), "--"));
                }
            }

            TextView view = new TextView(context);
            // The filled-in resource is parsed as HTML, so markup inside the string resource takes
            // effect in the view.
            view.setText(Html.fromHtml(valueText));

            return view;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_milchguete;
        }
    }

    /**
     * Both views are looked up once per holder; the textContainer view in item_list_milchguete
     * must be a RowLayout.
     */
    final static class ViewHolder extends FlexibleViewHolder {

        TextView datumText;
        RowLayout container;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            datumText = view.findViewById(R.id.tv_datum);
            container = view.findViewById(R.id.textContainer);
        }
    }
}
