/*
 * Factory subclass that builds the adapter from a context. It copies the context into the base
 * field and then creates the inflater, in that order.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import android.content.Context;

public final class BeobachtungWertSpinnerAdapter_
    extends BeobachtungWertSpinnerAdapter
{

    private Context hostContext;

    private BeobachtungWertSpinnerAdapter_(Context context, Object owner) {
        hostContext = context;
        initialize();
    }

    public static BeobachtungWertSpinnerAdapter_ create(Context context, Object owner) {
        return new BeobachtungWertSpinnerAdapter_(context, owner);
    }

    /**
     * Context must be assigned first, because createInflater builds the inflater from it.
     */
    private void initialize() {
        context = hostContext;
        createInflater();
    }

}
