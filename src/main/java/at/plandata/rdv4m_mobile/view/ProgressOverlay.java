package at.plandata.rdv4m_mobile.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import at.plandata.rdv4m_mobile.view.util.TintManager;

/**
 * Dimmed overlay with a centered progress spinner. While shown it takes all touches, so the
 * screen below cannot be used. It starts hidden.
 */
public class ProgressOverlay extends FrameLayout {
    private final ProgressBar progressBar;
    private TintManager tintManager;
    // While false, show() does nothing.
    private boolean overlayEnabled = true;

    public ProgressOverlay(Context context) {
        this(context, null);
    }

    public ProgressOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        // Clickable, so touches on the overlay do not reach the views below it.
        setClickable(true);
        setVisibility(GONE);
    }

    /**
     * Shows the overlay on top of its siblings, unless the overlay is disabled.
     */
    public void show() {
        if (!overlayEnabled) {
            return;
        }

        // The module color is read on each show, because the module may have changed since the
        // tint manager was set. Before the first module is set there is no color yet.
        if (tintManager != null && tintManager.getContentColorRes() != 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(getContext(), tintManager.getContentColorRes())));
        }

        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Disabling also hides an overlay that is currently shown.
     */
    public void setOverlayEnabled(boolean enabled) {
        overlayEnabled = enabled;
        if (!enabled) {
            hide();
        }
    }

    public void setTintManager(TintManager tintManager) {
        this.tintManager = tintManager;
    }
}
