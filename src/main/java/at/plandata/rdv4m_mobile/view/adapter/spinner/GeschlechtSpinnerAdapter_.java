/*
 * Factory subclass that reads the label and value arrays from string-array resources, then assigns
 * the context and creates the inflater. The arrays therefore exist before any count or item is
 * requested.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import android.content.Context;
import android.content.res.Resources;

import at.plandata.rdv4m.mobile.at.R;

public final class GeschlechtSpinnerAdapter_
    extends GeschlechtSpinnerAdapter
{

    private Context hostContext;

    private GeschlechtSpinnerAdapter_(Context context, Object owner) {
        hostContext = context;
        initialize();
    }

    public static GeschlechtSpinnerAdapter_ create(Context context, Object owner) {
        return new GeschlechtSpinnerAdapter_(context, owner);
    }

    /**
     * Arrays are loaded first, then context is set before createInflater, which reads it.
     */
    private void initialize() {
        Resources resources_ = hostContext.getResources();
        labels = resources_.getStringArray(R.array.geschlecht_labels);
        values = resources_.getStringArray(R.array.geschlecht_values);
        context = hostContext;
        createInflater();
    }

}
