/*
 * Keeps one shared Validator_ built on the application context. init_ runs once and fills the
 * inherited message, colour and context fields from resources.
 */
package at.plandata.rdv4m_mobile.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Validator_
    extends Validator
{

    private Context context2;
    /**
     * A single instance is shared through getInstance(). Its fields are filled once, on creation.
     */
    private static Validator_ instance_;

    private Validator_(Context context) {
        context2 = context;
    }

    public static Validator_ getInstance(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context means the shared instance keeps no reference to the
            // calling activity.
            instance_ = new Validator_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context2.getResources();
        // Message and colour are read once here, at creation, and reused on every later
        // validation.
        errorMessage = resources_.getString(R.string.common_pflichtfeld);
        errorColor = ContextCompat.getColor(context2, R.color.error);
        context = context2;
    }

}
