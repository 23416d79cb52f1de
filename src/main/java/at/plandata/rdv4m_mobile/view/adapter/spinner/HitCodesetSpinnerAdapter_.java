/*
 * Factory subclass that creates the codeset-entry adapter from a context, setting the context
 * before createInflater builds the inflater and empty list.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import android.content.Context;

public final class HitCodesetSpinnerAdapter_
    extends HitCodesetSpinnerAdapter
{

    private Context hostContext;

    private HitCodesetSpinnerAdapter_(Context context, Object owner) {
        hostContext = context;
        initialize();
    }

    public static HitCodesetSpinnerAdapter_ create(Context context, Object owner) {
        return new HitCodesetSpinnerAdapter_(context, owner);
    }

    private void initialize() {
        context = hostContext;
        createInflater();
    }

}
