/*
 * Factory subclass that creates the codeset adapter from a context, assigning the context before
 * building the inflater and empty list.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import android.content.Context;

public final class CodesetSpinnerAdapter_
    extends CodesetSpinnerAdapter
{

    private Context hostContext;

    private CodesetSpinnerAdapter_(Context context, Object owner) {
        hostContext = context;
        initialize();
    }

    public static CodesetSpinnerAdapter_ create(Context context, Object owner) {
        return new CodesetSpinnerAdapter_(context, owner);
    }

    /**
     * createInflater depends on context already being set here.
     */
    private void initialize() {
        context = hostContext;
        createInflater();
    }

}
