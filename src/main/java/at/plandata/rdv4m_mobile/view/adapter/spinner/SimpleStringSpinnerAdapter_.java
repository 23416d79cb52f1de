/*
 * Factory subclass that creates the string adapter from a context, setting the context before
 * createInflater so inflation works.
 */
package at.plandata.rdv4m_mobile.view.adapter.spinner;

import android.content.Context;

public final class SimpleStringSpinnerAdapter_
    extends SimpleStringSpinnerAdapter
{

    private Context hostContext;

    private SimpleStringSpinnerAdapter_(Context context, Object owner) {
        hostContext = context;
        initialize();
    }

    public static SimpleStringSpinnerAdapter_ create(Context context, Object owner) {
        return new SimpleStringSpinnerAdapter_(context, owner);
    }

    private void initialize() {
        context = hostContext;
        createInflater();
    }

}
