package at.plandata.rdv4m_mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet that slides in from the bottom edge of its parent and out again. It starts hidden. A
 * floating action button set with setFab turns its icon by 45 degrees while the sheet is shown,
 * e.g. a plus into a cross.
 */
public class BottomSheetLayout extends FrameLayout {
    private static final long ANIMATION_DURATION = 200;

    private final List<OnTouchListener> touchListeners = new ArrayList<>();
    private FloatingActionButton fab;
    private boolean showing = false;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setFab(FloatingActionButton fab) {
        this.fab = fab;
    }

    /**
     * @param listener gets every touch on the sheet that none of its views takes
     */
    public void addOnTouchListener(OnTouchListener listener) {
        touchListeners.add(listener);
    }

    public boolean isShowing() {
        return showing;
    }

    public void toggle() {
        if (showing) {
            dismiss();
        } else {
            show();
        }
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        animate().cancel();
        // Before the first layout the height is 0, and the sheet simply appears.
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(ANIMATION_DURATION).withEndAction(null);
        rotateFab(45);
    }

    public void dismiss() {
        showing = false;
        animate().cancel();
        animate().translationY(getHeight()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // A show() during the animation keeps the sheet visible.
                if (!showing) {
                    setVisibility(GONE);
                }
            }
        });
        rotateFab(0);
    }

    private void rotateFab(float rotation) {
        if (fab != null) {
            fab.animate().rotation(rotation).setDuration(ANIMATION_DURATION);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (OnTouchListener listener : touchListeners) {
            if (listener.onTouch(this, event)) {
                return true;
            }
        }
        // Touches on the sheet never reach the views below it.
        return true;
    }
}
