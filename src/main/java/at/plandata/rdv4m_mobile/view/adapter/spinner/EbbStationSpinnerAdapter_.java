package at.plandata.rdv4m_mobile.view.adapter.spinner;

import android.content.Context;

/**
 * Factory subclass that creates the member adapter from a context, setting the context before
 * createInflater so the inflater and empty list exist.
 */
public final class EbbStationSpinnerAdapter_
    extends EbbStationSpinnerAdapter
{

    private Context hostContext;

    private EbbStationSpinnerAdapter_(Context context, Object owner) {
        hostContext = context;
        initialize();
    }

    public static EbbStationSpinnerAdapter_ create(Context context, Object owner) {
        return new EbbStationSpinnerAdapter_(context, owner);
    }

    private void initialize() {
        context = hostContext;
        createInflater();
    }

}
