package at.plandata.rdv4m_mobile.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.ContentLoadingProgressBar;

/**
 * Progress bar for a running request: show() makes it visible after a short delay, so fast
 * requests do not flash it, and hide() keeps it visible for a minimum time once shown.
 */
public class LoadingProgressBar extends ContentLoadingProgressBar {

    public LoadingProgressBar(Context context) {
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
